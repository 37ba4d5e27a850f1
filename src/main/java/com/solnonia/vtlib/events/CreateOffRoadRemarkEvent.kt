package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records an Off Road remark for the session's driver. The note text and the OffRoad event type
 * are fixed here, so callers supply only the vehicle bus data and time.
 */
internal suspend fun EventFactory.createOffRoadRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: RDateTime
): IDriverHistory? {
    val event = RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData ?: VbusData.INITAL_VBUS_DATA,
        note = "Off Road",
        eventTime = eventTime,
        eventType = OffRoad,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )

    // The returned history entry comes from addEvent, not from the RemarkEvent built above.
    return event.addEvent()
}
