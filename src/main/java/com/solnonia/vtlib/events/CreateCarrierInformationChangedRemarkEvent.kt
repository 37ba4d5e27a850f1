package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records a remark whose note is always the fixed text "Carrier Information Changed", so callers
 * supply no note.
 */
suspend fun EventFactory.createCarrierInformationChangedRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    // The remark type, not the note text, marks this as a carrier-information change.
    val event = RemarkEvent(
        userSession, applicationScope, vbusData, "Carrier Information Changed",
        eventTime = eventTime, eventType = CarrierInformationChanged,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents
    )
    return event.addEvent()
}
