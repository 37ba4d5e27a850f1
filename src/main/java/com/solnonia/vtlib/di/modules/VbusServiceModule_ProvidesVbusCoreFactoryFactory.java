/*
 * Dagger Factory that builds a VbusCoreFactory from seven providers, one per argument of
 * VbusServiceModule.providesVbusCoreFactory. The constructor only stores the providers. Nothing is
 * resolved until get() is called, and then every provider is asked anew, so what each one returns
 * depends on how it is scoped. create is the static way to build this factory. The static
 * providesVbusCoreFactory lets a caller pass ready instances and still get the null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusCoreFactoryFactory implements Factory<VbusCoreFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusManagerFactory> vbusManagerFactoryProvider;

  private final Provider<VbusProcessingFactory> vbusProcessingFactoryProvider;

  /**
   * Providers are stored as given, with no null check; a null provider shows up only as a
   * NullPointerException when get() runs.
   */
  public VbusServiceModule_ProvidesVbusCoreFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<Handler> handlerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.handlerProvider = handlerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusManagerFactoryProvider = vbusManagerFactoryProvider;
    this.vbusProcessingFactoryProvider = vbusProcessingFactoryProvider;
  }

  @Override
  public VbusCoreFactory get() {
    // Java evaluates arguments left to right, so the providers are queried in the order context,
    // devicePrefs, handler, sharedPreferences, userSession, manager factory, processing factory.
    // Resolving the last two pulls in their own dependency chains.
    return providesVbusCoreFactory(contextProvider.get(), devicePrefsProvider.get(), handlerProvider.get(), sharedPreferencesProvider.get(), userSessionProvider.get(), vbusManagerFactoryProvider.get(), vbusProcessingFactoryProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusCoreFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<Handler> handlerProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusCoreFactoryFactory(contextProvider, devicePrefsProvider, handlerProvider, sharedPreferencesProvider, userSessionProvider, vbusManagerFactoryProvider, vbusProcessingFactoryProvider);
  }

  public static VbusCoreFactory providesVbusCoreFactory(Context context,
      VtDevicePreferences devicePrefs, Handler handler, SharedPreferences sharedPreferences,
      IUserSession userSession, VbusManagerFactory vbusManagerFactory,
      VbusProcessingFactory vbusProcessingFactory) {
    // Throws NullPointerException if the module method returns null instead of handing null on.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusCoreFactory(context, devicePrefs, handler, sharedPreferences, userSession, vbusManagerFactory, vbusProcessingFactory));
  }
}
