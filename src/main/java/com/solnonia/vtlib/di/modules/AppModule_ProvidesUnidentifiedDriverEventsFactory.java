/*
 * Produces UnidentifiedDriverEvents from the application CoroutineScope and a
 * CoroutineDispatcherProvider through AppModule.providesUnidentifiedDriverEvents. Both providers
 * are read only when get runs, scope first, and the module result is checked for null before it is
 * returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesUnidentifiedDriverEventsFactory implements Factory<UnidentifiedDriverEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesUnidentifiedDriverEventsFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UnidentifiedDriverEvents get() {
    // Each call resolves both providers and calls the module method again, so this class keeps no
    // instance between calls.
    return providesUnidentifiedDriverEvents(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesUnidentifiedDriverEventsFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesUnidentifiedDriverEventsFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUnidentifiedDriverEvents(applicationScope, dispatcherProvider));
  }
}
