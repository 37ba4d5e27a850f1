/*
 * Static setters that fill seven fields of a DriverAuthenticationDialog: account data, an account
 * property utility, a credential validator, device preferences, a server authenticator, a user
 * preference database helper and user utilities. Each method assigns one field with no checks, so
 * the calls can come in any order and a null argument is stored as null.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class DriverAuthenticationDialog_MembersInjector implements MembersInjector<DriverAuthenticationDialog> {
  public static void injectAccountGeneral(DriverAuthenticationDialog instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectAccountPropertyUtil(DriverAuthenticationDialog instance,
      AccountPropertyUtil accountPropertyUtil) {
    instance.accountPropertyUtil = accountPropertyUtil;
  }

  public static void injectCredentialValidator(DriverAuthenticationDialog instance,
      CredentialValidator credentialValidator) {
    instance.credentialValidator = credentialValidator;
  }

  public static void injectDevicePrefs(DriverAuthenticationDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  /**
   * The authenticator type comes from the vtlib authentication package, while the validator set
   * above comes from drivertraq's own util package.
   */
  public static void injectServerAuthenticator(DriverAuthenticationDialog instance,
      SolnoNiaServerAuthenticator serverAuthenticator) {
    instance.serverAuthenticator = serverAuthenticator;
  }

  /**
   * The method and field are named userPrefsDbHelper, while the parameter type is
   * UserPreferenceDbHelper.
   */
  public static void injectUserPrefsDbHelper(DriverAuthenticationDialog instance,
      UserPreferenceDbHelper userPrefsDbHelper) {
    instance.userPrefsDbHelper = userPrefsDbHelper;
  }

  public static void injectUserUtils(DriverAuthenticationDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
