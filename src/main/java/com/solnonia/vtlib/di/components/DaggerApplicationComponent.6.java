package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import androidx.work.WorkerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.app.VtApplication_MembersInjector;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver_MembersInjector;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAnnotationUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEldEventActionsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements ApplicationComponent by handing each request to a Provider field or a module factory
 * method. Every Provider field must be assigned before the first getter or inject call; otherwise
 * the call dereferences null and throws NullPointerException.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Resources> providesResourcesProvider;

  private Provider<Context> providesApplicationContextProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<AccountManager> providesAccountManagerProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  private Provider<DriverEvents> providesDriverEventsProvider;

  private Provider<UnidentifiedDriverEvents> providesUnidentifiedDriverEventsProvider;

  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;

  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

  private Provider<DriverStatusSender> provideDriverStatusSenderProvider;

  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<EmailUtil> providesEmailUtilProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

  private Provider<DvirDbHelper> provideDvirDbHelperProvider;

  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

  private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

  private Provider<AssetDbHelper> provideAssetDbHelperProvider;

  private Provider<AssetStatusDao> providesAssetDaoProvider;

  private Provider<DvirUtil> providesDvirUtilProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<IntegrationPointsPublisher> providesIntegrationPointsPublisherProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<IntegrationPointsDvirHelper> providesIntegrationPointsDvirHelperProvider;

  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

  private Provider<AppDatabase> provideRoomDatabaseProvider;

  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

  private Provider<DeviceManagerConnectionStatusUtil> providesDeviceManagerConnectionStatusUtilProvider;

  private Provider<UserDbHelper> provideUserDbHelperProvider;

  private Provider<TerminalDao> provideTerminalDaoProvider;

  private Provider<WorkerFactory> providesWorkerFactoryProvider;

  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

  /**
   * Self-reference given to every subcomponent builder below, so child components resolve shared
   * bindings through this instance's Provider fields instead of building their own.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  @Override
  public Resources getResources() {
    // Whether repeated calls return one shared object or a new one depends on the Provider behind
    // the field. javax.inject.Provider allows either, so callers should not assume identity.
    return providesResourcesProvider.get();
  }

  @Override
  public Context getApplicationContext() {
    return providesApplicationContextProvider.get();
  }

  @Override
  public ApplicationState getApplicationState() {
    return providesApplicationStateProvider.get();
  }

  @Override
  public CoroutineDispatcherProvider getCoroutineDispatcherProvider() {
    return provideCoroutineDispatcherProvider.get();
  }

  @Override
  public CoroutineScope getApplicationScope() {
    return provideApplicationCoroutineScopeProvider.get();
  }

  @Override
  public AccountGeneral getAccountGeneral() {
    return providesAccountGeneralProvider.get();
  }

  @Override
  public AccountManager getAccountManager() {
    return providesAccountManagerProvider.get();
  }

  @Override
  public AppUtils getAppUtils() {
    return providesAppUtilsProvider.get();
  }

  @Override
  public VtDevicePreferences getDevicePrefs() {
    return providesVtDevicePreferencesProvider.get();
  }

  @Override
  public DriverDailyUtil getDriverDailyUtil() {
    return providesDriverDailyUtilProvider.get();
  }

  @Override
  public DriverEvents getDriverEvents() {
    return providesDriverEventsProvider.get();
  }

  @Override
  public VbusEvents getVbusEvents() {
    return providesVbusEventsFactoryProvider.get();
  }

  @Override
  public VehicleEvents getVehicleEvents() {
    return providesVehicleEventsFactoryProvider.get();
  }

  @Override
  public FirebaseCrashlytics getFirebaseCrashlytics() {
    return providesFirebaseCrashlyticsProvider.get();
  }

  @Override
  public DriverHistoryDbHelper getDriverHistoryDbHelper() {
    return provideDriverHistoryDbHelperProvider.get();
  }

  @Override
  public DriverStatusSender getDriverStatusSender() {
    return provideDriverStatusSenderProvider.get();
  }

  @Override
  public EldMalfunctionDbHelper getEldMalfunctionDbHelper() {
    return provideEldMalfunctionDbHelperProvider.get();
  }

  @Override
  public EventFactory getEventFactory() {
    return provideEventFactoryProvider.get();
  }

  @Override
  public SyncHelper getSyncHelper() {
    return providesSyncHelperProvider.get();
  }

  @Override
  public EmailUtil getEmailUtil() {
    return providesEmailUtilProvider.get();
  }

  @Override
  public ContentResolver getContentResolver() {
    return provideContentResolverProvider.get();
  }

  @Override
  public DriverDailyDbHelper getDriverDailyDbHelper() {
    return provideDriverDailyDbHelperProvider.get();
  }

  @Override
  public DvirDbHelper getDvirDbHelper() {
    return provideDvirDbHelperProvider.get();
  }

  @Override
  public DvirFormDbHelper getDvirFormDbHelper() {
    return provideDvirFormDbHelperProvider.get();
  }

  @Override
  public AssetDbHelper getAssetDbHelper() {
    return provideAssetDbHelperProvider.get();
  }

  @Override
  public DvirUtil getDvirUtil() {
    return providesDvirUtilProvider.get();
  }

  @Override
  public EquipmentUtil getEquipmentUtil() {
    return providesEquipmentUtilProvider.get();
  }

  @Override
  public IntegrationPointsPublisher getIntegrationPointsPublisher() {
    return providesIntegrationPointsPublisherProvider.get();
  }

  @Override
  public AccountPropertyUtil getAccountPropertyUtil() {
    return providesAccountPropertyUtilProvider.get();
  }

  @Override
  public IntegrationPointsDvirHelper getIntegrationPointsDvirHelper() {
    return providesIntegrationPointsDvirHelperProvider.get();
  }

  @Override
  public OkHttpHelper getOkHttpHelper() {
    return provideOkHttpHelperProvider.get();
  }

  @Override
  public NetworkUtils getNetworkUtils() {
    return providesNetworkUtilsProvider.get();
  }

  @Override
  public DriverCalcDbHelper getDriverCalcDbHelper() {
    return provideDriverCalcDbHelperProvider.get();
  }

  @Override
  public DriverStatusDao getDriverStatusDao() {
    // No Provider field holds this DAO. Each call asks the module for a DAO from whatever
    // AppDatabase the database provider returns at that moment.
    return DataModule_ProvideDriverStatusDaoFactory.provideDriverStatusDao(provideRoomDatabaseProvider.get());
  }

  @Override
  public UserPreferenceDbHelper getUserPreferenceDbHelper() {
    return provideUserPreferenceDbHelperProvider.get();
  }

  @Override
  public RequestDataMetricDao getRequestDataMetricDao() {
    // Same pattern as getDriverStatusDao: the DAO is derived from the current AppDatabase on every
    // call, not held in a field.
    return DataModule_ProvideRequestDataMetricDaoFactory.provideRequestDataMetricDao(provideRoomDatabaseProvider.get());
  }

  @Override
  public UserUtils getUserUtils() {
    return providesUserUtilsProvider.get();
  }

  @Override
  public ActivityInitializerFactory getActivityInitializerFactory() {
    return providesActivityInitializerFactoryProvider.get();
  }

  @Override
  public AnnotationUtil getAnnotationUtil() {
    // Every call runs the module method again with freshly fetched context, account properties and
    // device preferences, because no Provider field keeps the result. Argument order must match
    // the module method's parameter order.
    return AppModule_ProvidesAnnotationUtilFactory.providesAnnotationUtil(providesApplicationContextProvider.get(), providesAccountPropertyUtilProvider.get(), providesVtDevicePreferencesProvider.get());
  }

  @Override
  public DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil() {
    return providesDeviceManagerConnectionStatusUtilProvider.get();
  }

  @Override
  public UserDbHelper getUserDbHelper() {
    return provideUserDbHelperProvider.get();
  }

  @Override
  public TerminalDao getTerminalDao() {
    return provideTerminalDaoProvider.get();
  }

  @Override
  public StateBoundariesUtil getStateBoundariesUtil() {
    return provideStateBoundariesUtilProvider.get();
  }

  @Override
  public DvirPointMediaDbHelper getDvirPointMediaDbHelper() {
    return provideDvirPointMediaDbHelperProvider.get();
  }

  @Override
  public EldEventActions getEldEventActions() {
    // Fetches all thirteen dependencies and calls the module method on every request. Adding,
    // removing or reordering a parameter of providesEldEventActions requires changing this
    // argument list in the same order. Several of the values passed here are also exposed through
    // their own getters above.
    return AppModule_ProvidesEldEventActionsFactory.providesEldEventActions(providesApplicationContextProvider.get(), provideApplicationCoroutineScopeProvider.get(), providesApplicationStateProvider.get(), providesFirebaseCrashlyticsProvider.get(), providesVtDevicePreferencesProvider.get(), providesDriverDailyUtilProvider.get(), provideDriverHistoryDbHelperProvider.get(), provideDriverStatusSenderProvider.get(), provideEldMalfunctionDbHelperProvider.get(), provideEventFactoryProvider.get(), providesSyncHelperProvider.get(), providesUnidentifiedDriverEventsProvider.get(), providesVbusEventsFactoryProvider.get());
  }

  @Override
  public RemoveAccountTask getRemoveAccountTask() {
    // Resolves the account helper, the Room database and nine database helpers each time a task is
    // requested. The argument order follows providesRemoveOldAccountsJob's parameter list and must
    // change together with it.
    return AppModule_ProvidesRemoveOldAccountsJobFactory.providesRemoveOldAccountsJob(providesAccountGeneralProvider.get(), provideRoomDatabaseProvider.get(), provideDeviceManagerConnectionStatusDbHelperProvider.get(), provideDriverCalcDbHelperProvider.get(), provideDriverDailyDbHelperProvider.get(), provideDriverHistoryDbHelperProvider.get(), provideDvirDbHelperProvider.get(), provideDvirFormDbHelperProvider.get(), provideEldMalfunctionDbHelperProvider.get(), provideUserPreferenceDbHelperProvider.get(), provideVbusDataDbHelperProvider.get());
  }

  @Override
  public AssetStatusDao getAssetStatusDao() {
    return providesAssetDaoProvider.get();
  }

  @Override
  public void inject(AccountRemovedReceiver receiver) {
    // Android creates broadcast receivers itself, so dependencies cannot come through a
    // constructor. They are set on the existing instance instead.
    injectAccountRemovedReceiver(receiver);
  }

  @Override
  public void inject(VtApplication receiver) {
    // The Application object is created by the system before this component can hand it anything.
    // Its fields are therefore filled in after construction through members injection.
    injectVtApplication(receiver);
  }

  @Override
  public void inject(Sync target) {
    injectSync(target);
  }

  @Override
  public void inject(FcmService target) {
    injectFcmService(target);
  }

  @Override
  public AuthenticationComponent.Builder authenticationComponent() {
    // Each call returns a new builder bound to this parent component. Builders are not reused
    // between callers.
    return new AuthenticationComponentBuilder(applicationComponent);
  }

  @Override
  public ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent(
      ) {
    // The method name and the returned builder type differ; callers reach
    // ZoneCycleSelectorDialogComponent through this name.
    return new ZoneCycleSelectorDialogComponentBuilder(applicationComponent);
  }

  @Override
  public DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent(
      ) {
    return new DriverAuthenticationDialogComponentBuilder(applicationComponent);
  }

  @Override
  public DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent() {
    return new DutyStatusChangeDialogComponentBuilder(applicationComponent);
  }

  @Override
  public DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent() {
    return new DvirHistoryFragmentComponentBuilder(applicationComponent);
  }

  @Override
  public EquipmentFragmentComponent.Builder equipmentFragmentComponent() {
    return new EquipmentFragmentComponentBuilder(applicationComponent);
  }

  @Override
  public StartBreakDialogComponent.Builder startBreakDialogComponent() {
    return new StartBreakDialogComponentBuilder(applicationComponent);
  }

  @Override
  public CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent() {
    return new CanAdditionalHoursDialogComponentBuilder(applicationComponent);
  }

  @Override
  public AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent() {
    return new AuthenticatorFragmentComponentBuilder(applicationComponent);
  }

  @Override
  public ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent() {
    return new ManageCoDriversDialogComponentBuilder(applicationComponent);
  }

  /**
   * Sets the receiver's three injected members in place and returns the same instance it was
   * given. Each dependency is fetched from its Provider at injection time, so the receiver holds
   * whatever those providers return at that moment.
   */
  private AccountRemovedReceiver injectAccountRemovedReceiver(AccountRemovedReceiver instance) {
    AccountRemovedReceiver_MembersInjector.injectLoggedInUserDbHelper(instance, provideLoggedInUserDbHelperProvider.get());
    AccountRemovedReceiver_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
    AccountRemovedReceiver_MembersInjector.injectAppState(instance, providesApplicationStateProvider.get());
    return instance;
  }

  private VtApplication injectVtApplication(VtApplication instance) {
    // The worker factory, the Android injector and device preferences are assigned in this order
    // onto the given Application instance. The instance is returned unchanged apart from these
    // fields.
    VtApplication_MembersInjector.injectWorkerFactory(instance, providesWorkerFactoryProvider.get());
    VtApplication_MembersInjector.injectInjector(instance, dispatchingAndroidInjectorOfObject());
    VtApplication_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
    return instance;
  }

}
