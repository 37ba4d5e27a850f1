/*
 * Periodically checks whether power diagnostic time for the vehicle adds up to a power
 * malfunction. onStart schedules a runnable on the worker handler that runs executeTest every five
 * minutes, and onStop cancels it. With a null handler nothing is scheduled. Runs are also gated on
 * vehicle power being on, and the decision sums DiagPower records over the last 24 hours.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler

import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PowerComplianceTest_b(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler?,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalPower,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
), IComplianceTest {

    // Runs the test and reschedules itself every five minutes
    private val recalculationRunnable = object : Runnable {
        override fun run() {
            // The finally block reschedules even when executeTest throws, so one failure does not
            // end the cycle. Removing the callback first keeps at most one pending copy.
            try {
                executeTest()
            } finally {
                workerHandler?.removeCallbacks(this)
                workerHandler?.postDelayed(this, FIVE_MINUTES_TEST_INTERVAL.millis)
            }
        }
    }

    override fun onStart() {
        // The first check happens five minutes after start, not immediately.
        workerHandler?.postDelayed(recalculationRunnable, FIVE_MINUTES_TEST_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler?.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        // Adds the vehicle power condition to the base checks, and both must hold.
        return super.shouldExecuteTest() && isVehiclePowerOn()
    }

    override fun test(vbusData: VbusData): Boolean {
        // Example: closed records of 20 minutes plus an open one begun 15 minutes ago total 35
        // minutes, which is over the 30 minute limit.
        return sumOfPowerDiagnosticsInLast24Hours().isLongerThan(POWER_COMPLIANCE_LIMIT)
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Nothing more is added once MalPower is already recorded for this vehicle.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalPower)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun sumOfPowerDiagnosticsInLast24Hours(): RDuration {
        val now = RDateTime.now()
        val twentyFourHoursAgo = now.minus(24.hours)
        // Every power diagnostic that overlaps the window, including one that began before it.
        val powerDiagnostics = eldMalfunctionDbHelper.getByEventTypeAndRange(DiagPower, twentyFourHoursAgo, now, vehicleAssetId!!)

        return powerDiagnostics.fold(RDuration.ZERO) { sum, item ->
            // Time before the window start is not counted.
            val beginTime = maxOf(item.beginTimestamp, twentyFourHoursAgo)
            // A record with no end is still open and counts up to now.
            val endTime = item.endTimestamp ?: now
            sum + RDuration(beginTime, endTime)
        }
    }

    companion object {
        private val POWER_COMPLIANCE_LIMIT = 30.minutes
        private val FIVE_MINUTES_TEST_INTERVAL = 5.minutes
    }
}
