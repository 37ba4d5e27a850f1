/*
 * Builds the CanOffDutyDeferDay1 history event on top of AbstractCanEvent and adds the deferred
 * off-duty duration given at construction to the record. The session, scope, bus data, event time
 * and both StateFlows are only passed to the base class. The subclass sets the event type and
 * appends one field to the builder.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOffDutyDeferDay1Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val canOffDutyTimeDeferred: RDuration
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    /**
     * Fixed for every instance of this class, unlike the duration, which each caller supplies.
     */
    override val eventType: REventType = CanOffDutyDeferDay1

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The deferred duration is applied to the builder the base class returned, so it is added
        // alongside whatever AbstractCanEvent already set rather than replacing it.
        builder.canOffDutyTimeDeferred(canOffDutyTimeDeferred)
        return builder
    }
}
