/*
 * Supplies a ContentResolver by reading a Context from the injected provider and passing it to
 * DataModule.provideContentResolver. Both get() and the static helper end in the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideContentResolverFactory implements Factory<ContentResolver> {

    private final Provider<Context> contextProvider;

    public DataModule_ProvideContentResolverFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ContentResolver get() {
        // A Context is taken from the provider on every call, and nothing is cached here.
        return provideContentResolver(this.contextProvider.get());
    }

    public static DataModule_ProvideContentResolverFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideContentResolverFactory(contextProvider);
    }

    public static ContentResolver provideContentResolver(Context context) {
        // If DataModule returns null, a NullPointerException is thrown instead of injecting null.
        return (ContentResolver) Preconditions.checkNotNullFromProvides(DataModule.provideContentResolver(context));
    }
}
