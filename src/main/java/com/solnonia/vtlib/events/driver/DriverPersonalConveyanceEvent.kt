/*
 * Defines the driver event whose type is PersonalConveyance. It passes the session, scope,
 * vehicle-bus data, time and both vehicle-bus state flows straight to AbstractDriverEvent. It
 * keeps only the location and note, which it adds to the history record builder.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverPersonalConveyanceEvent(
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
    override val eventType: REventType = PersonalConveyance

    /**
     * Starts from the parent's builder for the type the caller passes (not necessarily eventType),
     * then sets the location and note on that same builder and returns it.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.location(location)
        builder.note(note)
        return builder
    }
}
