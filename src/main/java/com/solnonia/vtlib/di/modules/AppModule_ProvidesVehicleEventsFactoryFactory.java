/*
 * Supplies VehicleEvents by passing the application CoroutineScope and a
 * CoroutineDispatcherProvider to AppModule.providesVehicleEventsFactory. That method returns
 * VehicleEvents, the type this class hands out through get. Neither provider is touched until get
 * runs.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VehicleEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesVehicleEventsFactoryFactory implements Factory<VehicleEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesVehicleEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VehicleEvents get() {
    // The scope provider is asked first and the dispatcher provider second, anew on every call, so
    // each call asks the module again.
    return providesVehicleEventsFactory(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesVehicleEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesVehicleEventsFactoryFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static VehicleEvents providesVehicleEventsFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider) {
    // A null module result is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVehicleEventsFactory(applicationScope, dispatcherProvider));
  }
}
