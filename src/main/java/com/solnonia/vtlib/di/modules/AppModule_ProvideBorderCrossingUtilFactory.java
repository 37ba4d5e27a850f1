/*
 * Supplies BorderCrossingUtil by gathering ten dependencies and passing them, in a fixed order, to
 * AppModule.provideBorderCrossingUtil. Construction and create() only store providers. Each get()
 * asks every provider once, left to right from account properties to SyncHelper, then calls
 * AppModule and rejects a null result. The static provideBorderCrossingUtil takes the ten values
 * directly and adds only the null check.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideBorderCrossingUtilFactory implements Factory<BorderCrossingUtil> {
  /**
   * The field and parameter use the name acctPropUtils while the type is AccountPropertyUtil; the
   * name has no effect on wiring, which goes by type.
   */
  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  private final Provider<ApplicationState> appStateProvider;

  /**
   * Typed only as CoroutineScope, so the scope passed on is whatever the graph binds for that
   * type.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * Supplies an ActivityInitializerFactory that get() passes to AppModule as is; this class never
   * calls it.
   */
  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Each argument is stored as given; nothing here checks the providers for null, so a null
   * provider fails only when get() first uses it.
   */
  public AppModule_ProvideBorderCrossingUtilFactory(
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public BorderCrossingUtil get() {
    // Ten provider calls happen before AppModule runs, in field order; if one throws, the rest are
    // skipped and no BorderCrossingUtil is built. For example, if the sixth,
    // driverStatusSenderProvider, throws, then the event factory, activity initializer factory,
    // state boundaries and SyncHelper are never requested.
    return provideBorderCrossingUtil(acctPropUtilsProvider.get(), appStateProvider.get(), applicationScopeProvider.get(), devicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static twin of the constructor with the same parameter order; it adds no checks.
   */
  public static AppModule_ProvideBorderCrossingUtilFactory create(
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideBorderCrossingUtilFactory(acctPropUtilsProvider, appStateProvider, applicationScopeProvider, devicePreferencesProvider, driverDailyUtilProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, stateBoundariesUtilProvider, syncHelperProvider);
  }

  public static BorderCrossingUtil provideBorderCrossingUtil(AccountPropertyUtil acctPropUtils,
      ApplicationState appState, CoroutineScope applicationScope,
      VtDevicePreferences devicePreferences, DriverDailyUtil driverDailyUtil,
      DriverStatusSender driverStatusSender, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper) {
    // Arguments keep this method's parameter order, which matches the order in which get()
    // resolves them.
    BorderCrossingUtil borderCrossingUtil = AppModule.provideBorderCrossingUtil(acctPropUtils, appState, applicationScope, devicePreferences, driverDailyUtil, driverStatusSender, eventFactory, activityInitializerFactory, stateBoundariesUtil, syncHelper);
    // A null from AppModule becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(borderCrossingUtil);
  }
}
