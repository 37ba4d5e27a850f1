/*
 * Supplies AccountPropertyApiRequest objects from a Context, an OkHttpHelper, a Gson and a
 * CoroutineDispatcherProvider via NetModule.providesAccountPropertyApiRequest. It takes the same
 * four inputs as the TerminalApiRequest factory. Each get() resolves them in that order, and the
 * static method turns a null module result into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Only unchecked and raw-type warnings are suppressed here, unlike the blanket suppression on the
 * other factories in this package.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvidesAccountPropertyApiRequestFactory implements Factory<AccountPropertyApiRequest> {
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpHelper> okHttpHelperProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesAccountPropertyApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AccountPropertyApiRequest get() {
    return providesAccountPropertyApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesAccountPropertyApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Returns a fresh factory on every call, unlike the parser factory's shared instance. The
    // providers are stored without checks.
    return new NetModule_ProvidesAccountPropertyApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static AccountPropertyApiRequest providesAccountPropertyApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    // Callable directly with already resolved values. A null module result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.providesAccountPropertyApiRequest(context, okHttpHelper, gson, dispatcherProvider));
  }
}
