/*
 * Adds a remark marking the start of an asphalt 30-minute on-duty break at the given time and
 * returns the result of adding it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createAsphaltBeginBreakRemarkEvent(
    userSession: IUserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    // The remark text is fixed and the AsphaltBeginBreak type tags it; the end-of-break remark
    // differs only in these two values.
    val event = RemarkEvent(
        userSession,
        eventFactory.applicationScope,
        vbusData,
        "Beginning Asphalt 30 Minute OnDuty Break",
        eventTime = eventTime,
        eventType = AsphaltBeginBreak,
        vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
        vbusChangedEvents = eventFactory.vbusChangedEvents
    )
    return event.addEvent()
}
