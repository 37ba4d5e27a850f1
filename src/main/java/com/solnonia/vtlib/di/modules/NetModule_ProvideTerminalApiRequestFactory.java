/*
 * Supplies TerminalApiRequest objects by resolving a Context, an OkHttpHelper, a Gson and a
 * CoroutineDispatcherProvider and passing them to NetModule.provideTerminalApiRequest. The
 * constructor stores the four providers without calling them. Each get() resolves all four anew,
 * in that order. The static provide method turns a null module result into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class NetModule_ProvideTerminalApiRequestFactory implements Factory<TerminalApiRequest> {
  private final Provider<Context> contextProvider;

  /**
   * Holds the same OkHttpHelper type that NetModule_ProvideOkHttpHelperFactory produces. This
   * factory sees it only through its Provider.
   */
  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideTerminalApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public TerminalApiRequest get() {
    return provideTerminalApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideTerminalApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Equivalent to the constructor and does not validate the providers. A null provider fails
    // only later, when get() dereferences it.
    return new NetModule_ProvideTerminalApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static TerminalApiRequest provideTerminalApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.provideTerminalApiRequest(context, okHttpHelper, gson, dispatcherProvider));
  }
}
