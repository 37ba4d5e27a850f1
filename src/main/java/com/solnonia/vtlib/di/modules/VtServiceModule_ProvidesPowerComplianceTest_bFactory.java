/*
 * Produces an IComplianceTest by resolving eight providers and passing them to
 * VtServiceModule.providesPowerComplianceTest_b, then checking the result for null. Its inputs
 * match those of the synchronization test factory alongside it, including the Handler and
 * coroutine scope, plus a DriverHistoryDbHelper. The constructor and create store providers only,
 * and get resolves them each time it is called.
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

/**
 * Declares IComplianceTest as its product, so injection sites see only that type and not the
 * concrete class the module method builds.
 */
public final class VtServiceModule_ProvidesPowerComplianceTest_bFactory implements Factory<IComplianceTest> {
  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  /**
   * driverHistoryDbHelperProvider is the one input this factory has that the synchronization test
   * factory lacks; its value is passed as the fourth argument.
   */
  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Records providers without calling them; the order here, in create and in get must agree.
   */
  public VtServiceModule_ProvidesPowerComplianceTest_bFactory(
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * Resolves backgroundSessionProvider first and applicationScopeProvider last; a throwing
   * provider stops the call before any later provider or the module method runs.
   */
  @Override
  public IComplianceTest get() {
    return providesPowerComplianceTest_b(backgroundSessionProvider.get(), workerHandlerProvider.get(), malfunctionDbHelperProvider.get(), driverHistoryDbHelperProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Forwards its eight providers unchanged to the constructor.
   */
  public static VtServiceModule_ProvidesPowerComplianceTest_bFactory create(
      Provider<IUserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesPowerComplianceTest_bFactory(backgroundSessionProvider, workerHandlerProvider, malfunctionDbHelperProvider, driverHistoryDbHelperProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * The parameter named prefs receives the VtDevicePreferences object fetched from
   * devicePrefsProvider; checkNotNullFromProvides throws NullPointerException on a null module
   * result.
   */
  public static IComplianceTest providesPowerComplianceTest_b(IUserSession backgroundSession,
      Handler workerHandler, EldMalfunctionDbHelper malHelper,
      DriverHistoryDbHelper driverHistoryDbHelper, VtDevicePreferences prefs,
      SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPowerComplianceTest_b(backgroundSession, workerHandler, malHelper, driverHistoryDbHelper, prefs, syncHelper, vbusEvents, applicationScope));
  }
}
