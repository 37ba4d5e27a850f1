/*
 * Drives a five-minute timer on workerHandler that calls the inherited executeTest, and fills
 * three hooks of AbstractComplianceTest. shouldExecuteTest adds an exemption check, test sums how
 * long missing-data diagnostics lasted inside the last 24 hours, and addDiagnosticsMalfunctions
 * prevents a second record for the vehicle. Both test and that guard read by vehicleAssetId, which
 * must be non-null whenever they run.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler

import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The data recording malfunction: the missing-data diagnostics (DataRecordingComplianceTest_b
 * records them for each event) of the last 24 hours add up to more than 30 minutes. Checked every
 * five minutes while the service runs.
 */
class DataRecordingComplianceTest_a(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalRecord,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    private val recalculationRunnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                // Because this sits in finally, the cycle continues even when executeTest throws;
                // removing first leaves a single queued run.
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, FIVE_MINUTES.millis)
            }
        }
    }

    override fun onStart() {
        // The first check comes five minutes after start, not at once.
        workerHandler.postDelayed(recalculationRunnable, FIVE_MINUTES.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    /**
     * Exempt drivers are skipped on top of the base conditions.
     */
    override fun shouldExecuteTest(): Boolean = super.shouldExecuteTest() && !userPrefs.isExemptDriver

    override fun test(vbusData: VbusData): Boolean {
        val now = RDateTime.now()
        val windowStart = now.minus(24.hours)
        val missing = eldMalfunctionDbHelper.getByEventTypeAndRange(DiagMissing, windowStart, now, vehicleAssetId!!)
        // Each diagnostic counts from the later of its start and windowStart to its end, or to now
        // while it has none. One that began 25 hours ago and ended 23 h 40 min ago adds 20
        // minutes, one open for 12 minutes adds 12, and the 32-minute total passes the limit.
        val total = missing.fold(RDuration.ZERO) { sum, diagnostic ->
            sum + RDuration(maxOf(windowStart, diagnostic.beginTimestamp), diagnostic.endTimestamp ?: now)
        }
        return total.isLongerThan(DATA_RECORDING_LIMIT)
    }

    /**
     * One data recording malfunction at a time for the vehicle.
     */
    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Failing checks recur every five minutes, so this keeps each one from adding another
        // record while one already exists.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalRecord)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }

    private companion object {
        val DATA_RECORDING_LIMIT = 30.minutes
        val FIVE_MINUTES = 5.minutes
    }
}
