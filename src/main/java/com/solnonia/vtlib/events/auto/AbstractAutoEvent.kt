/*
 * Gives each automatic event subclass a common builder setup: constructor arguments pass unchanged
 * to AbstractEvent, and makeBuilder marks the record as automatically created with a fixed note.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractAutoEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * The subclasses here call this through super before their own apply block, so origin and note
     * are already set when they add their fields.
     */
    override fun makeBuilder(eventType: REventType) = super.makeBuilder(eventType).apply {
        recordOrigin(RecordOrigin.Auto)
        note("Automatic Transition")
    }

}
