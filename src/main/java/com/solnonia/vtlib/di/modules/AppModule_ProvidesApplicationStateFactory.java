/*
 * Assembles ApplicationState, the widest binding in this group, from 22 providers covering account
 * data, coroutine scope and dispatchers, database helpers, event streams, sync, preferences and
 * crash reporting. The constructor and create only store those providers. get() resolves all 22
 * and passes the values positionally to AppModule.providesApplicationState, and the result is
 * checked for null. The class caches nothing, so sharing one ApplicationState depends on the
 * component's scoping. Adding or removing a dependency means changing the fields, the constructor,
 * create, get and the static method together, keeping the same order in each.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesApplicationStateFactory implements Factory<ApplicationState> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Despite its name, this field is a Provider wrapping a CoroutineDispatcherProvider. Its get()
   * yields that dispatcher-provider object, not a dispatcher.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  /**
   * The SharedPreferences type is requested here without a qualifier. The instance received is
   * whatever SharedPreferences binding the component supplies.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<UserSessionFactory> userSessionFactoryProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<VtDevicePreferences> vtDevicePrefsProvider;

  /**
   * Every one of the 22 parameters has a different type. If two arguments are swapped, compilation
   * fails instead of silently wiring the wrong dependency.
   */
  public AppModule_ProvidesApplicationStateFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<UserSessionFactory> userSessionFactoryProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> vtDevicePrefsProvider) {
    // The constructor only assigns fields, so creating the factory triggers none of the 22
    // dependencies. They are first resolved when get runs.
    this.contextProvider = contextProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.equipmentUtilsProvider = equipmentUtilsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.userSessionFactoryProvider = userSessionFactoryProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.vtDevicePrefsProvider = vtDevicePrefsProvider;
  }

  @Override
  public ApplicationState get() {
    // The providers are resolved left to right in the listed order, and all 22 are resolved on
    // every call. If one throws, no ApplicationState is built and the providers after it are never
    // called.
    return providesApplicationState(contextProvider.get(), accountPropertyApiRequestProvider.get(), accountGeneralProvider.get(), acctPropUtilsProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get(), appUtilsProvider.get(), assetStatusUtilProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), equipmentUtilsProvider.get(), eventFactoryProvider.get(), crashlyticsProvider.get(), integrationPointsPublisherProvider.get(), loggedInUserDbHelperProvider.get(), sharedPrefsProvider.get(), syncHelperProvider.get(), userDbHelperProvider.get(), userSessionFactoryProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), vtDevicePrefsProvider.get());
  }

  /**
   * The parameter list matches the constructor one for one. It gives the component a static entry
   * point that returns a new factory on each call.
   */
  public static AppModule_ProvidesApplicationStateFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<UserSessionFactory> userSessionFactoryProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> vtDevicePrefsProvider) {
    return new AppModule_ProvidesApplicationStateFactory(contextProvider, accountPropertyApiRequestProvider, accountGeneralProvider, acctPropUtilsProvider, applicationScopeProvider, dispatcherProvider, appUtilsProvider, assetStatusUtilProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, equipmentUtilsProvider, eventFactoryProvider, crashlyticsProvider, integrationPointsPublisherProvider, loggedInUserDbHelperProvider, sharedPrefsProvider, syncHelperProvider, userDbHelperProvider, userSessionFactoryProvider, vehicleEventsProvider, vbusEventsProvider, vtDevicePrefsProvider);
  }

  /**
   * Takes already-resolved values rather than providers. This lets code holding the 22 objects
   * build an ApplicationState without going through get, under the same null check.
   */
  public static ApplicationState providesApplicationState(Context context,
      AccountPropertyApiRequest accountPropertyApiRequest, AccountGeneral accountGeneral,
      AccountPropertyUtil acctPropUtils, CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider, AppUtils appUtils,
      AssetStatusUtil assetStatusUtil, DriverDailyUtil driverDailyUtil,
      DriverHistoryDbHelper driverHistoryDbHelper, EquipmentUtil equipmentUtils,
      EventFactory eventFactory, FirebaseCrashlytics crashlytics,
      IntegrationPointsPublisher integrationPointsPublisher,
      LoggedInUserDbHelper loggedInUserDbHelper, SharedPreferences sharedPrefs,
      SyncHelper syncHelper, UserDbHelper userDbHelper, UserSessionFactory userSessionFactory,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents, VtDevicePreferences vtDevicePrefs) {
    // checkNotNullFromProvides raises a NullPointerException if the module returns null. The
    // argument order must stay aligned with AppModule.providesApplicationState.
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationState(context, accountPropertyApiRequest, accountGeneral, acctPropUtils, applicationScope, dispatcherProvider, appUtils, assetStatusUtil, driverDailyUtil, driverHistoryDbHelper, equipmentUtils, eventFactory, crashlytics, integrationPointsPublisher, loggedInUserDbHelper, sharedPrefs, syncHelper, userDbHelper, userSessionFactory, vehicleEvents, vbusEvents, vtDevicePrefs));
  }
}
