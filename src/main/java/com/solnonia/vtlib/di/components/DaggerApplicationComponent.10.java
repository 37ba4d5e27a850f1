package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment_MembersInjector;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment_MembersInjector;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.hvat.main_activity.SplashFragment_MembersInjector;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog_MembersInjector;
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
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment_MembersInjector;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;

/**
 * Root component. Each nested SubcomponentImpl injects one fragment or dialog type by reading the
 * provider fields of this root, so all of them share the same provider instances.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    /**
     * Reference to this root that is handed to every nested subcomponent. The nested classes are
     * static, so they reach the root's provider fields only through this explicit reference.
     */
    private final DaggerApplicationComponent applicationComponent = DaggerApplicationComponent.this;

    /**
     * Injects UsaDataTransferDialog. Every inject call sets eight members, one of them as a
     * provider rather than a resolved value.
     */
    private static final class UsaDataTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        /**
         * Keeps only the root, so each later inject call resolves against the root's providers at
         * that moment.
         */
        private UsaDataTransferDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            UsaDataTransferDialog dialog) {
            this.applicationComponent = applicationComponent;
        }

        /**
         * Each get() runs when this method runs, one per member, in the order listed. If a
         * provider throws, the members after it stay unset and the exception propagates out of
         * inject. Returns the same instance it was given.
         */
        private UsaDataTransferDialog injectUsaDataTransferDialog(UsaDataTransferDialog instance) {
            UsaDataTransferDialog_MembersInjector.injectAccountGeneral(instance, applicationComponent.providesAccountGeneralProvider.get());
            UsaDataTransferDialog_MembersInjector.injectDevicePrefs(instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            UsaDataTransferDialog_MembersInjector.injectDriverHistoryDbHelper(instance, applicationComponent.provideDriverHistoryDbHelperProvider.get());
            // The provider itself is injected, not a single instance.
            UsaDataTransferDialog_MembersInjector.injectDriversWhoHaveDrivenVehicleApiRequest(instance, applicationComponent.providesDriversWhoHaveDrivenVehicleApiRequestProvider);
            // The members from here on receive resolved values again, unlike the provider passed
            // just above.
            UsaDataTransferDialog_MembersInjector.injectFmcsaApiRequest(instance, applicationComponent.provideFmcsaApiRequestProvider.get());
            UsaDataTransferDialog_MembersInjector.injectNetworkUtils(instance, applicationComponent.providesNetworkUtilsProvider.get());
            UsaDataTransferDialog_MembersInjector.injectUserDbHelper(instance, applicationComponent.provideUserDbHelperProvider.get());
            UsaDataTransferDialog_MembersInjector.injectUserUtils(instance, applicationComponent.providesUserUtilsProvider.get());
            return instance;
        }

        /**
         * The return value is dropped because the instance is modified in place.
         */
        @Override
        public void inject(UsaDataTransferDialog instance) {
            injectUsaDataTransferDialog(instance);
        }
    }

    /**
     * Injects HosTimeRemainingClocksDialog through TimeRemainingClocksDialog's members injector.
     * Only the event factory is set, so a member declared only on the Hos dialog would not be
     * filled by this subcomponent.
     */
    private static final class HosTimeRemainingClocksDialogSubcomponentImpl implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private HosTimeRemainingClocksDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            HosTimeRemainingClocksDialog dialog) {
            this.applicationComponent = applicationComponent;
        }

        private HosTimeRemainingClocksDialog injectHosTimeRemainingClocksDialog(
            HosTimeRemainingClocksDialog instance) {
            // Same call as in TimeRemainingClocksDialogSubcomponentImpl. Keep the two in step when
            // the event factory binding changes.
            TimeRemainingClocksDialog_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(HosTimeRemainingClocksDialog instance) {
            injectHosTimeRemainingClocksDialog(instance);
        }
    }

    /**
     * Injects TimeRemainingClocksDialog with its single member, the event factory.
     */
    private static final class TimeRemainingClocksDialogSubcomponentImpl implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private TimeRemainingClocksDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            TimeRemainingClocksDialog dialog) {
            this.applicationComponent = applicationComponent;
        }

        private TimeRemainingClocksDialog injectTimeRemainingClocksDialog(TimeRemainingClocksDialog instance) {
            TimeRemainingClocksDialog_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(TimeRemainingClocksDialog instance) {
            injectTimeRemainingClocksDialog(instance);
        }
    }

    /**
     * Injects SwitchEquipmentDialog with ten members. The sync helper, device preferences,
     * equipment util and user utils come from the same root providers used by the other fragments
     * here.
     */
    private static final class SwitchEquipmentDialogSubcomponentImpl implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private SwitchEquipmentDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            SwitchEquipmentDialog dialog) {
            this.applicationComponent = applicationComponent;
        }

        /**
         * Ten get() calls per injection. A failure in any one leaves the members after it unset.
         */
        private SwitchEquipmentDialog injectSwitchEquipmentDialog(SwitchEquipmentDialog instance) {
            SwitchEquipmentDialog_MembersInjector.injectAssetStatusUtil(instance, applicationComponent.provideAssetStatusUtilProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectAppUtils(instance, applicationComponent.providesAppUtilsProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectContentResolver(instance, applicationComponent.provideContentResolverProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectDevicePrefs(instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectEquipmentUtil(instance, applicationComponent.providesEquipmentUtilProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectSyncHelper(instance, applicationComponent.providesSyncHelperProvider.get());
            SwitchEquipmentDialog_MembersInjector.injectUserUtils(instance, applicationComponent.providesUserUtilsProvider.get());
            // The vbusEvents member is filled from the providesVbusEventsFactoryProvider binding.
            SwitchEquipmentDialog_MembersInjector.injectVbusEvents(instance, applicationComponent.providesVbusEventsFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(SwitchEquipmentDialog instance) {
            injectSwitchEquipmentDialog(instance);
        }
    }

    /**
     * Injects SplashFragment with the notification manager and the view-model factory.
     */
    private static final class SplashFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private SplashFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            SplashFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        /**
         * The fragment's view models are not injected here; the fragment obtains them through the
         * injected factory.
         */
        private SplashFragment injectSplashFragment(SplashFragment instance) {
            SplashFragment_MembersInjector.injectNotificationManager(instance, applicationComponent.provideNotificationManagerProvider.get());
            SplashFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(SplashFragment instance) {
            injectSplashFragment(instance);
        }
    }

    /**
     * Injects ShippingDocsDialog with its single member, the event factory.
     */
    private static final class ShippingDocsDialogSubcomponentImpl implements FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private ShippingDocsDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            ShippingDocsDialog dialog) {
            this.applicationComponent = applicationComponent;
        }

        private ShippingDocsDialog injectShippingDocsDialog(ShippingDocsDialog instance) {
            ShippingDocsDialog_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(ShippingDocsDialog instance) {
            injectShippingDocsDialog(instance);
        }
    }

    /**
     * Injects SelectDvirFormFragment with ten members, including the DVIR form database helper and
     * the image loader.
     */
    private static final class SelectDvirFormFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private SelectDvirFormFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            SelectDvirFormFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        /**
         * The same pattern as the other injectors: one get() per member, so each provider is
         * consulted once per inject call.
         */
        private SelectDvirFormFragment injectSelectDvirFormFragment(SelectDvirFormFragment instance) {
            SelectDvirFormFragment_MembersInjector.injectAppUtils(instance, applicationComponent.providesAppUtilsProvider.get());
            SelectDvirFormFragment_MembersInjector.injectContentResolver(instance, applicationComponent.provideContentResolverProvider.get());
            SelectDvirFormFragment_MembersInjector.injectDevicePrefs(instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            SelectDvirFormFragment_MembersInjector.injectDvirFormDbHelper(instance, applicationComponent.provideDvirFormDbHelperProvider.get());
            SelectDvirFormFragment_MembersInjector.injectDvirUtil(instance, applicationComponent.providesDvirUtilProvider.get());
            SelectDvirFormFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponent.providesEquipmentUtilProvider.get());
            SelectDvirFormFragment_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
            SelectDvirFormFragment_MembersInjector.injectImageLoader(instance, applicationComponent.providesImageLoaderProvider.get());
            SelectDvirFormFragment_MembersInjector.injectSyncHelper(instance, applicationComponent.providesSyncHelperProvider.get());
            SelectDvirFormFragment_MembersInjector.injectUserUtils(instance, applicationComponent.providesUserUtilsProvider.get());
            return instance;
        }

        @Override
        public void inject(SelectDvirFormFragment instance) {
            injectSelectDvirFormFragment(instance);
        }
    }

    /**
     * Injects RoadsideInspectionStartFragment with the driver daily util and the view-model
     * factory.
     */
    private static final class RoadsideInspectionStartFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private RoadsideInspectionStartFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            RoadsideInspectionStartFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        private RoadsideInspectionStartFragment injectRoadsideInspectionStartFragment(
            RoadsideInspectionStartFragment instance) {
            RoadsideInspectionStartFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponent.providesDriverDailyUtilProvider.get());
            RoadsideInspectionStartFragment_MembersInjector.injectViewModelFactory(instance, applicationComponent.providesViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(RoadsideInspectionStartFragment instance) {
            injectRoadsideInspectionStartFragment(instance);
        }
    }

    /**
     * Injects PdfDvirFragment. It receives both the HTML-based and the plain DVIR PDF creators,
     * each resolved by its own provider.
     */
    private static final class PdfDvirFragmentSubcomponentImpl implements FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private PdfDvirFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            PdfDvirFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        /**
         * Four members are set per call. Adding a creator to the fragment requires a matching call
         * here.
         */
        private PdfDvirFragment injectPdfDvirFragment(PdfDvirFragment instance) {
            PdfDvirFragment_MembersInjector.injectAccountGeneral(instance, applicationComponent.providesAccountGeneralProvider.get());
            PdfDvirFragment_MembersInjector.injectDvirHtmlPdfCreator(instance, applicationComponent.providesDvirHtmlPdfCreatorProvider.get());
            PdfDvirFragment_MembersInjector.injectDvirPdfCreator(instance, applicationComponent.providesDvirPdfCreatorProvider.get());
            PdfDvirFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponent.providesEquipmentUtilProvider.get());
            return instance;
        }

        @Override
        public void inject(PdfDvirFragment instance) {
            injectPdfDvirFragment(instance);
        }
    }

    /**
     * Keeps no root reference because its inject sets nothing. Giving the view model an injected
     * member would require storing the root the way the other subcomponents do.
     */
    private static final class PdfCertifiedLogViewModelSubcomponentImpl implements FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent {

        private PdfCertifiedLogViewModelSubcomponentImpl(DaggerApplicationComponent component,
            PdfCertifiedLogViewModel model) {
        }

        // The view model has no injected members.
        @Override
        public void inject(PdfCertifiedLogViewModel instance) {
        }
    }

    /**
     * Injects MalfunctionListDialog with its single member, the event factory.
     */
    private static final class MalfunctionListDialogSubcomponentImpl implements FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private MalfunctionListDialogSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            MalfunctionListDialog dialog) {
            this.applicationComponent = applicationComponent;
        }

        private MalfunctionListDialog injectMalfunctionListDialog(MalfunctionListDialog instance) {
            MalfunctionListDialog_MembersInjector.injectEventFactory(instance, applicationComponent.provideEventFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(MalfunctionListDialog instance) {
            injectMalfunctionListDialog(instance);
        }
    }

    /**
     * Subcomponent for HosPreferenceFragment. It holds the root like the others, and inject hands
     * all member setting to injectHosPreferenceFragment.
     */
    private static final class HosPreferenceFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent {

        private final DaggerApplicationComponent applicationComponent;

        private HosPreferenceFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent,
            HosPreferenceFragment fragment) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public void inject(HosPreferenceFragment instance) {
            injectHosPreferenceFragment(instance);
        }
    }
}
