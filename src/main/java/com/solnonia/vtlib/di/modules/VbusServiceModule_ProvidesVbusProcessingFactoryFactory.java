/*
 * Supplies a VbusProcessingFactory to the Dagger graph from eighteen Provider fields, one for each
 * dependency. The constructor and create() only store those providers, so nothing is resolved when
 * the factory is built. Each call to get() asks every provider for its value and passes the
 * values, in a fixed order, to the static providesVbusProcessingFactory. That method hands them to
 * VbusServiceModule.providesVbusProcessingFactory and turns a null result into an exception.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The class keeps no field for a finished VbusProcessingFactory, so each get() call runs the
 * module method again; any reuse of one instance has to come from the provider wrapping this
 * factory.
 */
public final class VbusServiceModule_ProvidesVbusProcessingFactoryFactory implements Factory<VbusProcessingFactory> {
  /**
   * Each field is final and set once in the constructor. Its value becomes the argument at the
   * same position in the module call, starting here with the application-wide CoroutineScope.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider;

  /**
   * Despite its name, this field yields a CoroutineDispatcherProvider object, not a dispatcher;
   * that object is passed whole as the fourth argument.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider;

  /**
   * Supplies the IUserSession that the module receives as userSession; which session that is
   * depends on whichever IUserSession binding fills this provider.
   */
  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  /**
   * The last provider, read last in get(), so its value is always the final argument.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Every parameter has a different type argument, so passing two providers in swapped positions
   * fails to compile instead of silently wiring the wrong dependency.
   */
  public VbusServiceModule_ProvidesVbusProcessingFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.connStatusDbHelperProvider = connStatusDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.unassignedInterEventDaoProvider = unassignedInterEventDaoProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.vbusProcessingDvirHelperProvider = vbusProcessingDvirHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusProcessingFactory get() {
    // Java evaluates these provider calls left to right, so any provider that builds its value
    // lazily is triggered in exactly this order on each get(). A provider that returns null is not
    // caught here; only a null from the module method is checked, further down.
    return providesVbusProcessingFactory(applicationScopeProvider.get(), assetDbHelperProvider.get(), connStatusDbHelperProvider.get(), dispatcherProvider.get(), devicePrefsProvider.get(), driverHistoryDbHelperProvider.get(), eldEventActionsProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointsPublisherProvider.get(), syncHelperProvider.get(), unassignedInterEventDaoProvider.get(), userSessionProvider.get(), vbusDataDbHelperProvider.get(), vbusProcessingDvirHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same parameter order. It adds no checks of its
   * own, so a null provider passed here surfaces only as a NullPointerException when get() calls
   * it.
   */
  public static VbusServiceModule_ProvidesVbusProcessingFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingFactoryFactory(applicationScopeProvider, assetDbHelperProvider, connStatusDbHelperProvider, dispatcherProvider, devicePrefsProvider, driverHistoryDbHelperProvider, eldEventActionsProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, syncHelperProvider, unassignedInterEventDaoProvider, userSessionProvider, vbusDataDbHelperProvider, vbusProcessingDvirHelperProvider, vehicleEventsProvider, vbusEventsProvider);
  }

  /**
   * Usable by callers that already hold all eighteen instances and need no providers. It forwards
   * them unchanged and in the same order to VbusServiceModule, then returns that method's result
   * after the null check.
   */
  public static VbusProcessingFactory providesVbusProcessingFactory(
      CoroutineScope applicationScope, AssetDbHelper assetDbHelper,
      DeviceManagerConnectionStatusDbHelper connStatusDbHelper,
      CoroutineDispatcherProvider dispatcher, VtDevicePreferences devicePrefs,
      DriverHistoryDbHelper driverHistoryDbHelper, EldEventActions eldEventActions,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      IntegrationPointsPublisher integrationPointsPublisher, SyncHelper syncHelper,
      UnassignedInterEventDao unassignedInterEventDao, IUserSession userSession,
      VbusDataDbHelper vbusDataDbHelper, VbusProcessingDvirHelper vbusProcessingDvirHelper,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so any VbusProcessingFactory returned from here is non-null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingFactory(applicationScope, assetDbHelper, connStatusDbHelper, dispatcher, devicePrefs, driverHistoryDbHelper, eldEventActions, eldMalfunctionDbHelper, eventFactory, activityInitializerFactory, integrationPointsPublisher, syncHelper, unassignedInterEventDao, userSession, vbusDataDbHelper, vbusProcessingDvirHelper, vehicleEvents, vbusEvents));
  }
}
