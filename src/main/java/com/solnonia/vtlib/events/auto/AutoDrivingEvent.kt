/*
 * Creates an automatic Driving duty status event: it keeps the automatic origin and note from
 * AbstractAutoEvent and adds the caller's note2 lines to the builder.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoDrivingEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val note2: List<String>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(
    userSession,
    vbusData,
    eventTime,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Fixed at construction, unlike AutoIntermediateEvent, whose type is recomputed on each read.
     */
    override val eventType: REventType = Driving

    /**
     * note2 is a separate builder field from note, so the shared automatic note stays in place.
     */
    override fun makeBuilder(eventType: REventType) = super.makeBuilder(eventType).apply {
        note2(note2)
    }

}
