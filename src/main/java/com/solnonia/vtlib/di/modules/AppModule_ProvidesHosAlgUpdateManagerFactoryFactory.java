/*
 * Supplies a HosAlgUpdateManagerFactory to the injection graph by collecting sixteen dependencies
 * from their providers and handing them to AppModule.providesHosAlgUpdateManagerFactory. The
 * constructor or create only stores the providers, and nothing is resolved until get() runs. get()
 * then asks every provider for a value in parameter order and delegates to the static
 * providesHosAlgUpdateManagerFactory. That static method null-checks AppModule's result, so a null
 * surfaces here rather than later in a consumer. The class keeps no other state, so each get()
 * call repeats the full lookup and the AppModule call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Factory so the graph can call get() whenever a HosAlgUpdateManagerFactory is needed;
 * this class caches nothing, so any sharing of a single instance has to come from whatever wraps
 * it.
 */
public final class AppModule_ProvidesHosAlgUpdateManagerFactoryFactory implements Factory<HosAlgUpdateManagerFactory> {
  /**
   * Providers are held instead of values so that each dependency is only fetched when get() runs,
   * not when this factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<VtDevicePreferences> vtDevicePrefsProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointPublisherProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Does not call any provider, so building this factory has no effect on the dependencies
   * themselves.
   */
  public AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(Provider<Context> contextProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<VtDevicePreferences> vtDevicePrefsProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointPublisherProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<UserUtils> userUtilsProvider) {
    // The providers are not null-checked here; a null provider would only fail with
    // NullPointerException once get() dereferences it.
    this.contextProvider = contextProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.vtDevicePrefsProvider = vtDevicePrefsProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointPublisherProvider = integrationPointPublisherProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public HosAlgUpdateManagerFactory get() {
    // Java evaluates arguments left to right, so the providers are asked exactly in this order,
    // from context to userUtils. If any provider throws, the later ones are never called and
    // AppModule is not reached. All sixteen parameter types differ, so a reordering would fail to
    // compile rather than pass a wrong value.
    return providesHosAlgUpdateManagerFactory(contextProvider.get(), syncHelperProvider.get(), acctPropUtilProvider.get(), appUtilsProvider.get(), vtDevicePrefsProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), driverCalcDbHelperProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointPublisherProvider.get(), applicationScopeProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static equivalent of the constructor, letting the graph build this factory from providers
   * without naming the constructor.
   */
  public static AppModule_ProvidesHosAlgUpdateManagerFactoryFactory create(
      Provider<Context> contextProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<AppUtils> appUtilsProvider,
      Provider<VtDevicePreferences> vtDevicePrefsProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointPublisherProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(contextProvider, syncHelperProvider, acctPropUtilProvider, appUtilsProvider, vtDevicePrefsProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverCalcDbHelperProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointPublisherProvider, applicationScopeProvider, vehicleEventsProvider, vbusEventsProvider, userUtilsProvider);
  }

  /**
   * Lets callers that already hold all sixteen instances skip the providers; get() also routes
   * through here, so both paths share the same null check.
   */
  public static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(Context context,
      SyncHelper syncHelper, AccountPropertyUtil acctPropUtil, AppUtils appUtils,
      VtDevicePreferences vtDevicePrefs, DriverDailyUtil driverDailyUtil,
      DriverHistoryDbHelper driverHistoryDbHelper, DriverCalcDbHelper driverCalcDbHelper,
      DriverStatusSender driverStatusSender, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      IntegrationPointsPublisher integrationPointPublisher, CoroutineScope applicationScope,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents, UserUtils userUtils) {
    // checkNotNullFromProvides throws NullPointerException if AppModule returns null and otherwise
    // returns the value unchanged, so consumers never receive null for this binding.
    return Preconditions.checkNotNullFromProvides(AppModule.providesHosAlgUpdateManagerFactory(context, syncHelper, acctPropUtil, appUtils, vtDevicePrefs, driverDailyUtil, driverHistoryDbHelper, driverCalcDbHelper, driverStatusSender, eventFactory, activityInitializerFactory, integrationPointPublisher, applicationScope, vehicleEvents, vbusEvents, userUtils));
  }
}
