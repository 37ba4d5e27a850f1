/*
 * Periodically checks whether ELD data can be transferred and records the outcome as
 * EldMalfunction rows for the selected vehicle. A Runnable on the worker Handler calls executeTest
 * every five minutes, and test() limits real attempts with a window measured from the last
 * DataTransferMonitoring row. Canadian zones ask CanDataTransferUtil and other zones ping FMCSA.
 * On success, open UnconfirmedDataTransfer rows are closed and clear events are raised for active
 * DiagTransfer or MalTransfer rows. On failure, an UnconfirmedDataTransfer row is added, and
 * manual-transfer local broadcasts feed the same record paths between onStart and onStop.
 */
package com.solnonia.vtlib.compliance_tests

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.transfer.CanDataTransferUtil
import com.solnonia.datatransfer.transfer.DataTransferResult
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DataTransferMonitoring
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.UnconfirmedDataTransfer
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow

/**
 * Checks if it can transfer ELD data in compliance with FMCSA.
 */
class DataTransferComplianceTest internal constructor(
    applicationScope: CoroutineScope,
    private val acctPropUtil: AccountPropertyUtil,
    private val canDataTransferUtil: CanDataTransferUtil,
    devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val fmcsaApiRequest: FmcsaApiRequest,
    private val networkUtils: NetworkUtils,
    userSession: IUserSession,
    private val workerHandler: Handler,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    DiagTransfer,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    /**
     * Set only by performUsTransferCheck when the FMCSA status is not Success, and never reset
     * here, so note keeps the last failure text until another failure replaces it.
     */
    private var diagnosticNote: String? = null

    override val note: String
        get() = diagnosticNote ?: ""

    /**
     * Both the periodic test and the broadcast receiver use this gate, and both rely on it to make
     * the later vehicleAssetId!! calls non-null.
     */
    override fun shouldExecuteTest(): Boolean {
        return mode == RegulationMode.ELD
                && vehicleAssetId != null
                && !userPrefs.isExemptDriver
                && !userSession.isUnidentifiedDriver
    }

    /**
     * Returns true only for a failed transfer that has an earlier monitoring row while neither
     * DiagTransfer nor MalTransfer is active. A skipped, throttled or successful check returns
     * false.
     */
    override fun test(vbusData: VbusData): Boolean {
        // Returns before any row is written, so the next five-minute run tries again instead of
        // starting a throttle window.
        if (!networkUtils.isNetworkAvailable) return false
        val eventTimestamp = RDateTime.now()
        // Fetched before the transfer so the same list can both close open rows on success and
        // count open rows on failure.
        val activeTransferMalfunctions = eldMalfunctionDbHelper.getByEventType(
            vehicleAssetId!!,
            UnconfirmedDataTransfer,
            3
        )
        val hasAnyActiveTransferMalfunctions = activeTransferMalfunctions.any { it.endTimestamp == null }
        val lastDataTransferMonitoringEvent = eldMalfunctionDbHelper.getLastByEventType(
            vehicleAssetId!!,
            DataTransferMonitoring
        )
        // With no earlier monitoring row, the check runs at once.
        lastDataTransferMonitoringEvent?.let {
            val durationSinceLastTransferMonitoringEvent = RDuration(it.beginTimestamp, eventTimestamp)

            if (hasAnyActiveTransferMalfunctions) {
                // Open unconfirmed transfers shorten the retry window. A monitoring row 25 hours
                // old with an open transfer reruns the check, while one 3 days old with none
                // returns false until 7 days pass.
                if (durationSinceLastTransferMonitoringEvent.isShorterThan(TWENTY_FOUR_HOURS)) {
                    return false
                }
            } else {
                if (durationSinceLastTransferMonitoringEvent.isShorterThan(SEVEN_DAYS)) {
                    return false
                }
            }
        }
        // Inserted before the attempt and whatever its result, so its beginTimestamp starts the
        // next throttle window.
        insertDataTransferMonitoringEvent(eventTimestamp, vehicleAssetId)
        val isTransferSuccessful = if (isCanada(userPrefs.operatingZone)) {
            performCanTransferCheck()
        } else {
            performUsTransferCheck()
        }
        // Success returns false even after clearing, so only failures can report a problem.
        if (isTransferSuccessful) {
            clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId)
            clearUnconfirmedDataTransferEvents(activeTransferMalfunctions, eventTimestamp)
            return false
        }
        insertAndProcessUnconfirmedDataTransfer(eventTimestamp, activeTransferMalfunctions, vbusData)

        // The first failure ever seen for this vehicle has no earlier monitoring row and falls
        // through to false.
        if (lastDataTransferMonitoringEvent != null) {
            val hasActiveMalfunction = eldMalfunctionDbHelper.hasMalfunction(
                vehicleAssetId!!,
                DiagTransfer
            )
            return !hasActiveMalfunction && !eldMalfunctionDbHelper.hasMalfunction(
                vehicleAssetId!!,
                MalTransfer
            )
        }
        return false
    }

    /**
     * Blocks the calling worker thread while the request runs on the io dispatcher inside
     * applicationScope. Only DataTransferResult.Success counts as a successful transfer.
     */
    private fun performCanTransferCheck(): Boolean = runBlocking {
        return@runBlocking applicationScope.async(dispatcherProvider.io) {
            canDataTransferUtil.canDataTransferResult(this@DataTransferComplianceTest)
        }.await() == DataTransferResult.Success
    }

    /**
     * Returns true for a null response or a Success status. Any other status stores a note and
     * returns false, and any exception is logged and also returns false.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun performUsTransferCheck() : Boolean {
        try {
            val vehicle = appState.selectedVehicle
            // With no selected vehicle, the device falls back to VbusDevice.NONE and the vehicle
            // falls back to EquipmentUtil.DUMMY_VEHICLE_NONE.
            val eldDevice = vehicle?.eldDevice ?: VbusDevice.NONE
            val selectedVehicle = appState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
            val eld = userSession.rHosAlg.hosList.getLastELDIdentifier(
                acctPropUtil,
                selectedVehicle.eldDevice,
                devicePrefs.getAppTypeIntegration()
            )
            val eldRegistrationId: String? =
                acctPropUtil.getEldRegistrationId(eldDevice, eld)
            val response: FmcsaPingResponseModel? =
                runBlocking {
                    fmcsaApiRequest.ping(
                        userSession.androidAccount,
                        eld,
                        eldRegistrationId,
                        eldDevice
                    )
                }
            // A missing response counts as a successful transfer.
            if (response == null) return true
            val status = response.status
            if (status == FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.Success) {
                return true
            }
            // The three listed statuses take their text from response.detail. Any other status
            // gets a generated message, and a null status gives "Unknown diagnostic status: null".
            diagnosticNote =
                when (status) {
                    FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.ELDDecertified,
                    FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.InvalidRegistrationData,
                    FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.UnexpectedError -> {
                        response.detail
                    }
                    else -> { "Unknown diagnostic status: ${status?.name}" }
                }
        } catch (e: Exception) {
            // The error is written to logcat, the debug file and Crashlytics, then the method
            // falls through to false.
            Log.e(getTAG(this), "Unknown error occurred. Ping Request", e)
            CrashUtils.logToDebugFile(e)
            FirebaseCrashlytics.getInstance().recordException(
                VtReportErrorException("Unknown error occurred. Ping Request", e)
            )
        }
        return false
    }

    /**
     * Adds one failure row and raises MalTransfer once at least four open failures exist. Three
     * open rows in the list give 1 + 3 = 4 and launch the event, while two give 3 and do nothing.
     */
    private fun insertAndProcessUnconfirmedDataTransfer(
        eventTimestamp: RDateTime,
        activeTransferMalfunctions: List<EldMalfunction>,
        vbusData: VbusData
    ) {
        insertUnconfirmedDataTransferEvent(vehicleAssetId, eventTimestamp)
        val activeEvents = activeTransferMalfunctions.filter { it.endTimestamp == null }
        // The 1 stands for the row just inserted, which is missing from the list fetched before
        // the insert.
        val totalActiveTransferMalfunctions = 1 + activeEvents.size
        // Checking for an active MalTransfer first keeps a fifth or later failure from raising it
        // again.
        if (!eldMalfunctionDbHelper.hasMalfunction(
                vehicleAssetId!!,
                MalTransfer
            )
            && totalActiveTransferMalfunctions >= 4
        ) {
            // Launched in applicationScope, so the method returns before the event is created.
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(
                    userSession,
                    vbusData,
                    MalTransfer,
                    "",
                    eventTimestamp
               )
            }
        }
    }

    private fun insertUnconfirmedDataTransferEvent(
        vehicleAssetId: Long?,
        eventTimestamp: RDateTime
    ) {
        val builder = EldMalfunction.Builder()
        // Throws if vehicleAssetId is null, so callers run it only after shouldExecuteTest has
        // passed.
        builder.vehicleAssetId(vehicleAssetId!!)
        builder.beginTimestamp(eventTimestamp)
        builder.eventType(UnconfirmedDataTransfer)
        builder.userServerId(userPrefs.userServerId)
        eldMalfunctionDbHelper.insert(builder.build())
    }

    private fun clearUnconfirmedDataTransferEvents(
        activeTransferMalfunctions: List<EldMalfunction>,
        eventTimestamp: RDateTime
    ) {
        // Rows that are already closed are skipped. Each open row is copied with endTimestamp set
        // to the current event time and written back.
        val activeEvents = activeTransferMalfunctions.filter { it.endTimestamp == null }
        activeEvents.forEach {
            val builder = EldMalfunction.Builder(it)
            builder.endTimestamp(eventTimestamp)
            eldMalfunctionDbHelper.update(builder.build())
        }
    }

    private fun insertDataTransferMonitoringEvent(
        eventTimestamp: RDateTime,
        vehicleAssetId: Long?
    ) {
        // Unlike insertUnconfirmedDataTransferEvent, a null vehicle here is skipped quietly
        // instead of throwing.
        if (vehicleAssetId == null) return
        val builder = EldMalfunction.Builder()
        builder.vehicleAssetId(vehicleAssetId)
        builder.beginTimestamp(eventTimestamp)
        // Begin and end are equal, which makes this an instant marker. test() measures its
        // throttle from the latest one.
        builder.endTimestamp(eventTimestamp)
        builder.eventType(DataTransferMonitoring)
        builder.userServerId(userPrefs.userServerId)
        eldMalfunctionDbHelper.insert(builder.build())
    }

    private fun clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId: Long?) {
        if (vehicleAssetId == null) return
        val unresolvedDiagAndMalEvents = eldMalfunctionDbHelper.getActiveMalfunctions(
            vehicleAssetId,
            DiagTransfer,
            MalTransfer
        )
        // One coroutine is launched per active DiagTransfer or MalTransfer row, and each uses
        // vbusData2Test rather than data passed by the caller.
        unresolvedDiagAndMalEvents.forEach {
            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(
                    userSession,
                    vbusData2Test,
                    it
                )
            }
        }
        // The sync is requested right after the launches, not after they complete, and is skipped
        // when nothing was active.
        if (unresolvedDiagAndMalEvents.isNotEmpty()) {
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    // Clearing is done by clearDataTransferDiagnosticsAndMalfunctions instead.
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
    }

    override fun onStart() {
        // Posting without delay makes the first test run as soon as the worker thread reaches it.
        workerHandler.post(periodicTestRunnable)
        val intentFilter = IntentFilter().apply {
            addAction("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION")
            addAction("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION")
            addAction("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
        }
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app reach it.
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(manualDataTransferStatusReceiver, intentFilter)
    }

    override fun onStop() {
        // Removing the callback stops the runnable before its next post.
        workerHandler.removeCallbacks(periodicTestRunnable)
        LocalBroadcastManager.getInstance(appContext)
            .unregisterReceiver(manualDataTransferStatusReceiver)
    }

    // Handles data transfer status broadcasts: success clears the transfer diagnostics,
    // monitoring records a monitoring event and failure records an unconfirmed transfer.
    private val manualDataTransferStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Returning early here also ensures vehicleAssetId is non-null for the !! calls that
            // follow.
            if (!shouldExecuteTest() || action == null) return
            val eventTimestamp = RDateTime.now()
            val activeTransferMalfunctions = eldMalfunctionDbHelper.getByEventType(
                vehicleAssetId!!,
                UnconfirmedDataTransfer,
                3
            )
            when (action) {
                "com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION" -> {
                    clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId)
                    clearUnconfirmedDataTransferEvents(activeTransferMalfunctions, eventTimestamp)
                }
                "com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION" -> {
                    // Records only the marker, which restarts the throttle window of the periodic
                    // test.
                    insertDataTransferMonitoringEvent(eventTimestamp, vehicleAssetId)
                }
                "com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION" -> {
                    val vbusData = vbusData2Test
                    insertAndProcessUnconfirmedDataTransfer(
                        eventTimestamp,
                        activeTransferMalfunctions,
                        vbusData
                    )
                    val hasMalfunction = eldMalfunctionDbHelper.hasMalfunction(
                        vehicleAssetId!!,
                        DiagTransfer
                    )
                    // Unlike test(), the failure broadcast raises DiagTransfer itself. It is
                    // skipped when the user has cleared the diagnostic or one is already active.
                    if (userSession.isHasClearedDataTransferDiagnostic || hasMalfunction) return
                    // A missing extra or an absent extras bundle both give an empty failure
                    // message.
                    val errorMessage = intent.extras?.getString("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", "") ?: ""
                    applicationScope.launch {
                        eventFactory.createDiagMalfunctionEvent(
                            userSession,
                            vbusData,
                            DiagTransfer,
                            errorMessage,
                            eventTimestamp
                        )
                    }
                }
            }
        }
    }

    /**
     * The finally block reschedules the runnable even if executeTest throws. Removing pending
     * copies first keeps only one queued run, even after onStart has posted again.
     */
    private val periodicTestRunnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, EXECUTE_TEST_FREQUENCY.millis)
            }
        }
    }

    companion object {
        /**
         * This sets only the polling interval. The 24-hour and seven-day windows in test() decide
         * when a transfer is actually attempted.
         */
        private val EXECUTE_TEST_FREQUENCY = 5.minutes
        private val TWENTY_FOUR_HOURS = 24.hours
        private val SEVEN_DAYS = RDuration.standardDays(7)
    }
}
