package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records the remark marking the end of a HazMat in-attendance break, tagged with the HazMat
 * end-break special condition so rule checks can match it with the start.
 */
suspend fun EventFactory.createHazMatEndBreakRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    val text = "Ending HazMat 30 Minute In-attendance Break"
    val eventBuilder = RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        text,
        eventTime = eventTime,
        eventType = HazMatEndBreak,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    return eventBuilder.addEvent()
}
