/*
 * Builds a PositionCore for dependency injection by pulling sixteen dependencies from their
 * providers and handing them to VtServiceModule.providesEldPositionCore. The constructor and
 * create only store the providers, and nothing is resolved until get runs. At that point each
 * provider is asked once, left to right, and the module's result is checked for null. The static
 * providesEldPositionCore lets a caller that already holds the sixteen objects skip the providers.
 * Among the inputs are a Handler and a PositionComplianceTest, the same types that other factories
 * in this package produce.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds one Provider per parameter of the module method and keeps no PositionCore between calls,
 * so each get call runs the module method again with freshly fetched inputs.
 */
public final class VtServiceModule_ProvidesEldPositionCoreFactory implements Factory<PositionCore> {
  /**
   * Every provider field is final and set once in the constructor, so the set of providers a
   * factory instance uses cannot change after construction.
   */
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<Context> contextProvider;

  /**
   * workerHandlerProvider yields an android.os.Handler, the type that the Handler factory in this
   * package builds from a HandlerThread.
   */
  private final Provider<Handler> workerHandlerProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<BorderCrossingUtil> borderCrossingUtilProvider;

  private final Provider<PositionComplianceTest> positionComplianceTestProvider;

  private final Provider<PositionCoreUtil> positionCoreUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Stores the providers without calling them, so building the factory never triggers construction
   * of any dependency; the parameter order here must match create and the argument order used in
   * get.
   */
  public VtServiceModule_ProvidesEldPositionCoreFactory(
      Provider<ApplicationState> appStateProvider, Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider, Provider<IUserSession> backgroundSessionProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<BorderCrossingUtil> borderCrossingUtilProvider,
      Provider<PositionComplianceTest> positionComplianceTestProvider,
      Provider<PositionCoreUtil> positionCoreUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VehicleEvents> vehicleEventsProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.appStateProvider = appStateProvider;
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.borderCrossingUtilProvider = borderCrossingUtilProvider;
    this.positionComplianceTestProvider = positionComplianceTestProvider;
    this.positionCoreUtilProvider = positionCoreUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Java evaluates the arguments left to right, so appStateProvider is asked first and
   * dispatcherProvider last; if any provider throws, the later ones are not called and no
   * PositionCore is built.
   */
  @Override
  public PositionCore get() {
    return providesEldPositionCore(appStateProvider.get(), contextProvider.get(), workerHandlerProvider.get(), backgroundSessionProvider.get(), malfunctionDbHelperProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), borderCrossingUtilProvider.get(), positionComplianceTestProvider.get(), positionCoreUtilProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  /**
   * Takes the same sixteen providers in the same order as the constructor and only forwards them,
   * so adding or removing a dependency means changing both parameter lists together.
   */
  public static VtServiceModule_ProvidesEldPositionCoreFactory create(
      Provider<ApplicationState> appStateProvider, Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider, Provider<IUserSession> backgroundSessionProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<BorderCrossingUtil> borderCrossingUtilProvider,
      Provider<PositionComplianceTest> positionComplianceTestProvider,
      Provider<PositionCoreUtil> positionCoreUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VehicleEvents> vehicleEventsProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new VtServiceModule_ProvidesEldPositionCoreFactory(appStateProvider, contextProvider, workerHandlerProvider, backgroundSessionProvider, malfunctionDbHelperProvider, devicePrefsProvider, sharedPrefsProvider, borderCrossingUtilProvider, positionComplianceTestProvider, positionCoreUtilProvider, userUtilsProvider, syncHelperProvider, vehicleEventsProvider, vbusEventsProvider, applicationScopeProvider, dispatcherProvider);
  }

  /**
   * Calls the module method directly with ready objects, so no provider is involved;
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null,
   * which keeps a null PositionCore from reaching any injection point.
   */
  public static PositionCore providesEldPositionCore(ApplicationState appState, Context context,
      Handler workerHandler, IUserSession backgroundSession, EldMalfunctionDbHelper malHelper,
      VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs,
      BorderCrossingUtil borderCrossingUtil, PositionComplianceTest positionComplianceTest,
      PositionCoreUtil positionCoreUtil, UserUtils userUtils, SyncHelper syncHelper,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents, CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcher) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesEldPositionCore(appState, context, workerHandler, backgroundSession, malHelper, devicePrefs, sharedPrefs, borderCrossingUtil, positionComplianceTest, positionCoreUtil, userUtils, syncHelper, vehicleEvents, vbusEvents, applicationScope, dispatcher));
  }
}
