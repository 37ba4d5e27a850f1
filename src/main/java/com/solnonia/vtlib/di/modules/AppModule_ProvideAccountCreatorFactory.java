/*
 * Supplies AccountCreator to Dagger by collecting eleven dependencies from their providers and
 * passing them to AppModule.provideAccountCreator. The constructor and create() only store
 * providers, so nothing is resolved until get() runs. Each get() then asks every provider once, in
 * the declared order, and forwards the results. A null from AppModule is rejected before it leaves
 * the class. The static provideAccountCreator lets callers that already hold the dependencies skip
 * the providers entirely.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountCreatorFactory implements Factory<AccountCreator> {
  /**
   * There are eleven final providers, each filled once by the constructor; none is called until
   * get(), so constructing this factory resolves no dependency.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  private final Provider<UserApiRequest> userApiRequestProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  /**
   * Supplies SolnoNiaServerAuthenticator, the same type AppModule_ProvideAuthenticatorFactory
   * produces; whether both share an instance depends on how the graph binds that type.
   */
  private final Provider<SolnoNiaServerAuthenticator> authenticatorProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public AppModule_ProvideAccountCreatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> appStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> authenticatorProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appStateProvider = appStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountDetailsApiRequestProvider = accountDetailsApiRequestProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Provider calls are evaluated left to right, so context is resolved first and syncHelper last;
   * if one provider throws, the later ones are never asked and no AccountCreator is made. For
   * example, one get() makes eleven provider calls and then one AppModule call.
   */
  @Override
  public AccountCreator get() {
    return provideAccountCreator(contextProvider.get(), accountGeneralProvider.get(), appStateProvider.get(), devicePrefsProvider.get(), accountDetailsApiRequestProvider.get(), accountPropertyApiRequestProvider.get(), myUserApiRequestProvider.get(), userApiRequestProvider.get(), userDbHelperProvider.get(), authenticatorProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static equivalent of the constructor; it adds no checks and no caching.
   */
  public static AppModule_ProvideAccountCreatorFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> appStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> authenticatorProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideAccountCreatorFactory(contextProvider, accountGeneralProvider, appStateProvider, devicePrefsProvider, accountDetailsApiRequestProvider, accountPropertyApiRequestProvider, myUserApiRequestProvider, userApiRequestProvider, userDbHelperProvider, authenticatorProvider, syncHelperProvider);
  }

  /**
   * Takes already-resolved dependencies in the same order get() passes them and forwards them
   * unchanged, so the only logic added here is the null check.
   */
  public static AccountCreator provideAccountCreator(Context context, AccountGeneral accountGeneral,
      ApplicationState appState, VtDevicePreferences devicePrefs,
      AccountDetailsApiRequest accountDetailsApiRequest,
      AccountPropertyApiRequest accountPropertyApiRequest, MyUserApiRequest myUserApiRequest,
      UserApiRequest userApiRequest, UserDbHelper userDbHelper,
      SolnoNiaServerAuthenticator authenticator, SyncHelper syncHelper) {
    AccountCreator accountCreator = AppModule.provideAccountCreator(context, accountGeneral, appState, devicePrefs, accountDetailsApiRequest, accountPropertyApiRequest, myUserApiRequest, userApiRequest, userDbHelper, authenticator, syncHelper);
    // A null AccountCreator from AppModule becomes a NullPointerException here instead of reaching
    // the injection site.
    return Preconditions.checkNotNullFromProvides(accountCreator);
  }
}
