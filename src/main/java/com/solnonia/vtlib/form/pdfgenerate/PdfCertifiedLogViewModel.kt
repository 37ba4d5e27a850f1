/*
 * Runs PDF generation for driver logs and reports its progress through a state flow.
 * forwardToPdfGeneration sets the state to Started. It then launches a coroutine in viewModelScope
 * that can add certify events to the history and passes everything to PdfCertifiedLogCreator. The
 * state it returns, or a GenerationFailure, becomes the new flow value. onFragmentRestarted puts
 * the flow back to NotStarted, and the companion helpers show a progress dialog or a failure
 * message without touching that state.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PdfCertifiedLogViewModel(
    private val applicationState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val eventFactory: EventFactory,
    private val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : ViewModel() {

    /**
     * Only this class writes the backing flow; observers read it through the read-only
     * pdfCreationState, and it starts as NotStarted.
     */
    private val _pdfCreationState = MutableStateFlow<PdfCertifiedLogCreator.PdfGenerationState>(PdfCertifiedLogCreator.PdfGenerationState.NotStarted())
    val pdfCreationState: StateFlow<PdfCertifiedLogCreator.PdfGenerationState> = _pdfCreationState

    enum class GenerationType {
        CERTIFYING_LOG,
        MISSING_PDF,
        CANADA_INSPECTION
    }

    fun forwardToPdfGeneration(
        dates: List<RLocalDate>,
        generationType: GenerationType,
        historyList: List<IDriverHistory>,
        userSession: IUserSession,
        comment: String = "",
        hasVbusConnection: Boolean = true,
        resultCode: Int = -1,
        certifyLogs: Set<RLocalDate> = setOf()
    ) {

        // Set before launching, so observers see Started at once, before the coroutine runs.
        _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.Started()

        viewModelScope.launch {

            try {
                // Works on a copy, so adding certify events never changes the caller's
                // historyList.
                val consolidatedList = historyList.toMutableList()
                // Only CERTIFYING_LOG adds certify events, but certifyLogs is still passed to the
                // creator for every generation type.
                if (generationType == GenerationType.CERTIFYING_LOG) {
                    consolidatedList.addAll(createCertifyEvent(userSession, certifyLogs))
                }

                val state = pdfCertifiedLogCreator.generatePdfsForDates(
                    dates, generationType, consolidatedList, userSession, comment, hasVbusConnection, resultCode, certifyLogs
                )

                _pdfCreationState.value = state

            } catch (e: Exception) {
                // A failure is logged to logcat, the debug file and Crashlytics, and then
                // published as GenerationFailure so observers leave the Started state.
                Log.e(this.TAG, "PDF Generation Failed", e)
                CrashUtils.logToDebugFile(e)
                crashlytics.recordException(e)
                _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure(e)
            }
        }
    }

    private suspend fun createCertifyEvent(
        user: IUserSession,
        modifiedLogs: Set<RLocalDate>
    ): List<IDriverHistory> {
        val certifyEvents = mutableListOf<IDriverHistory>()
        val selectedRegMode = applicationState.selectedVehicle?.regulationMode
        // No certify events outside ELD mode; a missing vehicle counts as ELD
        if ((selectedRegMode ?: RegulationMode.ELD).isNotELD()) return emptyList()

        // Reads the current vbus snapshot once, so every certify event built in this call shares
        // the same vbus data.
        val vbus = vbusChangedEvents.value.vbusData

        modifiedLogs.forEach {
            // The timestamp is taken again for each date, so events for different dates can carry
            // slightly different times.
            val now = RDateTime.now()
            val event = eventFactory.createDriverCertifyEvent(user, vbus, it, now)
            // The factory can return null; those dates are skipped, so three dates with one null
            // result give two events.
            event?.let { it1 -> certifyEvents.add(it1) }
        }

        return certifyEvents
    }

    companion object {
        fun showProgressDialog(parentFragmentManager: FragmentManager, message: String): ProgressDialogFragment {
            // Looks up an existing dialog by tag and creates and shows one only if none is found.
            // A dialog that already exists keeps its old message, because the new message is used
            // only on creation.
            var fragment = parentFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
            if (fragment == null) {
                fragment = ProgressDialogFragment.newInstance(null, message)
                fragment.showDialog(parentFragmentManager)
            }
            return fragment
        }

        /**
         * useErrorDialog chooses between a modal ErrorDialog and a long Toast with the same
         * message.
         */
        fun showPdfFailedDialog(appContext: Context, useErrorDialog: Boolean, parentFragmentManager: FragmentManager) {
            val errorMessage = appContext.getString(R.string.error_pdf_generation_failed)
            if (useErrorDialog) {
                val errorDialog = ErrorDialog.newInstance(errorMessage)
                errorDialog.show(parentFragmentManager, "PdfErrorDialog")
            } else {
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Resets the state to NotStarted, so an earlier Started, success or failure value is no longer
     * what observers see.
     */
    fun onFragmentRestarted() {
        _pdfCreationState.value = PdfCertifiedLogCreator.PdfGenerationState.NotStarted()
    }
}
