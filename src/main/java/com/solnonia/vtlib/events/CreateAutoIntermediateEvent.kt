/*
 * Adds an automatic intermediate event at the given time from the session and vehicle-bus data and
 * returns the result of adding it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.AutoIntermediateEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createAutoIntermediateEvent(
    userSession: IUserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    // Unlike the driving event it takes no notes; the scope and both vehicle-bus streams come from
    // the factory.
    val event = AutoIntermediateEvent(
        userSession,
        eventFactory.applicationScope,
        vbusData,
        eventTime,
        eventFactory.vbusConnectionChangedEvents,
        eventFactory.vbusChangedEvents
    )
    return event.addEvent()
}
