/*
 * Builds an IComplianceTest by taking a user session, worker Handler, malfunction database helper,
 * device preferences, sync helper, vbus event stream and coroutine scope from its providers and
 * handing them to VtServiceModule.providesDataRecordingComplianceTest_a. The constructor and
 * create() only store the providers, so no dependency is resolved until get() runs. A null result
 * from the module method is turned into an exception rather than returned.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory implements Factory<IComplianceTest> {
  /**
   * The provider fields are read only inside get(), so a provider that cannot yet supply its value
   * causes no error when this factory is constructed.
   */
  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory(
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Java evaluates these seven Provider.get() calls left to right before the module method is
    // entered, so an exception from any provider stops creation before VtServiceModule is reached.
    // Nothing is cached here, so every call gathers a new argument set and runs the module method
    // again.
    return providesDataRecordingComplianceTest_a(backgroundSessionProvider.get(), workerHandlerProvider.get(), malfunctionDbHelperProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Returns a new factory over the same seven providers, the same as calling the constructor.
   */
  public static VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory create(
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory(backgroundSessionProvider, workerHandlerProvider, malfunctionDbHelperProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Can be called directly by code that already holds all seven objects, without going through any
   * providers.
   */
  public static IComplianceTest providesDataRecordingComplianceTest_a(
      IUserSession backgroundSession, Handler workerHandler, EldMalfunctionDbHelper malfunctionDbHelper,
      VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    // checkNotNullFromProvides returns the module's result unchanged when it is non-null and
    // throws NullPointerException otherwise, so a null IComplianceTest never leaves this factory.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDataRecordingComplianceTest_a(backgroundSession, workerHandler, malfunctionDbHelper, devicePrefs, syncHelper, vbusEvents, applicationScope));
  }
}
