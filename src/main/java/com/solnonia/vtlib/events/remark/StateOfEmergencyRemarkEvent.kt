/*
 * Produces a StateOfEmergency remark event whose note can include a reason. When building its
 * record, it stamps a modification time and marks the record as automatically originated.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * An empty reason gives the note "Added StateOfEmergency". The reason "storm" gives "Added
 * StateOfEmergency (storm)".
 */
class StateOfEmergencyRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    reason: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    "Added StateOfEmergency${if (reason.isNotEmpty()) " ($reason)" else ""}",
    null,
    eventTime,
    null,
    null,
    StateOfEmergency,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The modification time uses the clock at build time, not eventTime, so the two can
        // differ.
        builder.modifiedAt(RDateTime.now())
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }
}
