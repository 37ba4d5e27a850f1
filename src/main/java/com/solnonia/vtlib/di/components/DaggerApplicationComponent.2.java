package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;

import coil.ImageLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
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

/**
 * Dagger component for the whole application, built once per VtApplication. Each dependency is
 * held as a javax.inject.Provider, so an object is obtained only when get() is called, and whether
 * repeated calls share one instance depends on the binding's scope.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Field names follow the module methods that supply them, for example
   * providesAccountGeneralProvider for providesAccountGeneral. Keep that pairing when renaming,
   * because only the name tells apart fields of the same type.
   */
  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<AccountManager> providesAccountManagerProvider;

  private Provider<Resources> providesResourcesProvider;

  private Provider<Context> providesApplicationContextProvider;

  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

  private Provider<SharedPreferences> providesApplicationPreferencesProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<SolnoNiaExceptionParser> provideSolnoNiaExceptionParserProvider;

  private Provider<AssetStatusDao> providesAssetDaoProvider;

  private Provider<WebPageCacheInfoDao> provideWebPageCacheInfoDaoProvider;

  private Provider<ImageLoader> providesImageLoaderProvider;

  private Provider<TerminalDao> provideTerminalDaoProvider;

  private Provider<UnassignedInterEventDao> provideUnassignedInterEventDaoProvider;

  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

  private Provider<CanDataTransferUtil> providesCanDataTransferUtilProvider;

  private Provider<CredentialValidator> providesCredentialValidatorProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<UserApiRequest> provideUserApiRequestProvider;

  private Provider<AccountPropertyApiRequest> providesAccountPropertyApiRequestProvider;

  private Provider<DvirFormHistoryApiRequest> providesDvirFormHistoryApiRequestProvider;

  private Provider<UserDbHelper> provideUserDbHelperProvider;

  private Provider<UserSync> provideUserSyncProvider;

  private Provider<IntegrationPointsPublisher> providesIntegrationPointsPublisherProvider;

  private Provider<HosAlgUpdateManagerFactory> providesHosAlgUpdateManagerFactoryProvider;

  private Provider<UserSessionFactory> providesUserSessionFactoryProvider;

  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  private Provider<DvirFormApiRequest> providesDvirFormApiRequestProvider;

  private Provider<UnidentifiedDriverEvents> providesUnidentifiedDriverEventsProvider;

  private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;

  private Provider<IntegrationPointsDvirHelper> providesIntegrationPointsDvirHelperProvider;

  private Provider<DriverEvents> providesDriverEventsProvider;

  private Provider<EldEventActions> providesEldEventActionsProvider;

  private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<DvirUtil> providesDvirUtilProvider;

  private Provider<ConnectivityManager> providesConnectivityManagerProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<WifiManager> providesWifiManagerProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  /**
   * ViewModelProvider.Factory is what androidx uses to build ViewModels. The ViewModel providers
   * declared further down are the ones this factory is expected to draw from.
   */
  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;

  /**
   * WorkManager builds workers through a WorkerFactory. A worker such as RemoveAccountTask can
   * receive injected dependencies only if this factory is the one registered with WorkManager.
   */
  private Provider<WorkerFactory> providesWorkerFactoryProvider;

  private Provider<AssetStatusApiRequest> providesAssetStatusApiRequestProvider;

  private Provider<AssetApiRequest> providesAssetApiRequestProvider;

  private Provider<DeviceManagerConnectionStatusUtil> providesDeviceManagerConnectionStatusUtilProvider;

  private Provider<DriverCalcApiRequest> providesDriverCalcApiRequestProvider;

  private Provider<DriverHistoryApiRequest> providesDriverHistoryApiRequestProvider;

  private Provider<DriverDailyApiRequest> providesDriverDailyApiRequestProvider;

  private Provider<DriverDailyDocumentWithMediaApiRequest> providesDriverDailyDocumentWithMediaApiRequestProvider;

  private Provider<DriverDailyDocumentDtoApiRequest> providesDriverDailyDocumentApiRequestProvider;

  private Provider<DriverStatusApiRequest> providesDriverStatusApiRequestProvider;

  private Provider<DriversWhoHaveDrivenVehicleApiRequest> providesDriversWhoHaveDrivenVehicleApiRequestProvider;

  private Provider<DvirApiRequest> providesDvirApiRequestProvider;

  private Provider<EldMalfunctionApiRequest> providesEldMalfunctionApiRequestProvider;

  private Provider<VbusDataApiRequest> providesVbusDataApiRequestProvider;

  private Provider<TerminalApiRequest> provideTerminalApiRequestProvider;

  private Provider<TerminalSync> provideTerminalSyncProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<UserPreferenceSync> provideUserPreferenceSyncProvider;

  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

  private Provider<VbusDataSync> provideVbusDataSyncProvider;

  private Provider<EmailUtil> providesEmailUtilProvider;

  private Provider<DailyLogHtmlPdfCreator> providesDailyLogHtmlPdfCreatorProvider;

  private Provider<DailyLogPdfCreator> providesDailyLogPdfCreatorProvider;

  private Provider<PdfCertifiedLogCreator> providesPdfCertifiedLogCreatorProvider;

  private Provider<DvirHtmlPdfCreator> providesDvirHtmlPdfCreatorProvider;

  private Provider<DvirPdfCreator> providesDvirPdfCreatorProvider;

  private Provider<CanOutputFilePdfCreator> providesCanOutputFilePdfCreatorProvider;

  private Provider<CanUnidentifiedOutputFilePdfCreator> providesCanUnidentifiedOutputFilePdfCreatorProvider;

  private Provider<UserPreferenceApiRequest> provideUserPreferenceApiRequestProvider;

  /**
   * The field name says job, but the type is RemoveAccountTask. The type is what matters for
   * binding.
   */
  private Provider<RemoveAccountTask> providesRemoveOldAccountsJobProvider;

  /**
   * From here on, eleven fields share the type Provider<ViewModel>. The type cannot tell them
   * apart, so each is identified only by its field name. A swapped assignment would still compile
   * and would hand a screen the wrong ViewModel.
   */
  private Provider<ViewModel> providesSplashFragmentViewModelProvider;

  private Provider<ViewModel> providesSwitchYardMovesViewModelProvider;

  private Provider<ViewModel> providesLogFragmentViewModelProvider;

  private Provider<ViewModel> providesHistoryChangeDialogViewModelProvider;

  private Provider<ViewModel> providesDriverDocumentListViewModelProvider;

  private Provider<ViewModel> providesDriverLogFormDialogViewModelProvider;

  private Provider<ViewModel> providesEventMissingLocationViewModelProvider;

  private Provider<ViewModel> providesSendEmailViewModelProvider;

  private Provider<ViewModel> providesOffDutyDeferralViewModelProvider;

  private Provider<ViewModel> providesPdfCertifiedLogViewModelProvider;

  private Provider<ViewModel> providesCanEmailTransferViewModelProvider;

  /**
   * Each of the following providers yields a Factory for a per-Activity, Service,
   * BroadcastReceiver or Fragment subcomponent. Those subcomponents are what inject the matching
   * Android class. A class with no factory here cannot be injected through this component.
   */
  private Provider<ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory> sendEmailActivityDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory> switchYardMovesActivityDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory> vtAppCompatActivitySubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory> usbDataTransferActivitySubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory> yardMovesWarningActivityDialogSubcomponentFactoryProvider;

  /**
   * Services get their own subcomponent factories, separate from the activity ones, so VtService
   * and VbusService are injected through their own entries.
   */
  private Provider<ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory> vtServiceSubcomponentFactoryProvider;

  private Provider<ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory> vbusServiceSubcomponentFactoryProvider;

  /**
   * BroadcastReceivers are injected through this factory as well, so a receiver created by the
   * system still gets its dependencies.
   */
  private Provider<BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory> vtBroadcastReceiverSubcomponentFactoryProvider;

  /**
   * Fragment and dialog subcomponent factories follow. Each Fragment or dialog type needs its own
   * entry to be injectable.
   */
  private Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory> roadsideInspectionStartFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory> splashFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory> selectDvirFormFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory> viewLogFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory> usaDataTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory> timeRemainingClocksDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory> shippingDocsDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory> switchEquipmentDialogSubcomponentFactoryProvider;

  /**
   * Java runs instance field initializers before the constructor body. This reference is therefore
   * already set to this when initialize and initialize2 run. It always equals this.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  // Provider wiring is split across two initialization methods.
  private DaggerApplicationComponent(VtApplication vtApplicationParam) {

    // initialize runs before initialize2. If providers built in initialize2 read fields that
    // initialize sets, this order must stay. Swapping the calls would leave those fields null at
    // that point.
    initialize(vtApplicationParam);
    // This takes the same application instance as the first call, so both halves wire against one
    // VtApplication.
    initialize2(vtApplicationParam);

  }

  /**
   * The constructor is private, so outside code can get a component only through this builder.
   * Each call returns a new Builder, and every component built from one holds its own separate set
   * of providers.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }
}
