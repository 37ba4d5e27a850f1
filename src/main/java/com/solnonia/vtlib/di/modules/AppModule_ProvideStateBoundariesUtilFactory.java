/*
 * Provides a StateBoundariesUtil by giving a Context and a SchedulerProvider to
 * AppModule.provideStateBoundariesUtil. Both providers are resolved on every get() call, and the
 * module is asked again each time. The static method makes that module call and throws instead of
 * returning null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.rxjava.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideStateBoundariesUtilFactory implements Factory<StateBoundariesUtil> {
  private final Provider<Context> contextProvider;

  /**
   * Holds a Provider of SchedulerProvider, not a scheduler. get() resolves it before passing it to
   * the module.
   */
  private final Provider<SchedulerProvider> schedulerProvider;

  public AppModule_ProvideStateBoundariesUtilFactory(Provider<Context> contextProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public StateBoundariesUtil get() {
    return provideStateBoundariesUtil(contextProvider.get(), schedulerProvider.get());
  }

  public static AppModule_ProvideStateBoundariesUtilFactory create(
      Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProvider) {
    return new AppModule_ProvideStateBoundariesUtilFactory(contextProvider, schedulerProvider);
  }

  /**
   * Can be called directly with resolved inputs. The null check is the same as through get().
   */
  public static StateBoundariesUtil provideStateBoundariesUtil(Context context,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideStateBoundariesUtil(context, schedulerProvider));
  }
}
