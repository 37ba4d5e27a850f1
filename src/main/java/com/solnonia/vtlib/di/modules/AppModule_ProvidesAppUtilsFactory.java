/*
 * Produces AppUtils for injection from seven dependencies: a Context, an application-wide
 * CoroutineScope, device preferences, EquipmentUtil, EventFactory, FirebaseCrashlytics and
 * VbusEvents. get() resolves every provider in the order the module signature expects and hands
 * the values to AppModule.providesAppUtils. The result is checked for null before it is returned.
 * The factory keeps no state besides the seven providers, so each get() yields whatever the module
 * method builds on that call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesAppUtilsFactory implements Factory<AppUtils> {
  private final Provider<Context> contextProvider;

  /**
   * The CoroutineScope arrives already built. Its lifetime and cancellation belong to whoever
   * supplies it, not to this factory.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesAppUtilsFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public AppUtils get() {
    // All seven providers are resolved before the module method runs. If any provider throws,
    // AppUtils is not built and the exception reaches the caller of get.
    return providesAppUtils(contextProvider.get(), applicationScopeProvider.get(), devicePrefsProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), crashlyticsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesAppUtilsFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    // Each create call returns a new factory wrapping the same provider objects it was given. No
    // dependency is resolved at this point.
    return new AppModule_ProvidesAppUtilsFactory(contextProvider, applicationScopeProvider, devicePrefsProvider, equipmentUtilProvider, eventFactoryProvider, crashlyticsProvider, vbusEventsProvider);
  }

  public static AppUtils providesAppUtils(Context context, CoroutineScope applicationScope,
      VtDevicePreferences devicePrefs, EquipmentUtil equipmentUtil, EventFactory eventFactory,
      FirebaseCrashlytics crashlytics, VbusEvents vbusEvents) {
    // checkNotNullFromProvides turns a null from the module method into a NullPointerException at
    // this point.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAppUtils(context, applicationScope, devicePrefs, equipmentUtil, eventFactory, crashlytics, vbusEvents));
  }
}
