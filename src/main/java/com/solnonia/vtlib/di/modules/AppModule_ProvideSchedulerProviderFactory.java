/*
 * get() and the static provideSchedulerProvider both call AppModule.provideSchedulerProvider, so
 * each call yields whatever that method returns, with no caching here. A null return fails at once
 * in checkNotNullFromProvides.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.rxjava.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for AppModule.provideSchedulerProvider, which takes no dependencies: one stateless
 * instance serves every caller.
 */
public final class AppModule_ProvideSchedulerProviderFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return provideSchedulerProvider();
  }

  public static AppModule_ProvideSchedulerProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SchedulerProvider provideSchedulerProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSchedulerProvider());
  }

  /**
   * The holder defers creating the single factory until create() first touches it, through lazy
   * class initialization.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideSchedulerProviderFactory INSTANCE = new AppModule_ProvideSchedulerProviderFactory();
  }
}
