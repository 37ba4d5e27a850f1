/*
 * Builds a remark event for added HOS exceptions from the session, vehicle-bus data and the
 * factory's shared scope and event streams, then adds it and returns the result of adding.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.AddedExceptionRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createAddedExceptionRemarkEvent(
    reason: String,
    addedExceptions: Set<RHosException>,
    eventFactory: EventFactory,
    eventTime: RDateTime,
    userSession: IUserSession,
    vbusData: VbusData
): IDriverHistory? {
    // A non-empty reason becomes " (reason)" with a leading space, so "late" turns into " (late)";
    // an empty reason stays empty instead of showing a bare "()".
    val reason = if (reason.isNotEmpty()) " ($reason)" else ""
    val event = AddedExceptionRemarkEvent(
        addedExceptions = addedExceptions,
        applicationScope = eventFactory.applicationScope,
        eventTime = eventTime,
        reason = reason,
        userSession = userSession,
        vbusData = vbusData,
        vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
        vbusChangedEvents = eventFactory.vbusChangedEvents
    )
    return event.addEvent()
}
