/*
 * Fills each dependency of a Sync by assigning straight to its field, one static method per
 * dependency, under Dagger's MembersInjector contract. The first group of methods hands over
 * components from the sync package. The remaining ones supply helpers from the authentication,
 * preferences, provider and util packages, plus Android Resources. The class is abstract and keeps
 * no state. Each method stores its argument unchanged, null included, and a repeat call replaces
 * the earlier value; because none reads another's field, their order does not matter to this code.
 */
package com.solnonia.vtlib.sync.syncadapter;

import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class Sync_MembersInjector implements MembersInjector<Sync> {
  /**
   * Direct field writes mean the Sync fields must stay non-private and in this package; renaming
   * one requires the matching change here.
   */
  public static void injectAccountPropertySync(Sync instance,
      AccountPropertySync accountPropertySync) {
    instance.accountPropertySync = accountPropertySync;
  }

  public static void injectAssetSync(Sync instance, AssetSync assetSync) {
    instance.assetSync = assetSync;
  }

  public static void injectDriverCalcSync(Sync instance, DriverCalcSync driverCalcSync) {
    instance.driverCalcSync = driverCalcSync;
  }

  public static void injectDriverDailyDocumentSync(Sync instance,
      DriverDailyDocumentSync driverDailyDocumentSync) {
    instance.driverDailyDocumentSync = driverDailyDocumentSync;
  }

  public static void injectDriverDailySync(Sync instance, DriverDailySync driverDailySync) {
    instance.driverDailySync = driverDailySync;
  }

  public static void injectDriverHistorySync(Sync instance, DriverHistorySync driverHistorySync) {
    instance.driverHistorySync = driverHistorySync;
  }

  public static void injectDvirFormRecordSync(Sync instance, DvirFormRecordSync dvirFormRecordSync) {
    instance.dvirFormRecordSync = dvirFormRecordSync;
  }

  public static void injectDvirFormTemplateSync(Sync instance,
      DvirFormTemplateSync dvirFormTemplateSync) {
    instance.dvirFormTemplateSync = dvirFormTemplateSync;
  }

  public static void injectDvirSync(Sync instance, DvirSync dvirSync) {
    instance.dvirSync = dvirSync;
  }

  public static void injectEldMalfunctionSync(Sync instance, EldMalfunctionSync eldMalfunctionSync) {
    instance.eldMalfunctionSync = eldMalfunctionSync;
  }

  public static void injectTerminalSync(Sync instance, TerminalSync terminalSync) {
    instance.terminalSync = terminalSync;
  }

  public static void injectUserPreferenceSync(Sync instance,
      UserPreferenceSync userPreferenceSync) {
    instance.userPreferenceSync = userPreferenceSync;
  }

  public static void injectUserSync(Sync instance, UserSync userSync) {
    instance.userSync = userSync;
  }

  /**
   * Last of the setters taking a type from the sync package; those after it take helpers from
   * other packages.
   */
  public static void injectVbusDataSync(Sync instance, VbusDataSync vbusDataSync) {
    instance.vbusDataSync = vbusDataSync;
  }

  public static void injectAccountGeneral(Sync instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectAcctPropUtils(Sync instance, AccountPropertyUtil acctPropUtils) {
    instance.acctPropUtils = acctPropUtils;
  }

  public static void injectDevicePrefs(Sync instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  /**
   * The user helper and the user preference helper below are separate objects with separate
   * fields, so each must be supplied on its own.
   */
  public static void injectUserDbHelper(Sync instance, UserDbHelper userDbHelper) {
    instance.userDbHelper = userDbHelper;
  }

  public static void injectUserPrefsDbHelper(Sync instance,
      UserPreferenceDbHelper userPrefsDbHelper) {
    instance.userPrefsDbHelper = userPrefsDbHelper;
  }

  public static void injectUserUtils(Sync instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * Stores the Resources object as given; nothing here ties it to a particular Context or
   * configuration.
   */
  public static void injectRes(Sync instance, Resources res) {
    instance.res = res;
  }
}
