package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.events.malfunction.ClearMalfunctionEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Builds an event clearing the given malfunction; no event time is passed, so any timestamp comes
 * from ClearMalfunctionEvent itself.
 */
suspend fun EventFactory.createClearMalfunctionEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eldMalfunction: EldMalfunction
): IDriverHistory? {
    val event = ClearMalfunctionEvent(
        userSession, applicationScope, vbusData, eldMalfunction,
        driverEvents, vbusConnectionChangedEvents, vbusChangedEvents
    )
    return event.addEvent()
}
