/*
 * Records an off-duty status change as a history entry of type OffDuty that carries a free-text
 * note. The class is open so it can be subclassed. It leaves addEvent to the base class and
 * overrides only makeBuilder, which sets the note on top of the fields the base builder fills.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.OffDuty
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
 * The primary constructor takes the two state flows before note and eventTime, an order that
 * differs from DriverOnDutyEvent, so positional calls must follow this list exactly.
 */
open class DriverOffDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val note: String,
    eventTime: RDateTime,
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: REventType = OffDuty

    /**
     * A convenience form for callers without a note. It forwards an empty string, so makeBuilder
     * still sets the note, to that empty string, rather than skipping it.
     */
    constructor(
        userSession: IUserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData,
        eventTime: RDateTime,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
    ) : this(userSession, applicationScope, vbusData, vbusConnectionChangedEvents, vbusChangedEvents, "", eventTime)

    /**
     * The eventType argument is handed on to the base builder unchanged; this override only adds
     * the note.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val histBuilder = super.makeBuilder(eventType)
        histBuilder.note(note)
        return histBuilder
    }
}
