package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverClearPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Clears personal conveyance and, when requested, follows it with an off-duty status at the same
 * eventTime.
 */
internal suspend fun EventFactory.createDriverClearPersonalConveyanceEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    note: String,
    shouldAddOffDutyStatus: Boolean
): IDriverHistory? {
    val history = DriverClearPersonalConveyanceEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents,
        note = note
    ).addEvent()

    // Without the off-duty status, the caller gets the clear event's history.
    if (!shouldAddOffDutyStatus) return history

    // When the off-duty status is added, the caller gets its history rather than the clear
    // event's; the clear event is always recorded first.
    return DriverOffDutyEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
