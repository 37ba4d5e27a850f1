/*
 * Turns a Context provider into a SharedPreferences binding by calling
 * AppModule.providesApplicationPreferences with the resolved context on each get(), and rejects a
 * null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesApplicationPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesApplicationPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesApplicationPreferences(contextProvider.get());
  }

  public static AppModule_ProvidesApplicationPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesApplicationPreferencesFactory(contextProvider);
  }

  public static SharedPreferences providesApplicationPreferences(Context context) {
    // A null returned by the module method throws a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationPreferences(context));
  }
}
