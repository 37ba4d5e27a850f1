/*
 * Static setters that assign ten dependencies of a SwitchEquipmentDialog, from an Android
 * ContentResolver to device preferences, equipment, asset status, driver daily and user utilities,
 * an event factory, a sync helper and a vehicle bus event stream. Each call writes one field
 * directly, so the target fields must be accessible from this package. The calls are independent
 * of one another and can run in any order.
 */
package com.solnonia.drivertraq.dialogs;

import android.content.ContentResolver;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class SwitchEquipmentDialog_MembersInjector implements MembersInjector<SwitchEquipmentDialog> {
  public static void injectAssetStatusUtil(SwitchEquipmentDialog instance,
      AssetStatusUtil assetStatusUtil) {
    instance.assetStatusUtil = assetStatusUtil;
  }

  public static void injectAppUtils(SwitchEquipmentDialog instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  /**
   * The only platform type among these dependencies; it is stored as given and not fetched from a
   * context here.
   */
  public static void injectContentResolver(SwitchEquipmentDialog instance,
      ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }

  public static void injectDevicePrefs(SwitchEquipmentDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverDailyUtil(SwitchEquipmentDialog instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectEquipmentUtil(SwitchEquipmentDialog instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(SwitchEquipmentDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectSyncHelper(SwitchEquipmentDialog instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectUserUtils(SwitchEquipmentDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * VbusEvents comes from the vtlib events stream package and, like the other dependencies, is
   * stored without any null check.
   */
  public static void injectVbusEvents(SwitchEquipmentDialog instance, VbusEvents vbusEvents) {
    instance.vbusEvents = vbusEvents;
  }
}
