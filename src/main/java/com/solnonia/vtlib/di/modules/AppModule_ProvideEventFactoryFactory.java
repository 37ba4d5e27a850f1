/*
 * Produces an EventFactory by passing an application CoroutineScope, a CoroutineDispatcherProvider
 * and the DriverEvents and VbusEvents streams to AppModule.provideEventFactory. The four providers
 * are stored at construction and resolved only inside get(), which runs them again on every
 * request. The static provideEventFactory makes the module call and throws rather than return
 * null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideEventFactoryFactory implements Factory<EventFactory> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Holds a Provider of CoroutineDispatcherProvider. get() unwraps it once per call before passing
   * the result on, so the module sees the dispatcher object itself, not this wrapper.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvideEventFactoryFactory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Each call returns whatever AppModule builds from freshly resolved inputs. Nothing is cached in
   * this object.
   */
  @Override
  public EventFactory get() {
    return provideEventFactory(applicationScopeProvider.get(), dispatcherProvider.get(), driverEventsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvideEventFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideEventFactoryFactory(applicationScopeProvider, dispatcherProvider, driverEventsProvider, vbusEventsProvider);
  }

  /**
   * Can be called directly with resolved objects, bypassing the providers. The null check still
   * applies.
   */
  public static EventFactory provideEventFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider, DriverEvents driverEvents,
      VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideEventFactory(applicationScope, dispatcherProvider, driverEvents, vbusEvents));
  }
}
