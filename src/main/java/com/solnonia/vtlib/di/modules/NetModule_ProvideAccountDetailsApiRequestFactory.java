/*
 * Supplies AccountDetailsApiRequest objects by calling NetModule.provideAccountDetailsApiRequest
 * with a context, an OkHttpHelper, a Gson and a CoroutineDispatcherProvider. Each of these is
 * taken from its own provider when get() runs. The result must pass a non-null check. Nothing is
 * cached, so each get() calls the module method again and re-reads all four providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideAccountDetailsApiRequestFactory implements Factory<AccountDetailsApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideAccountDetailsApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AccountDetailsApiRequest get() {
    // Providers are read in parameter order: the context, the OkHttpHelper, the Gson, then the
    // dispatcher provider.
    return provideAccountDetailsApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideAccountDetailsApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideAccountDetailsApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static AccountDetailsApiRequest provideAccountDetailsApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // Throws a NullPointerException if the module method returns null, so callers of get() never
    // receive null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAccountDetailsApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
