/*
 * Turns driving without a position fix into GpsNoFix records and, eventually, the MalPos
 * malfunction. executeTest stores the distance since the last fix so that test can read it. Past
 * the zone limit, test marks a fault whose start time persists across runs, then creates or
 * extends one GpsNoFix record from that start. The malfunction verdict depends on total GpsNoFix
 * time in the last 24 hours, not on the current distance.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class PositionComplianceTest(
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalPos,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {

    /**
     * Set by executeTest just before the base check runs; test reads this field, not the vehicle
     * bus data.
     */
    private var distanceKmSinceLastPosition = Double.NaN
    /**
     * Fault state and start time are seeded from the shared application state, so a fault that
     * began earlier keeps its original start.
     */
    private var isInPosComplianceFault = applicationState.eldPos.isInPosComplianceFault
    private var posComplianceFaultTs: RDateTime? = applicationState.eldPos.posComplianceFaultTs

    fun isInPosComplianceFault() = isInPosComplianceFault

    fun setInPosComplianceFault(isInPosComplianceFault: Boolean) {
        this.isInPosComplianceFault = isInPosComplianceFault
        // The start is set only when the fault first turns true and is kept while it continues,
        // e.g. a fault at 10:00 that is still active at 10:05 keeps 10:00. Clearing the fault
        // drops the start, so the next fault begins fresh.
        if (isInPosComplianceFault && posComplianceFaultTs == null) {
            posComplianceFaultTs = RDateTime.now()
        } else if (!isInPosComplianceFault) {
            posComplianceFaultTs = null
        }
    }

    fun getPosComplianceFaultTs() = posComplianceFaultTs

    fun executeTest(distanceKmSinceLastPosition: Double): Boolean {
        this.distanceKmSinceLastPosition = distanceKmSinceLastPosition
        return super.executeTest()
    }

    override fun test(vbusData: VbusData): Boolean {
        // Distance in km driven without a position fix before a fault is raised
        val maxDistanceForFault = if (isCanada(userPrefs.operatingZone)) 8.0 else US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT

        if (distanceKmSinceLastPosition <= maxDistanceForFault) {
            setInPosComplianceFault(false)
        } else {
            setInPosComplianceFault(true)
            // Looking up by the fault start finds the record this fault already created, so
            // repeated runs during one gap extend a single row, while a new fault start gives a
            // new row.
            val gpsNoFixEvent = eldMalfunctionDbHelper.getByEventTypeAndTimestamp(
                vehicleAssetId = vehicleAssetId!!,
                eventType = GpsNoFix,
                beginTimestamp = posComplianceFaultTs
            )

            if (gpsNoFixEvent == null) insertGpsNoFixMonitoringEvent()
            else updateGpsNoFixEldEvent(gpsNoFixEvent)
        }
        // This result does not depend on whether a fault is active now, so recent gaps can still
        // report a malfunction after a fix returns.
        return sumOfGpsNoFixTimeOverLast24Hours().isLongerThan(GPS_FAULT_MINUTES_UNTIL_MALFUNCTION)
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Once MalPos is recorded for this vehicle, nothing more is added, so it is not
        // duplicated.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalPos)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun insertGpsNoFixMonitoringEvent() {
        // Precondition: setInPosComplianceFault(true) must have run first, so the record has a
        // begin time.
        require(posComplianceFaultTs != null) { "Please set isInPosComplianceFault before inserting a GpsNoFix event" }

        eldMalfunctionDbHelper.insert(
            EldMalfunction.Builder().apply {
                vehicleAssetId(vehicleAssetId!!)
                beginTimestamp(posComplianceFaultTs!!)
                eventType(GpsNoFix)
                endTimestamp(RDateTime.now())
                userServerId(userPrefs.userServerId)
            }.build()
        )
    }

    private fun updateGpsNoFixEldEvent(malfunction: EldMalfunction) {
        eldMalfunctionDbHelper.update(
            EldMalfunction.Builder(malfunction)
                .endTimestamp(RDateTime.now())
                .build()
        )
    }

    private fun sumOfGpsNoFixTimeOverLast24Hours(): RDuration {
        val now = RDateTime.now()
        val twentyFourHoursAgo = now.minus(24.hours)

        val events: List<EldMalfunction> = eldMalfunctionDbHelper.getByEventTypeAndRange(
            GpsNoFix,
            twentyFourHoursAgo,
            now,
            vehicleAssetId!!
        )

        // Open events count up to now; time before the 24 hour window is cut off
        return events.fold(RDuration.ZERO) { runningTotal, event ->
            val startTime = maxOf(twentyFourHoursAgo, event.beginTimestamp)
            val endTime = event.endTimestamp ?: now
            // Example: a record from 25 to 23 hours ago counts 1 hour, and an open record begun 20
            // minutes ago counts 20 minutes.
            runningTotal + RDuration(startTime, endTime)
        }
    }

    companion object {
        /**
         * Sixty minutes of GpsNoFix time within 24 hours is the malfunction threshold, and outside
         * Canada the fault distance is five miles converted to km.
         */
        private val GPS_FAULT_MINUTES_UNTIL_MALFUNCTION = 60.minutes
        private val US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT = 5 * HosGlobals.MILES_TO_KM
    }
}
