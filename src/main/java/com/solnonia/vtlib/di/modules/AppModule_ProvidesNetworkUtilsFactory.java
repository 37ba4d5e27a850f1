/*
 * Supplies NetworkUtils by passing the ConnectivityManager and WifiManager from their providers to
 * AppModule.providesNetworkUtils, with the result null-checked on the way out.
 */
package com.solnonia.vtlib.di.modules;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesNetworkUtilsFactory implements Factory<NetworkUtils> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  public AppModule_ProvidesNetworkUtilsFactory(
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<WifiManager> wifiManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  @Override
  public NetworkUtils get() {
    // Both managers are fetched from their providers on every call, connectivity first, then
    // Wi-Fi.
    return providesNetworkUtils(connectivityManagerProvider.get(), wifiManagerProvider.get());
  }

  public static AppModule_ProvidesNetworkUtilsFactory create(
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<WifiManager> wifiManagerProvider) {
    return new AppModule_ProvidesNetworkUtilsFactory(connectivityManagerProvider, wifiManagerProvider);
  }

  /**
   * Lets callers that already hold both managers build NetworkUtils without going through the
   * providers.
   */
  public static NetworkUtils providesNetworkUtils(ConnectivityManager connectivityManager,
      WifiManager wifiManager) {
    // If AppModule returns null, NullPointerException is thrown here rather than at a later use of
    // NetworkUtils.
    return Preconditions.checkNotNullFromProvides(AppModule.providesNetworkUtils(connectivityManager, wifiManager));
  }
}
