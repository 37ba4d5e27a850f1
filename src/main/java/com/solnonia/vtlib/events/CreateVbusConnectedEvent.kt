package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records that the vehicle bus connected, at the given eventTime, as a remark on the driver's
 * history.
 */
suspend fun EventFactory.createVbusConnectedEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    // Unlike the other remarks here, this one sets recordOrigin to Auto, because the system
    // produces it rather than the driver.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = "VBUS Connected",
        eventTime = eventTime,
        recordOrigin = RecordOrigin.Auto,
        eventType = VbusConnected,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
