package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.zone.ROperatingZoneCanNorthEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records a switch of operating zone to Canada north. The zone comes from the event class, so this
 * factory takes no zone or note argument.
 */
internal suspend fun EventFactory.createOperatingZoneCanNorthEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    val event = ROperatingZoneCanNorthEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    // Suspends until addEvent returns the stored driver history entry.
    return event.addEvent()
}
