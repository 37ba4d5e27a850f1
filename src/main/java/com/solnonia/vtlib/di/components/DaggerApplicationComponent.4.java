package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import com.google.gson.Gson;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.AppModule_ProvideApplicationCoroutineScopeFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAssetStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideCoroutineDispatcherProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideEventFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideParserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideSchedulerProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideStateBoundariesUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountGeneralFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountPropertyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesActivityInitializerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAppUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationPreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationStateFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesConnectivityManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDailyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEmailUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEquipmentUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesFirebaseCrashlyticsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHosAlgUpdateManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesImageLoaderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsDvirHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsPublisherFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesNetworkUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesResourcesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSyncHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUnidentifiedDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserSessionFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVbusEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVehicleEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVtDevicePreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWifiManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWorkerFactoryFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideContentResolverFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistoryDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirAreaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSignatureMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfunctionDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideFailedResourceSyncDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideLoggedInUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRoomDatabaseFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWebPageCacheInfoDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvidesAssetDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_CreateGsonFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAuthenticationInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDataUsageInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDriverStatusSenderFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideFmcsaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMessagingTokenApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMyUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpClientFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpHelperFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideReceivedCookiesInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideTerminalApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideSolnoNiaExceptionParserFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAccountPropertyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirApiRequestFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AssetStatusUtil;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Dagger component for the whole application. It holds one Provider per binding and wires them all
 * together in initialize(). A binding wrapped in DoubleCheck.provider is created at most once per
 * component instance: the first get() builds it under double-checked locking, and every later
 * get() returns that same object. A binding left unwrapped is built anew on every get().
 */
@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every provider field is assigned only inside initialize() and stays null until it runs. A
   * create() call handed a field that is not yet assigned captures that null. For this reason each
   * binding is created after every binding it takes, unless the dependency goes through a
   * DelegateFactory placeholder.
   */
  private Provider<VtApplication> appProvider;
  private Provider<Gson> createGsonProvider;
  private Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory> lockScreenWarningActivitySubcomponentFactoryProvider;
  private Provider<Map<Class<?>, Interceptor>> mapOfClassOfAndInterceptorProvider;
  private Provider<ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory> mediaReportActivitySubcomponentFactoryProvider;
  private Provider<AccountPropertyDbHelper> provideAccountPropertyDbHelperProvider;
  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;
  private Provider<AssetDbHelper> provideAssetDbHelperProvider;
  private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;
  private Provider<Interceptor> provideAuthenticationInterceptorProvider;
  private Provider<ContentResolver> provideContentResolverProvider;
  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;
  private Provider<Interceptor> provideDataUsageInterceptorProvider;
  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;
  private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;
  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;
  private Provider<DriverDailyDocumentMediaDao> provideDriverDailyDocumentMediaDbHelperProvider;
  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;
  private Provider<DriverStatusDao> provideDriverStatusDaoProvider;
  private Provider<DriverStatusSender> provideDriverStatusSenderProvider;
  private Provider<DvirAreaDbHelper> provideDvirAreaDbHelperProvider;
  private Provider<DvirDbHelper> provideDvirDbHelperProvider;
  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;
  private Provider<DvirFormMediaDbHelper> provideDvirFormMediaDbHelperProvider;
  private Provider<DvirPointDbHelper> provideDvirPointDbHelperProvider;
  private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;
  private Provider<DvirSignatureMediaDbHelper> provideDvirSignatureMediaDbHelperProvider;
  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;
  private Provider<EventFactory> provideEventFactoryProvider;
  private Provider<FailedResourceSyncDbHelper> provideFailedResourceSyncDbHelperProvider;
  private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;
  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;
  private Provider<MessagingTokenApiRequest> provideMessagingTokenApiRequestProvider;
  private Provider<MyUserApiRequest> provideMyUserApiRequestProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<OkHttpHelper> provideOkHttpHelperProvider;
  private Provider<ParserUtils> provideParserUtilsProvider;
  private Provider<Interceptor> provideReceivedCookiesInterceptorProvider;
  private Provider<RequestDataMetricDao> provideRequestDataMetricDaoProvider;
  private Provider<RequestMetricDao> provideRequestMetricDaoProvider;
  private Provider<AppDatabase> provideRoomDatabaseProvider;
  private Provider<SchedulerProvider> provideSchedulerProvider;
  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;
  private Provider<TerminalApiRequest> provideTerminalApiRequestProvider;
  private Provider<TerminalDao> provideTerminalDaoProvider;
  private Provider<TerminalSync> provideTerminalSyncProvider;
  private Provider<UserDbHelper> provideUserDbHelperProvider;
  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;
  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;
  private Provider<SolnoNiaExceptionParser> provideSolnoNiaExceptionParserProvider;
  private Provider<WebPageCacheInfoDao> provideWebPageCacheInfoDaoProvider;
  private Provider<AccountGeneral> providesAccountGeneralProvider;
  private Provider<AccountManager> providesAccountManagerProvider;
  private Provider<AccountPropertyApiRequest> providesAccountPropertyApiRequestProvider;
  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;
  private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

  /**
   * Wires every provider and builds no object. No get() is called here, so the DelegateFactory
   * placeholders may stay empty until their setDelegate lines further down. They must all be
   * filled before anything asks this component for an instance, because get() on an empty
   * DelegateFactory throws IllegalStateException. The application must be non-null:
   * InstanceFactory.create rejects null.
   */
  private void initialize(final VtApplication vtApplicationParam) {
    this.appProvider = InstanceFactory.create(vtApplicationParam);
    // The application itself is what every binding below receives as its context. The DoubleCheck
    // wrapper hands out the one VtApplication instance held by appProvider.
    this.providesApplicationContextProvider =
        DoubleCheck.provider(appProvider);
    this.provideCoroutineDispatcherProvider =
        DoubleCheck.provider(
            AppModule_ProvideCoroutineDispatcherProviderFactory.create());
    // One coroutine scope for the whole application, built from the scoped dispatcher provider.
    // Every binding below that takes a scope receives this same object.
    this.provideApplicationCoroutineScopeProvider =
        DoubleCheck.provider(
            AppModule_ProvideApplicationCoroutineScopeFactory.create(
                provideCoroutineDispatcherProvider));
    this.provideAccountPropertyDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideAccountPropertyDbHelperFactory.create(
                providesApplicationContextProvider));
    this.providesFirebaseCrashlyticsProvider =
        DoubleCheck.provider(AppModule_ProvidesFirebaseCrashlyticsFactory.create());
    this.provideAssetDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideAssetDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDriverDailyDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverDailyDbHelperFactory.create(providesApplicationContextProvider));
    // Single AppDatabase for the component. Every DAO binding below derives from this provider, so
    // it must be assigned before any of them.
    this.provideRoomDatabaseProvider =
        DoubleCheck.provider(
            DataModule_ProvideRoomDatabaseFactory.create(providesApplicationContextProvider));
    this.provideDriverDailyDocumentMediaDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory.create(
                provideRoomDatabaseProvider));
    this.provideDriverHistoryDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverHistoryDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDvirPointMediaDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirPointMediaDbHelperFactory.create(
                providesApplicationContextProvider));
    // The DVIR helpers form a chain: point media, then point, then area, then form. Each create()
    // takes the previously assigned field, so these assignments have to stay in this order.
    this.provideDvirPointDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirPointDbHelperFactory.create(providesApplicationContextProvider,
                provideDvirPointMediaDbHelperProvider));
    this.provideDvirAreaDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirAreaDbHelperFactory.create(providesApplicationContextProvider,
                provideDvirPointDbHelperProvider));
    this.provideDvirFormMediaDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirFormMediaDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDvirFormDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirFormDbHelperFactory.create(providesApplicationContextProvider,
                provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
    this.provideUserDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideUserDbHelperFactory.create(providesApplicationContextProvider));
    this.providesAccountManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesAccountManagerFactory.create(providesApplicationContextProvider));
    // AccountGeneral takes the AccountManager binding, and many bindings below take
    // AccountGeneral: the user utilities, sync, the interceptors and OkHttpHelper.
    this.providesAccountGeneralProvider =
        DoubleCheck.provider(
            AppModule_ProvidesAccountGeneralFactory.create(providesApplicationContextProvider,
                providesAccountManagerProvider));
    this.providesUserUtilsProvider =
        DoubleCheck.provider(
            AppModule_ProvidesUserUtilsFactory.create(
                provideUserDbHelperProvider, providesAccountGeneralProvider));
    this.providesSyncHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvidesSyncHelperFactory.create(
                providesApplicationContextProvider, providesAccountGeneralProvider,
                provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    this.provideDvirSignatureMediaDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirSignatureMediaDbHelperFactory.create(
                providesApplicationContextProvider));
    // DvirDbHelper needs the form helper and the signature media helper, so both are assigned
    // before it. AccountGeneral is assigned earlier as well.
    this.provideDvirDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirDbHelperFactory.create(providesApplicationContextProvider,
                provideDvirFormDbHelperProvider, provideDvirSignatureMediaDbHelperProvider,
                providesAccountGeneralProvider));
    this.providesApplicationPreferencesProvider =
        DoubleCheck.provider(
            AppModule_ProvidesApplicationPreferencesFactory.create(providesApplicationContextProvider));
    // Device preferences are built on top of the application preferences, so that binding must be
    // assigned first.
    this.providesVtDevicePreferencesProvider =
        DoubleCheck.provider(
            AppModule_ProvidesVtDevicePreferencesFactory.create(providesApplicationContextProvider,
                providesApplicationPreferencesProvider));
    // Placeholder providers break dependency cycles; their delegates are set further down.
    this.providesAccountPropertyUtilProvider = new DelegateFactory<>();
    this.provideSolnoNiaExceptionParserProvider =
        DoubleCheck.provider(NetModule_ProvideSolnoNiaExceptionParserFactory.create());
    this.provideAuthenticationInterceptorProvider =
        DoubleCheck.provider(
            NetModule_ProvideAuthenticationInterceptorFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, provideSolnoNiaExceptionParserProvider));
    // Not wrapped in DoubleCheck, so each get() asks the module for the DAO again. The AppDatabase
    // underneath is scoped, so every such DAO still comes from one database. Wrapping this binding
    // would change how many DAO objects the DataUsageInterceptor can see.
    this.provideRequestDataMetricDaoProvider =
        DataModule_ProvideRequestDataMetricDaoFactory.create(provideRoomDatabaseProvider);
    this.provideDataUsageInterceptorProvider =
        DoubleCheck.provider(
            NetModule_ProvideDataUsageInterceptorFactory.create(provideRequestDataMetricDaoProvider,
                providesVtDevicePreferencesProvider));
    this.provideReceivedCookiesInterceptorProvider =
        DoubleCheck.provider(
            NetModule_ProvideReceivedCookiesInterceptorFactory.create(providesAccountGeneralProvider));
    // Interceptors keyed by their concrete class, with the values typed only as Interceptor. The 3
    // passed to builder() is the expected entry count, matching the three put calls. Each get() on
    // this map provider calls get() on all three entries, and all three are scoped, so the same
    // interceptor objects come back each time.
    this.mapOfClassOfAndInterceptorProvider =
        MapFactory.<Class<?>, Interceptor>builder(3)
            .put(AuthenticationInterceptor.class, provideAuthenticationInterceptorProvider)
            .put(DataUsageInterceptor.class, provideDataUsageInterceptorProvider)
            .put(ReceivedCookiesInterceptor.class, provideReceivedCookiesInterceptorProvider)
            .build();
    // One OkHttpClient for the component. It is built from the interceptor map above, so the three
    // interceptor bindings and their own dependencies (the request-data DAO, device preferences
    // and the account helper) come first.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            NetModule_ProvideOkHttpClientFactory.create(providesApplicationContextProvider,
                mapOfClassOfAndInterceptorProvider));
    // OkHttpHelper wraps the scoped client. Every API request binding below takes this helper, so
    // they all go through one client instance.
    this.provideOkHttpHelperProvider =
        DoubleCheck.provider(
            NetModule_ProvideOkHttpHelperFactory.create(providesApplicationContextProvider,
                provideOkHttpClientProvider, providesAccountManagerProvider,
                providesAccountGeneralProvider, providesVtDevicePreferencesProvider,
                provideSolnoNiaExceptionParserProvider, provideCoroutineDispatcherProvider));
    // Placeholder for Gson, because its real factory needs DvirUtil, which is built much further
    // down. Every API request between here and the setDelegate call holds this placeholder, not a
    // finished Gson.
    this.createGsonProvider = new DelegateFactory<>();
    this.providesAccountPropertyApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesAccountPropertyApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.providesDriverEventsProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDriverEventsFactory.create(provideApplicationCoroutineScopeProvider,
                provideCoroutineDispatcherProvider));
    this.providesVbusEventsFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesVbusEventsFactoryFactory.create(provideApplicationCoroutineScopeProvider,
                provideCoroutineDispatcherProvider));
    // EventFactory is composed from the driver-events and vbus-events bindings just above. The
    // same scoped vbus-events instance is also handed directly to many other bindings, so all of
    // them share one object with EventFactory.
    this.provideEventFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvideEventFactoryFactory.create(provideApplicationCoroutineScopeProvider,
                provideCoroutineDispatcherProvider, providesDriverEventsProvider,
                providesVbusEventsFactoryProvider));
    this.provideEldMalfunctionDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideEldMalfunctionDbHelperFactory.create(providesApplicationContextProvider));
    // Placeholder for EquipmentUtil so that DriverDailyUtil, created next, can take it before
    // EquipmentUtil exists.
    this.providesEquipmentUtilProvider = new DelegateFactory<>();
    // Receives the AccountPropertyUtil and EquipmentUtil placeholders; neither has a delegate yet
    // at this point.
    this.providesDriverDailyUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDriverDailyUtilFactory.create(providesApplicationContextProvider,
                providesAccountPropertyUtilProvider, provideDriverDailyDbHelperProvider,
                provideEldMalfunctionDbHelperProvider, providesEquipmentUtilProvider,
                providesSyncHelperProvider, providesUserUtilsProvider));
    // Closes the EquipmentUtil placeholder. EquipmentUtil takes DriverDailyUtil, and
    // DriverDailyUtil (just above) takes EquipmentUtil, so one of the two has to be a placeholder.
    // This delegate has to be set before the component is used, not before the AppUtils line
    // below; that line only stores the provider.
    DelegateFactory.setDelegate(providesEquipmentUtilProvider,
        DoubleCheck.provider(AppModule_ProvidesEquipmentUtilFactory.create(provideApplicationCoroutineScopeProvider, provideAssetDbHelperProvider, provideDvirFormDbHelperProvider, provideEventFactoryProvider, providesSyncHelperProvider, providesDriverDailyUtilProvider, providesVbusEventsFactoryProvider)));
    this.providesAppUtilsProvider =
        DoubleCheck.provider(
            AppModule_ProvidesAppUtilsFactory.create(providesApplicationContextProvider,
                provideApplicationCoroutineScopeProvider, providesVtDevicePreferencesProvider,
                providesEquipmentUtilProvider, provideEventFactoryProvider,
                providesFirebaseCrashlyticsProvider, providesVbusEventsFactoryProvider));
    this.providesAssetDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvidesAssetDaoFactory.create(provideRoomDatabaseProvider));
    this.providesAssetStatusApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesAssetStatusApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideAssetStatusUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvideAssetStatusUtilFactory.create(providesApplicationContextProvider,
                provideAssetDbHelperProvider, providesAssetDaoProvider, providesAssetStatusApiRequestProvider,
                provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    this.providesIntegrationPointsPublisherProvider =
        DoubleCheck.provider(
            AppModule_ProvidesIntegrationPointsPublisherFactory.create(providesApplicationContextProvider,
                providesEquipmentUtilProvider, providesVtDevicePreferencesProvider));
    this.provideLoggedInUserDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideLoggedInUserDbHelperFactory.create(providesApplicationContextProvider));
    this.provideUserPreferenceDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideUserPreferenceDbHelperFactory.create(providesApplicationContextProvider));
    this.providesResourcesProvider =
        DoubleCheck.provider(
            AppModule_ProvidesResourcesFactory.create(providesApplicationContextProvider));
    this.provideDriverCalcDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverCalcDbHelperFactory.create(providesApplicationContextProvider));
    // Placeholder for DriverStatusSender so that HosAlgUpdateManagerFactory can take it. Its real
    // factory is only set after the DriverStatus API request, NetworkUtils and DriverStatusDao are
    // wired.
    this.provideDriverStatusSenderProvider = new DelegateFactory<>();
    this.providesActivityInitializerFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesActivityInitializerFactoryFactory.create(providesApplicationContextProvider,
                providesVtDevicePreferencesProvider, providesIntegrationPointsPublisherProvider));
    this.providesVehicleEventsFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesVehicleEventsFactoryFactory.create(provideApplicationCoroutineScopeProvider,
                provideCoroutineDispatcherProvider));
    // Takes the DriverStatusSender placeholder together with AccountPropertyUtil, which is still a
    // placeholder at this point.
    this.providesHosAlgUpdateManagerFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesHosAlgUpdateManagerFactoryFactory.create(providesApplicationContextProvider,
                providesSyncHelperProvider, providesAccountPropertyUtilProvider, providesAppUtilsProvider,
                providesVtDevicePreferencesProvider, providesDriverDailyUtilProvider,
                provideDriverHistoryDbHelperProvider, provideDriverCalcDbHelperProvider,
                provideDriverStatusSenderProvider, provideEventFactoryProvider,
                providesActivityInitializerFactoryProvider, providesIntegrationPointsPublisherProvider,
                provideApplicationCoroutineScopeProvider, providesVehicleEventsFactoryProvider,
                providesVbusEventsFactoryProvider, providesUserUtilsProvider));
    this.providesUserSessionFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesUserSessionFactoryFactory.create(providesAccountGeneralProvider,
                provideUserPreferenceDbHelperProvider, providesAccountPropertyUtilProvider,
                providesResourcesProvider, providesHosAlgUpdateManagerFactoryProvider,
                providesApplicationContextProvider, providesVtDevicePreferencesProvider,
                provideDriverDailyDbHelperProvider, provideDvirDbHelperProvider,
                provideEventFactoryProvider, providesSyncHelperProvider, providesUserUtilsProvider,
                providesVbusEventsFactoryProvider, provideApplicationCoroutineScopeProvider));
    // Receives AccountPropertyUtil while it is still a placeholder. Through
    // AccountPropertyApiRequest, it also indirectly holds the Gson placeholder.
    this.providesApplicationStateProvider =
        DoubleCheck.provider(
            AppModule_ProvidesApplicationStateFactory.create(providesApplicationContextProvider,
                providesAccountPropertyApiRequestProvider, providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider,
                provideCoroutineDispatcherProvider, providesAppUtilsProvider,
                provideAssetStatusUtilProvider, providesDriverDailyUtilProvider,
                provideDriverHistoryDbHelperProvider, providesEquipmentUtilProvider,
                provideEventFactoryProvider, providesFirebaseCrashlyticsProvider,
                providesIntegrationPointsPublisherProvider, provideLoggedInUserDbHelperProvider,
                providesApplicationPreferencesProvider, providesSyncHelperProvider,
                provideUserDbHelperProvider, providesUserSessionFactoryProvider,
                providesVehicleEventsFactoryProvider, providesVbusEventsFactoryProvider,
                providesVtDevicePreferencesProvider));
    this.provideFailedResourceSyncDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideFailedResourceSyncDbHelperFactory.create(providesApplicationContextProvider));
    this.provideParserUtilsProvider =
        DoubleCheck.provider(
            AppModule_ProvideParserUtilsFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, provideDvirSignatureMediaDbHelperProvider));
    this.providesDvirApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDvirApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider,
                provideFailedResourceSyncDbHelperProvider, provideCoroutineDispatcherProvider,
                provideParserUtilsProvider));
    // DvirUtil takes ApplicationState and AccountPropertyUtil. Gson in turn takes DvirUtil, which
    // is why the Gson delegate can only be set after this line.
    this.providesDvirUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDvirUtilFactory.create(providesApplicationContextProvider,
                providesUserUtilsProvider, providesSyncHelperProvider, provideAssetDbHelperProvider,
                provideDvirAreaDbHelperProvider, provideDvirDbHelperProvider,
                provideDvirFormDbHelperProvider, provideDvirPointDbHelperProvider,
                providesVtDevicePreferencesProvider, providesAccountPropertyUtilProvider,
                providesApplicationStateProvider, providesAppUtilsProvider,
                provideCoroutineDispatcherProvider, providesDvirApiRequestProvider,
                provideParserUtilsProvider, providesVbusEventsFactoryProvider));
    this.provideTerminalDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvideTerminalDaoFactory.create(provideRoomDatabaseProvider));
    // Closes the Gson placeholder created earlier. Before this line, the Gson provider had already
    // been passed to nearly every API request, to ApplicationState (through
    // AccountPropertyApiRequest) and to AccountPropertyUtil. It can only be set here because it
    // needs DvirUtil, which itself needs AccountPropertyUtil and ApplicationState. DelegateFactory
    // accepts setDelegate only once; a second call throws.
    DelegateFactory.setDelegate(createGsonProvider,
        DoubleCheck.provider(NetModule_CreateGsonFactory.create(providesApplicationContextProvider, provideAssetDbHelperProvider, provideDriverDailyDbHelperProvider, provideDriverDailyDocumentMediaDbHelperProvider, provideDriverHistoryDbHelperProvider, provideDvirAreaDbHelperProvider, provideDvirFormDbHelperProvider, provideDvirFormMediaDbHelperProvider, provideDvirPointMediaDbHelperProvider, providesDvirUtilProvider, provideTerminalDaoProvider, provideUserDbHelperProvider, provideParserUtilsProvider)));
    // Closes the AccountPropertyUtil placeholder. The loop is AccountPropertyUtil, then Gson, then
    // DvirUtil, then back to AccountPropertyUtil. Before this line, DriverDailyUtil,
    // HosAlgUpdateManagerFactory, UserSessionFactory, ApplicationState, DvirUtil and the PDF
    // creators had already received the placeholder. If every link in this loop called get() on
    // its dependency while being constructed, resolving it would recurse back into this same
    // DoubleCheck.
    DelegateFactory.setDelegate(providesAccountPropertyUtilProvider,
        DoubleCheck.provider(AppModule_ProvidesAccountPropertyUtilFactory.create(providesApplicationContextProvider, provideAccountPropertyDbHelperProvider, providesFirebaseCrashlyticsProvider, createGsonProvider)));
    this.providesDriverStatusApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDriverStatusApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.providesConnectivityManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesConnectivityManagerFactory.create(providesApplicationContextProvider));
    this.providesWifiManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesWifiManagerFactory.create(providesApplicationContextProvider));
    this.providesNetworkUtilsProvider =
        DoubleCheck.provider(
            AppModule_ProvidesNetworkUtilsFactory.create(providesConnectivityManagerProvider,
                providesWifiManagerProvider));
    // Unscoped like the request-data DAO: every get() goes back to the module. Only the
    // AppDatabase it reads from is shared.
    this.provideDriverStatusDaoProvider =
        DataModule_ProvideDriverStatusDaoFactory.create(provideRoomDatabaseProvider);
    // Closes the DriverStatusSender placeholder that HosAlgUpdateManagerFactory took earlier. The
    // loop runs through DriverStatusApiRequest, Gson, DvirUtil, ApplicationState,
    // UserSessionFactory, HosAlgUpdateManagerFactory and back to DriverStatusSender. Its API
    // request and NetworkUtils are assigned just above, so this line cannot move earlier.
    DelegateFactory.setDelegate(provideDriverStatusSenderProvider, DoubleCheck.provider(NetModule_ProvideDriverStatusSenderFactory.create(providesApplicationContextProvider,
        provideApplicationCoroutineScopeProvider, providesAccountPropertyUtilProvider,
        provideCoroutineDispatcherProvider, providesDriverStatusApiRequestProvider,
        providesVtDevicePreferencesProvider, provideAssetDbHelperProvider, providesNetworkUtilsProvider,
        provideDriverStatusDaoProvider, provideUserDbHelperProvider, providesIntegrationPointsPublisherProvider,
        providesVbusEventsFactoryProvider)));
    this.provideContentResolverProvider =
        DoubleCheck.provider(
            DataModule_ProvideContentResolverFactory.create(providesApplicationContextProvider));
    this.providesDriversWhoHaveDrivenVehicleApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory.create(providesApplicationContextProvider,
                provideCoroutineDispatcherProvider, createGsonProvider, provideOkHttpHelperProvider));
    this.provideFmcsaApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideFmcsaApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, providesVtDevicePreferencesProvider));
    // The image loader receives the same scoped OkHttpClient instance as OkHttpHelper, not a
    // separate client.
    this.providesImageLoaderProvider =
        DoubleCheck.provider(
            AppModule_ProvidesImageLoaderFactory.create(providesApplicationContextProvider,
                provideOkHttpClientProvider, provideCoroutineDispatcherProvider));
    // The unidentified-driver PDF creator is assigned first because the next creator takes it as a
    // dependency.
    this.providesCanUnidentifiedOutputFilePdfCreatorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory.create(
                providesApplicationContextProvider, providesAppUtilsProvider,
                providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider,
                providesApplicationStateProvider, providesVtDevicePreferencesProvider,
                provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider,
                providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider,
                providesUserUtilsProvider));
    this.providesCanOutputFilePdfCreatorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesCanOutputFilePdfCreatorFactory.create(
                providesApplicationContextProvider, providesAppUtilsProvider,
                providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider,
                providesApplicationStateProvider, providesVtDevicePreferencesProvider,
                provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider,
                providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider,
                providesUserUtilsProvider, providesCanUnidentifiedOutputFilePdfCreatorProvider,
                providesVbusEventsFactoryProvider));
    this.providesDvirHtmlPdfCreatorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDvirHtmlPdfCreatorFactory.create(providesApplicationContextProvider,
                providesAppUtilsProvider, providesAccountPropertyUtilProvider,
                provideApplicationCoroutineScopeProvider, providesApplicationStateProvider,
                providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider,
                providesDriverDailyUtilProvider, providesDvirUtilProvider,
                providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
    // Takes the DVIR HTML PDF creator assigned just above.
    this.providesDailyLogHtmlPdfCreatorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDailyLogHtmlPdfCreatorFactory.create(providesApplicationContextProvider,
                providesAppUtilsProvider, providesAccountPropertyUtilProvider,
                provideApplicationCoroutineScopeProvider, providesApplicationStateProvider,
                providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider,
                providesDriverDailyUtilProvider, providesDvirHtmlPdfCreatorProvider,
                providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider,
                providesUserUtilsProvider, providesVbusEventsFactoryProvider));
    this.providesDvirPdfCreatorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDvirPdfCreatorFactory.create(providesApplicationContextProvider,
                providesAppUtilsProvider, providesAccountPropertyUtilProvider,
                provideApplicationCoroutineScopeProvider, providesApplicationStateProvider,
                providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider,
                providesDriverDailyUtilProvider, providesDvirUtilProvider,
                providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
    // Takes the DVIR PDF creator assigned just above, plus the terminal DAO.
    this.providesDailyLogPdfCreatorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDailyLogPdfCreatorFactory.create(providesApplicationContextProvider,
                providesAppUtilsProvider, providesAccountPropertyUtilProvider,
                provideApplicationCoroutineScopeProvider, providesApplicationStateProvider,
                providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider,
                providesDriverDailyUtilProvider, providesDvirPdfCreatorProvider, providesDvirUtilProvider,
                providesEquipmentUtilProvider, providesImageLoaderProvider, provideTerminalDaoProvider,
                providesUserUtilsProvider, providesVbusEventsFactoryProvider));
    this.provideDeviceManagerConnectionStatusDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory.create(
                providesApplicationContextProvider));
    this.providesDeviceManagerConnectionStatusUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory.create(
                provideDeviceManagerConnectionStatusDbHelperProvider));
    this.providesUnidentifiedDriverEventsProvider =
        DoubleCheck.provider(
            AppModule_ProvidesUnidentifiedDriverEventsFactory.create(
                provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    this.providesEmailUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvidesEmailUtilFactory.create(providesApplicationContextProvider));
    this.providesIntegrationPointsDvirHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvidesIntegrationPointsDvirHelperFactory.create(provideDvirFormDbHelperProvider,
                providesDvirUtilProvider, providesEquipmentUtilProvider));
    this.provideVbusDataDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideVbusDataDbHelperFactory.create(providesApplicationContextProvider));
    this.provideSchedulerProvider =
        DoubleCheck.provider(AppModule_ProvideSchedulerProviderFactory.create());
    // Takes the scheduler provider assigned on the previous lines.
    this.provideStateBoundariesUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvideStateBoundariesUtilFactory.create(providesApplicationContextProvider,
                provideSchedulerProvider));
    this.provideMessagingTokenApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideMessagingTokenApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideTerminalApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideTerminalApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideRequestMetricDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvideRequestMetricDaoFactory.create(provideRoomDatabaseProvider));
    // TerminalSync needs the terminal API request, the terminal DAO and the request-metric DAO,
    // all assigned before it.
    this.provideTerminalSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideTerminalSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
                provideTerminalApiRequestProvider, provideTerminalDaoProvider,
                provideRequestMetricDaoProvider));
    // Takes both the TerminalSync binding above and the terminal DAO. TerminalSync sits between
    // them in the chain that leads to the worker factory.
    this.provideMyUserApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideMyUserApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, provideTerminalDaoProvider, provideTerminalSyncProvider,
                createGsonProvider, provideCoroutineDispatcherProvider));
    // Unscoped, so each get() yields a new remove-old-accounts job. The worker factory receives
    // the provider, not an instance, and can get a fresh job per run. All the helpers handed in
    // are scoped, so each job touches the same database and helper objects.
    this.providesRemoveOldAccountsJobProvider =
        AppModule_ProvidesRemoveOldAccountsJobFactory.create(providesAccountGeneralProvider, provideRoomDatabaseProvider, provideDeviceManagerConnectionStatusDbHelperProvider, provideDriverCalcDbHelperProvider, provideDriverDailyDbHelperProvider, provideDriverHistoryDbHelperProvider, provideDvirDbHelperProvider, provideDvirFormDbHelperProvider, provideEldMalfunctionDbHelperProvider, provideUserPreferenceDbHelperProvider, provideVbusDataDbHelperProvider);
    this.provideWebPageCacheInfoDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvideWebPageCacheInfoDaoFactory.create(provideRoomDatabaseProvider));
    // Receives providers for the messaging-token and my-user requests and the remove-old-accounts
    // job, so all of them must be assigned above.
    this.providesWorkerFactoryProvider =
        DoubleCheck.provider(AppModule_ProvidesWorkerFactoryFactory.create(
            providesAccountGeneralProvider,
            providesAccountManagerProvider,
            providesVtDevicePreferencesProvider,
            provideMessagingTokenApiRequestProvider,
            provideMyUserApiRequestProvider,
            providesRemoveOldAccountsJobProvider,
            provideVbusDataDbHelperProvider,
            provideWebPageCacheInfoDaoProvider,
            providesSyncHelperProvider,
            provideCoroutineDispatcherProvider
        ));
    // Not scoped: each get() builds a new SendEmailActivityDialog subcomponent factory. Each
    // factory is handed the application component, so any subcomponent it creates uses this
    // component's single instances.
    this.sendEmailActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory get() {
        return new SendEmailActivityDialogSubcomponentFactory(applicationComponent);
      }
    };
    // Same pattern as above: a new factory for each get(), sharing this component's bindings.
    this.lockScreenWarningActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory get() {
        return new LockScreenWarningActivitySubcomponentFactory(applicationComponent);
      }
    };
    // Same pattern as above: a new factory for each get(), sharing this component's bindings.
    this.mediaReportActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory>() {
      @Override
      public ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory get() {
        return new MediaReportActivitySubcomponentFactory(applicationComponent);
      }
    };
  }
}
