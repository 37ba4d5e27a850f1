/*
 * Decides whether the synchronization malfunction condition holds by adding up how long
 * sync-engine failures lasted over the past day and comparing the total with a 30-minute limit. A
 * worker Handler re-runs executeTest every five minutes from onStart until onStop. The window can
 * start later than 24 hours ago: it begins when the last recorded synchronization malfunction
 * ended.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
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

class SynchronizationComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    private val workerHandler: Handler,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope = applicationScope,
    userSession = userSession,
    malfunction = MalSync,
    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
    devicePrefs = devicePrefs,
    syncHelper = syncHelper,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
), IComplianceTest {
    private val FIVE_MINUTES = 5.minutes
    private val SYNCHRONIZATION_MALFUNCTION_LIMIT = 30.minutes

    /**
     * The vbusData argument is not used. For example, failures of 20 and 15 minutes in the window
     * add up to 35 minutes, which passes the 30-minute limit.
     */
    override fun test(vbusData: VbusData): Boolean {
        return sumOfSyncFailuresOverLast24Hours().isLongerThan(SYNCHRONIZATION_MALFUNCTION_LIMIT)
    }

    /**
     * All four conditions must hold: ELD mode, a known vehicle asset, the vehicle powered on, and
     * a vbus that has started before.
     */
    override fun shouldExecuteTest(): Boolean {
        return mode == RegulationMode.ELD && vehicleAssetId != null && isVehiclePowerOn && devicePrefs.isVbusPreviouslyStarted()
    }

    // Re-runs the test every five minutes, rescheduling itself even if the test throws
    private val recalculationRunnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                // Removing pending copies before posting again keeps at most one copy of this
                // runnable queued, so an extra post cannot double the rate.
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, FIVE_MINUTES.millis)
            }
        }
    }

    override fun onStart() {
        // The first run comes five minutes after start, not right away.
        workerHandler.postDelayed(recalculationRunnable, FIVE_MINUTES.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // A synchronization malfunction already recorded for this vehicle is not added a second
        // time. vehicleAssetId must be non-null here, or the !! throws.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalSync))
            return
        else super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun sumOfSyncFailuresOverLast24Hours(): RDuration {
        val now = RDateTime.now()
        val windowStart = now - RDuration.standardDays(1L)

        // Only count sync failures after the last synchronization malfunction ended
        val windowBeginTime = eldMalfunctionDbHelper.getLastByEventType(
            vehicleAssetId!!, MalSync
        )
            ?.endTimestamp?.let { maxOf(windowStart, it) } ?: windowStart

        // If the last malfunction has no end time, the window falls back to 24 hours. Each failure
        // is clipped to the window start, and an open failure counts up to now. For example, with
        // the window starting at 10:00, a failure from 09:50 to 10:20 adds 20 minutes, and an open
        // one from 11:00 adds 30 minutes at 11:30. With no records the fold gives ZERO.
        return eldMalfunctionDbHelper.getByEventTypeAndRange(
            eventType = SyncEngine,
            beginTimestamp = windowBeginTime,
            endTimestamp = now,
            vehicleAssetId = vehicleAssetId!!
        ).fold(RDuration.ZERO) { sum, malfunction -> sum + RDuration(
            start = maxOf(windowBeginTime, malfunction.beginTimestamp),
            end = malfunction.endTimestamp ?: now
        ) }
    }
}
