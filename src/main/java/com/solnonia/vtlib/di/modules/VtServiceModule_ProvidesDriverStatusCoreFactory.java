/*
 * Supplies a DriverStatusCore by resolving eight dependencies (Android Context, account property
 * helper, device preferences, a DriverStatusSender, SharedPreferences, user session, vbus event
 * stream and worker Handler) and passing them to VtServiceModule.providesDriverStatusCore. The
 * constructor and create() only record the providers, and resolution happens on each get() call.
 * The module's return value is passed through a null check before it reaches the caller.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for DriverStatusCore. It holds providers rather than instances, so the objects handed to
 * the module are fetched again on each get().
 */
public final class VtServiceModule_ProvidesDriverStatusCoreFactory implements Factory<DriverStatusCore> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  /**
   * Holds a plain SharedPreferences provider, separate from the VtDevicePreferences provider
   * above, and the module method receives both.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<Handler> workerHandlerProvider;

  /**
   * Only stores the providers. Nothing is resolved or validated here, so construction succeeds
   * even if a provider would fail later.
   */
  public VtServiceModule_ProvidesDriverStatusCoreFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<Handler> workerHandlerProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.workerHandlerProvider = workerHandlerProvider;
  }

  @Override
  public DriverStatusCore get() {
    // Fetches the eight dependencies in declaration order and then calls the module method. A
    // provider that throws prevents the later providers from being called, and no DriverStatusCore
    // is built. No instance is kept, so repeated calls run the module method again.
    return providesDriverStatusCore(contextProvider.get(), accountPropertyUtilProvider.get(), devicePrefsProvider.get(), driverStatusSenderProvider.get(), sharedPrefsProvider.get(), backgroundSessionProvider.get(), vbusEventsProvider.get(), workerHandlerProvider.get());
  }

  /**
   * Returns a new factory wrapping the same eight providers, the same as calling the constructor.
   */
  public static VtServiceModule_ProvidesDriverStatusCoreFactory create(
      Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<Handler> workerHandlerProvider) {
    return new VtServiceModule_ProvidesDriverStatusCoreFactory(contextProvider, accountPropertyUtilProvider, devicePrefsProvider, driverStatusSenderProvider, sharedPrefsProvider, backgroundSessionProvider, vbusEventsProvider, workerHandlerProvider);
  }

  public static DriverStatusCore providesDriverStatusCore(Context context,
      AccountPropertyUtil accountPropertyUtil, VtDevicePreferences devicePrefs,
      DriverStatusSender driverStatusSender, SharedPreferences sharedPrefs,
      IUserSession backgroundSession, VbusEvents vbusEvents, Handler workerHandler) {
    // checkNotNullFromProvides throws NullPointerException if VtServiceModule returns null, so
    // get() never returns a null DriverStatusCore.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDriverStatusCore(context, accountPropertyUtil, devicePrefs, driverStatusSender, sharedPrefs, backgroundSession, vbusEvents, workerHandler));
  }
}
