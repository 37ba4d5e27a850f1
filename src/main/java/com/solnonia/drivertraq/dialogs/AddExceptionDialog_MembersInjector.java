/*
 * Static setters that hand an AddExceptionDialog its six dependencies: device preferences, a
 * driver daily database helper and utility, ELD event actions, an event factory and a sync helper.
 * Each one writes exactly one field of the given dialog, so they have no required order, and the
 * fields must be accessible from this package.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

public abstract class AddExceptionDialog_MembersInjector implements MembersInjector<AddExceptionDialog> {
  public static void injectDevicePrefs(AddExceptionDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverDailyDbHelper(AddExceptionDialog instance,
      DriverDailyDbHelper driverDailyDbHelper) {
    instance.driverDailyDbHelper = driverDailyDbHelper;
  }

  public static void injectDriverDailyUtil(AddExceptionDialog instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectEldEventActions(AddExceptionDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectEventFactory(AddExceptionDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  /**
   * The sync helper comes from the sync adapter package; like the others, it is stored as given
   * with no null check.
   */
  public static void injectSyncHelper(AddExceptionDialog instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
