/*
 * Fills four fields of a CertifyLogFragmentHelper (driverDailyUtil, eventFactory, networkUtils and
 * viewModelFactory) from providers kept by create or the constructor. injectMembers asks each
 * provider for one value and passes it to the matching static method, which writes the field. The
 * static methods can also be called alone to set a single field.
 */
package com.solnonia.drivertraq.util;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertifyLogFragmentHelper_MembersInjector implements MembersInjector<CertifyLogFragmentHelper> {
  /**
   * There is one provider per field, in the same order as the constructor parameters and the
   * injection calls.
   */
  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CertifyLogFragmentHelper_MembersInjector(Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CertifyLogFragmentHelper> create(Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CertifyLogFragmentHelper_MembersInjector(driverDailyUtilProvider, eventFactoryProvider, networkUtilsProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CertifyLogFragmentHelper instance) {
    // Fields are set in declaration order. Each get() asks its provider anew, so sharing between
    // helpers depends on the providers' scopes.
    injectDriverDailyUtil(instance, driverDailyUtilProvider.get());
    injectEventFactory(instance, eventFactoryProvider.get());
    injectNetworkUtils(instance, networkUtilsProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * The field is written directly, so it must stay non-private and reachable from this package;
   * the same holds for the three methods below.
   */
  public static void injectDriverDailyUtil(CertifyLogFragmentHelper instance, DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectEventFactory(CertifyLogFragmentHelper instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectNetworkUtils(CertifyLogFragmentHelper instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }

  public static void injectViewModelFactory(CertifyLogFragmentHelper instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
