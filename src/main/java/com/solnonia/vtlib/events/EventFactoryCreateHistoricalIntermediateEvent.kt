package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.HistoricalIntermediateEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos

/**
 * Records a historical intermediate event at the given time and position, sharing the factory's
 * vbus event streams.
 */
suspend fun EventFactory.createHistoricalIntermediateEvent(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: RDateTime,
    eldPos: EldPos
): IDriverHistory? {
    return HistoricalIntermediateEvent(
        userSession,
        applicationScope,
        vbusData ?: VbusData.INITAL_VBUS_DATA,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        eldPos
    ).addEvent()
}
