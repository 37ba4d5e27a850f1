/*
 * Supplies a ViewModel built by AppModule.providesSplashFragmentViewModel from ten dependencies.
 * They cover application state, account creation and account properties, user and device
 * preferences, a dispatcher provider and a SyncHelper. Through get, each provider is resolved once
 * per call and the values go straight to the module method. providesSplashFragmentViewModel is the
 * direct entry point when the graph already holds the values, and create builds the provider-based
 * form.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesSplashFragmentViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<AccountPropertyUtil> accountPropUtilProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public AppModule_ProvidesSplashFragmentViewModelFactory(
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider,
      Provider<AccountCreator> accountCreatorProvider, Provider<Context> appContextProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<SyncHelper> syncHelperProvider) {
    // The constructor only stores the providers. No account, preference or sync object is read
    // until get runs, so constructing the factory has no side effects of its own.
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.appContextProvider = appContextProvider;
    this.accountPropUtilProvider = accountPropUtilProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public ViewModel get() {
    // Each call resolves all ten providers again and calls the module method again. This class
    // keeps no instance, so any reuse of the ViewModel is up to the caller.
    return providesSplashFragmentViewModel(appStateProvider.get(), accountGeneralProvider.get(), userUtilsProvider.get(), accountCreatorProvider.get(), appContextProvider.get(), accountPropUtilProvider.get(), userPrefsDbHelperProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), syncHelperProvider.get());
  }

  public static AppModule_ProvidesSplashFragmentViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider,
      Provider<AccountCreator> accountCreatorProvider, Provider<Context> appContextProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<SyncHelper> syncHelperProvider) {
    // create mirrors the constructor exactly and checks nothing, so a null provider is only
    // detected when get dereferences it.
    return new AppModule_ProvidesSplashFragmentViewModelFactory(appStateProvider, accountGeneralProvider, userUtilsProvider, accountCreatorProvider, appContextProvider, accountPropUtilProvider, userPrefsDbHelperProvider, devicePrefsProvider, dispatcherProvider, syncHelperProvider);
  }

  public static ViewModel providesSplashFragmentViewModel(ApplicationState appState,
      AccountGeneral accountGeneral, UserUtils userUtils, AccountCreator accountCreator,
      Context appContext, AccountPropertyUtil accountPropUtil,
      UserPreferenceDbHelper userPrefsDbHelper, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, SyncHelper syncHelper) {
    // A null return from the module method is rejected here with a NullPointerException rather
    // than handed to the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSplashFragmentViewModel(appState, accountGeneral, userUtils, accountCreator, appContext, accountPropUtil, userPrefsDbHelper, devicePrefs, dispatcher, syncHelper));
  }
}
