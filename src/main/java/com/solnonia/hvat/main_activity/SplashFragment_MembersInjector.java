/*
 * Dagger members injector for SplashFragment: injectMembers takes a value from each Provider and
 * writes it straight into the fragment's viewModelFactory and notificationManager fields, which
 * therefore cannot be private. The constructor and create only store the providers; nothing is
 * fetched until injectMembers runs, so injection has to happen before the fragment reads those
 * fields.
 */
package com.solnonia.hvat.main_activity;

import android.app.NotificationManager;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public SplashFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<SplashFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new SplashFragment_MembersInjector(viewModelFactoryProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(SplashFragment instance) {
    // Each call asks the providers again, so whether the fragment gets a shared or a new instance
    // depends on how the provider was bound.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
  }

  @InjectedFieldSignature("com.solnonia.hvat.main_activity.SplashFragment.viewModelFactory")
  public static void injectViewModelFactory(SplashFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("com.solnonia.hvat.main_activity.SplashFragment.notificationManager")
  public static void injectNotificationManager(SplashFragment instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }
}
