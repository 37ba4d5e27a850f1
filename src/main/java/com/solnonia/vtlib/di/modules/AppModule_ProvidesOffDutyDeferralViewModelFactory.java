/*
 * Supplies the ViewModel built by AppModule.providesOffDutyDeferralViewModel from application
 * state, driver daily data, the event factory, the application coroutine scope and vbus events.
 * Like the log fragment factory, it binds the general ViewModel type. get() resolves the five
 * providers on each call and goes through the static providesOffDutyDeferralViewModel, which
 * null-checks AppModule's result.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesOffDutyDeferralViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the providers only. The scope comes fourth here but second in the log fragment factory,
   * so arguments must follow this class's own signature.
   */
  public AppModule_ProvidesOffDutyDeferralViewModelFactory(
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.appStateProvider = appStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Providers are asked left to right; an exception from any of them ends the call before
    // AppModule is reached.
    return providesOffDutyDeferralViewModel(appStateProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), applicationScopeProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesOffDutyDeferralViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesOffDutyDeferralViewModelFactory(appStateProvider, driverDailyUtilProvider, eventFactoryProvider, applicationScopeProvider, vbusEventsProvider);
  }

  public static ViewModel providesOffDutyDeferralViewModel(ApplicationState appState,
      DriverDailyUtil driverDailyUtil, EventFactory eventFactory,
      CoroutineScope applicationScope, VbusEvents vbusEvents) {
    // A null from AppModule surfaces as NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesOffDutyDeferralViewModel(appState, driverDailyUtil, eventFactory, applicationScope, vbusEvents));
  }
}
