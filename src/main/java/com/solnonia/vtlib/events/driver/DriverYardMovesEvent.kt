/*
 * Defines the YardMoves driver event, built the same way as the personal conveyance event. The
 * shared constructor arguments go to AbstractDriverEvent, while the location and note are kept
 * here and written into the history builder.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverYardMovesEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val location: String,
    private val note: String
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: REventType = YardMoves

    /**
     * Sets the location and then the note on the builder the parent returns for the given type. It
     * returns that same builder, so callers can still add fields.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.location(location)
        builder.note(note)
        return builder
    }
}
