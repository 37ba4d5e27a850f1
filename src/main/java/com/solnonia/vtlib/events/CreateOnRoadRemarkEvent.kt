package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records an On Road remark. It mirrors the Off Road factory but uses the OnRoad event type and
 * note; a change to one usually belongs in both.
 */
internal suspend fun EventFactory.createOnRoadRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: RDateTime
): IDriverHistory? {
    val event = RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData ?: VbusData.INITAL_VBUS_DATA,
        note = "On Road",
        eventTime = eventTime,
        eventType = OnRoad,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )

    // The returned history entry comes from addEvent, not from the RemarkEvent built above.
    return event.addEvent()
}
