/*
 * A Dagger factory that produces a CredentialValidator through
 * AppModule.providesCredentialValidator. It stores providers for the application context, account
 * helper, device preferences, user-preference database helper and server authenticator. On every
 * get() it resolves all five in that order, calls the module, and throws if the module returns
 * null. No result is stored, so the module method runs once per get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesCredentialValidatorFactory implements Factory<CredentialValidator> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider;

  /**
   * Assigns the five providers without resolving them, so none of these dependencies is built
   * until a validator is requested.
   */
  public AppModule_ProvidesCredentialValidatorFactory(Provider<Context> appContextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.serverAuthenticatorProvider = serverAuthenticatorProvider;
  }

  @Override
  public CredentialValidator get() {
    // Java evaluates these arguments left to right, so the server authenticator is resolved last.
    // An exception from any earlier provider means it is never requested.
    return providesCredentialValidator(appContextProvider.get(), accountGeneralProvider.get(), devicePrefsProvider.get(), userPrefsDbHelperProvider.get(), serverAuthenticatorProvider.get());
  }

  public static AppModule_ProvidesCredentialValidatorFactory create(
      Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider) {
    return new AppModule_ProvidesCredentialValidatorFactory(appContextProvider, accountGeneralProvider, devicePrefsProvider, userPrefsDbHelperProvider, serverAuthenticatorProvider);
  }

  public static CredentialValidator providesCredentialValidator(Context appContext,
      AccountGeneral accountGeneral, VtDevicePreferences devicePrefs,
      UserPreferenceDbHelper userPrefsDbHelper, SolnoNiaServerAuthenticator serverAuthenticator) {
    // Callable directly with concrete dependencies. checkNotNullFromProvides converts a null from
    // AppModule into a NullPointerException, so a null validator never reaches the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCredentialValidator(appContext, accountGeneral, devicePrefs, userPrefsDbHelper, serverAuthenticator));
  }
}
