/*
 * Produces a DeviceManagerConnectionStatusUtil by resolving a
 * DeviceManagerConnectionStatusDbHelper on each get and passing it to
 * AppModule.providesDeviceManagerConnectionStatusUtil. The result is checked for null before it is
 * returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory implements Factory<DeviceManagerConnectionStatusUtil> {
  private final Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider;

  public AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(
      Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public DeviceManagerConnectionStatusUtil get() {
    // The db helper is fetched fresh on each call, so any reuse of helper instances depends
    // entirely on the provider passed in.
    return providesDeviceManagerConnectionStatusUtil(dbHelperProvider.get());
  }

  public static AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory create(
      Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider) {
    return new AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(dbHelperProvider);
  }

  public static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
      DeviceManagerConnectionStatusDbHelper dbHelper) {
    DeviceManagerConnectionStatusUtil deviceManagerConnectionStatusUtil = AppModule.providesDeviceManagerConnectionStatusUtil(dbHelper);
    // Throws NullPointerException if the module yields null, rather than returning it.
    return Preconditions.checkNotNullFromProvides(deviceManagerConnectionStatusUtil);
  }
}
