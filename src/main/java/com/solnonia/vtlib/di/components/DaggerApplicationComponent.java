package com.solnonia.vtlib.di.components;

import android.app.NotificationManager;
import android.content.ContentResolver;

import androidx.lifecycle.ViewModel;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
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
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Implements ApplicationComponent by keeping one javax.inject.Provider per binding instead of the
 * objects themselves, so an instance is only obtained when get() is called on its provider. Every
 * field is private and non-final: only code in this class can assign it, and a field read before
 * it is assigned is null.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * The component is bound as a dependency of itself, so a class can receive the whole component
   * and pull further objects from it rather than listing each one.
   */
  private Provider<ApplicationComponent> applicationComponentProvider;

  private Provider<VtApplication> appProvider;

  private Provider<Gson> createGsonProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * These three providers all have the type Provider<Interceptor> and differ only by field.
   * Passing one in place of another still compiles but wires the wrong interceptor, so keep each
   * field matched to the binding its name gives.
   */
  private Provider<Interceptor> provideAuthenticationInterceptorProvider;

  private Provider<Interceptor> provideDataUsageInterceptorProvider;

  private Provider<Interceptor> provideReceivedCookiesInterceptorProvider;

  private Provider<MyUserApiRequest> provideMyUserApiRequestProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

  private Provider<BroadcastHandlerFactory> provideBroadcastHandlerFactoryProvider;

  private Provider<AccountCreator> provideAccountCreatorProvider;

  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

  /**
   * The subcomponent fields hold providers of each nested Factory, not of the subcomponent itself,
   * so no subcomponent exists until a factory obtained from one of these providers is used. Each
   * nested type is distinct, so a factory cannot be handed to the wrong screen without a compile
   * error.
   */
  private Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory> lockScreenWarningActivitySubcomponentFactoryProvider;

  private Provider<AssetDbHelper> provideAssetDbHelperProvider;

  private Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory> axisHosDashboardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory> hosDashboardFragmentSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory> personalConveyanceWarningActivityDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory> hosTimeRemainingClocksDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory> dvirSummaryFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory> dvirPointFinishFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory> pdfDvirFragmentSubcomponentFactoryProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<PositionCoreUtil> providePositionCoreUtilProvider;

  /**
   * Both a coroutine dispatcher source and an RxJava scheduler source (provideSchedulerProvider,
   * below) are bound. Code using either concurrency library can take its threads from here, so
   * tests can swap both.
   */
  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<DriverDailySync> provideDriverDailySyncProvider;

  private Provider<DriverCalcSync> provideDriverCalcSyncProvider;

  private Provider<DriverHistorySync> provideDriverHistorySyncProvider;

  private Provider<EldMalfunctionSync> provideEldMalfuctionSyncProvider;

  private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;

  private Provider<DriverStatusSender> provideDriverStatusSenderProvider;

  /**
   * The Room database and the Room DAO providers (DriverStatusDao, DriverDailyDocumentDao and
   * others) sit beside the older provider-package db helpers. Both kinds of storage access are
   * wired through this one component.
   */
  private Provider<AppDatabase> provideRoomDatabaseProvider;

  private Provider<DriverStatusDao> provideDriverStatusDaoProvider;

  private Provider<FailedResourceSyncDbHelper> provideFailedResourceSyncDbHelperProvider;

  private Provider<ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory> mediaReportActivitySubcomponentFactoryProvider;

  private Provider<AssetSync> provideAssetSyncProvider;

  private Provider<DriverDailyDocumentDao> provideDriverDailyDocumentDaoProvider;

  private Provider<DriverDailyDocumentSync> provideDriverDailyDocumentSyncProvider;

  private Provider<AccountPropertyDbHelper> provideAccountPropertyDbHelperProvider;

  private Provider<AccountPropertySync> provideAccountPropertySyncProvider;

  private Provider<BorderCrossingUtil> provideBorderCrossingUtilProvider;

  private Provider<ParserUtils> provideParserUtilsProvider;

  private Provider<AccountDetailsApiRequest> provideAccountDetailsApiRequestProvider;

  private Provider<SolnoNiaServerAuthenticator> provideAuthenticatorProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory> driverLogFormDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory> driverLogsCardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory> pdfCertifiedLogViewModelSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory> driverOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory> hosPreferenceFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory> malfunctionListDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory> historyChangeDialogSubcomponentFactoryProvider;

  private Provider<DvirFormRecordSync> provideDvirFormRecordSyncProvider;

  private Provider<DvirSync> provideDvirSyncProvider;

  private Provider<NotificationManager> provideNotificationManagerProvider;

  private Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory> eventMissingLocationListDialogSubcomponentFactoryProvider;

  /**
   * Despite the DbHelper in its name, this field supplies a Room DAO
   * (DriverDailyDocumentMediaDao), not a class from the helper or form_helper packages.
   */
  private Provider<DriverDailyDocumentMediaDao> provideDriverDailyDocumentMediaDbHelperProvider;

  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

  private Provider<DvirFormMediaDbHelper> provideDvirFormMediaDbHelperProvider;

  private Provider<DvirAreaDbHelper> provideDvirAreaDbHelperProvider;

  private Provider<DvirDbHelper> provideDvirDbHelperProvider;

  private Provider<RequestMetricDao> provideRequestMetricDaoProvider;

  private Provider<RequestDataMetricDao> provideRequestDataMetricDaoProvider;

  private Provider<DvirFormTemplateDbHelper> provideDvirFormTemplateDbHelperProvider;

  private Provider<DvirSignatureMediaDbHelper> provideDvirSignatureMediaDbHelperProvider;

  private Provider<DvirPointDbHelper> provideDvirPointDbHelperProvider;

  private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

  private Provider<DvirFormRecordDbHelper> provideDvirFormRecordDbHelperProvider;

  private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;

  private Provider<DriverDailyDocumentWithMediaDao> provideDriverDailyDocumentWithMediaDaoProvider;

  private Provider<DvirFormTemplateSync> provideDvirFormTemplateSyncProvider;

  private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

  private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory> hosDriverOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory> driverDocumentListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;

  /**
   * One CoroutineScope is bound at application level rather than per screen. Work launched in it
   * is not tied to any activity or fragment declared through the subcomponents above.
   */
  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;

  private Provider<SchedulerProvider> provideSchedulerProvider;

  private Provider<MessagingTokenApiRequest> provideMessagingTokenApiRequestProvider;

  /**
   * Interceptors are keyed by Class. Map.get compares Class objects by identity, so a lookup must
   * use the exact key class: a subclass or an interface of it does not match, and a missing key
   * gives null rather than an error.
   */
  private Provider<Map<Class<?>, Interceptor>> mapOfClassOfAndInterceptorProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory> hosDashboardIntegrationFragmentSubcomponentFactoryProvider;

  /**
   * The values are providers, not ViewModels, so looking a class up here does not build every
   * ViewModel, only the one whose get() is called. The value type is plain ViewModel, so callers
   * cast the result to the class they asked for. The key must be the exact ViewModel class, and an
   * unknown class gives null.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;
}
