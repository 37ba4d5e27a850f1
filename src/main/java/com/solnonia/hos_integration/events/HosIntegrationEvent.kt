/*
 * A driver event that carries an edit reason code, a note, an optional location and its own time
 * into the history record it produces. Session, scope and vehicle-bus inputs go straight to
 * AbstractDriverEvent. Only makeBuilder is overridden: it takes the base builder and sets the
 * extra fields on it.
 */
package com.solnonia.hos_integration.events

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HosIntegrationEvent(
    private val editReasonCode: String,
    private val note: String,
    eventTime: RDateTime,
    override val eventType: REventType,
    private val location: String?,
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractDriverEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The base builder is made first and these four setters run after it, so their values are
        // the last ones written for those fields.
        return super.makeBuilder(eventType).apply {
            editReason(editReasonCode)
            eventTime(eventTime)
            location(location)
            note(note)
        }
    }
}
