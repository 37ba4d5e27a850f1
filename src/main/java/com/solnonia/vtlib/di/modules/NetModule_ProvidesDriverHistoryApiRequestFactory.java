/*
 * Supplies DriverHistoryApiRequest objects from providers for Context, OkHttpHelper, Gson,
 * AssetDbHelper and a dispatcher. Each get() call resolves them and passes the results to
 * NetModule.providesDriverHistoryApiRequest. The static method applies a non-null check, and
 * create mirrors the constructor with the same parameter order.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverHistoryApiRequestFactory implements Factory<DriverHistoryApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * AssetDbHelper is the one dependency beyond the shared Context, HTTP, Gson and dispatcher set;
   * like the others it is resolved only inside get().
   */
  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverHistoryApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Every call re-resolves all five providers in argument order and caches nothing.
   */
  @Override
  public DriverHistoryApiRequest get() {
    return providesDriverHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverHistoryApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverHistoryApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, dispatcherProvider);
  }

  public static DriverHistoryApiRequest providesDriverHistoryApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper,
      CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides throws NullPointerException on a null return from NetModule, so
    // this method never returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverHistoryApiRequest(context, okHttpHelper, gson, assetDbHelper, dispatcher));
  }
}
