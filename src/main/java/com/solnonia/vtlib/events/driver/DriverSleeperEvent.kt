/*
 * Defines the Sleeper driver event, which carries only a note beyond the shared arguments. It is
 * open, so other classes may extend it and override makeBuilder.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class DriverSleeperEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val note: String,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: REventType = Sleeper

    /**
     * Adds the note to the parent's builder and leaves every other field as the parent set it. A
     * subclass override would need to call this method to keep the note.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note(note)
        return builder
    }
}
