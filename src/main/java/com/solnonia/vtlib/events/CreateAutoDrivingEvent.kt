/*
 * Adds an automatic driving event at the given time, carrying the caller's notes, and returns the
 * result of adding it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.AutoDrivingEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createAutoDrivingEvent(
    userSession: IUserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    eventTime: RDateTime,
    notes: List<String>
): IDriverHistory? {
    // The notes list goes to the event as given, and the factory supplies the scope and both
    // vehicle-bus event streams.
    val event = AutoDrivingEvent(
        userSession,
        eventFactory.applicationScope,
        vbusData,
        eventTime,
        notes,
        eventFactory.vbusConnectionChangedEvents,
        eventFactory.vbusChangedEvents
    )
    return event.addEvent()
}
