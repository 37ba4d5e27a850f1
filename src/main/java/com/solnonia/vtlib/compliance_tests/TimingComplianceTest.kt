/*
 * Flags the timing malfunction when the gap between the mobile device's clock and the GPS time
 * passes a limit. The two timestamps and the limit are fixed when the object is built, so each
 * test call on an instance gives the same answer. Recording is skipped when a timing malfunction
 * is already stored for the vehicle.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class TimingComplianceTest(
    applicationScope: CoroutineScope,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    private val gpsTimestamp: RDateTime,
    private val mobileDeviceTimestamp: RDateTime,
    private val timingComplianceLimit: RDuration,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope = applicationScope,
    userSession = userSession,
    malfunction = MalTime,
    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
    devicePrefs = devicePrefs,
    syncHelper = syncHelper,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * The duration always runs from the earlier timestamp to the later one, so it does not matter
     * which clock is ahead. For example, a device time of 12:00 and a GPS time of 12:10 with a
     * 5-minute limit give 10 minutes, which returns true. A gap equal to the limit returns false.
     */
    override fun test(vbusData: VbusData): Boolean {
        return RDuration(
            mobileDeviceTimestamp.minOf(gpsTimestamp),
            maxOf(mobileDeviceTimestamp, gpsTimestamp)
        ) > timingComplianceLimit
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // vehicleAssetId must be non-null, or the !! throws.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalTime))
            return
        else super.addDiagnosticsMalfunctions(vbusData)
    }
}
