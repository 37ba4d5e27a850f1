/*
 * Adds a remark marking the end of an asphalt 30-minute on-duty break at the given time and
 * returns the result of adding it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createAsphaltEndBreakRemarkEvent(
    userSession: IUserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    // Pairs with the begin-break remark: the arguments are the same, but it uses this text and the
    // AsphaltEndBreak type.
    val event = RemarkEvent(
        userSession,
        eventFactory.applicationScope,
        vbusData,
        "Ending Asphalt 30 Minute OnDuty Break",
        eventTime = eventTime,
        eventType = AsphaltEndBreak,
        vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
        vbusChangedEvents = eventFactory.vbusChangedEvents
    )
    return event.addEvent()
}
