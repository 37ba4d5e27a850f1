/*
 * Gives a DriverOptionFragment its DriverDailyUtil, SyncHelper and ViewModelProvider.Factory
 * through three static helpers. Each writes one field straight onto the fragment and nothing else,
 * so the helpers are independent of one another and of call order.
 */
package com.solnonia.drivertraq.driver_options;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

public abstract class DriverOptionFragment_MembersInjector implements MembersInjector<DriverOptionFragment> {
  public DriverOptionFragment_MembersInjector() {
  }

  public static void injectDriverDailyUtil(DriverOptionFragment instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectSyncHelper(DriverOptionFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  /**
   * This helper overwrites any factory already stored on the fragment.
   */
  public static void injectViewModelFactory(DriverOptionFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
