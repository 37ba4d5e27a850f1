/*
 * Fills two fields of a RoadsideInspectionStartFragment, driverDailyUtil and viewModelFactory,
 * from the providers kept by create or the constructor. injectMembers takes one value from each
 * provider and passes it to the matching static method, which assigns the field directly. Both
 * fields must therefore be non-private and reachable from this package.
 */
package com.solnonia.drivertraq.logreview;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoadsideInspectionStartFragment_MembersInjector implements MembersInjector<RoadsideInspectionStartFragment> {
  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RoadsideInspectionStartFragment_MembersInjector(Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RoadsideInspectionStartFragment> create(Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RoadsideInspectionStartFragment_MembersInjector(driverDailyUtilProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RoadsideInspectionStartFragment instance) {
    // The fields are set one after the other, driverDailyUtil first. Each get() asks its provider
    // anew, so whether instances are shared depends on the providers' scopes.
    injectDriverDailyUtil(instance, driverDailyUtilProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDriverDailyUtil(RoadsideInspectionStartFragment instance, DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectViewModelFactory(RoadsideInspectionStartFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
