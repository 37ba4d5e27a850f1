/*
 * Adds an event recording that the session's user assumed the active-driver role at the given
 * time, using the factory's shared scope and event streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.AssumeRoleAsActiveDriverEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createAssumeRoleAsActiveDriverEvent(
    userSession: IUserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    val event = AssumeRoleAsActiveDriverEvent(
        userSession,
        eventFactory.applicationScope,
        vbusData,
        eventTime,
        eventFactory.vbusConnectionChangedEvents,
        eventFactory.vbusChangedEvents
    )
    // The nullable history from addEvent is passed through unchanged.
    return event.addEvent()
}
