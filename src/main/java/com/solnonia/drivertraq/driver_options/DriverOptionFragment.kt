/*
 * Builds the driver options screen and turns each tap into a dialog, an activity or a preference
 * change. After the layout is inflated, every configured HOS button found by its tag gets a label,
 * an enabled state and a visibility, based on account properties, country and regulation mode. Two
 * fixed buttons, cargo inspected and split sleeper berth pairing, are shown by their own rules.
 * Actions that add records to today's log first pass through uncertifyLog, which stops them while
 * today's daily is certified. Emailing logs goes through a confirmation result, then PDF
 * generation for certified days that lack a PDF, and only then the email.
 */
package com.solnonia.drivertraq.driver_options

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dialogs.AddCargoInspectedDialog
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.SnackBarHelper
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Implements ManageClickListener so that the manage action of the switch-equipment dialog opened
 * from the EQUIPMENT button lands in onManageClick.
 */
open class DriverOptionFragment : VtFragment(), VtOnClickListener, SwitchEquipmentDialog.ManageClickListener {
    @Inject internal lateinit var syncHelper: SyncHelper
    /**
     * Shown only when the user's country is the USA. Its confirmation dialog turns sleeper berth
     * period pairing on or off.
     */
    private lateinit var splitOffSbPairingBtn: Button

    /**
     * Snapshot of acctPropUtils.hosButtons. Both rendering and click lookup use it, so the
     * observer replaces it before re-rendering to keep tags and buttons in step.
     */
    private lateinit var hosConfiguredButtons: HosConfiguredButtons
    private lateinit var cargoInspectedBtn: Button
    var progressDialog: ProgressDialogFragment? = null
    @Inject internal lateinit var driverDailyUtil: DriverDailyUtil
    /**
     * Set once in onCreate and not refreshed by the observer.
     */
    private lateinit var regulationMode: RegulationMode

    @Inject internal lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily through the injected factory, so the first access must come after injection
     * in onAttach. onCreate is the earliest use.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready for every later
        // lifecycle callback.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to ELD when no vehicle is selected. The fragment is retained, so a
        // configuration change does not run onCreate again and this value is kept.
        regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        // Collection pauses while the fragment is below STARTED and is cancelled with
        // lifecycleScope. PDF state therefore only reaches the collector when dialogs can be
        // shown.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(PdfCreationCollector(this@DriverOptionFragment))
        }
    }
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Runs only when the fragment is recreated with saved state, not on first creation, where
        // savedInstanceState is null.
        savedInstanceState?.let { pdfCertifiedLogViewModel.onFragmentRestarted() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.driver_options_fragment, container, false)

        cargoInspectedBtn = v.findViewById(R.id.cargoInspectedBtn)
        cargoInspectedBtn.setOnClickListener(this)

        splitOffSbPairingBtn = v.findViewById(R.id.splitOffSbPairingBtn)
        splitOffSbPairingBtn.setOnClickListener(this)
        // Must be set before loadHosButtons, which iterates this snapshot.
        hosConfiguredButtons = acctPropUtils.hosButtons
        loadHosButtons(v)
        return v
    }

    private fun loadHosButtons(view: View?) {
        // The observer passes the fragment's view, which is null once the view is destroyed.
        if (view == null) return


        // AOBRD and LOGBOOK are treated alike here. In this mode the data transfer button is
        // labelled as email logs, and tapping it runs emailDailyLogs.
        val isLOGBOOKRegulationMode = isAOBRD(regulationMode) || isLOGBOOK(regulationMode)

        for ((tag, value) in hosConfiguredButtons.driverOptionButtons.allButtons) {
            // Configured buttons whose tag is missing from the layout are skipped without error.
            val btn = view.findViewWithTag<Button>(tag) ?: continue

            val button = value.hosButton

            // A null hosButton or one rejected by showButton is cleared, disabled and removed from
            // layout. For example, DOCUMENT with showDocuments false ends up GONE.
            if (button != null && showButton(button)) {
                val label =
                    if (button == HosConfiguredButtons.HosButton.DATA_TRANSFER && isLOGBOOKRegulationMode) appContext.getString(
                        R.string.ri_email_logs_btn
                    )
                    else appContext.getString(button.label)
                // Only MANAGE_CODRIVER can be visible yet disabled, when team driving is
                // unsupported.
                btn.isEnabled = isButtonEnabled(button)
                btn.text = label
                btn.setOnClickListener(this)
            } else {
                btn.text = ""
                btn.isEnabled = false
                btn.visibility = View.GONE
            }
        }

        // Note: cargoInspectedBtn and splitOffSbPairingBtn are hidden/shown with a separate logic from above.
        cargoInspectedBtn.visibility =
            if (isCanada(userPrefs.country) && userPrefs.isCargoSecurementEnabled
            ) View.VISIBLE else View.GONE


        // Uses userPrefs.country, while the data transfer click checks operatingZone.
        splitOffSbPairingBtn.visibility = if (isUSA(userPrefs.country)) View.VISIBLE else View.GONE
    }

    private fun isButtonEnabled(button: HosConfiguredButtons.HosButton): Boolean{
        return when(button){
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> acctPropUtils.isTeamDrivingSupported
            else -> true
        }
    }

    /**
     * Decides visibility only. DOCUMENT, DVIR and ADDITIONAL_HOURS are conditional and every other
     * button is shown.
     */
    private fun showButton(button: HosConfiguredButtons.HosButton): Boolean {
        return when (button) {
            HosConfiguredButtons.HosButton.DOCUMENT -> acctPropUtils.showDocuments
            HosConfiguredButtons.HosButton.DVIR -> {
                val enabledFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
                val devicePrefs = appComponent.devicePrefs
                val isDvirEnabled = enabledFeatures.isDvirEnabled(devicePrefs)
                // DVIR needs the feature enabled for this user and device, and also a driver
                // session.
                isDvirEnabled && userSession.isDriver
            }
            // Requires both a Canada country preference and the account flag.
            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> userPrefs.country == RCountry.Canada && acctPropUtils.isAdditionalHoursEnabled
            else -> true
        }
    }

    override fun onResume() {
        super.onResume()
        // Observing only between onResume and onPause means account property changes made while
        // paused are not applied when the screen resumes.
        appContext.contentResolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
    }

    override fun onPause() {
        super.onPause()
        appContext.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Handler() binds to the creating thread's looper, which is the main thread here. onChange is
     * therefore delivered where the views can be touched.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // The URI-less callback is forwarded with the logged-in user URI. That URI fails the
            // check below, so it causes no reload.
            onChange(selfChange, VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {

            // Only an account property change rebuilds the buttons, re-reading the configuration
            // first.
            if (uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI) {
                hosConfiguredButtons = acctPropUtils.hosButtons
                loadHosButtons(view)
            }
        }
    }

    // <editor-fold desc="VtOnClickListener">
    override fun onClick(view: View) = super<VtOnClickListener>.onClick(view)

    override fun onVtButtonClick(view: View) {
        // Today's local date in the HOS algorithm's terms. It drives the uncertify checks and the
        // date of a new exception.
        val now = rHosAlg.toRLocalDate(RDateTime.now())

        // The two fixed buttons are matched by id and return early, so they never reach the tag
        // cast below.
        if (view.id == R.id.cargoInspectedBtn) {
            if (uncertifyLog(now)) {
                val dlg = AddCargoInspectedDialog.newInstance()
                // The target fragment routes the dialog's result to onActivityResult with
                // REQUEST_CODE_CARGO_INSPECTED.
                dlg.setTargetFragment(this, REQUEST_CODE_CARGO_INSPECTED)
                dlg.show(parentFragmentManager, "AddCargoInspected")
            }

            return
        } else if (view.id == R.id.splitOffSbPairingBtn) {
            if (uncertifyLog(now)) {
                val title = appContext.getString(R.string.split_off_sb_pairing)
                val msg = appContext.getString(R.string.split_off_sb_pairing_msg)
                // Positive enables pairing and negative disables it. Each acts only when the
                // setting differs, so choosing the current state does nothing.
                val dlg = ConfirmationDialog.newInstance(title, msg, extras = null)
                dlg.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        // Set true when it's false (disabled). Set false when it's true (enabled).
                        if (!userPrefs.willPairOffSbPeriods) {
                            // Vehicle bus data is read on the main thread before the coroutine
                            // starts, so the remark carries the state at the moment of the tap.
                            val vbusData = vbusChangedEvents.value!!.vbusData
                            val eventFactory = appComponent.eventFactory

                            // Launched outside the fragment's lifecycleScope, so creating the
                            // remark event is not tied to this fragment's lifetime.
                            applicationScope.launch {
                                eventFactory.createSleeperBerthPairingEnabledRemarkEvent(
                                    userSession,
                                    vbusData,
                                    RDateTime.now()
                                )
                            }

                            // Order matters: the preference is set, then synced, then HOS is
                            // recalculated. Recalculation starts from the start of today, so
                            // today's clocks reflect pairing.
                            userPrefs.willPairOffSbPeriods = true
                            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                            hosAlgUpdateManager.recalcAfterPreferenceChanges(rHosAlg.toStartOfDayDateTime(RDateTime.now()))
                            Toast.makeText(
                                activity,
                                getString(R.string.SleeperBerthPairingEnabled_label),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    override fun onNegativeClick(dialog: DialogFragment) {
                        if (userPrefs.willPairOffSbPeriods) {
                            val vbusData = vbusChangedEvents.value!!.vbusData
                            val eventFactory = appComponent.eventFactory

                            applicationScope.launch {
                                eventFactory.createSleeperBerthPairingDisabledRemarkEvent(
                                    userSession,
                                    vbusData,
                                    RDateTime.now()
                                )
                            }

                            userPrefs.willPairOffSbPeriods = false
                            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                            hosAlgUpdateManager.recalcAfterPreferenceChanges(rHosAlg.toStartOfDayDateTime(RDateTime.now()))
                            Toast.makeText(
                                activity,
                                getString(R.string.SleeperBerthPairingDisabled_label),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    // Neutral leaves the setting unchanged.
                    override fun onNeutralClick(dialog: DialogFragment) {
                        super.onNeutralClick(dialog)
                    }
                })

                dlg.show(parentFragmentManager, "SplitOffSbPairDialog")
            }

            return
        }

        // Every other clickable view must carry a String tag matching a configured button.
        val btnId = view.tag as String
        // An unknown tag yields null, and a null button falls through to the empty else branch.
        val button = hosConfiguredButtons.driverOptionButtons.getButton(btnId)


        val isLOGBOOKRegulationMode = isAOBRD(regulationMode) || isLOGBOOK(regulationMode)
        when (button?.hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER->{
                val dialog = ManageCoDriversDialog.newInstance()
                dialog.show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)
            }
            HosConfiguredButtons.HosButton.DOCUMENT -> startActivity(
                Intent(
                    activity,
                    DriverDocumentListActivity::class.java
                )
            )
            // performDvir makes its own certified check instead of using uncertifyLog.
            HosConfiguredButtons.HosButton.DVIR -> performDvir()
            HosConfiguredButtons.HosButton.REMARK -> {
                if (uncertifyLog(now)) {
                    val remarkDialog = AddRemarkDialog.newInstance()
                    remarkDialog.setTargetFragment(this, REQUEST_CODE_ADD_REMARKS)
                    remarkDialog.show(parentFragmentManager, "AddRemarks")
                }
            }
            HosConfiguredButtons.HosButton.EXCEPTION -> {
                if (uncertifyLog(now)) {
                    val title = getString(R.string.add_exception)
                    // The exception dialog is given today's date.
                    val dlg = AddExceptionDialog.newInstance(title, now)
                    dlg.setTargetFragment(this, REQUEST_CODE_ADD_EXCEPTION)
                    dlg.show(parentFragmentManager, "AddException")
                }
            }
            HosConfiguredButtons.HosButton.OPTIONS -> startActivity(
                Intent(
                    activity,
                    DriverOptionActivity::class.java
                )
            )
            HosConfiguredButtons.HosButton.DATA_TRANSFER -> {
                // The branches are checked in order. A Canada operating zone with a connection
                // opens the transfer dialog. A Canada zone without one shows a warning that can
                // still proceed as disconnected. Otherwise logbook modes email logs, and all
                // remaining cases pick a vehicle to transfer from.
                val connected = vbusConnectionChangedEvents.value!!.connectionStatus.isConnected

                if (isCanada(userPrefs.operatingZone) && connected) {
                    showCanadaTransferDialog(true)
                }
                else if (isCanada(userPrefs.operatingZone) && !connected) {
                    showMissingVbusConnectionNotification()
                }
                else if (isLOGBOOKRegulationMode){
                    emailDailyLogs()
                } else {
                    val dialog = SelectVehicleToTransferDialog.newInstance()
                    dialog.show(parentFragmentManager, "SelectVehicleToTransferDialog")
                    // The listener is attached after show. Both outcomes dismiss the dialog and
                    // show a snackbar anchored on the tapped button.
                    dialog.setDataTransferResultListener(object : SelectVehicleToTransferDialog.DataTransferResultListener {
                        override fun onFail(message: String, dialog: Dialog) {
                            dialog.dismiss()
                            SnackBarHelper(requireContext(), view, message).showSnackBar()
                        }

                        override fun onSuccess(message: String, dialog: Dialog) {
                            dialog.dismiss()
                            SnackBarHelper(requireContext(), view, message).showSnackBar()
                        }
                    })
                }
            }
            HosConfiguredButtons.HosButton.GAIN_TIME -> {
                val dialog = GainTimeAtDialog.newInstance()
                dialog.show(parentFragmentManager, "GainTimeAt")
            }
            HosConfiguredButtons.HosButton.LOGS -> {
                // Inside the drawer activity the logs drawer is toggled instead of launching a
                // separate logs activity.
                if (getActivity() is MainActivityDrawer) {
                    (activity as MainActivityDrawer).closeOpenLogsDrawer()
                } else {
                    startActivity(Intent(activity, DriverLogsCardActivity::class.java))
                }
            }
            HosConfiguredButtons.HosButton.RECAP -> CycleRecapDialog.newInstance()
                .show(parentFragmentManager, "CycleRecapDialog")
            HosConfiguredButtons.HosButton.SHIFT_CYCLE -> showTimeRemainingDialog()
            // Returning to HOS simply finishes the host activity.
            HosConfiguredButtons.HosButton.RETURN_TO_HOS -> getActivity()?.finish()
            HosConfiguredButtons.HosButton.SHIPPING_DOCS -> if (uncertifyLog(now)) {
                val title = getString(R.string.enter_shipping_docs)
                val dlg = ShippingDocsDialog.newInstance(title)
                dlg.setTargetFragment(this, REQUEST_CODE_SHIPPING_DOCS)
                dlg.show(parentFragmentManager, "EnterShipmentID")
            }
            HosConfiguredButtons.HosButton.EQUIPMENT -> {
                val dialog = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
                // The target lets the dialog call back into onManageClick. Request code 0 is not
                // handled in onActivityResult.
                dialog.setTargetFragment(this, 0)
                dialog.show(parentFragmentManager, "switchTruckDialogFragment")
            }
            HosConfiguredButtons.HosButton.ROADSIDE_INSPECTION -> startActivity(
                Intent(
                    activity,
                    RoadsideInspectionStartActivity::class.java
                )
            )
            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                CanAdlHoursListDialog.newInstance()
                    .show(parentFragmentManager, null)
            }
            else -> {}
        }
    }

    // <editor-fold desc="Activity Result Listener">
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes match those given to setTargetFragment. Only RESULT_OK produces feedback, and any
        // other result is ignored for known codes.
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    activity,
                    getString(R.string.alert_exception_saved),
                    Toast.LENGTH_LONG
                ).show()
            }
            REQUEST_CODE_ADD_REMARKS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.alert_remark_added), Toast.LENGTH_LONG).show()
            }
            REQUEST_CODE_CARGO_INSPECTED -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    activity,
                    getString(R.string.added_cargo_inspected_remark),
                    Toast.LENGTH_LONG
                ).show()
            }
            REQUEST_CODE_CONFIRM_SEND_LOGS -> if (resultCode == Activity.RESULT_OK) {
                // The certified list is recomputed when the result arrives rather than reused from
                // the confirmation step.
                generateDailyLogPdfIfMissing(getPreviousCertifiedLogs())
            }
            REQUEST_CODE_SHIPPING_DOCS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    activity,
                    getString(R.string.alert_shipping_docs_saved),
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }


    }
    // </editor-fold>

    private fun emailDailyLogs() {
        // The list is built again for the count in the message, so the dialog reports the number
        // of certified days at this moment.
        val haveLogs = getPreviousCertifiedLogs().isNotEmpty()
        if (haveLogs) {
            val message = String.format(
                getString(R.string.warning_email_driver_logs_message),
                getPreviousCertifiedLogs().size
            )
            val confirmDlg = ConfirmationDialog.newInstance(
                getString(R.string.warning_email_driver_logs_title),
                message,
                getString(R.string.proceed), getString(R.string.cancel)
            )
            // Proceeding returns RESULT_OK under REQUEST_CODE_CONFIRM_SEND_LOGS, which starts PDF
            // checking and sending.
            confirmDlg.setTargetFragment(this, REQUEST_CODE_CONFIRM_SEND_LOGS)
            confirmDlg.show(parentFragmentManager, "ConfirmationDialog")
        } else {
            // With no certified days an informational dialog is shown and nothing is emailed.
            MessageDialog.newInstance(
                getString(R.string.error_no_certified_logs_title),
                getString(R.string.error_no_certified_logs_message), null, null
            )
                .show(parentFragmentManager, tag)
        }
    }

    /**
     * Checks today plus daysToSend earlier days, because the range is inclusive. If daysToSend is
     * 7, eight dailies are checked, newest first, and only certified ones are kept.
     */
    private fun getPreviousCertifiedLogs(): List<IDriverDaily> {
        val logs = mutableListOf<IDriverDaily>()
        val now = rHosAlg.toRLocalDate(RDateTime.now())

        val daily = userSession.getDriverDailyCache().getDaily(now)
        // The number of days comes from today's daily, the country and the account's sync days.
        val daysToSend =
            DriverDailyUtil.calcLogDays(daily, userPrefs.country, acctPropUtils.hosSyncDays)

        for (i in 0..daysToSend) {
            val date = now.minusDays(i)
            val d = userSession.getDriverDailyCache().getDaily(date)
            if (d.certified) {
                logs.add(d)
            }
        }
        return logs
    }



    /**
     * Reached from SwitchEquipmentDialog through the target fragment set for the EQUIPMENT button.
     */
    override fun onManageClick(dialog: DialogFragment) {
        startActivity(Intent(requireActivity(), EquipmentActivity::class.java))
    }

    // <editor-fold desc="Dialog Helpers">

    private fun showMissingVbusConnectionNotification(){
        // Shown when a Canada transfer is attempted without a vehicle bus connection. Proceed
        // opens the transfer dialog marked as disconnected, and cancel just closes.
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.apply {
            setTitle(R.string.warning)
            setMessage(R.string.eld_unable_to_establish_link_warning_message)
            setPositiveButton(R.string.proceed) { dialog, which ->
                showCanadaTransferDialog(false)
            }
            setNegativeButton(R.string.cancel) { dialog, which ->
                dialog.dismiss()
            }
        }
        builder.create().show()

    }

    private fun showCanadaTransferDialog(isConnected: Boolean){
        // Uses the activity's fragment manager, so this dialog is owned by the activity rather
        // than by this fragment's parent.
        CanEmailTransferDialog.newInstance(isConnected)
            .show(requireActivity().supportFragmentManager, CanEmailTransferDialog.TAG)
    }

    /**
     * A certified today blocks the DVIR form and offers to uncertify instead. Once uncertified,
     * the driver has to tap DVIR again.
     */
    private fun performDvir() {
        val cache = userSession.getDriverDailyCache()
        // Looks up the daily by the current date-time, whereas uncertifyLog and
        // showUncertifyDailyDialog use a local date from rHosAlg.
        val today = cache.getDaily(RDateTime.now())

        if (today.certified) {
            showUncertifyDailyDialog()
        } else {
            val i = Intent(requireActivity(), SelectDvirFormActivity::class.java)
            startActivity(i)
        }
    }

    /**
     * Returns true when the caller may proceed, meaning the daily is not certified. Otherwise it
     * shows the uncertify prompt and returns false, and the blocked action is not resumed
     * afterwards.
     */
    private fun uncertifyLog(date: RLocalDate): Boolean {
        val cache = userSession.getDriverDailyCache()
        val daily = cache.getDaily(date)

        if (daily.certified) {
            ConfirmUncertifyDialog.newInstance(date)
                .show(parentFragmentManager, "ConfirmUncertifyDialog")
            return false
        } else {
            return true
        }
    }

    private fun showTimeRemainingDialog() {
        val d = TimeRemainingClocksDialog.newInstance(false)
        d.show(parentFragmentManager, "TimeRemainingClocks")
    }

    private fun showUncertifyDailyDialog() {
        val date = rHosAlg.toRLocalDate(RDateTime.now())
        ConfirmUncertifyDialog.newInstance(date).show(parentFragmentManager, "ConfirmUncertifyDialog")
    }
    // </editor-fold>

    internal fun onPdfComplete() {
        // Sends the certified list rebuilt now, which includes days whose PDFs were just generated
        // as well as those that already had one.
        driverDailyUtil.sendEmail(userSession, getPreviousCertifiedLogs(), SendEmailActivityDialog.SendType.Certification)
    }

    /**
     * When every certified day already has a PDF the email goes out at once. Otherwise only the
     * missing dates go to the view model, and the email waits for onPdfComplete. For example, with
     * three certified days and one lacking a PDF, one date is generated.
     */
    private fun generateDailyLogPdfIfMissing(days: List<IDriverDaily>) {
        val missingPdf = mutableListOf<IDriverDaily>()
        for (d in days) {
            if (!DriverDailyUtil.isDailyLogPdfExists(d)) {
                missingPdf.add(d)
            }
        }
        val daysDate = missingPdf.map { it.logDate }
        if (daysDate.isEmpty()) {
            driverDailyUtil.sendEmail(userSession, days, SendEmailActivityDialog.SendType.Certification)
        } else {
            pdfCertifiedLogViewModel.forwardToPdfGeneration(daysDate, PdfCertifiedLogViewModel.GenerationType.MISSING_PDF, rHosAlg.hosList, userSession)
        }
    }

    companion object {

        /**
         * These codes must stay distinct because onActivityResult tells results apart only by
         * them.
         */
        private const val REQUEST_CODE_ADD_EXCEPTION = 1
        private const val REQUEST_CODE_ADD_REMARKS = 2
        private const val REQUEST_CODE_CARGO_INSPECTED = 3
        private const val REQUEST_CODE_CONFIRM_SEND_LOGS = 4
        private const val REQUEST_CODE_SHIPPING_DOCS = 5

        fun newInstance(): DriverOptionFragment {
            val f = DriverOptionFragment()
            // A retained instance survives configuration changes, which keeps regulationMode and
            // the button snapshot. onCreate is not repeated for it.
            f.retainInstance = true
            return f
        }
    }

}
