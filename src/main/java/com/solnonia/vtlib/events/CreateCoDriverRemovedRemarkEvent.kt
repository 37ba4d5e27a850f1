/*
 * Builds a co-driver-removed remark as a RemarkEvent from the session, vehicle bus data, note and
 * time, and returns the result of its addEvent call.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Must be called from a coroutine. The event type is fixed to CoDriverRemoved, and the scope and
 * both vbus event members come from the EventFactory receiver. A null from addEvent is passed
 * straight back to the caller.
 */
internal suspend fun EventFactory.createCoDriverRemovedRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    note: String,
    eventTime: RDateTime,
): IDriverHistory? = RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = note,
    eventTime = eventTime,
    eventType = CoDriverRemoved,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents,
).addEvent()
