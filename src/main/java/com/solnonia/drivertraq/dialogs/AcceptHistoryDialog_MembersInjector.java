/*
 * Static setters that assign six collaborators to an AcceptHistoryDialog's fields: ELD event
 * actions, device preferences, a driver history database helper, equipment and user utilities, and
 * an annotation utility. Each method performs one field write and returns nothing, so they can run
 * in any order, and calling one twice simply replaces the earlier value.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public abstract class AcceptHistoryDialog_MembersInjector implements MembersInjector<AcceptHistoryDialog> {
  public static void injectEldEventActions(AcceptHistoryDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectDevicePrefs(AcceptHistoryDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverHistoryDbHelper(AcceptHistoryDialog instance,
      DriverHistoryDbHelper driverHistoryDbHelper) {
    instance.driverHistoryDbHelper = driverHistoryDbHelper;
  }

  public static void injectEquipmentUtil(AcceptHistoryDialog instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(AcceptHistoryDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * AnnotationUtil comes from the drivertraq util package, while the other five dependencies come
   * from vtlib.
   */
  public static void injectAnnotationUtil(AcceptHistoryDialog instance,
      AnnotationUtil annotationUtil) {
    instance.annotationUtil = annotationUtil;
  }
}
