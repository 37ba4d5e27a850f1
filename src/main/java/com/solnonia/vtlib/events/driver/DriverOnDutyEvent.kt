/*
 * Records an on-duty status change as a history entry of type OnDuty that carries a free-text
 * note. Storing is left entirely to the base addEvent. Only makeBuilder is overridden, to set the
 * note after the base builder has filled its own fields.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Here note and eventTime come before the two state flows, the reverse of DriverOffDutyEvent's
 * primary constructor, so positional arguments cannot be copied between the two classes.
 */
class DriverOnDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val note: String,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: REventType = OnDuty

    /**
     * A convenience form for callers without a note. It forwards an empty string in the note
     * position, and the remaining arguments keep the primary constructor's order.
     */
    constructor(
        userSession: IUserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData,
        eventTime: RDateTime,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
    ) : this(
        userSession,
        applicationScope,
        vbusData,
        "",
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )

    /**
     * Builds on the base builder, so the entry differs from one the base would produce only in its
     * note.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val histBuilder = super.makeBuilder(eventType)
        histBuilder.note(note)
        return histBuilder
    }
}
