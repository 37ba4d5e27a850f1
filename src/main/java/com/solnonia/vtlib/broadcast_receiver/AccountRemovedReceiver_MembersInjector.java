/*
 * Fills the three injected fields of an AccountRemovedReceiver (its AccountGeneral,
 * LoggedInUserDbHelper and ApplicationState) from providers. injectMembers takes one value from
 * each provider, in that order, and writes it with the static setters, which a component can also
 * call one field at a time.
 */
package com.solnonia.vtlib.broadcast_receiver;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountRemovedReceiver_MembersInjector implements MembersInjector<AccountRemovedReceiver> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<ApplicationState> appStateProvider;

  public AccountRemovedReceiver_MembersInjector(Provider<AccountGeneral> accountGeneralProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<ApplicationState> appStateProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.appStateProvider = appStateProvider;
  }

  public static MembersInjector<AccountRemovedReceiver> create(Provider<AccountGeneral> accountGeneralProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<ApplicationState> appStateProvider) {
    return new AccountRemovedReceiver_MembersInjector(accountGeneralProvider, loggedInUserDbHelperProvider, appStateProvider);
  }

  @Override
  public void injectMembers(AccountRemovedReceiver instance) {
    // Every call asks each provider again, so the receiver gets whatever instances the providers
    // hand out at that moment.
    injectAccountGeneral(instance, accountGeneralProvider.get());
    injectLoggedInUserDbHelper(instance, loggedInUserDbHelperProvider.get());
    injectAppState(instance, appStateProvider.get());
  }

  public static void injectAccountGeneral(AccountRemovedReceiver instance, AccountGeneral accountGeneral) {
    // A direct field write, so the receiver's fields must be visible to Java code in this package.
    instance.accountGeneral = accountGeneral;
  }

  public static void injectLoggedInUserDbHelper(AccountRemovedReceiver instance, LoggedInUserDbHelper loggedInUserDbHelper) {
    instance.loggedInUserDbHelper = loggedInUserDbHelper;
  }

  public static void injectAppState(AccountRemovedReceiver instance, ApplicationState appState) {
    instance.appState = appState;
  }
}
