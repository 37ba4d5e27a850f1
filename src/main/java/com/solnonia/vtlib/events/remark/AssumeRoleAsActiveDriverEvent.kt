/*
 * Records a remark that the user has taken the active driver role, stamped at the given event
 * time. The constructor passes no note, regMode or recordOrigin. The note is built later in
 * makeBuilder instead, from the event time.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AssumeRoleAsActiveDriverEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
): RemarkEvent(userSession,
    applicationScope,
    vbusData,
    note = null,
    location = null,
    eventTime,
    regMode = null,
    recordOrigin = null,
    AssumeRoleAsActiveDriver,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Unlike the other remarks here, the record origin is left as the base builder sets it. The
     * note is replaced with text built from the event time formatted with the pattern d-MMM-yy
     * hh:mm a, inside square brackets.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val formattedEventTime = eventTime.toString("d-MMM-yy hh:mm a")

        return super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .note("Assuming Role as Active Driver [${formattedEventTime}]")
    }
}
