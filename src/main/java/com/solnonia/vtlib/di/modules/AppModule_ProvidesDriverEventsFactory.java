/*
 * Supplies DriverEvents by passing an application CoroutineScope and a CoroutineDispatcherProvider
 * to AppModule.providesDriverEvents. Both providers are resolved on every get, and a null result
 * from the module is rejected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.DriverEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesDriverEventsFactory implements Factory<DriverEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesDriverEventsFactory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverEvents get() {
    // The scope is requested before the dispatcher, following argument evaluation order. Nothing
    // is cached, so each get reaches the module again.
    return providesDriverEvents(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesDriverEventsFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesDriverEventsFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static DriverEvents providesDriverEvents(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcher) {
    DriverEvents driverEvents = AppModule.providesDriverEvents(applicationScope, dispatcher);
    // Ensures a non-null DriverEvents, throwing NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(driverEvents);
  }
}
