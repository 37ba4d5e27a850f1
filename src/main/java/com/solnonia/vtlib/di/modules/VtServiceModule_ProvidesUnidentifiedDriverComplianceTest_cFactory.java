/*
 * Supplies an IComplianceTest by forwarding to the static
 * VtServiceModule.providesUnidentifiedDriverComplianceTest_c. The constructor and create only
 * store eight providers. Each get() pulls one value from every provider and passes them to the
 * static method below, which calls the module and rejects a null result. Nothing is cached here,
 * so every get() resolves the dependencies again and reruns the module method.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory implements Factory<IComplianceTest> {
  /**
   * None of the eight providers is asked for a value when the factory is built. They are resolved
   * only inside get(), so a dependency that is not yet available does no harm until a compliance
   * test is first requested.
   */
  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<DriverHistoryDbHelper> historyDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(
      Provider<IUserSession> backgroundSessionProvider,
      Provider<Handler> workerHandlerProvider, Provider<DriverHistoryDbHelper> historyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.historyDbHelperProvider = historyDbHelperProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Java evaluates these arguments left to right, so the providers are queried in the order
    // listed. If one of them throws, the later providers and the module method never run.
    return providesUnidentifiedDriverComplianceTest_c(backgroundSessionProvider.get(), workerHandlerProvider.get(), historyDbHelperProvider.get(), malfunctionDbHelperProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Does the same as the constructor. The eight providers are passed by position in the same
   * order, and each slot has its own type, so a swapped argument fails to compile rather than
   * being wired wrongly.
   */
  public static VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory create(
      Provider<IUserSession> backgroundSessionProvider,
      Provider<Handler> workerHandlerProvider, Provider<DriverHistoryDbHelper> historyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(backgroundSessionProvider, workerHandlerProvider, historyDbHelperProvider, malfunctionDbHelperProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Callable without a factory instance when the eight dependencies are already at hand.
   * Preconditions.checkNotNullFromProvides throws NullPointerException if the module returns null,
   * so neither this method nor get() ever hands out null.
   */
  public static IComplianceTest providesUnidentifiedDriverComplianceTest_c(
      IUserSession backgroundSession, Handler workerHandler, DriverHistoryDbHelper historyDbHelper,
      EldMalfunctionDbHelper malfunctionDbHelper, VtDevicePreferences devicePrefs,
      SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    IComplianceTest instance = VtServiceModule.providesUnidentifiedDriverComplianceTest_c(backgroundSession, workerHandler, historyDbHelper, malfunctionDbHelper, devicePrefs, syncHelper, vbusEvents, applicationScope);
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
