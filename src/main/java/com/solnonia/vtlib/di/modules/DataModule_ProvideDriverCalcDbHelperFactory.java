/*
 * Supplies a DriverCalcDbHelper by resolving a Context and handing it to
 * DataModule.provideDriverCalcDbHelper. Creating the factory does no work, because the Context is
 * only pulled when get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverCalcDbHelperFactory implements Factory<DriverCalcDbHelper> {

    private final Provider<Context> contextProvider;

    public DataModule_ProvideDriverCalcDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DriverCalcDbHelper get() {
        // No caching happens here: every call resolves the Context and calls DataModule again.
        return provideDriverCalcDbHelper(this.contextProvider.get());
    }

    public static DataModule_ProvideDriverCalcDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideDriverCalcDbHelperFactory(contextProvider);
    }

    public static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
        // A null helper from DataModule is rejected with a NullPointerException.
        return (DriverCalcDbHelper) Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcDbHelper(context));
    }
}
