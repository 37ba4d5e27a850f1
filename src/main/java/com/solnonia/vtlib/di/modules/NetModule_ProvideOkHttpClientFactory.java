/*
 * Builds the OkHttpClient binding for Dagger from an application Context and a map of Interceptor
 * instances keyed by class, and passes both unchanged to NetModule.provideOkHttpClient. Both
 * providers are queried on every get() call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@SuppressWarnings("all")
public final class NetModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Context> appContextProvider;

  /**
   * The whole interceptor map comes from this single provider, with each entry keyed by a Class
   * object.
   */
  private final Provider<Map<Class<?>, Interceptor>> interceptorsProvider;

  public NetModule_ProvideOkHttpClientFactory(Provider<Context> appContextProvider,
      Provider<Map<Class<?>, Interceptor>> interceptorsProvider) {
    this.appContextProvider = appContextProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(appContextProvider.get(), interceptorsProvider.get());
  }

  public static NetModule_ProvideOkHttpClientFactory create(
      Provider<Context> appContextProvider,
      Provider<Map<Class<?>, Interceptor>> interceptorsProvider) {
    return new NetModule_ProvideOkHttpClientFactory(appContextProvider, interceptorsProvider);
  }

  public static OkHttpClient provideOkHttpClient(Context appContext,
      Map<Class<?>, Interceptor> interceptors) {
    // The map is forwarded as received. A null client returned by the module raises a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpClient(appContext, interceptors));
  }
}
