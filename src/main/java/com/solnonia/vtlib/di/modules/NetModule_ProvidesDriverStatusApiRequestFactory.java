/*
 * Builds DriverStatusApiRequest instances from the same four dependencies as the asset-status
 * factory. Providers for Context, OkHttpHelper, Gson and a CoroutineDispatcherProvider are stored
 * at construction and resolved on every get(). The values go to
 * NetModule.providesDriverStatusApiRequest through a static method that refuses a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverStatusApiRequestFactory implements Factory<DriverStatusApiRequest> {
  /**
   * Only providers are stored, so building the factory fetches nothing.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverStatusApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Resolves the four providers left to right; a failure in one stops the rest and no request is
   * created.
   */
  @Override
  public DriverStatusApiRequest get() {
    return providesDriverStatusApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverStatusApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverStatusApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static DriverStatusApiRequest providesDriverStatusApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // A null from NetModule is turned into a NullPointerException rather than returned.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverStatusApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
