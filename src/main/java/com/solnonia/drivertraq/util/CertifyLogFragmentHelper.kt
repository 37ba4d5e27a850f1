package com.solnonia.drivertraq.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.AnyThread
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.hasPendingEditRequestsUntil
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithCheckbox
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fragment responsible for certifying the driver's daily log.
 */
class CertifyLogFragmentHelper : VtFragment(), ConfirmationDialogWithCheckbox.ConfirmationDialogWithCheckboxListener {

    /**
     * Request codes: DRIVER_CERTIFIED_CODE travels with the certification dialog and is matched in
     * onPositiveClick, CONFIRM_OFFDUTY is the target request code of ConfirmCertifyDialog, and
     * SIGNATURE_CODE comes back from SignatureActivity; both of the last two are handled in
     * onActivityResult.
     */
    private val DRIVER_CERTIFIED_CODE = 1
    private val CONFIRM_OFFDUTY = 2
    private val SIGNATURE_CODE = 3

    /**
     * Created lazily through the injected factory, so it must not be touched before onAttach has
     * run injection; the first access is the collector set up in onCreate.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    /**
     * Set from one of three places: setEditDate, the saved bundle in onCreate, or the arguments in
     * onActivityCreated. Every later step reads it, so using it before any of those runs throws an
     * uninitialized-property error.
     */
    internal lateinit var editDate: RLocalDate
    /**
     * Held between the Started state and the success or failure state of PDF generation, so the
     * same dialog can be dismissed later.
     */
    private var progressDialog: ProgressDialogFragment? = null

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    internal lateinit var eventFactory: EventFactory
    @Inject
    lateinit var networkUtils: NetworkUtils

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields, including the view model
        // factory, are ready for every later lifecycle step; retainInstance keeps this instance,
        // and its editDate, across configuration changes.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The date is saved as a string in onSaveInstanceState and parsed back here; a present key
        // with a null value makes the !! throw.
        if (savedInstanceState != null && savedInstanceState.containsKey("editDate")) {
            editDate = RLocalDate(savedInstanceState.getString("editDate")!!)
        }

        // launchWhenStarted suspends collection while the fragment is below STARTED, so progress
        // and failure dialogs are only shown while it is visible.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(pdfCreationCollector(this@CertifyLogFragmentHelper))
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A non-null bundle means the fragment is being recreated, and the view model is told
        // about the restart.
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    /**
     * @param editDate The log LocalDate to be certified
     */
    fun setEditDate(editDate: RLocalDate) {
        this.editDate = editDate
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Falls back to the arguments written by newInstance only when no earlier step set the
        // date; if neither supplied it, the !! throws.
        if (!::editDate.isInitialized) {
            editDate = RLocalDate(arguments?.getString("editDate")!!)
        }
    }

    fun certifyLog() {
        val driverDaily = userSession.driverDailyCache.getDaily(editDate)

        // Can not certify earlier days logs if they are not certified
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, editDate)) {
            // Shows the error and stops, so the later checks never run for an uncertified earlier
            // day.
            MessageDialog.newInstance(
                getString(R.string.error_cannot_certify_log_title),
                getString(R.string.error_cannot_certify_log_message),
                getString(R.string.ok), null
            ).show(parentFragmentManager, null)

            return
        }

        // Pending edit requests up to now for this daily must be reviewed first; certification
        // continues only if the dialog is dismissed without choosing to view the logs, and the
        // Toast is shown alongside the dialog.
        if (userSession.rHosAlg.hosList.hasPendingEditRequestsUntil(RDateTime.now(), driverDaily)) {
            val dialog = ViewHistorySuggestionsDialog.newInstance()

            dialog.onDismissListener = { _, viewLogs -> //Don't proceed if we want to view the edit requests.
                if (!viewLogs) {
                    proceedToCertifyLog(driverDaily)
                }
            }

            dialog.show(parentFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
            Toast.makeText(activity, R.string.dl_accept_edits, Toast.LENGTH_LONG).show()
        } else {
            proceedToCertifyLog(driverDaily)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as text under the same "editDate" key that onCreate reads back.
        outState.putString("editDate", editDate.toString())
    }

    private fun proceedToCertifyLog(driverDaily: IDriverDaily) {
        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent
        // Since && binds tighter than ||, this reads (past day and not driving) or (off-duty type,
        // not on break, not yard moves, not personal conveyance). For example, a current day in
        // off duty that is not a break goes straight to the certification dialog, while a current
        // day on duty, or a past day while driving, asks to switch to off duty first.
        if (currentDutyStatusEvent.eventType
                .let { eventType ->
                    !driverDaily.isCurrentDay && !eventType.isDriving
                            || eventType.isOffDutyType && !rHosAlg.isOnBreak()
                            && !currentDutyStatusEvent.isYardMoves && !currentDutyStatusEvent.isPersonalConveyance
                }
        ) {
            certificationDialog()
        } else {
            val cod = ConfirmCertifyDialog.newInstance()
            // The target fragment lets the dialog's answer come back through onActivityResult
            // under CONFIRM_OFFDUTY.
            cod.setTargetFragment(this, CONFIRM_OFFDUTY)
            cod.show(parentFragmentManager, "ConfirmOffDuty")
        }
    }

    private fun generatePdf() {
        // A mutable copy of the full history list is handed over, and the single edit date is both
        // the day to render and the day to certify.
        val unfilteredHosList = rHosAlg.hosList.toMutableList()
        pdfCertifiedLogViewModel.forwardToPdfGeneration(
            listOf(editDate),
            PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
            unfilteredHosList,
            userSession,
            certifyLogs = setOf(editDate)
        )
    }

    @AnyThread
    internal fun onPdfComplete(datesCertified: List<RLocalDate>) {
        for (d in datesCertified) {
            // The daily's totals are recomputed from the HOS algorithm at certification time
            // rather than read from stored values.
            val driverDaily = userSession.driverDailyCache.getDaily(editDate)
            val startOfDay = driverDaily.toStartOfDay()
            // Subtracting one millisecond keeps the upper bound strictly before the instant
            // toEndOfDay returns.
            val endOfDay = driverDaily.toEndOfDay().minusMillis(1)
            val hosSum = rHosAlg.calcHosSum(startOfDay, endOfDay)
            val now = RDateTime.now()

            // All fields are set before updateDaily so the stored record carries the certified
            // flag, timestamp and totals; publishing happens only after the update.
            driverDaily.certified = true
            driverDaily.certifyTimestamp = now
            driverDaily.totalDrivingHours = hosSum.driveTime
            driverDaily.totalOnDutyNDHours = hosSum.onDutyTime
            driverDaily.totalOffDutyHours = hosSum.offDutyTime
            driverDaily.totalSleeperHours = hosSum.sleepTime
            driverDaily.totalWaitingAtWellSiteHours = hosSum.waitingAtWellSiteTime
            driverDailyUtil.updateDaily(userSession, driverDaily)

            appComponent.integrationPointsPublisher.publishLogCertified(driverDaily, userSession)
        }

        // Called after the loop, so the success message and optional email come once per call, not
        // once per date.
        showSuccessMessage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CONFIRM_OFFDUTY) {
            if (resultCode == Activity.RESULT_OK) {
                // The progress dialog lives in the child fragment manager and is dismissed only
                // once the status change has been confirmed or has timed out.
                val progress = ProgressDialogFragment.newInstance("", getString(R.string.preparing))
                progress.show(childFragmentManager, "HosRulesProgressDialog")

                // Connection status and vehicle bus data are read here, before switching to the io
                // dispatcher, and the background work uses these captured values.
                val connStatus = vbusConnectionChangedEvents.value.connectionStatus
                val vbusData = vbusChangedEvents.value.vbusData

                applicationScope.launch(dispatcherProvider.io) {
                    // Chooses the event that ends the current status. With personal conveyance and
                    // either no connection or a non-Canada country, personal conveyance is
                    // cleared; otherwise, when not in yard moves, or when connected in Canada, an
                    // off-duty event is created directly; otherwise yard moves is cleared and then
                    // off duty is created. For example, yard moves in a non-Canada country while
                    // connected takes the last branch.
                    val statusEvent = if (
                        rHosAlg.currentDutyStatusEvent.isPersonalConveyance &&
                        (!connStatus.isConnected || !userPrefs.country.isCanada)
                    ) {
                        eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, RDateTime.now())
                    } else if (
                        !rHosAlg.currentDutyStatusEvent.isYardMoves ||
                        connStatus.isConnected && userPrefs.country.isCanada
                    ) {
                        eventFactory.createDriverOffDutyEvent(userSession, vbusData, null, RDateTime.now())
                    } else {
                        eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, RDateTime.now(), shouldAddOnDutyStatus = false)
                        // The off-duty event is the last expression, so it becomes statusEvent.
                        eventFactory.createDriverOffDutyEvent(userSession, vbusData, null, RDateTime.now())
                    }

                    // A null event skips the wait and is treated as a failure; otherwise this
                    // waits up to 5000 ms for an algorithm update whose history holds the new
                    // event, and a timeout gives null.
                    val hosAlg = statusEvent?.let {
                        withTimeoutOrNull(5000) {
                            waitForHosAlgUpdate(this@CertifyLogFragmentHelper, statusEvent)
                        }
                    }
                    val updateReceived = hosAlg != null
                    // UI work waits until the fragment is resumed, so the dialogs are not shown
                    // over a stopped fragment.
                    lifecycleScope.launchWhenResumed {
                        progress.dismissDialog()

                        if (updateReceived) {
                            certificationDialog()

                            Toast.makeText(activity, appContext.getString(R.string.status_changed_to_off_duty), Toast.LENGTH_LONG).show()
                        } else {
                            MessageDialog.newInstance(
                                getString(R.string.error), getString(R.string.error_occurred_try_again),
                                getString(R.string.ok), null
                            ).show(parentFragmentManager, null)
                        }
                    }
                }
            }
        } else if (requestCode == SIGNATURE_CODE) {
            // Process signature result
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A missing signature extra throws instead of continuing without a signature;
                    // the stored signature is what onPositiveClick checks on later certifications.
                    val results = data?.extras?.getString("EXTRA_SIGNATURE_RESULT_KEY")
                        ?: throw RuntimeException("Bad signature key")
                    userPrefs.driverSignature = results

                    generatePdf()
                }
                // Result codes other than OK and CANCELED are ignored.
                Activity.RESULT_CANCELED -> Toast.makeText(activity, getString(R.string.no_signature_found), Toast.LENGTH_LONG).show()
            }
        }
    }

    @VisibleForTesting
    internal fun certificationDialog() {
        val title = getString(R.string.certify_log)
        // The message is chosen by the operating zone, while the status change in onActivityResult
        // checks the country preference.
        val msg = if (userPrefs.operatingZone.isCanada) {
            getString(R.string.can_certification_message)
        } else {
            getString(R.string.certification_message)
        }
        val checkboxLabel = getString(R.string.email_log)
        val positiveButtonText = getString(R.string.agree)
        val negativeButtonText = getString(R.string.not_ready)

        // The checkbox starts from the saved email preference, and DRIVER_CERTIFIED_CODE comes
        // back as the request code in onPositiveClick.
        val dialog = ConfirmationDialogWithCheckbox.newInstance(
            title, msg, checkboxLabel, userPrefs.emailLogsOnCertify, positiveButtonText, null,
            negativeButtonText, null, DRIVER_CERTIFIED_CODE
        )

        dialog.show(childFragmentManager, "CertifyLogDialog")
    }

    private fun showSuccessMessage() {
        Toast.makeText(appContext, appContext.getString(R.string.certify_log_success_message), Toast.LENGTH_LONG).show()

        // Only the daily for editDate is emailed, and only when the checkbox was left ticked.
        if (userPrefs.emailLogsOnCertify) {
            val driverDailyList = ArrayList<IDriverDaily>()
            driverDailyList.add(userSession.driverDailyCache.getDaily(editDate))
            driverDailyUtil.sendEmail(userSession, driverDailyList, SendEmailActivityDialog.SendType.Certification)
        }
    }

    /**
     * Only the certification dialog's request code is acted on; other codes are ignored.
     */
    override fun onPositiveClick(dialog: ConfirmationDialogWithCheckbox, status: Boolean, requestCode: Int?) {
        if (requestCode == DRIVER_CERTIFIED_CODE) {
            // Store the checkbox result
            userPrefs.emailLogsOnCertify = status

            // If signature is found already, do NOT ask again
            val bm = AppUtils.base64StringToBitmap(userPrefs.driverSignature)
            // A signature that decodes to a bitmap is reused; otherwise the signature screen is
            // opened and generation resumes from its SIGNATURE_CODE result.
            if (bm != null) {
                generatePdf()
            } else {
                startActivityForResult(Intent(activity, SignatureActivity::class.java), SIGNATURE_CODE)
            }
        }
    }

    /**
     * Drives the certification's progress and failure dialogs from the PDF states; once the PDFs
     * exist, the certified days are completed in onPdfComplete.
     */
    private fun pdfCreationCollector(helper: CertifyLogFragmentHelper) =
        FlowCollector<PdfCertifiedLogCreator.PdfGenerationState> { state ->
            when (state) {
                is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                    // The dialog is kept on the helper so the success or failure state can dismiss
                    // it.
                    helper.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                        helper.parentFragmentManager, helper.getString(R.string.generating_pdf_ellipsis)
                    )
                }
                is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                    // dismissAllowingStateLoss avoids the exception plain dismiss throws once
                    // instance state has been saved.
                    helper.progressDialog?.dismissAllowingStateLoss()
                    // Completes certification for the dates the generator reports.
                    helper.onPdfComplete(state.dates)
                }
                is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> {
                    helper.progressDialog?.dismissAllowingStateLoss()
                    // isResumed is passed so the failure dialog helper can tell whether the
                    // fragment is currently resumed.
                    PdfCertifiedLogViewModel.showPdfFailedDialog(helper.appContext, helper.isResumed, helper.parentFragmentManager)
                }
                else -> {}
            }
        }

    companion object {

        /**
         * Requires date on first time instantiation
         * @param editDate
         * @return CertifyLogFragmentHelper
         */
        fun newInstance(editDate: RLocalDate): CertifyLogFragmentHelper {

            // The date goes into the arguments under the "editDate" key that onActivityCreated
            // reads when no other source set it.
            val fragment = CertifyLogFragmentHelper()

            val args = Bundle()
            args.putString("editDate", editDate.toString())
            fragment.arguments = args

            return fragment
        }
    }
}

/**
 * Suspends until an update of the HOS algorithm (the latest one first, if the flow replays it)
 * holds [event] in its history list, and returns that algorithm.
 */
internal suspend fun waitForHosAlgUpdate(helper: CertifyLogFragmentHelper, event: IDriverHistory): RHosAlg<IDriverHistory> =
    helper.hosAlgUpdateManager.rHosAlgSharedFlow.first { alg -> alg.hosList.any { it.id == event.id } }
