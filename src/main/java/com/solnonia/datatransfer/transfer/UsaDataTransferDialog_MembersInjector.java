/*
 * Static setters that store eight dependencies, covering account data, device preferences, two
 * database helpers, two API requests and two utilities, directly into the fields of a
 * UsaDataTransferDialog. Each call is a single field write, so callers may run them in any order,
 * and a repeated call just replaces the earlier value. The class is abstract, so it cannot be
 * instantiated, and its static methods are the part that can be called.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public abstract class UsaDataTransferDialog_MembersInjector implements MembersInjector<UsaDataTransferDialog> {
  public static void injectAccountGeneral(UsaDataTransferDialog instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectDevicePrefs(UsaDataTransferDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverHistoryDbHelper(UsaDataTransferDialog instance,
      DriverHistoryDbHelper driverHistoryDbHelper) {
    instance.driverHistoryDbHelper = driverHistoryDbHelper;
  }

  /**
   * Stores the Provider itself rather than a request, so the dialog obtains a request by calling
   * get() on it; whether repeated calls give fresh objects depends on how the binding is scoped.
   */
  public static void injectDriversWhoHaveDrivenVehicleApiRequest(UsaDataTransferDialog instance,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequest) {
    instance.driversWhoHaveDrivenVehicleApiRequest = driversWhoHaveDrivenVehicleApiRequest;
  }

  public static void injectFmcsaApiRequest(UsaDataTransferDialog instance,
      FmcsaApiRequest fmcsaApiRequest) {
    instance.fmcsaApiRequest = fmcsaApiRequest;
  }

  public static void injectNetworkUtils(UsaDataTransferDialog instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }

  public static void injectUserDbHelper(UsaDataTransferDialog instance, UserDbHelper userDbHelper) {
    instance.userDbHelper = userDbHelper;
  }

  public static void injectUserUtils(UsaDataTransferDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
