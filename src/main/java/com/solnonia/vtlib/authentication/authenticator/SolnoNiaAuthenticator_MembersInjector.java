/*
 * Sets the four injected fields of a SolnoNiaAuthenticator from providers. injectMembers takes one
 * value from each provider, in field order, and writes it through a static setter; a component can
 * also call that setter for a single field.
 */
package com.solnonia.vtlib.authentication.authenticator;

import android.accounts.AccountManager;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SolnoNiaAuthenticator_MembersInjector implements MembersInjector<SolnoNiaAuthenticator> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider;

  public SolnoNiaAuthenticator_MembersInjector(Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountManager> accountManagerProvider, Provider<ApplicationState> appStateProvider,
      Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.appStateProvider = appStateProvider;
    this.solnoNiaServerAuthenticatorProvider = solnoNiaServerAuthenticatorProvider;
  }

  public static MembersInjector<SolnoNiaAuthenticator> create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountManager> accountManagerProvider, Provider<ApplicationState> appStateProvider,
      Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider) {
    // A factory for the same injector as the constructor; the injector keeps no state beyond the
    // four providers.
    return new SolnoNiaAuthenticator_MembersInjector(accountGeneralProvider, accountManagerProvider, appStateProvider, solnoNiaServerAuthenticatorProvider);
  }

  @Override
  public void injectMembers(SolnoNiaAuthenticator instance) {
    // Each provider is asked again on every injectMembers call, so what a field gets depends on
    // how its provider is scoped.
    injectAccountGeneral(instance, accountGeneralProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectAppState(instance, appStateProvider.get());
    injectSolnoNiaServerAuthenticator(instance, solnoNiaServerAuthenticatorProvider.get());
  }

  public static void injectAccountGeneral(SolnoNiaAuthenticator instance,
      AccountGeneral accountGeneral) {
    // A Kotlin lateinit property exposes its backing field to Java with the setter's visibility,
    // so a plain field write reaches the authenticator's public lateinit properties.
    instance.accountGeneral = accountGeneral;
  }

  public static void injectAccountManager(SolnoNiaAuthenticator instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAppState(SolnoNiaAuthenticator instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectSolnoNiaServerAuthenticator(SolnoNiaAuthenticator instance,
      SolnoNiaServerAuthenticator solnoNiaServerAuthenticator) {
    // The last field written; SolnoNiaAuthenticator.getAuthToken needs it to renew a session.
    instance.solnoNiaServerAuthenticator = solnoNiaServerAuthenticator;
  }
}
