/*
 * Wraps NetModule.providesDriverDailyApiRequest as a Dagger Factory. The five providers given at
 * construction (Context, OkHttpHelper, Gson, FailedResourceSyncDbHelper and dispatcher) are
 * resolved on every get() call. The static provides method forwards the values to NetModule and
 * refuses a null result. The create method and the public constructor are two equivalent ways to
 * build the factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyApiRequestFactory implements Factory<DriverDailyApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Provider for the FailedResourceSyncDbHelper, the one dependency this factory adds to the
   * Context, HTTP, Gson and dispatcher set it shares with the status-request factories.
   */
  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverDailyApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * No instance is stored between calls: each get() asks every provider again and builds through
   * NetModule, so any sharing depends on how those are scoped.
   */
  @Override
  public DriverDailyApiRequest get() {
    return providesDriverDailyApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), failedResourceSyncDbHelperProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverDailyApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverDailyApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDbHelperProvider, dispatcherProvider);
  }

  public static DriverDailyApiRequest providesDriverDailyApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, FailedResourceSyncDbHelper failedResourceSyncDbHelper,
      CoroutineDispatcherProvider dispatcher) {
    // Throws NullPointerException if NetModule returns null, so callers never see a null
    // DriverDailyApiRequest.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyApiRequest(context, okHttpHelper, gson, failedResourceSyncDbHelper, dispatcher));
  }
}
