/*
 * Produces DriverCalcApiRequest for a Dagger graph by pairing seven providers with
 * NetModule.providesDriverCalcApiRequest. Construction only stores the providers. get() resolves
 * them in the order Context, OkHttpHelper, Gson, ApplicationState, DriverHistoryDbHelper,
 * DriverHistorySync, dispatcher, then passes them through the static method, which rejects a null
 * result. Besides the Context, HTTP, Gson and dispatcher set, it needs the application state and
 * the driver-history database helper and sync objects.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.sync.DriverHistorySync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverCalcApiRequestFactory implements Factory<DriverCalcApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The ApplicationState is looked up through its provider on each get(). The request therefore
   * receives whatever instance that provider returns at that moment, not one fixed when the
   * factory was built.
   */
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverHistorySync> driverHistorySyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverCalcApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.appStateProvider = appStateProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverHistorySyncProvider = driverHistorySyncProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Arguments are evaluated left to right, so a provider that throws stops the remaining ones from
   * being called and no request is built.
   */
  @Override
  public DriverCalcApiRequest get() {
    return providesDriverCalcApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), appStateProvider.get(), driverHistoryDbHelperProvider.get(), driverHistorySyncProvider.get(), dispatcherProvider.get());
  }

  /**
   * Same parameter order as the constructor; code that assembles this factory by hand must keep
   * that order.
   */
  public static NetModule_ProvidesDriverCalcApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<ApplicationState> appStateProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverCalcApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, appStateProvider, driverHistoryDbHelperProvider, driverHistorySyncProvider, dispatcherProvider);
  }

  public static DriverCalcApiRequest providesDriverCalcApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, ApplicationState appState,
      DriverHistoryDbHelper driverHistoryDbHelper, DriverHistorySync driverHistorySync,
      CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides turns a null return from NetModule into a NullPointerException
    // instead of passing it on.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverCalcApiRequest(context, okHttpHelper, gson, appState, driverHistoryDbHelper, driverHistorySync, dispatcher));
  }
}
