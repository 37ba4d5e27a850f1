/*
 * Builds a ViewModel through AppModule.providesSendEmailViewModel from nine dependencies. These
 * include a CoroutineScope, a Context, a dispatcher provider, an OkHttpHelper, and e-mail, user
 * and account utilities. get resolves every provider on each call and forwards the values in
 * parameter order, and providesSendEmailViewModel does the same with values already at hand.
 * Consumers receive only the base ViewModel type.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesSendEmailViewModelFactory implements Factory<ViewModel> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  /**
   * The CoroutineScope is injected like any other dependency, so its lifetime is decided by its
   * own binding and not by this factory.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<EmailUtil> emailUtilProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public AppModule_ProvidesSendEmailViewModelFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    // Only references are stored here. No scope, context or HTTP helper is obtained until get is
    // called.
    this.accountGeneralProvider = accountGeneralProvider;
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.emailUtilProvider = emailUtilProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // The nine providers are resolved in the order the module method expects. A failure building
    // any one of them aborts the call before the ViewModel is created.
    return providesSendEmailViewModel(accountGeneralProvider.get(), acctPropUtilsProvider.get(), applicationScopeProvider.get(), appContextProvider.get(), applicationStateProvider.get(), dispatcherProvider.get(), emailUtilProvider.get(), okHttpHelperProvider.get(), userUtilsProvider.get());
  }

  public static AppModule_ProvidesSendEmailViewModelFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    // No provider is validated here; a null provider shows up only as a NullPointerException on
    // the first get.
    return new AppModule_ProvidesSendEmailViewModelFactory(accountGeneralProvider, acctPropUtilsProvider, applicationScopeProvider, appContextProvider, applicationStateProvider, dispatcherProvider, emailUtilProvider, okHttpHelperProvider, userUtilsProvider);
  }

  public static ViewModel providesSendEmailViewModel(AccountGeneral accountGeneral,
      AccountPropertyUtil acctPropUtils, CoroutineScope applicationScope, Context appContext,
      ApplicationState applicationState, CoroutineDispatcherProvider dispatcher, EmailUtil emailUtil,
      OkHttpHelper okHttpHelper, UserUtils userUtils) {
    // checkNotNullFromProvides turns a null return from the module method into an immediate
    // NullPointerException, so callers can rely on a non-null ViewModel.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSendEmailViewModel(accountGeneral, acctPropUtils, applicationScope, appContext, applicationState, dispatcher, emailUtil, okHttpHelper, userUtils));
  }
}
