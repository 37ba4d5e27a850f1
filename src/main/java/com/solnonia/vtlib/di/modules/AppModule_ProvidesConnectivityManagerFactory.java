/*
 * A Dagger factory that resolves a Context from its provider on each get() and returns
 * AppModule.providesConnectivityManager for it, throwing instead of returning null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesConnectivityManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return providesConnectivityManager(contextProvider.get());
  }

  public static AppModule_ProvidesConnectivityManagerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesConnectivityManagerFactory(contextProvider);
  }

  public static ConnectivityManager providesConnectivityManager(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule yields null for this
    // context.
    return Preconditions.checkNotNullFromProvides(AppModule.providesConnectivityManager(context));
  }
}
