/*
 * Extends EventFactory to record a co-driver-added remark by wrapping the session, vehicle bus
 * data, note and time in a RemarkEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createCoDriverAddedRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    note: String,
    eventTime: RDateTime
): IDriverHistory? {
    // The factory's application scope and both vbus event sources are handed over, so the remark
    // shares the factory's state.
    val event = RemarkEvent(
        userSession, applicationScope, vbusData, note,
        eventTime = eventTime, eventType = CoDriverAdded,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents
    )
    // The result is passed back unchanged and may be null.
    return event.addEvent()
}
