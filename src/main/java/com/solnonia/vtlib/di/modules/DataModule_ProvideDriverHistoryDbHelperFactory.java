/*
 * Supplies a DriverHistoryDbHelper by resolving a Context and calling
 * DataModule.provideDriverHistoryDbHelper. The helper it yields is also one of the inputs to the
 * calc sync factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverHistoryDbHelperFactory implements Factory<DriverHistoryDbHelper> {

    /**
     * The Context is pulled only when get() runs, never during construction.
     */
    private final Provider<Context> contextProvider;

    public DataModule_ProvideDriverHistoryDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DriverHistoryDbHelper get() {
        // No instance is kept: each call resolves the Context and asks DataModule again.
        return provideDriverHistoryDbHelper(this.contextProvider.get());
    }

    public static DataModule_ProvideDriverHistoryDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideDriverHistoryDbHelperFactory(contextProvider);
    }

    public static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
        // A null helper from DataModule is turned into a NullPointerException.
        return (DriverHistoryDbHelper) Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistoryDbHelper(context));
    }
}
