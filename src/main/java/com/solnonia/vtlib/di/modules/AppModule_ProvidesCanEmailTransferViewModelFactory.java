/*
 * A Dagger factory that builds the ViewModel for CAN email transfer by asking
 * AppModule.providesCanEmailTransferViewModel for it. The constructor, or the static create
 * method, only stores nine providers. Each call to get() then resolves every provider and passes
 * the results to the static providesCanEmailTransferViewModel method, which forwards them to the
 * module and rejects a null result. The factory keeps no reference to what it returns, so every
 * get() runs the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesCanEmailTransferViewModelFactory implements Factory<ViewModel> {
  /**
   * The provider fields are read only inside get(), so none of the account, state, scope, context,
   * transfer, dispatcher, database, network or user dependencies is created until a ViewModel is
   * actually requested.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Only stores the providers and calls none of them, so building this factory cannot fail because
   * a dependency fails to build.
   */
  public AppModule_ProvidesCanEmailTransferViewModelFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<Context> appContextProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appContextProvider = appContextProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Java evaluates arguments left to right, so the providers are resolved in exactly this order.
    // If any provider throws, the later providers are not called and the module method never runs.
    return providesCanEmailTransferViewModel(accountGeneralProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), appContextProvider.get(), canDataTransferUtilProvider.get(), dispatcherProvider.get(), driverHistoryDbHelperProvider.get(), networkUtilsProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same nine providers in the same order and
   * adding no behaviour of its own.
   */
  public static AppModule_ProvidesCanEmailTransferViewModelFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<Context> appContextProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesCanEmailTransferViewModelFactory(accountGeneralProvider, applicationStateProvider, applicationScopeProvider, appContextProvider, canDataTransferUtilProvider, dispatcherProvider, driverHistoryDbHelperProvider, networkUtilsProvider, userUtilsProvider);
  }

  /**
   * Lets a caller that already holds concrete dependencies get the ViewModel without any
   * providers. checkNotNullFromProvides throws a NullPointerException if AppModule returns null,
   * so a null ViewModel never reaches the caller.
   */
  public static ViewModel providesCanEmailTransferViewModel(AccountGeneral accountGeneral,
      ApplicationState applicationState, CoroutineScope applicationScope, Context appContext,
      CanDataTransferUtil canDataTransferUtil, CoroutineDispatcherProvider dispatcher,
      DriverHistoryDbHelper driverHistoryDbHelper, NetworkUtils networkUtils,
      UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanEmailTransferViewModel(accountGeneral, applicationState, applicationScope, appContext, canDataTransferUtil, dispatcher, driverHistoryDbHelper, networkUtils, userUtils));
  }
}
