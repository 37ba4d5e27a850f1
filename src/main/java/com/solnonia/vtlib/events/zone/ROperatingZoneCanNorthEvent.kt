/*
 * Defines the event that records a switch of operating zone to the Canada north zone. It only
 * fixes the event type, and all history building, location and note text come from
 * AbstractOperatingZoneEvent. Location defaults to an empty string, but because later parameters
 * follow it, callers that omit it must pass the stream arguments by name.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Records a change of the operating zone to the Canada north zone.
 */
class ROperatingZoneCanNorthEvent constructor(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    location: String = "",
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractOperatingZoneEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    location,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Constant per class, so every instance carries CanNorthZone whatever its other arguments.
     */
    override val eventType: REventType = CanNorthZone
}
