package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverClearYardMovesEvent
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Clears yard moves and, when requested, follows it with an on-duty status at the same eventTime.
 */
internal suspend fun EventFactory.createDriverClearYardMovesEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    note: String,
    shouldAddOnDutyStatus: Boolean
): IDriverHistory? {
    // apply returns the clear event's history even when the on-duty status is also added, unlike
    // the personal conveyance factory, which returns the status event.
    return DriverClearYardMovesEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents,
        note = note
    ).addEvent().apply {
        // The on-duty event's result is discarded; only its side effect of being added matters.
        if (shouldAddOnDutyStatus) {
            DriverOnDutyEvent(
                userSession = userSession,
                applicationScope = applicationScope,
                vbusData = vbusData,
                eventTime = eventTime,
                vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                vbusChangedEvents = vbusChangedEvents
            ).addEvent()
        }
    }
}
