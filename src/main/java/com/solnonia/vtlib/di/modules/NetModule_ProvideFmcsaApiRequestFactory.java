/*
 * Supplies an FmcsaApiRequest by passing a context, an OkHttpHelper, a Gson and
 * VtDevicePreferences to NetModule.provideFmcsaApiRequest. It takes the same context, HTTP helper
 * and Gson as the account-details and messaging-token factories, but device preferences instead of
 * a dispatcher provider. Providers are read only in get(), nothing is cached, and a null module
 * result becomes an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideFmcsaApiRequestFactory implements Factory<FmcsaApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public NetModule_ProvideFmcsaApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public FmcsaApiRequest get() {
    // Resolves the four providers in parameter order and calls the module method again on every
    // call.
    return provideFmcsaApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), devicePrefsProvider.get());
  }

  public static NetModule_ProvideFmcsaApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new NetModule_ProvideFmcsaApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, devicePrefsProvider);
  }

  public static FmcsaApiRequest provideFmcsaApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, VtDevicePreferences devicePrefs) {
    // Fails with a NullPointerException instead of returning null when the module method yields no
    // request.
    return Preconditions.checkNotNullFromProvides(NetModule.provideFmcsaApiRequest(context, okHttpHelper, gson, devicePrefs));
  }
}
