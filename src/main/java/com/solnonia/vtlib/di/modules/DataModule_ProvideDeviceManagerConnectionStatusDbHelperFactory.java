/*
 * Builds a DeviceManagerConnectionStatusDbHelper from the Context held by the injected provider,
 * using DataModule.provideDeviceManagerConnectionStatusDbHelper. The instance path through get()
 * and the static path through the helper both end in the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory implements Factory<DeviceManagerConnectionStatusDbHelper> {

    /**
     * The Context is only resolved inside get(), never when this factory is constructed.
     */
    private final Provider<Context> contextProvider;

    public DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DeviceManagerConnectionStatusDbHelper get() {
        // Each call asks DataModule again for a helper, so this class keeps no instance of its
        // own.
        return provideDeviceManagerConnectionStatusDbHelper(this.contextProvider.get());
    }

    public static DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(contextProvider);
    }

    public static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(Context context) {
        // A null return from DataModule becomes a NullPointerException here rather than an
        // injected null.
        return (DeviceManagerConnectionStatusDbHelper) Preconditions.checkNotNullFromProvides(DataModule.provideDeviceManagerConnectionStatusDbHelper(context));
    }
}
