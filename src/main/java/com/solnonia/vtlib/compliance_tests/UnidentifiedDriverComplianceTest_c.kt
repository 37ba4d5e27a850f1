/*
 * Checks once a minute whether automatically recorded driving by the unidentified driver in this
 * vehicle should raise or clear the unidentified-driver diagnostic. After onStart, a Handler
 * runnable calls executeTest every minute until onStop, and test decides the outcome. test totals
 * the driving time inside a trailing window using sumOfUnidentifiedDriverTimeOverPeriod. It
 * returns true when more than 30 minutes fall in the last 24 hours and no diagnostic is open or
 * cleared. If a diagnostic is open and less than 15 minutes fall in the last 8 or 15 days, test
 * launches a clear event and an incremental sync.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class UnidentifiedDriverComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    DiagUnidentified,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    /**
     * Rescheduling happens in finally, so an exception from executeTest does not stop the
     * one-minute cycle. Calling removeCallbacks first keeps at most one pending copy queued.
     */
    private val recalculationRunnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, ONE_MINUTE.millis)
            }
        }
    }

    override fun onStart() {
        // The first check runs one minute after start, not immediately.
        workerHandler.postDelayed(recalculationRunnable, ONE_MINUTE.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        // test dereferences vehicleAssetId with !!, so this non-null check is what guards that
        // call.
        return mode == RegulationMode.ELD && vehicleAssetId != null
    }

    override fun test(vbusData: VbusData): Boolean {
        val vehicleAssetId = vehicleAssetId!!
        val hasMalfunction = eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId, DiagUnidentified)
        val hasClearedDiagnostic: Boolean = userSession.isHasClearedUnidentifiedDiagnostic
        // isLongerThan is strict, so exactly 30 minutes in 24 hours does not reach the threshold.
        val hasReachedDiagnosticThreshold =
            sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId, getHours(24))
                .isLongerThan(UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT)

        // An existing malfunction or a session flag marking the diagnostic as cleared blocks a new
        // report, even above the limit.
        if (!hasMalfunction && !hasClearedDiagnostic && hasReachedDiagnosticThreshold) {
            // Unidentified driving in the last 24 hours exceeded the diagnostic limit
            return true
        }

        // Check whether we should clear an earlier diagnostic
        val eldMalfunction = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, DiagUnidentified)
        // Only a diagnostic with no end timestamp, meaning still open, is a candidate for
        // clearing.
        if (eldMalfunction != null && eldMalfunction.endTimestamp == null) {
            val prefs = userPrefs
            val isCanada = prefs.country == RCountry.Canada
            // The clearing window is 15 days for Canada and 8 days for every other country.
            val timeOfInterest = if (isCanada) RDuration.standardDays(15) else RDuration.standardDays(8)
            // For example, 10 minutes of unidentified driving over the window is shorter than 15
            // minutes, so the diagnostic is cleared.
            val hasReachedClearedThreshold =
                sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId, timeOfInterest)
                    .isShorterThan(UNIDENTIFIED_DRIVER_CLEAR_LIMIT)

            if (hasReachedClearedThreshold) {
                val unidentifiedDriverSession = appState.unidentifiedDriverSession
                // Without an unidentified driver session nothing is cleared, and the check repeats
                // on the next minute's run.
                if (unidentifiedDriverSession != null) {
                    // The clear event is created asynchronously, so the sync request below is
                    // issued without waiting for it.
                    applicationScope.launch {
                        eventFactory.createClearMalfunctionEvent(
                            unidentifiedDriverSession,
                            vbusData,
                            eldMalfunction
                        )
                    }

                    syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, unidentifiedDriverSession)
                }
            }
        }

        return false
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        //Create a diagnostic event for unidentified driving
        val unidentifiedDriverSession = appState.unidentifiedDriverSession
        // With no unidentified driver session, no diagnostic event is created.
        if (unidentifiedDriverSession != null) {
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(
                    unidentifiedDriverSession,
                    vbusData,
                    DiagUnidentified,
                    note,
                    RDateTime.now()
                )
            }
        }
    }

    /**
     * Clearing is handled inside test, so this override does nothing.
     */
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
    }

    private fun sumOfUnidentifiedDriverTimeOverPeriod(
        vehicleAssetId: Long,
        timePeriodOfInterest: RDuration
    ): RDuration {
        // Falls back to -1 when there is no session or no server id, and the query receives that
        // value as is.
        val unidentifiedDriverUserServerId: Long =
            appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1

        val driverHistoryEvents = driverHistoryDbHelper.getUnidentifiedDriverRecords(
            vehicleAssetId,
            unidentifiedDriverUserServerId
        )

        // The period of interest ends now
        val endCalculationTime = RDateTime.now()
        val periodOfInterestStartTime = endCalculationTime.minus(timePeriodOfInterest)
        val periodOfInterest = RInterval(periodOfInterestStartTime, endCalculationTime)
        var sumOfUnidentifiedTime = RDuration.ZERO

        val driverRecordsOfInterest = driverHistoryEvents.filter {
            // Only automatically recorded driving events count; edited or manual records are
            // ignored.
            it.eventType == Driving && it.recordOrigin == RecordOrigin.Auto
        }

        for (driverRecord in driverRecordsOfInterest) {
            // A record with no end timestamp is still in progress, so it counts up to the current
            // time.
            val eventEndTime: RDateTime = driverRecord.autoEventEndTimestamp ?: RDateTime.now()
            val eventInterval: RInterval?
            if (driverRecord.eventTime < eventEndTime) {
                val recordInterval = RInterval(driverRecord.eventTime, eventEndTime)
                // The record is clipped to the window. For example, a record from 10:00 to 11:00
                // with the window starting at 10:30 adds 30 minutes.
                eventInterval = periodOfInterest.overlap(recordInterval)
            } else {
                eventInterval = null
            }

            // A null overlap means the record lies outside the window.
            if (eventInterval != null) {
                sumOfUnidentifiedTime = sumOfUnidentifiedTime.plus(eventInterval.toRDuration())
            }
        }

        return sumOfUnidentifiedTime
    }

    companion object {
        private val ONE_MINUTE = RDuration.standardMinutes(1)
        /**
         * getMinutes(30) and getMinutes(15) are the diagnostic and clearing limits that test
         * compares against.
         */
        private val UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT = getMinutes(30)
        private val UNIDENTIFIED_DRIVER_CLEAR_LIMIT = getMinutes(15)
    }
}
