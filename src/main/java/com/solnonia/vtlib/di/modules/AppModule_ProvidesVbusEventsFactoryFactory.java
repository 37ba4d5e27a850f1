/*
 * Supplies VbusEvents by passing the application CoroutineScope and a CoroutineDispatcherProvider
 * to AppModule.providesVbusEventsFactory. That method returns VbusEvents, the same type this class
 * hands out through get. Both providers are read only at get time.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesVbusEventsFactoryFactory implements Factory<VbusEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesVbusEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VbusEvents get() {
    // Resolves the scope and then the dispatcher provider on every call, and keeps no instance
    // between calls.
    return providesVbusEventsFactory(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesVbusEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesVbusEventsFactoryFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static VbusEvents providesVbusEventsFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider) {
    // Throws NullPointerException when the module method returns null, so get never yields null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVbusEventsFactory(applicationScope, dispatcherProvider));
  }
}
