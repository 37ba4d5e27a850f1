/*
 * Supplies a DriverDailyDbHelper by resolving a Context and passing it to
 * DataModule.provideDriverDailyDbHelper. The Context is read only when get() is called, never at
 * construction.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDbHelperFactory implements Factory<DriverDailyDbHelper> {

    private final Provider<Context> contextProvider;

    public DataModule_ProvideDriverDailyDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DriverDailyDbHelper get() {
        // Every call goes back to the provider and to DataModule, so no instance is held by this
        // factory.
        return provideDriverDailyDbHelper(this.contextProvider.get());
    }

    public static DataModule_ProvideDriverDailyDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideDriverDailyDbHelperFactory(contextProvider);
    }

    public static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
        // A null from DataModule surfaces as a NullPointerException here.
        return (DriverDailyDbHelper) Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDbHelper(context));
    }
}
