/*
 * Builds an AnnotationUtil from an application Context, an AccountPropertyUtil and
 * VtDevicePreferences by resolving their three providers and passing the values to
 * AppModule.providesAnnotationUtil. Each get() resolves the providers and calls the module method
 * again, and nothing is cached here. The static create method and the static provides method give
 * two ways in: one wraps providers for the component, and the other takes ready values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAnnotationUtilFactory implements Factory<AnnotationUtil> {
  /**
   * Java allows get to be declared before the fields it reads. The fields are final and set in the
   * constructor, so they are always assigned before get can run.
   */
  @Override
  public AnnotationUtil get() {
    return providesAnnotationUtil(this.appContextProvider.get(), this.accountPropertyUtilProvider.get(), this.devicePreferencesProvider.get());
  }

  private final Provider<Context> appContextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  public AppModule_ProvidesAnnotationUtilFactory(Provider<Context> appContextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider) {
    this.appContextProvider = appContextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  public static AppModule_ProvidesAnnotationUtilFactory create(
      Provider<Context> appContextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider) {
    return new AppModule_ProvidesAnnotationUtilFactory(appContextProvider, accountPropertyUtilProvider, devicePreferencesProvider);
  }

  public static AnnotationUtil providesAnnotationUtil(Context appContext,
      AccountPropertyUtil accountPropertyUtil, VtDevicePreferences devicePreferences) {
    // A null from the module method becomes a NullPointerException here, so callers never receive
    // a null AnnotationUtil.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAnnotationUtil(appContext, accountPropertyUtil, devicePreferences));
  }
}
