/*
 * Dagger Factory that yields a VbusDataReaderFactory. It resolves a Context, device preferences,
 * user session and VbusEvents from its providers and hands them to
 * VbusServiceModule.providesVbusDataReaderFactory. The providers are kept from construction and
 * resolved again on every get() call; this class caches nothing.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusDataReaderFactoryFactory implements Factory<VbusDataReaderFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IUserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusDataReaderFactory get() {
    // Provider order matches the module's parameter order. If a provider returns a different
    // instance on each call, each get() builds a reader factory on that new instance.
    return providesVbusDataReaderFactory(contextProvider.get(), devicePreferencesProvider.get(), userSessionProvider.get(), vbusEventsProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusDataReaderFactoryFactory create(
      Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IUserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(contextProvider, devicePreferencesProvider, userSessionProvider, vbusEventsProvider);
  }

  public static VbusDataReaderFactory providesVbusDataReaderFactory(Context context,
      VtDevicePreferences devicePreferences, IUserSession userSession, VbusEvents vbusEvents) {
    // A null from the module method becomes a NullPointerException here rather than an injected
    // null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusDataReaderFactory(context, devicePreferences, userSession, vbusEvents));
  }
}
