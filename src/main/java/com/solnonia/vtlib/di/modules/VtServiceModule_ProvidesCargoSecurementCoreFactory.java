/*
 * Supplies a CargoSecurementCore from seven Provider fields. The constructor and create() only
 * store those providers, so nothing is built when the factory is created. Each get() resolves
 * every provider and passes the values to the static providesCargoSecurementCore. That method
 * delegates to VtServiceModule.providesCargoSecurementCore and throws a NullPointerException if
 * the result is null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * No instance is cached here, so each get() builds a new core through the module method unless the
 * provider wrapping this factory reuses one.
 */
public final class VtServiceModule_ProvidesCargoSecurementCoreFactory implements Factory<CargoSecurementCore> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Despite the name, this field is typed as any IUserSession binding; its value becomes the
   * vtAccount argument of the module method.
   */
  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * The whole DriverEvents object is resolved here; VtServiceModule then passes on only its cargo
   * securement stream.
   */
  private final Provider<DriverEvents> driverEventsProvider;

  /**
   * Its Handler becomes the core's worker Handler, the last constructor argument.
   */
  private final Provider<Handler> workerHandlerProvider;

  public VtServiceModule_ProvidesCargoSecurementCoreFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<Handler> workerHandlerProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.workerHandlerProvider = workerHandlerProvider;
  }

  @Override
  public CargoSecurementCore get() {
    // The arguments follow the static method's parameter order. All seven provider type arguments
    // differ, so a misplaced argument fails to compile rather than wiring the wrong value.
    return providesCargoSecurementCore(contextProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), backgroundSessionProvider.get(), activityInitializerFactoryProvider.get(), driverEventsProvider.get(), workerHandlerProvider.get());
  }

  /**
   * Static counterpart of the constructor. It performs no null checks, so a null provider surfaces
   * only when get() calls it.
   */
  public static VtServiceModule_ProvidesCargoSecurementCoreFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<Handler> workerHandlerProvider) {
    return new VtServiceModule_ProvidesCargoSecurementCoreFactory(contextProvider, devicePrefsProvider, sharedPrefsProvider, backgroundSessionProvider, activityInitializerFactoryProvider, driverEventsProvider, workerHandlerProvider);
  }

  /**
   * Lets callers that already hold the seven instances build the core directly, bypassing the
   * providers.
   */
  public static CargoSecurementCore providesCargoSecurementCore(Context context,
      VtDevicePreferences vtDevicePreferences, SharedPreferences sharedPrefs,
      IUserSession vtAccount, ActivityInitializerFactory activityInitializerFactory,
      DriverEvents driverEvents, Handler workerHandler) {
    // A null result from the module method is turned into a NullPointerException here, so
    // dependents never receive a null CargoSecurementCore.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesCargoSecurementCore(context, vtDevicePreferences, sharedPrefs, vtAccount, activityInitializerFactory, driverEvents, workerHandler));
  }
}
