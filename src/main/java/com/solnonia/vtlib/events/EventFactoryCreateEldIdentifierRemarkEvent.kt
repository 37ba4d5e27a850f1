package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.EldIdentifierRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records an ELD identifier remark for the session's driver, optionally repeating it for each
 * co-driver with the same time and vehicle data.
 */
suspend fun EventFactory.createEldIdentifierRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    addEventForCodrivers: Boolean
) : IDriverHistory? {
    // Only the main driver's entry is returned; co-driver entries are added but not returned.
    var eventAdded = EldIdentifierRemarkEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent()
    if (addEventForCodrivers){
        for (coDriver in userSession.coDrivers){
            EldIdentifierRemarkEvent(coDriver, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent()
        }
    }
    return eventAdded
}
