/*
 * Dagger Factory for VbusManagerFactory. It holds ten providers, one per argument of
 * VbusServiceModule.providesVbusManagerFactory, and on each get() resolves them all and passes the
 * results on. One input is the VbusDataReaderFactory, so resolving it can run that factory's own
 * chain first. create and the constructor build the same object. The static
 * providesVbusManagerFactory serves callers that already hold every instance and still want the
 * null check.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusManagerFactoryFactory implements Factory<VbusManagerFactory> {
  private final Provider<IUserSession> userSessionProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * This is a Provider of a CoroutineDispatcherProvider; get() on it yields the dispatcher
   * provider object, which is passed on unchanged.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Feeds the deviceManagerConnectionStatusDbHelper argument of the module method; only the field
   * name is shorter, and the value is passed unchanged.
   */
  private final Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<VbusDataReaderFactory> dataReaderFactoryProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores the providers; no dependency is resolved and no null check is made until get()
   * runs.
   */
  public VbusServiceModule_ProvidesVbusManagerFactoryFactory(
      Provider<IUserSession> userSessionProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.userSessionProvider = userSessionProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.connectionStatusDbHelperProvider = connectionStatusDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dataReaderFactoryProvider = dataReaderFactoryProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.unidentifiedDriverEventsProvider = unidentifiedDriverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusManagerFactory get() {
    // Arguments are evaluated left to right, so userSession is resolved first and vbusEvents last.
    // The order matches the module method's parameter list, so each value lands in its own slot.
    return providesVbusManagerFactory(userSessionProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get(), connectionStatusDbHelperProvider.get(), devicePrefsProvider.get(), dataReaderFactoryProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), unidentifiedDriverEventsProvider.get(), vbusEventsProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusManagerFactoryFactory create(
      Provider<IUserSession> userSessionProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusManagerFactoryFactory(userSessionProvider, applicationScopeProvider, dispatcherProvider, connectionStatusDbHelperProvider, devicePrefsProvider, dataReaderFactoryProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, unidentifiedDriverEventsProvider, vbusEventsProvider);
  }

  public static VbusManagerFactory providesVbusManagerFactory(IUserSession userSession,
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider,
      DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
      VtDevicePreferences devicePrefs, VbusDataReaderFactory dataReaderFactory,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory,
      UnidentifiedDriverEvents unidentifiedDriverEvents, VbusEvents vbusEvents) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException
    // before it can be injected.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusManagerFactory(userSession, applicationScope, dispatcherProvider, deviceManagerConnectionStatusDbHelper, devicePrefs, dataReaderFactory, eldMalfunctionDbHelper, eventFactory, unidentifiedDriverEvents, vbusEvents));
  }
}
