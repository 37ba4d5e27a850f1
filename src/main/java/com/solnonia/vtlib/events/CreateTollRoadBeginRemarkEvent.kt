package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Marks the start of a toll road segment with a fixed remark text. It should be paired with
 * createTollRoadEndRemarkEvent.
 */
suspend fun EventFactory.createTollRoadBeginRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {

    // The recordType TollRoadBegin, not the remark text, identifies this event type. The text is
    // only the displayed remark.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = "Start Toll Road",
        eventTime = eventTime,
        eventType = TollRoadBegin,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
