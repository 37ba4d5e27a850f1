/*
 * Each abstract method adds a map entry keyed by its return type, and dagger-android finds an
 * object's entry by that object's exact runtime class, so a subclass needs its own method. The
 * methods are never called, and their names play no part in lookup. Injecting an object with no
 * entry makes the inject call throw, and a type listed twice is rejected by Dagger as a duplicate
 * key.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.drivertraq.main.AxisHosDashboardFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog
import com.solnonia.hvat.main_activity.SplashFragment
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.preferences.HosPreferenceFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The fragments and dialogs that the Android framework creates and that are injected through
 * AndroidInjection: one subcomponent per type (FragmentInjectorModule_Contribute...Subcomponent).
 */
@Module
abstract class FragmentInjectorModule {
    @ContributesAndroidInjector
    internal abstract fun contributeAcceptHistoryDialogInjector(): AcceptHistoryDialog

    /**
     * DriverDocumentListFragment has a separate entry below, since one class's entry never serves
     * another class.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeAddOrEditDocumentInjector(): AddOrEditDocumentFragment

    @ContributesAndroidInjector
    internal abstract fun contributeAddRemarkDialogInjector(): AddRemarkDialog

    @ContributesAndroidInjector
    internal abstract fun contributeAnnotationDialogInjector(): AnnotationDialog

    /**
     * CanEmailTransferDialog and UsaDataTransferDialog come from the same package but are distinct
     * keys, each listed here.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCanEmailTransferDialog(): CanEmailTransferDialog

    @ContributesAndroidInjector
    internal abstract fun contributeCanOffDutyDeferralDialogInjector(): CanOffDutyDeferralDialog

    /**
     * CertifyLogFragmentHelper is registered like the fragments; the map only needs inject to be
     * called with an object of exactly this class.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCertifyLogFragmentHelperInjector(): CertifyLogFragmentHelper

    @ContributesAndroidInjector
    internal abstract fun contributeDriverDocumentListFragmentInjector(): DriverDocumentListFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDriverLogFormDialogInjector(): DriverLogFormDialog

    @ContributesAndroidInjector
    internal abstract fun contributeDriverLogsCardFragmentInjector(): DriverLogsCardFragment

    /**
     * DriverOptionFragment and HosDriverOptionFragment come from different packages and are
     * separate keys; registering one does not cover the other.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeDriverOptionFragmentInjector(): DriverOptionFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDvirPointFinishFragmentInjector(): DvirPointFinishFragment

    /**
     * DvirPointFinishFragment and DvirSummaryFragment share a package yet need one method each.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeDvirSummaryFragmentInjector(): DvirSummaryFragment

    @ContributesAndroidInjector
    internal abstract fun contributeEventMissingLocationListDialogInjector(): EventMissingLocationListDialog

    @ContributesAndroidInjector
    internal abstract fun contributeHistoryChangeDialogInjector(): HistoryChangeDialog

    /**
     * HosDashboardFragment, HosDashboardIntegrationFragment and AxisHosDashboardFragment each need
     * an entry, since lookup never falls back to a superclass.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeHosDashboardFragment(): HosDashboardFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosDashboardIntegrationFragment(): HosDashboardIntegrationFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosDriverOptionFragment(): HosDriverOptionFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosPreferenceFragmentInjector(): HosPreferenceFragment

    /**
     * HosTimeRemainingClocksDialog and TimeRemainingClocksDialog are different classes, each with
     * its own entry.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeHosTimeRemainingClocksDialogInjector(): HosTimeRemainingClocksDialog

    @ContributesAndroidInjector
    internal abstract fun contributeMalfunctionListDialogInjector(): MalfunctionListDialog

    /**
     * The entry is keyed on PdfCertifiedLogViewModel, the return type; the method's name has no
     * effect on which object it serves.
     */
    @ContributesAndroidInjector
    internal abstract fun contributePdfDriverTraqFragmentInjector(): PdfCertifiedLogViewModel

    @ContributesAndroidInjector
    internal abstract fun contributePdfDvirFragmentInjector(): PdfDvirFragment

    @ContributesAndroidInjector
    internal abstract fun contributeRoadsideInspectionStartFragment(): RoadsideInspectionStartFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSelectDvirFormFragmentInjector(): SelectDvirFormFragment

    @ContributesAndroidInjector
    internal abstract fun contributeShippingDocsDialog(): ShippingDocsDialog

    /**
     * Lookup uses the fully qualified class, so a SplashFragment from another package would need a
     * method of its own.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeSplashFragmentInjector(): SplashFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSwitchEquipmentDialogInjector(): SwitchEquipmentDialog

    @ContributesAndroidInjector
    internal abstract fun contributeTimeRemainingClocksDialogInjector(): TimeRemainingClocksDialog

    /**
     * Serves UsaDataTransferDialog objects only, whatever the method is called.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeTransferDataDialogInjector(): UsaDataTransferDialog

    @ContributesAndroidInjector
    internal abstract fun contributeViewLogFragmentInjector(): ViewLogFragment

    /**
     * This entry sits out of alphabetical order, and the order of methods has no effect on the
     * map.
     */
    @ContributesAndroidInjector
    internal abstract fun contributesAxisHosDashboardFragment(): AxisHosDashboardFragment
}
