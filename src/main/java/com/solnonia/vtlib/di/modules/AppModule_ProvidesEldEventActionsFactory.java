/*
 * Builds an EldEventActions on request: the constructor or create() stores thirteen Provider
 * references, and each get() pulls one value from every provider and hands them to
 * AppModule.providesEldEventActions. The static providesEldEventActions lets callers that already
 * hold the dependencies skip the providers and reach the same module method with the same null
 * check. Nothing is cached here, so whether two get() calls yield the same object depends on
 * AppModule and the providers passed in, not on this class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Silences unchecked, raw-type and Kotlin-internal access warnings for the Java code here; it
 * changes no behavior.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvidesEldEventActionsFactory implements Factory<EldEventActions> {
  // Providers are held rather than values so that no dependency is resolved until get() runs; each
  // one is read once per get() call.
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Only stores the providers and calls none of them, so building the factory triggers no work in
  // the dependency graph.
  public AppModule_ProvidesEldEventActionsFactory(Provider<Context> appContextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.unidentifiedDriverEventsProvider = unidentifiedDriverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EldEventActions get() {
    // Resolves all thirteen providers left to right in this argument order, which must match the
    // parameter order of AppModule.providesEldEventActions; a provider that throws stops the call
    // before the module method runs, and the providers after it are not touched.
    return providesEldEventActions(appContextProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), crashlyticsProvider.get(), devicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), driverStatusSenderProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), unidentifiedDriverEventsProvider.get(), vbusEventsProvider.get());
  }

  // Static entry point equivalent to the constructor, returning a new factory on each call rather
  // than a shared one.
  public static AppModule_ProvidesEldEventActionsFactory create(
      Provider<Context> appContextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEldEventActionsFactory(appContextProvider, applicationScopeProvider, applicationStateProvider, crashlyticsProvider, devicePreferencesProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverStatusSenderProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, syncHelperProvider, unidentifiedDriverEventsProvider, vbusEventsProvider);
  }

  // Usable without a factory instance when the thirteen dependencies are already at hand, building
  // EldEventActions directly from values.
  public static EldEventActions providesEldEventActions(Context appContext,
      CoroutineScope applicationScope, ApplicationState applicationState,
      FirebaseCrashlytics crashlytics, VtDevicePreferences devicePreferences,
      DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper,
      DriverStatusSender driverStatusSender, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      EventFactory eventFactory, SyncHelper syncHelper,
      UnidentifiedDriverEvents unidentifiedDriverEvents, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null EldEventActions never reaches an injection site; any non-null result is returned as
    // is.
    return Preconditions.checkNotNullFromProvides(AppModule.providesEldEventActions(appContext, applicationScope, applicationState, crashlytics, devicePreferences, driverDailyUtil, driverHistoryDbHelper, driverStatusSender, eldMalfunctionDbHelper, eventFactory, syncHelper, unidentifiedDriverEvents, vbusEvents));
  }
}
