/*
 * Exposes Android Resources to Dagger by taking a Context from its provider and passing it to
 * AppModule.providesResources, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    // The Context is looked up again on every call, so the Resources returned follow whichever
    // Context the binding supplies at that moment.
    return providesResources(contextProvider.get());
  }

  public static AppModule_ProvidesResourcesFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesResourcesFactory(contextProvider);
  }

  public static Resources providesResources(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesResources(context));
  }
}
