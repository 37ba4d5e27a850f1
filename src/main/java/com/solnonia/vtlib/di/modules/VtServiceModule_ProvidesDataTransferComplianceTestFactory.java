/*
 * Builds an IComplianceTest from twelve dependencies by delegating to
 * VtServiceModule.providesDataTransferComplianceTest. It uses the same seven dependency types as
 * the data-recording test factory, plus account property access, a CAN data-transfer helper, a
 * dispatcher provider, an FMCSA API request object and network utilities. The providers are stored
 * at construction and resolved only when get() runs. The module's result is then checked for null
 * before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Every parameter type in this factory is distinct. If the order of the module method's parameters
 * changed, these calls would fail to compile instead of silently passing one dependency in
 * another's place.
 */
public final class VtServiceModule_ProvidesDataTransferComplianceTestFactory implements Factory<IComplianceTest> {
  /**
   * Twelve provider fields, one per module parameter and in the same order. Each is used only by
   * get().
   */
  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * The constructor only assigns fields and does no null checks, so a null provider shows up later
   * as a NullPointerException inside get().
   */
  public VtServiceModule_ProvidesDataTransferComplianceTestFactory(
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<Handler> workerHandlerProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // All twelve providers are asked for a value, left to right, before the module method runs.
    // For example, if networkUtilsProvider throws, the five providers after it are never called
    // and no test object is built. This factory keeps no result, so each call yields whatever the
    // module method returns for that call.
    return providesDataTransferComplianceTest(acctPropUtilProvider.get(), devicePrefsProvider.get(), canDataTransferUtilProvider.get(), dispatcherProvider.get(), backgroundSessionProvider.get(), fmcsaApiRequestProvider.get(), networkUtilsProvider.get(), malfunctionDbHelperProvider.get(), workerHandlerProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Returns a new factory over the given providers, the same as calling the constructor with the
   * same arguments in the same order.
   */
  public static VtServiceModule_ProvidesDataTransferComplianceTestFactory create(
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<Handler> workerHandlerProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesDataTransferComplianceTestFactory(acctPropUtilProvider, devicePrefsProvider, canDataTransferUtilProvider, dispatcherProvider, backgroundSessionProvider, fmcsaApiRequestProvider, networkUtilsProvider, malfunctionDbHelperProvider, workerHandlerProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Entry point for code that already holds all twelve objects. It skips providers entirely but
   * still applies the null check to the module's result.
   */
  public static IComplianceTest providesDataTransferComplianceTest(
      AccountPropertyUtil acctPropUtil, VtDevicePreferences devicePrefs,
      CanDataTransferUtil canDataTransferUtil, CoroutineDispatcherProvider dispatcher,
      IUserSession backgroundSession, FmcsaApiRequest fmcsaApiRequest,
      NetworkUtils networkUtils, EldMalfunctionDbHelper malfunctionDbHelper,
      Handler workerHandler, SyncHelper syncHelper, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // callers of get() never receive a null IComplianceTest.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDataTransferComplianceTest(acctPropUtil, devicePrefs, canDataTransferUtil, dispatcher, backgroundSession, fmcsaApiRequest, networkUtils, malfunctionDbHelper, workerHandler, syncHelper, vbusEvents, applicationScope));
  }
}
