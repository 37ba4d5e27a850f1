/*
 * Supplies a WifiManager by giving a Context from its provider to AppModule.providesWifiManager,
 * and rejects a null result with a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWifiManagerFactory implements Factory<WifiManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesWifiManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    // The Context is fetched on every call and nothing is cached, so each call asks the module
    // again.
    return providesWifiManager(contextProvider.get());
  }

  public static AppModule_ProvidesWifiManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesWifiManagerFactory(contextProvider);
  }

  public static WifiManager providesWifiManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesWifiManager(context));
  }
}
