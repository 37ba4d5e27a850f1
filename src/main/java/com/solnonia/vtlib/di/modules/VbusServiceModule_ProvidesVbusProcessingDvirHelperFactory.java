/*
 * Dagger Factory for VbusProcessingDvirHelper. Eight providers, one per argument of
 * VbusServiceModule.providesVbusProcessingDvirHelper, are stored at construction and all resolved
 * on each get(). The static create builds an instance from those providers. The static
 * providesVbusProcessingDvirHelper takes ready instances and applies the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory implements Factory<VbusProcessingDvirHelper> {
  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * ApplicationState is passed whole, not the background session that providesVtAccount takes from
   * it.
   */
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * A Provider of a CoroutineDispatcherProvider; its get() yields the dispatcher provider itself.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * Stores the providers without checking them; a null provider fails only later, when get()
   * dereferences it.
   */
  public VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Context> appContextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
  }

  @Override
  public VbusProcessingDvirHelper get() {
    // Providers are queried left to right, from acctPropUtil to activityInitializerFactory, in the
    // module method's parameter order, and each get() builds a new helper from freshly resolved
    // values.
    return providesVbusProcessingDvirHelper(acctPropUtilProvider.get(), appContextProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory create(
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Context> appContextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(acctPropUtilProvider, appContextProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, eventFactoryProvider, activityInitializerFactoryProvider);
  }

  public static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
      AccountPropertyUtil acctPropUtil, Context appContext, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcherProvider, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory) {
    // A null from the module method raises NullPointerException here, so callers of get() never
    // receive null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingDvirHelper(acctPropUtil, appContext, applicationScope, applicationState, devicePrefs, dispatcherProvider, eventFactory, activityInitializerFactory));
  }
}
