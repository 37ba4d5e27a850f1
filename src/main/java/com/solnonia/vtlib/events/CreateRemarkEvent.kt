package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * General remark factory and the only one here that passes location, regulation mode and record
 * origin. The other factories leave these to RemarkEvent's defaults.
 */
internal suspend fun EventFactory.createRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    note: String,
    location: String,
    eventTime: RDateTime,
    regulationMode: RegulationMode? = null,
    recordOrigin: RecordOrigin? = null
): IDriverHistory? {
    // The event type is always Remark here. The caller's note and origin are passed through as
    // given.
    val event = RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = note,
        location = location,
        eventTime = eventTime,
        regMode = regulationMode,
        recordOrigin = recordOrigin,
        eventType = Remark,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    return event.addEvent()
}
