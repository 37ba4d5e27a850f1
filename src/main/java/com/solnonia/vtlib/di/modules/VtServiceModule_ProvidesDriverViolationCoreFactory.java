/*
 * Supplies a DriverViolationCore from five dependencies: Context, worker Handler, user session,
 * device preferences and SharedPreferences. Their providers are stored at construction and
 * resolved only in get(). The resolved values go to VtServiceModule.providesDriverViolationCore,
 * and its result must be non-null to be returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for DriverViolationCore. It keeps no built instance, so each get() call runs the module
 * method again.
 */
public final class VtServiceModule_ProvidesDriverViolationCoreFactory implements Factory<DriverViolationCore> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  public VtServiceModule_ProvidesDriverViolationCoreFactory(Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public DriverViolationCore get() {
    // The five Provider.get() calls run left to right before the module method. An exception from
    // any of them aborts creation before VtServiceModule is called.
    return providesDriverViolationCore(contextProvider.get(), workerHandlerProvider.get(), backgroundSessionProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get());
  }

  /**
   * Returns a new factory over the same five providers, the same as calling the constructor.
   */
  public static VtServiceModule_ProvidesDriverViolationCoreFactory create(
      Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    return new VtServiceModule_ProvidesDriverViolationCoreFactory(contextProvider, workerHandlerProvider, backgroundSessionProvider, devicePrefsProvider, sharedPrefsProvider);
  }

  public static DriverViolationCore providesDriverViolationCore(Context context,
      Handler workerHandler, IUserSession backgroundSession, VtDevicePreferences devicePrefs,
      SharedPreferences sharedPrefs) {
    // A null return from the module method becomes a NullPointerException here instead of reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDriverViolationCore(context, workerHandler, backgroundSession, devicePrefs, sharedPrefs));
  }
}
