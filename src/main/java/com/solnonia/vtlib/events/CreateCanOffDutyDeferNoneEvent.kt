package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.canada.CanOffDutyDeferNoneEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records that no off-duty time is deferred, so unlike the day-1 and day-2 variants it takes no
 * duration.
 */
suspend fun EventFactory.createCanOffDutyDeferNoneEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime
): IDriverHistory? {
    val event = CanOffDutyDeferNoneEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}
