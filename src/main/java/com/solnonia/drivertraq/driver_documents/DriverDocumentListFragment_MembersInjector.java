/*
 * Fills four dependencies of a DriverDocumentListFragment through separate static helpers: a
 * ViewModelProvider.Factory, a Coil ImageLoader, a DriverDailyDbHelper and a SyncHelper. Each
 * helper writes exactly one field and nothing else, so they can run in any order and repeating one
 * only overwrites that field.
 */
package com.solnonia.drivertraq.driver_documents;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

/**
 * The class is abstract, so it holds no state of its own; callers use only its static methods,
 * each of which takes the target fragment first.
 */
public abstract class DriverDocumentListFragment_MembersInjector implements MembersInjector<DriverDocumentListFragment> {
  public DriverDocumentListFragment_MembersInjector() {
  }

  public static void injectViewModelFactory(DriverDocumentListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectImageLoader(DriverDocumentListFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectDriverDailyDbHelper(DriverDocumentListFragment instance,
      DriverDailyDbHelper driverDailyDbHelper) {
    instance.driverDailyDbHelper = driverDailyDbHelper;
  }

  public static void injectSyncHelper(DriverDocumentListFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
