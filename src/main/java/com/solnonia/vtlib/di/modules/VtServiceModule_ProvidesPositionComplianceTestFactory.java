/*
 * Builds a PositionComplianceTest from seven dependencies by resolving each provider and calling
 * VtServiceModule.providesPositionComplianceTest. Construction and create only store providers,
 * get resolves them in declaration order on every call, and the static method checks the module's
 * result for null. The returned type is the one the PositionCore factory in this package takes as
 * an input.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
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
 * Typed to PositionComplianceTest rather than IComplianceTest, unlike the two other
 * compliance-test factories in this package.
 */
public final class VtServiceModule_ProvidesPositionComplianceTestFactory implements Factory<PositionComplianceTest> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Stores the seven providers untouched; their parameter order must stay aligned with create and
   * with the argument order used in get.
   */
  public VtServiceModule_ProvidesPositionComplianceTestFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<SyncHelper> syncHelperProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.userSessionProvider = userSessionProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Each call fetches all seven inputs anew, starting with applicationScopeProvider and ending
   * with syncHelperProvider, and passes them straight through.
   */
  @Override
  public PositionComplianceTest get() {
    return providesPositionComplianceTest(applicationScopeProvider.get(), applicationStateProvider.get(), userSessionProvider.get(), eldMalfunctionDbHelperProvider.get(), devicePreferencesProvider.get(), vbusEventsProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static entry point that forwards to the constructor with the providers in unchanged order.
   */
  public static VtServiceModule_ProvidesPositionComplianceTestFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<SyncHelper> syncHelperProvider) {
    return new VtServiceModule_ProvidesPositionComplianceTestFactory(applicationScopeProvider, applicationStateProvider, userSessionProvider, eldMalfunctionDbHelperProvider, devicePreferencesProvider, vbusEventsProvider, syncHelperProvider);
  }

  /**
   * Bypasses providers for callers that already hold the inputs; a null from the module method
   * raises NullPointerException here rather than being returned.
   */
  public static PositionComplianceTest providesPositionComplianceTest(CoroutineScope applicationScope,
      ApplicationState applicationState, IUserSession userSession,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, VtDevicePreferences devicePreferences,
      VbusEvents vbusEvents, SyncHelper syncHelper) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPositionComplianceTest(applicationScope, applicationState, userSession, eldMalfunctionDbHelper, devicePreferences, vbusEvents, syncHelper));
  }
}
