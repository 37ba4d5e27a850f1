/*
 * Supplies AuthenticatorContract.Presenter to Dagger by resolving nine providers and handing their
 * values to AuthenticatorFragmentModule.provideAuthenticatorPresenter. Construction only stores
 * the providers. get() resolves all nine in field order and passes them to the static
 * provideAuthenticatorPresenter, which forwards to the module and rejects a null result via
 * Preconditions.checkNotNullFromProvides. Each get() builds a new presenter from freshly requested
 * values, including the Intent whose IS_ADDING_ACCOUNT extra sets the adding-account flag, and
 * nothing is cached between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory implements Factory<AuthenticatorContract.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AuthenticatorContract.View> viewProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Resolved on every get(), so the Intent that is read, and the adding-account flag derived from
   * it, are those current at the time of that call.
   */
  private final Provider<Intent> intentProvider;

  public AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<Intent> intentProvider) {
    // Only assignments: no provider is called until get(), so building this factory creates none
    // of the nine dependencies.
    this.appContextProvider = appContextProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.viewProvider = viewProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.intentProvider = intentProvider;
  }

  @Override
  public AuthenticatorContract.Presenter get() {
    // Arguments are evaluated left to right in field order, so if one provider throws, the later
    // providers are never called and no presenter is built.
    return provideAuthenticatorPresenter(appContextProvider.get(), accountCreatorProvider.get(), accountGeneralProvider.get(), accountPropertyApiRequestProvider.get(), accountPropertyUtilProvider.get(), appStateProvider.get(), viewProvider.get(), dispatcherProvider.get(), intentProvider.get());
  }

  public static AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory create(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<Intent> intentProvider) {
    return new AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(appContextProvider, accountCreatorProvider, accountGeneralProvider, accountPropertyApiRequestProvider, accountPropertyUtilProvider, appStateProvider, viewProvider, dispatcherProvider, intentProvider);
  }

  /**
   * Lets a caller holding concrete instances build the presenter directly; passing a null Intent
   * here still works because the module treats it as not adding an account.
   */
  public static AuthenticatorContract.Presenter provideAuthenticatorPresenter(Context appContext,
      AccountCreator accountCreator, AccountGeneral accountGen,
      AccountPropertyApiRequest accountPropertyApiRequest,
      AccountPropertyUtil accountPropertyUtil, ApplicationState appState,
      AuthenticatorContract.View view, CoroutineDispatcherProvider dispatcher, Intent intent) {
    // Throws instead of returning null, so get() never hands out a null presenter.
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideAuthenticatorPresenter(appContext, accountCreator, accountGen, accountPropertyApiRequest, accountPropertyUtil, appState, view, dispatcher, intent));
  }
}
