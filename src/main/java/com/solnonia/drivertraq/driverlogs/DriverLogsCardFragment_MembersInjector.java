/*
 * Fills six dependencies of a DriverLogsCardFragment through separate static helpers: UserUtils,
 * VtDevicePreferences, EquipmentUtil, a ViewModelProvider.Factory, DriverDailyUtil and DvirUtil.
 * Each helper assigns one field directly without checking for null and touches nothing else, so
 * their order does not matter. Because the assignments reach the fields from another class, those
 * fields cannot be private.
 */
package com.solnonia.drivertraq.driverlogs;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

/**
 * The class is abstract and holds no state; callers use only the static methods, which take the
 * target fragment first.
 */
public abstract class DriverLogsCardFragment_MembersInjector implements MembersInjector<DriverLogsCardFragment> {
  public DriverLogsCardFragment_MembersInjector() {
  }

  public static void injectUserUtils(DriverLogsCardFragment instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectDevicePrefs(DriverLogsCardFragment instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectEquipmentUtil(DriverLogsCardFragment instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectViewModelFactory(DriverLogsCardFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectDriverDailyUtil(DriverLogsCardFragment instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  /**
   * This is the last of the six independent assignments, and calling it again only replaces the
   * stored DvirUtil.
   */
  public static void injectDvirUtil(DriverLogsCardFragment instance, DvirUtil dvirUtil) {
    instance.dvirUtil = dvirUtil;
  }
}
