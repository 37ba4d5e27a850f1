/*
 * Produces an IComplianceTest from seven dependencies by resolving their providers, calling
 * VtServiceModule.providesSynchronizationComplianceTest_c and rejecting a null result. Providers
 * are stored when the factory is built and read once each per get call, with nothing cached. Its
 * inputs are those of the power test factory without the DriverHistoryDbHelper.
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

/**
 * Product type is IComplianceTest, the same as the power test factory's; it keeps one provider per
 * input and no built test between calls.
 */
public final class VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory implements Factory<IComplianceTest> {
  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Only stores the providers, so no dependency is created when the factory itself is constructed.
   */
  public VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory(
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * Fetches all seven inputs in parameter order on every call; if one provider throws, nothing
   * after it is fetched and no test is built.
   */
  @Override
  public IComplianceTest get() {
    return providesSynchronizationComplianceTest_c(backgroundSessionProvider.get(), workerHandlerProvider.get(), malfunctionDbHelperProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same providers in the same order.
   */
  public static VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory create(
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory(backgroundSessionProvider, workerHandlerProvider, malfunctionDbHelperProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Accepts ready objects instead of providers; checkNotNullFromProvides throws
   * NullPointerException if the module method returns null, so callers never get a null test.
   */
  public static IComplianceTest providesSynchronizationComplianceTest_c(
      IUserSession backgroundSession, Handler workerHandler, EldMalfunctionDbHelper malHelper,
      VtDevicePreferences prefs, SyncHelper syncHelper, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesSynchronizationComplianceTest_c(backgroundSession, workerHandler, malHelper, prefs, syncHelper, vbusEvents, applicationScope));
  }
}
