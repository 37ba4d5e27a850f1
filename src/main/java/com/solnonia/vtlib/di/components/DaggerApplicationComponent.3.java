package com.solnonia.vtlib.di.components;

import com.google.common.collect.ImmutableMap;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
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
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.util.VtAppCompatActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Root component for the app. It holds one provider per subcomponent factory and assembles the
 * class-keyed injector map that Android framework types are injected from.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each field below is a provider of the Factory for one target type's subcomponent. The field's
   * type names the module method that contributes it. These providers are read only when the
   * injector map is assembled.
   */
  private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory> axisHosDashboardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;

  /**
   * This one is contributed by ActivityInjectorModule, not FragmentInjectorModule. Its map entry
   * therefore sits after the activity entries rather than with the fragment and dialog entries.
   */
  private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;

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
   * Contributed by ServiceInjectorModule; it is the VtService entry near the end of the map.
   */
  private Provider<ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory> vtServiceSubcomponentFactoryProvider;

  /**
   * Builds the lookup table used by the dispatching injector: activities, dialogs, fragments, a
   * view model, a broadcast receiver and services, each mapped to the provider of its own
   * subcomponent factory.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // Registers one injector factory per injectable class: 44 puts, matching the size hint passed
    // to builderWithExpectedSize. Guava's build() throws IllegalArgumentException on a duplicate
    // key, so each class may be registered only once. Keys are exact classes. A subclass of a
    // listed type has no entry of its own, and injecting one fails. Each (Provider) cast is
    // unchecked and needed because Java generics are invariant: a Provider of a specific
    // subcomponent Factory is not a Provider of AndroidInjector.Factory<?>. Only the providers go
    // into the map. No factory or subcomponent is created until a matching instance is injected.
    // To add a target, add its field, its entry here and its subcomponent together, and raise the
    // size hint.
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(44).put(SendEmailActivityDialog.class, (Provider) sendEmailActivityDialogSubcomponentFactoryProvider).put(LockScreenWarningActivity.class, (Provider) lockScreenWarningActivitySubcomponentFactoryProvider).put(MediaReportActivity.class, (Provider) mediaReportActivitySubcomponentFactoryProvider).put(PersonalConveyanceWarningActivityDialog.class, (Provider) personalConveyanceWarningActivityDialogSubcomponentFactoryProvider).put(UsbDataTransferActivity.class, (Provider) usbDataTransferActivitySubcomponentFactoryProvider).put(YardMovesWarningActivityDialog.class, (Provider) yardMovesWarningActivityDialogSubcomponentFactoryProvider).put(SwitchYardMovesActivityDialog.class, (Provider) switchYardMovesActivityDialogSubcomponentFactoryProvider).put(VtAppCompatActivity.class, (Provider) vtAppCompatActivitySubcomponentFactoryProvider).put(CanOffDutyDeferralWarningDialog.class, (Provider) canOffDutyDeferralWarningDialogSubcomponentFactoryProvider).put(AcceptHistoryDialog.class, (Provider) acceptHistoryDialogSubcomponentFactoryProvider).put(AddRemarkDialog.class, (Provider) addRemarkDialogSubcomponentFactoryProvider).put(AddOrEditDocumentFragment.class, (Provider) addOrEditDocumentFragmentSubcomponentFactoryProvider).put(AnnotationDialog.class, (Provider) annotationDialogSubcomponentFactoryProvider).put(AxisHosDashboardFragment.class, (Provider) axisHosDashboardFragmentSubcomponentFactoryProvider).put(CanEmailTransferDialog.class, (Provider) canEmailTransferDialogSubcomponentFactoryProvider).put(CanOffDutyDeferralDialog.class, (Provider) canOffDutyDeferralDialogSubcomponentFactoryProvider).put(CertifyLogFragmentHelper.class, (Provider) certifyLogFragmentHelperSubcomponentFactoryProvider).put(DriverDocumentListFragment.class, (Provider) driverDocumentListFragmentSubcomponentFactoryProvider).put(DriverLogsCardFragment.class, (Provider) driverLogsCardFragmentSubcomponentFactoryProvider).put(DriverLogFormDialog.class, (Provider) driverLogFormDialogSubcomponentFactoryProvider).put(DriverOptionFragment.class, (Provider) driverOptionFragmentSubcomponentFactoryProvider).put(DvirPointFinishFragment.class, (Provider) dvirPointFinishFragmentSubcomponentFactoryProvider).put(DvirSummaryFragment.class, (Provider) dvirSummaryFragmentSubcomponentFactoryProvider).put(EventMissingLocationListDialog.class, (Provider) eventMissingLocationListDialogSubcomponentFactoryProvider).put(HistoryChangeDialog.class, (Provider) historyChangeDialogSubcomponentFactoryProvider).put(HosDashboardFragment.class, (Provider) hosDashboardFragmentSubcomponentFactoryProvider).put(HosDashboardIntegrationFragment.class, (Provider) hosDashboardIntegrationFragmentSubcomponentFactoryProvider).put(HosDriverOptionFragment.class, (Provider) hosDriverOptionFragmentSubcomponentFactoryProvider).put(HosPreferenceFragment.class, (Provider) hosPreferenceFragmentSubcomponentFactoryProvider).put(MalfunctionListDialog.class, (Provider) malfunctionListDialogSubcomponentFactoryProvider).put(PdfCertifiedLogViewModel.class, (Provider) pdfCertifiedLogViewModelSubcomponentFactoryProvider).put(PdfDvirFragment.class, (Provider) pdfDvirFragmentSubcomponentFactoryProvider).put(RoadsideInspectionStartFragment.class, (Provider) roadsideInspectionStartFragmentSubcomponentFactoryProvider).put(SelectDvirFormFragment.class, (Provider) selectDvirFormFragmentSubcomponentFactoryProvider).put(ShippingDocsDialog.class, (Provider) shippingDocsDialogSubcomponentFactoryProvider).put(SplashFragment.class, (Provider) splashFragmentSubcomponentFactoryProvider).put(SwitchEquipmentDialog.class, (Provider) switchEquipmentDialogSubcomponentFactoryProvider).put(TimeRemainingClocksDialog.class, (Provider) timeRemainingClocksDialogSubcomponentFactoryProvider).put(HosTimeRemainingClocksDialog.class, (Provider) hosTimeRemainingClocksDialogSubcomponentFactoryProvider).put(UsaDataTransferDialog.class, (Provider) usaDataTransferDialogSubcomponentFactoryProvider).put(ViewLogFragment.class, (Provider) viewLogFragmentSubcomponentFactoryProvider).put(VtBroadcastReceiver.class, (Provider) vtBroadcastReceiverSubcomponentFactoryProvider).put(VtService.class, (Provider) vtServiceSubcomponentFactoryProvider).put(VbusService.class, (Provider) vbusServiceSubcomponentFactoryProvider).build();
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // The second map holds injectors keyed by class name string. It is empty, so every lookup goes
    // through the class-keyed map above. Each call builds a new map and a new injector; nothing is
    // cached in this method.
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  /**
   * Supplies the server authenticator to accountCreator, which calls this method directly instead
   * of going through a field provider.
   */
  private SolnoNiaServerAuthenticator solnoNiaServerAuthenticator() {
    // No instance is kept in this component. Every call reaches the module's provide method again
    // with the current values of the context, app-utils and OkHttp helper providers. The provider
    // get() calls run in argument order when this method is called.
    return AppModule_ProvideAuthenticatorFactory.provideAuthenticator(providesApplicationContextProvider.get(), providesAppUtilsProvider.get(), provideOkHttpHelperProvider.get());
  }

  /**
   * Assembles the account creator from the application context and account, app state, device
   * preferences, several API request helpers, the user database helper, the authenticator and the
   * sync helper.
   */
  private AccountCreator accountCreator() {
    // Arguments must follow provideAccountCreator's parameter order exactly. All eleven
    // dependencies are resolved, in order, each time this method runs. The authenticator is
    // obtained through solnoNiaServerAuthenticator(), so every AccountCreator built here triggers
    // its own provideAuthenticator call.
    return AppModule_ProvideAccountCreatorFactory.provideAccountCreator(providesApplicationContextProvider.get(), providesAccountGeneralProvider.get(), providesApplicationStateProvider.get(), providesVtDevicePreferencesProvider.get(), provideAccountDetailsApiRequestProvider.get(), providesAccountPropertyApiRequestProvider.get(), provideMyUserApiRequestProvider.get(), provideUserApiRequestProvider.get(), provideUserDbHelperProvider.get(), solnoNiaServerAuthenticator(), providesSyncHelperProvider.get());
  }
}
