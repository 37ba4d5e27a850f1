package com.solnonia.vtlib.di.components;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBorderCrossingUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBroadcastHandlerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideNotificationManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidePositionCoreUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanDataTransferUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanEmailTransferViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCredentialValidatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDocumentListViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverLogFormDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEldEventActionsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEventMissingLocationViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHistoryChangeDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesLogFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesOffDutyDeferralViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSendEmailViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSplashFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSwitchYardMovesViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesViewModelFactoryFactory;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistorySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfuctionSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUnassignedInterEventDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataSyncFactory;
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
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAccountDetailsApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserPreferenceApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverCalcApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverHistoryApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormHistoryApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesEldMalfunctionApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesVbusDataApiRequestFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;

import javax.inject.Provider;

/**
 * Root dependency component behind ApplicationComponent. It keeps one Provider field per binding,
 * and initialize2 wires them in dependency order. A Provider wrapped in DoubleCheck hands out one
 * shared instance for the life of this object. A bare factory Provider builds a new object on
 * every get().
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;
    /**
     * Assigned inline in initialize2, where the SwitchYardMoves view model factory is created,
     * with an InstanceFactory over the applicationComponent field. That Provider always returns
     * that one object. It is passed again to the EventMissingLocation view model factory further
     * down, so the inline assignment has to stay above that use.
     */
    private Provider<ApplicationComponent> applicationComponentProvider;
    private Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory> axisHosDashboardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;
    private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;
    /**
     * Shared by every network request factory in initialize2 and by the broadcast handler factory.
     * Each of those captures this Provider reference when it is created, so it must hold its final
     * value before initialize2 runs.
     */
    private Provider<Gson> createGsonProvider;
    private Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory> driverDocumentListFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory> driverLogFormDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory> driverLogsCardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory> driverOptionFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory> dvirPointFinishFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory> dvirSummaryFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory> eventMissingLocationListDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory> historyChangeDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory> hosDashboardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory> hosDashboardIntegrationFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory> hosDriverOptionFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory> hosPreferenceFragmentSubcomponentFactoryProvider;
    /**
     * Bound without DoubleCheck. Each get() builds a new AccountCreator, so each
     * SplashFragmentViewModel made through the view model map gets its own.
     */
    private Provider<AccountCreator> provideAccountCreatorProvider;

    // Second initialization step: subcomponent factories, api/sync providers and the view model map.
    private void initialize2(VtApplication application) {
        // Each subcomponent factory Provider below is an anonymous class whose get() builds a new
        // factory object on every call. Nothing here caches it. The applicationComponent field is
        // read inside get(), not when the Provider is assigned. So that field only has to be set
        // before the first get(), not before this block runs.
        personalConveyanceWarningActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory>() {
            @Override
            public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory get() {
                // No subcomponent factory is built during initialization. This body runs only when
                // a caller asks for the factory.
                return new PersonalConveyanceWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        usbDataTransferActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory>() {
            @Override
            public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory get() {
                // Same lazy pattern as above. A new UsbDataTransferActivitySubcomponentFactory is
                // built per get(), and all of them share the one applicationComponent.
                return new UsbDataTransferActivitySubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        yardMovesWarningActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory>() {
            @Override
            public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory get() {
                return new YardMovesWarningActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        switchYardMovesActivityDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory>() {
            @Override
            public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory get() {
                return new SwitchYardMovesActivityDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        vtAppCompatActivitySubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory>() {
            @Override
            public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory get() {
                // Every get() returns a distinct factory instance, so callers must not rely on
                // identity comparisons between factories they obtain.
                return new VtAppCompatActivitySubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        canOffDutyDeferralWarningDialogSubcomponentFactoryProvider = new Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory>() {
            @Override
            public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory get() {
                return new CanOffDutyDeferralWarningDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        // The fragment and dialog subcomponent factories from here down follow the same rule. They
        // are built per get() from the applicationComponent field and are never memoized here.
        acceptHistoryDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory get() {
                return new AcceptHistoryDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        addRemarkDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory get() {
                return new AddRemarkDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        addOrEditDocumentFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory get() {
                return new AddOrEditDocumentFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        annotationDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory get() {
                return new AnnotationDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        axisHosDashboardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory get() {
                return new AxisHosDashboardFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        canEmailTransferDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory get() {
                return new CanEmailTransferDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        canOffDutyDeferralDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory get() {
                return new CanOffDutyDeferralDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        certifyLogFragmentHelperSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory get() {
                return new CertifyLogFragmentHelperSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        driverDocumentListFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory get() {
                return new DriverDocumentListFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        driverLogsCardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory get() {
                return new DriverLogsCardFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        driverLogFormDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory get() {
                return new DriverLogFormDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        driverOptionFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory get() {
                return new DriverOptionFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        dvirPointFinishFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory get() {
                return new DvirPointFinishFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        dvirSummaryFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory get() {
                return new DvirSummaryFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        eventMissingLocationListDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory get() {
                return new EventMissingLocationListDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        historyChangeDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory get() {
                return new HistoryChangeDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        hosDashboardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory get() {
                return new HosDashboardFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        hosDashboardIntegrationFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory get() {
                return new HosDashboardIntegrationFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        hosDriverOptionFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory get() {
                return new HosDriverOptionFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        hosPreferenceFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory get() {
                return new HosPreferenceFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        malfunctionListDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory get() {
                return new MalfunctionListDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        // The field name says view model while the subcomponent type is tied to the PdfDriverTraq
        // fragment contribution. Both are used as written.
        pdfCertifiedLogViewModelSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory get() {
                return new PdfCertifiedLogViewModelSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        pdfDvirFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory get() {
                return new PdfDvirFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        roadsideInspectionStartFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory get() {
                return new RoadsideInspectionStartFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        selectDvirFormFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory get() {
                return new SelectDvirFormFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        shippingDocsDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory get() {
                return new ShippingDocsDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        splashFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory get() {
                return new SplashFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        switchEquipmentDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory get() {
                return new SwitchEquipmentDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        timeRemainingClocksDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory get() {
                return new TimeRemainingClocksDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        hosTimeRemainingClocksDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory get() {
                return new HosTimeRemainingClocksDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        // The field name says UsaDataTransfer while the contributing module method is named
        // TransferDataDialog. Both are used as written.
        usaDataTransferDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory get() {
                return new UsaDataTransferDialogSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        viewLogFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory>() {
            @Override
            public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory get() {
                return new ViewLogFragmentSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        // Broadcast receiver and service subcomponent factories follow the same lazy, uncached
        // pattern as the activity and fragment ones above.
        vtBroadcastReceiverSubcomponentFactoryProvider = new Provider<BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory>() {
            @Override
            public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory get() {
                return new VtBroadcastReceiverSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        vtServiceSubcomponentFactoryProvider = new Provider<ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory>() {
            @Override
            public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory get() {
                return new VtServiceSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        vbusServiceSubcomponentFactoryProvider = new Provider<ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory>() {
            @Override
            public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory get() {
                return new VbusServiceSubcomponentFactory(DaggerApplicationComponent.this.applicationComponent);
            }
        };
        // From here on, each create() call stores the Provider references it is given at this
        // moment. Any Provider field passed in must already hold its final value, or the created
        // factory keeps the earlier value for good. That is why the statements below are ordered
        // by dependency.
        provideAccountPropertySyncProvider = DoubleCheck.provider(DataModule_ProvideAccountPropertySyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyApiRequestProvider,
                provideAccountPropertyDbHelperProvider, providesAccountPropertyUtilProvider,
                provideRequestMetricDaoProvider));
        // Must precede the DVIR form template sync and DVIR form record sync factories, which both
        // take this Provider.
        providesDvirFormApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideDvirPointMediaDbHelperProvider,
                provideParserUtilsProvider, provideCoroutineDispatcherProvider));
        // Must precede the template sync factory right below, which captures this Provider.
        provideDvirFormTemplateDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormTemplateDbHelperFactory.create(providesApplicationContextProvider,
                provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
        // Must precede the asset request factory below, which takes this sync as an argument.
        // Moving the asset lines above this one would hand that factory an unset field.
        provideDvirFormTemplateSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirFormTemplateSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDvirFormApiRequestProvider,
                provideDvirFormTemplateDbHelperProvider, provideRequestMetricDaoProvider));
        // Depends on the DVIR form template sync assigned just above. The DVIR template chain
        // therefore has to stay ahead of the asset chain.
        providesAssetApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAssetApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideDvirFormDbHelperProvider, provideDvirFormTemplateSyncProvider,
                provideTerminalDaoProvider, provideCoroutineDispatcherProvider));
        // Must precede the ELD malfunction and user preference request factories, which both take
        // this asset sync Provider.
        provideAssetSyncProvider = DoubleCheck.provider(DataModule_ProvideAssetSyncFactory.create(providesApplicationContextProvider,
                providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
                providesAssetApiRequestProvider, provideAssetDbHelperProvider, providesDriverDailyUtilProvider,
                provideRequestMetricDaoProvider));
        // Must precede the driver history sync factory, which captures this request Provider.
        providesDriverHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverHistoryApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider,
                provideCoroutineDispatcherProvider));
        // Must precede the driver calc request factory below, which takes this sync as an
        // argument.
        provideDriverHistorySyncProvider = DoubleCheck.provider(DataModule_ProvideDriverHistorySyncFactory.create(providesApplicationContextProvider,
                providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
                providesDriverHistoryApiRequestProvider, provideDriverHistoryDbHelperProvider, provideRequestMetricDaoProvider));
        // Takes both the driver history DB helper and the driver history sync. Both must be
        // assigned before this line.
        providesDriverCalcApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverCalcApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, providesApplicationStateProvider,
                provideDriverHistoryDbHelperProvider, provideDriverHistorySyncProvider, provideCoroutineDispatcherProvider));
        // Uses the calc request Provider from the line above, plus the driver history DB helper,
        // alongside its own calc DB helper.
        provideDriverCalcSyncProvider = DoubleCheck.provider(DataModule_ProvideDriverCalcSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDriverCalcApiRequestProvider,
                provideDriverCalcDbHelperProvider, provideDriverHistoryDbHelperProvider,
                provideRequestMetricDaoProvider));
        // Assigns the plain document request Provider inline and passes it as the only argument to
        // the with-media request factory. Both end up wrapped in DoubleCheck, so each is a single
        // shared instance. The inline assignment also means the plain Provider field is set only
        // as a side effect of this statement.
        providesDriverDailyDocumentWithMediaApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory.create(providesDriverDailyDocumentApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideDriverDailyDocumentMediaDbHelperProvider,
                provideParserUtilsProvider, provideCoroutineDispatcherProvider))));
        // Built from the Room database Provider, which must already be assigned. Single instance
        // through DoubleCheck.
        provideDriverDailyDocumentWithMediaDaoProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory.create(provideRoomDatabaseProvider));
        // Uses the with-media request Provider and the with-media DAO, not the plain document
        // ones. Both must be assigned above.
        provideDriverDailyDocumentSyncProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
                providesDriverDailyDocumentWithMediaApiRequestProvider, provideDriverDailyDocumentWithMediaDaoProvider, provideRequestMetricDaoProvider));
        // Must precede the driver daily sync factory, which captures this request Provider.
        providesDriverDailyApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideFailedResourceSyncDbHelperProvider,
                provideCoroutineDispatcherProvider));
        // Receives the failed resource sync DB helper as well as the request that also holds it.
        provideDriverDailySyncProvider = DoubleCheck.provider(DataModule_ProvideDriverDailySyncFactory.create(providesApplicationContextProvider,
                providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
                providesDriverDailyApiRequestProvider, provideDriverDailyDbHelperProvider, provideRequestMetricDaoProvider,
                providesDriverDailyUtilProvider, provideFailedResourceSyncDbHelperProvider));
        // Must precede both the DVIR form record sync and the DVIR sync factories below, which
        // both capture this Provider.
        provideDvirFormRecordDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormRecordDbHelperFactory.create(providesApplicationContextProvider,
                provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
        // Reuses the DVIR form request Provider assigned near the top of this block, shared with
        // the template sync.
        provideDvirFormRecordSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirFormRecordSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDvirFormApiRequestProvider,
                provideDvirFormRecordDbHelperProvider, provideRequestMetricDaoProvider));
        // Takes the DVIR form record DB helper from above and the failed resource sync DB helper.
        // Both must be assigned before this line.
        provideDvirSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirSyncFactory.create(providesApplicationContextProvider,
                providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider,
                providesDvirApiRequestProvider, provideDvirDbHelperProvider, provideDvirFormRecordDbHelperProvider,
                provideRequestMetricDaoProvider, provideFailedResourceSyncDbHelperProvider));
        // Depends on the asset sync assigned earlier in this block, so it must stay below that
        // line.
        providesEldMalfunctionApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesEldMalfunctionApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider, provideAssetSyncProvider,
                provideCoroutineDispatcherProvider));
        // Uses the malfunction request Provider assigned on the line above.
        provideEldMalfuctionSyncProvider = DoubleCheck.provider(DataModule_ProvideEldMalfuctionSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesEldMalfunctionApiRequestProvider,
                provideEldMalfunctionDbHelperProvider, provideRequestMetricDaoProvider));
        // Takes the same asset DB helper and asset sync Providers as the ELD malfunction request
        // factory. It must also stay below the asset sync assignment.
        provideUserPreferenceApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserPreferenceApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider, provideAssetSyncProvider,
                provideCoroutineDispatcherProvider));
        provideUserPreferenceSyncProvider = DoubleCheck.provider(DataModule_ProvideUserPreferenceSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideUserPreferenceApiRequestProvider,
                provideUserPreferenceDbHelperProvider, provideRequestMetricDaoProvider));
        // Takes the terminal sync Provider as well as the terminal DAO. Both must be assigned
        // before this line.
        provideUserApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserApiRequestFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, provideOkHttpHelperProvider, provideTerminalDaoProvider,
                provideTerminalSyncProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        // Uses the user request Provider from the line above. The account creator factory further
        // down captures the same request Provider.
        provideUserSyncProvider = DoubleCheck.provider(DataModule_ProvideUserSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideUserApiRequestProvider,
                provideUserDbHelperProvider, provideRequestMetricDaoProvider));
        // Takes only context, HTTP helper, Gson and dispatcher, with no DB helper or sync
        // dependency.
        providesVbusDataApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesVbusDataApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        // Also takes the device preferences Provider, unlike most other sync factories here.
        provideVbusDataSyncProvider = DoubleCheck.provider(DataModule_ProvideVbusDataSyncFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesVbusDataApiRequestProvider,
                provideVbusDataDbHelperProvider, providesVtDevicePreferencesProvider, provideRequestMetricDaoProvider));
        // Bound without DoubleCheck. Every get() builds a new SendEmailViewModel, which is what
        // the view model map below hands out per request.
        providesSendEmailViewModelProvider = AppModule_ProvidesSendEmailViewModelFactory.create(providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider,
                providesApplicationContextProvider, providesApplicationStateProvider,
                provideCoroutineDispatcherProvider, providesEmailUtilProvider, provideOkHttpHelperProvider,
                providesUserUtilsProvider);
        // The applicationComponent Provider is assigned inline in the first argument. It must run
        // before the EventMissingLocation view model factory, which reuses that field. Without
        // DoubleCheck, each get() builds a new SwitchYardMovesViewModel.
        providesSwitchYardMovesViewModelProvider = AppModule_ProvidesSwitchYardMovesViewModelFactory.create(applicationComponentProvider = InstanceFactory.create(applicationComponent),
                providesApplicationStateProvider, provideApplicationCoroutineScopeProvider, provideEventFactoryProvider,
                providesVbusEventsFactoryProvider);
        // Bound without DoubleCheck. Each get() builds a new PDF certified log creator. It must
        // precede the CAN data transfer util and PDF certified log view model factories, which
        // both capture it.
        providesPdfCertifiedLogCreatorProvider = AppModule_ProvidesPdfCertifiedLogCreatorFactory.create(providesCanOutputFilePdfCreatorProvider,
                providesDailyLogHtmlPdfCreatorProvider, providesDailyLogPdfCreatorProvider, providesDvirUtilProvider,
                provideEldMalfunctionDbHelperProvider, provideCoroutineDispatcherProvider);
        // Bound without DoubleCheck and given the unscoped PDF creator Provider. So every util
        // instance gets its own creator.
        providesCanDataTransferUtilProvider = AppModule_ProvidesCanDataTransferUtilFactory.create(providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider, providesApplicationContextProvider,
                providesApplicationStateProvider, providesFirebaseCrashlyticsProvider,
                providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider,
                providesDriversWhoHaveDrivenVehicleApiRequestProvider, provideFmcsaApiRequestProvider, providesPdfCertifiedLogCreatorProvider,
                providesUserUtilsProvider, providesVbusEventsFactoryProvider);
        // Captures the unscoped CAN data transfer util Provider. Each CanEmailTransferViewModel
        // therefore gets a fresh util and with it a fresh PDF creator.
        providesCanEmailTransferViewModelProvider = AppModule_ProvidesCanEmailTransferViewModelFactory.create(providesAccountGeneralProvider,
                providesApplicationStateProvider, provideApplicationCoroutineScopeProvider,
                providesApplicationContextProvider, providesCanDataTransferUtilProvider, provideCoroutineDispatcherProvider,
                provideDriverHistoryDbHelperProvider, providesNetworkUtilsProvider, providesUserUtilsProvider);
        // The provider is named OffDutyDeferral. The view model map below registers it under
        // CanOffDutyDeferralViewModel.
        providesOffDutyDeferralViewModelProvider = AppModule_ProvidesOffDutyDeferralViewModelFactory.create(providesApplicationStateProvider,
                providesDriverDailyUtilProvider, provideEventFactoryProvider, provideApplicationCoroutineScopeProvider,
                providesVbusEventsFactoryProvider);
        // Bound without DoubleCheck. The history change, event missing location and log fragment
        // view model factories below share this Provider, but each get() creates a separate
        // EldEventActions. State kept in one instance is not seen by the others. It must be
        // assigned before those three factories.
        providesEldEventActionsProvider = AppModule_ProvidesEldEventActionsFactory.create(providesApplicationContextProvider,
                provideApplicationCoroutineScopeProvider, providesApplicationStateProvider,
                providesFirebaseCrashlyticsProvider, providesVtDevicePreferencesProvider,
                providesDriverDailyUtilProvider, provideDriverHistoryDbHelperProvider,
                provideDriverStatusSenderProvider, provideEldMalfunctionDbHelperProvider, provideEventFactoryProvider,
                providesSyncHelperProvider, providesUnidentifiedDriverEventsProvider, providesVbusEventsFactoryProvider);
        // Captures the EldEventActions Provider from above, so each HistoryChangeDialogViewModel
        // receives its own actions instance.
        providesHistoryChangeDialogViewModelProvider = AppModule_ProvidesHistoryChangeDialogViewModelFactory.create(providesApplicationContextProvider,
                providesApplicationStateProvider, providesDriverDailyUtilProvider, providesAccountPropertyUtilProvider,
                providesEldEventActionsProvider, providesEquipmentUtilProvider, provideStateBoundariesUtilProvider, providesSyncHelperProvider,
                providesVtDevicePreferencesProvider, provideEventFactoryProvider,
                provideApplicationCoroutineScopeProvider, providesVbusEventsFactoryProvider);
        // DoubleCheck gives one DAO instance. It must be assigned before the document list view
        // model factory on the next line captures it.
        provideDriverDailyDocumentDaoProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentDaoFactory.create(provideRoomDatabaseProvider));
        // Registered in the map under DriverDocumentViewModel even though the provider is named
        // DocumentList.
        providesDriverDocumentListViewModelProvider = AppModule_ProvidesDriverDocumentListViewModelFactory.create(providesApplicationStateProvider,
                provideDriverDailyDocumentDaoProvider, provideApplicationCoroutineScopeProvider);
        providesDriverLogFormDialogViewModelProvider = AppModule_ProvidesDriverLogFormDialogViewModelFactory.create(providesApplicationContextProvider,
                providesDriverDailyUtilProvider, provideEventFactoryProvider, providesVbusEventsFactoryProvider,
                providesApplicationStateProvider, provideApplicationCoroutineScopeProvider);
        // Needs applicationComponentProvider, which is assigned only inline in the SwitchYardMoves
        // statement above. Moving this line above that statement would hand the factory an unset
        // field.
        providesEventMissingLocationViewModelProvider = AppModule_ProvidesEventMissingLocationViewModelFactory.create(providesApplicationContextProvider,
                applicationComponentProvider, providesEldEventActionsProvider, providesApplicationStateProvider,
                provideApplicationCoroutineScopeProvider);
        providesLogFragmentViewModelProvider = AppModule_ProvidesLogFragmentViewModelFactory.create(providesApplicationStateProvider,
                provideApplicationCoroutineScopeProvider, providesDriverDailyUtilProvider,
                provideDriverStatusSenderProvider, providesEldEventActionsProvider, provideEventFactoryProvider,
                providesSyncHelperProvider, providesVbusEventsFactoryProvider);
        // Shares the unscoped PDF creator Provider. Each view model created gets its own creator.
        providesPdfCertifiedLogViewModelProvider = AppModule_ProvidesPdfCertifiedLogViewModelFactory.create(providesApplicationStateProvider,
                providesFirebaseCrashlyticsProvider, provideEventFactoryProvider,
                providesPdfCertifiedLogCreatorProvider, providesVbusEventsFactoryProvider);
        // Single shared instance. Must precede the account creator factory, which takes it.
        provideAccountDetailsApiRequestProvider = DoubleCheck.provider(NetModule_ProvideAccountDetailsApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
        // Bound without DoubleCheck. The account creator and the credential validator each get
        // their own authenticator whenever they call get().
        provideAuthenticatorProvider = AppModule_ProvideAuthenticatorFactory.create(providesApplicationContextProvider,
                providesAppUtilsProvider, provideOkHttpHelperProvider);
        // Captures the account details request, the user request and the authenticator from above.
        // All three must be assigned before this line.
        provideAccountCreatorProvider = AppModule_ProvideAccountCreatorFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider,
                provideAccountDetailsApiRequestProvider, providesAccountPropertyApiRequestProvider,
                provideMyUserApiRequestProvider, provideUserApiRequestProvider, provideUserDbHelperProvider, provideAuthenticatorProvider,
                providesSyncHelperProvider);
        // Captures the unscoped account creator Provider from the line above, so the order of the
        // two lines matters.
        providesSplashFragmentViewModelProvider = AppModule_ProvidesSplashFragmentViewModelFactory.create(providesApplicationStateProvider,
                providesAccountGeneralProvider, providesUserUtilsProvider, provideAccountCreatorProvider, providesApplicationContextProvider,
                providesAccountPropertyUtilProvider, provideUserPreferenceDbHelperProvider,
                providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesSyncHelperProvider);
        // The 11 is an expected-size hint for the backing map and matches the eleven put() calls
        // below. Update it with the entries to avoid a rehash. All view model Providers put here
        // must already be assigned, since the builder stores the references as they are now.
        MapProviderFactory.Builder builder = MapProviderFactory.builder(11);
        // Keys are view model classes and values are the unscoped factory Providers above. Each
        // lookup through the map builds a new view model rather than reusing one.
        builder.put(SendEmailViewModel.class, providesSendEmailViewModelProvider);
        builder.put(SwitchYardMovesViewModel.class, providesSwitchYardMovesViewModelProvider);
        builder.put(CanEmailTransferViewModel.class, providesCanEmailTransferViewModelProvider);
        builder.put(CanOffDutyDeferralViewModel.class, providesOffDutyDeferralViewModelProvider);
        builder.put(HistoryChangeDialogViewModel.class, providesHistoryChangeDialogViewModelProvider);
        builder.put(DriverDocumentViewModel.class, providesDriverDocumentListViewModelProvider);
        builder.put(DriverLogFormViewModel.class, providesDriverLogFormDialogViewModelProvider);
        builder.put(EventMissingLocationViewModel.class, providesEventMissingLocationViewModelProvider);
        builder.put(LogFragmentViewModel.class, providesLogFragmentViewModelProvider);
        builder.put(PdfCertifiedLogViewModel.class, providesPdfCertifiedLogViewModelProvider);
        builder.put(SplashFragmentViewModel.class, providesSplashFragmentViewModelProvider);
        // The map field is assigned inline and passed to the view model factory. The factory is
        // wrapped in DoubleCheck, so there is one shared factory holding this one map. Entries put
        // after build() would not reach it.
        providesViewModelFactoryProvider = DoubleCheck.provider(AppModule_ProvidesViewModelFactoryFactory.create(mapOfClassOfAndProviderOfViewModelProvider = builder.build()));
        // Single instance, built from the application context on first use.
        provideNotificationManagerProvider = DoubleCheck.provider(AppModule_ProvideNotificationManagerFactory.create(providesApplicationContextProvider));
        // Single instance. Among its many captured Providers, the EldEventActions-style unscoped
        // ones are not involved, but the event factory, sync helper and vbus events factory must
        // be assigned before this line.
        provideBroadcastHandlerFactoryProvider = DoubleCheck.provider(AppModule_ProvideBroadcastHandlerFactoryFactory.create(providesApplicationContextProvider,
                providesApplicationStateProvider, provideApplicationCoroutineScopeProvider,
                providesAccountPropertyUtilProvider, provideAssetDbHelperProvider, provideLoggedInUserDbHelperProvider,
                providesEquipmentUtilProvider, provideEventFactoryProvider, providesDriverDailyUtilProvider,
                provideDriverHistoryDbHelperProvider, providesAppUtilsProvider, provideAssetStatusUtilProvider,
                providesUserUtilsProvider, createGsonProvider, providesSyncHelperProvider,
                providesVbusEventsFactoryProvider));
        // Single instance. It captures the activity initializer factory and state boundaries
        // Providers, which must already be assigned.
        provideBorderCrossingUtilProvider = DoubleCheck.provider(AppModule_ProvideBorderCrossingUtilFactory.create(providesAccountPropertyUtilProvider,
                providesApplicationStateProvider, provideApplicationCoroutineScopeProvider,
                providesVtDevicePreferencesProvider, providesDriverDailyUtilProvider, provideDriverStatusSenderProvider,
                provideEventFactoryProvider, providesActivityInitializerFactoryProvider,
                provideStateBoundariesUtilProvider, providesSyncHelperProvider));
        // Single instance. It captures the terminal DAO and activity initializer factory Providers
        // along with the coroutine scope.
        providePositionCoreUtilProvider = DoubleCheck.provider(AppModule_ProvidePositionCoreUtilFactory.create(providesApplicationContextProvider,
                provideApplicationCoroutineScopeProvider, providesApplicationStateProvider,
                providesAccountPropertyUtilProvider, provideEventFactoryProvider,
                providesActivityInitializerFactoryProvider, provideTerminalDaoProvider,
                providesVbusEventsFactoryProvider));
        // Single DAO instance over the same Room database Provider used by the document DAOs
        // above.
        provideUnassignedInterEventDaoProvider = DoubleCheck.provider(DataModule_ProvideUnassignedInterEventDaoFactory.create(provideRoomDatabaseProvider));
        // DoubleCheck makes the validator a single instance. It calls the unscoped authenticator
        // Provider once, when the validator is first built, so it keeps that one authenticator for
        // as long as this component lives.
        providesCredentialValidatorProvider = DoubleCheck.provider(AppModule_ProvidesCredentialValidatorFactory.create(providesApplicationContextProvider,
                providesAccountGeneralProvider, providesVtDevicePreferencesProvider,
                provideUserPreferenceDbHelperProvider, provideAuthenticatorProvider));
        // Single shared instance. Nothing else in this method captures it, so its position among
        // these lines does not affect the others.
        providesDvirFormHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormHistoryApiRequestFactory.create(providesApplicationContextProvider,
                provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    }
}
