/*
 * Yields the NotificationManager that AppModule.provideNotificationManager derives from an
 * application Context. Each get() resolves the Context provider and calls the module again. A null
 * result from the module raises a NullPointerException through
 * Preconditions.checkNotNullFromProvides instead of being injected.
 */
package com.solnonia.vtlib.di.modules;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> appContextProvider;

  public AppModule_ProvideNotificationManagerFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(appContextProvider.get());
  }

  public static AppModule_ProvideNotificationManagerFactory create(
      Provider<Context> appContextProvider) {
    return new AppModule_ProvideNotificationManagerFactory(appContextProvider);
  }

  public static NotificationManager provideNotificationManager(Context appContext) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideNotificationManager(appContext));
  }
}
