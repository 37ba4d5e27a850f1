package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records the remark marking the start of a HazMat in-attendance break, tagged with the HazMat
 * begin-break special condition so rule checks can find it.
 */
suspend fun EventFactory.createHazMatBeginBreakRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    // Fixed text; pairs with the end-break remark and should stay consistent with it.
    val text = "Beginning HazMat 30 Minute In-attendance Break"
    val eventBuilder = RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        text,
        eventTime = eventTime,
        eventType = HazMatBeginBreak,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    return eventBuilder.addEvent()
}
