/*
 * Serves as the base for events entered by the driver. It marks each built record with
 * RecordOrigin.Driver on top of the AbstractEvent builder. It also gives subclasses a lookup that
 * links a new record to an earlier one. Subclasses call super.makeBuilder, then add their own
 * fields and use findRelatedUuid to fill relatedUuid.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractDriverEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // Subclasses that call super get this origin without setting it themselves.
        builder.recordOrigin(RecordOrigin.Driver)
        return builder
    }

    //Returns the uuid of the last active DriverHistory entry with the given event type
    internal fun findRelatedUuid(eventType: REventType): UUID? {
        // reversed() builds a reversed copy of hosList, so the search finds the matching entry
        // nearest the end of the list. Records whose status is not Active are skipped. An empty
        // list or no match yields null.
        return rHosAlg.hosList.reversed().firstOrNull { it.recordStatus == RecordStatus.Active && it.eventType == eventType }?.uuid
    }
}
