/*
 * Supplies a DvirHistoryContract.Presenter to Dagger. The eight providers are stored when the
 * factory is built. Each get() resolves them in a fixed order and passes the values to the static
 * provideDvirHistoryPresenter, which forwards them to
 * DvirHistoryFragmentModule.provideDvirHistoryPresenter and rejects a null result. The static
 * create and provide methods let callers build the factory, or a presenter, without going through
 * an existing instance.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dvir.DvirHistoryContract;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory implements Factory<DvirHistoryContract.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<DvirHistoryContract.View> viewProvider;

  private final Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Stores the providers and resolves none of them, so no dependency is created until get() runs.
   */
  public DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(
      Provider<Context> appContextProvider, Provider<DvirHistoryContract.View> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.viewProvider = viewProvider;
    this.dvirFormHistoryApiRequestProvider = dvirFormHistoryApiRequestProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public DvirHistoryContract.Presenter get() {
    // Each call resolves all eight providers again and calls the module method again. This class
    // keeps no result, so whether the same presenter is reused depends on the providers and the
    // module, not on this factory. The argument order must match provideDvirHistoryPresenter's
    // parameter order exactly.
    return provideDvirHistoryPresenter(appContextProvider.get(), viewProvider.get(), dvirFormHistoryApiRequestProvider.get(), equipmentUtilProvider.get(), networkUtilsProvider.get(), userUtilsProvider.get(), coroutineDispatcherProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Equivalent to calling the constructor. Callers use it to obtain a factory without naming the
   * constructor.
   */
  public static DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory create(
      Provider<Context> appContextProvider, Provider<DvirHistoryContract.View> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(appContextProvider, viewProvider, dvirFormHistoryApiRequestProvider, equipmentUtilProvider, networkUtilsProvider, userUtilsProvider, coroutineDispatcherProvider, applicationScopeProvider);
  }

  /**
   * Static, so a presenter can be built from already-resolved values with no factory instance. The
   * parameter equipUtil receives the value that get() takes from equipmentUtilProvider.
   */
  public static DvirHistoryContract.Presenter provideDvirHistoryPresenter(Context appContext,
      DvirHistoryContract.View view, DvirFormHistoryApiRequest dvirFormHistoryApiRequest,
      EquipmentUtil equipUtil, NetworkUtils networkUtils, UserUtils userUtils,
      CoroutineDispatcherProvider coroutineDispatcherProvider, CoroutineScope applicationScope) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never hands out a null presenter.
    return Preconditions.checkNotNullFromProvides(DvirHistoryFragmentModule.provideDvirHistoryPresenter(appContext, view, dvirFormHistoryApiRequest, equipUtil, networkUtils, userUtils, coroutineDispatcherProvider, applicationScope));
  }
}
