/*
 * Builds the ViewModel for the driver log form dialog by pulling six dependencies from their
 * Providers and passing them to AppModule.providesDriverLogFormDialogViewModel. The constructor
 * and create only store the Providers, and nothing is resolved until get() runs. Each get() call
 * resolves all six again and calls the module method again. The result is typed as the base
 * ViewModel class, so callers see only that type.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesDriverLogFormDialogViewModelFactory implements Factory<ViewModel> {
  /**
   * Each field holds a Provider rather than the object itself, so the dependency is looked up on
   * every get() call and not when the factory is built.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesDriverLogFormDialogViewModelFactory(
      Provider<Context> appContextProvider, Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // Java evaluates these arguments left to right, so the providers are called in field order,
    // app context first and application scope last. Two get() calls mean two calls on each
    // provider and two calls to the module method.
    return providesDriverLogFormDialogViewModel(appContextProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesDriverLogFormDialogViewModelFactory create(
      Provider<Context> appContextProvider, Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverLogFormDialogViewModelFactory(appContextProvider, driverDailyUtilProvider, eventFactoryProvider, vbusEventsProvider, appStateProvider, applicationScopeProvider);
  }

  /**
   * Static entry point that works without a factory instance. checkNotNullFromProvides throws a
   * NullPointerException if the module method returns null, so this method never hands back null.
   */
  public static ViewModel providesDriverLogFormDialogViewModel(Context appContext,
      DriverDailyUtil driverDailyUtil, EventFactory eventFactory, VbusEvents vbusEvents,
      ApplicationState appState, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverLogFormDialogViewModel(appContext, driverDailyUtil, eventFactory, vbusEvents, appState, applicationScope));
  }
}
