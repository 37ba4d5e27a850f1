/*
 * Builds a CanPersonalConveyanceCore by fetching eight dependencies from their providers and
 * passing them to VtServiceModule.providesPersonalConveyanceCore. Providers are stored at
 * construction and read only when get runs, once each per call, with no result kept between calls.
 * The static providesPersonalConveyanceCore takes the same eight objects directly and enforces the
 * non-null result rule that get relies on.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesPersonalConveyanceCoreFactory implements Factory<CanPersonalConveyanceCore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * activityInitializerFactoryProvider yields a factory object rather than a finished dependency;
   * the module method receives it as its third argument.
   */
  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only records the providers and calls none of them, so a dependency that fails to build
   * surfaces on the first get call instead of at construction.
   */
  public VtServiceModule_ProvidesPersonalConveyanceCoreFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Arguments are fetched left to right, from contextProvider to vbusEventsProvider; an exception
   * from any provider ends the call before the module method runs.
   */
  @Override
  public CanPersonalConveyanceCore get() {
    return providesPersonalConveyanceCore(contextProvider.get(), applicationScopeProvider.get(), activityInitializerFactoryProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), backgroundSessionProvider.get(), workerHandlerProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Mirrors the constructor's eight parameters in the same order and only forwards them to it.
   */
  public static VtServiceModule_ProvidesPersonalConveyanceCoreFactory create(
      Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new VtServiceModule_ProvidesPersonalConveyanceCoreFactory(contextProvider, applicationScopeProvider, activityInitializerFactoryProvider, devicePrefsProvider, sharedPrefsProvider, backgroundSessionProvider, workerHandlerProvider, vbusEventsProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
   * caller of get or of this method either receives an object or an exception.
   */
  public static CanPersonalConveyanceCore providesPersonalConveyanceCore(Context context,
      CoroutineScope applicationScope, ActivityInitializerFactory activityInitializerFactory,
      VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs,
      IUserSession backgroundSession, Handler workerHandler, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPersonalConveyanceCore(context, applicationScope, activityInitializerFactory, devicePrefs, sharedPrefs, backgroundSession, workerHandler, vbusEvents));
  }
}
