package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Marks the end of a toll road segment and closes what createTollRoadBeginRemarkEvent opened.
 */
suspend fun EventFactory.createTollRoadEndRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {

    // The recordType TollRoadEnd identifies the event. The fixed remark text is only what is
    // shown.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = "End Toll Road",
        eventTime = eventTime,
        eventType = TollRoadEnd,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
