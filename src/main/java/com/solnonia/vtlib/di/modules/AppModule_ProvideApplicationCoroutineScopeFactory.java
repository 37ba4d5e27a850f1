/*
 * Supplies the application CoroutineScope: get() takes a CoroutineDispatcherProvider from its
 * provider and passes it to AppModule.provideApplicationCoroutineScope, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideApplicationCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvideApplicationCoroutineScopeFactory(
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CoroutineScope get() {
    // The dispatcher provider is asked on each call and this class keeps no scope between calls,
    // so whether callers share one scope rests on how the binding is scoped.
    return provideApplicationCoroutineScope(dispatcherProvider.get());
  }

  public static AppModule_ProvideApplicationCoroutineScopeFactory create(
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvideApplicationCoroutineScopeFactory(dispatcherProvider);
  }

  public static CoroutineScope provideApplicationCoroutineScope(
      CoroutineDispatcherProvider dispatcher) {
    CoroutineScope coroutineScope = AppModule.provideApplicationCoroutineScope(dispatcher);
    // Throws NullPointerException if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(coroutineScope);
  }
}
