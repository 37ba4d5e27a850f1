/*
 * Supplies a CoroutineDispatcherProvider from AppModule and needs no inputs, so one shared factory
 * instance serves every caller. Both get() and the static method call the module again on each use
 * and fail on a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCoroutineDispatcherProviderFactory implements Factory<CoroutineDispatcherProvider> {
  @Override
  public CoroutineDispatcherProvider get() {
    return provideCoroutineDispatcherProvider();
  }

  public static AppModule_ProvideCoroutineDispatcherProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideCoroutineDispatcherProvider());
  }

  /**
   * The JVM initializes this holder class only when create() first reads INSTANCE, so the shared
   * factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideCoroutineDispatcherProviderFactory INSTANCE = new AppModule_ProvideCoroutineDispatcherProviderFactory();
  }
}
