/*
 * Supplies VtDevicePreferences by passing a Context and a SharedPreferences to
 * AppModule.providesVtDevicePreferences. Both are resolved only when get runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesVtDevicePreferencesFactory implements Factory<VtDevicePreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  public AppModule_ProvidesVtDevicePreferencesFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public VtDevicePreferences get() {
    // The Context is resolved before the SharedPreferences, and both are fetched again on each
    // call, so this class keeps neither.
    return providesVtDevicePreferences(contextProvider.get(), sharedPrefsProvider.get());
  }

  public static AppModule_ProvidesVtDevicePreferencesFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    return new AppModule_ProvidesVtDevicePreferencesFactory(contextProvider, sharedPrefsProvider);
  }

  public static VtDevicePreferences providesVtDevicePreferences(Context context,
      SharedPreferences sharedPrefs) {
    // Throws NullPointerException if the module method returns null, so injection sites never
    // receive null preferences.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVtDevicePreferences(context, sharedPrefs));
  }
}
