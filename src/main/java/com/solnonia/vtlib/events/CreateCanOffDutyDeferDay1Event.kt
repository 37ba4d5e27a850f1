package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay1Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Builds the Canadian day-1 off-duty deferral event from the factory's scope and vbus DAOs, then
 * records it; canOffDutyTimeDeferred is passed through unchanged.
 */
suspend fun EventFactory.createCanOffDutyDeferDay1Event(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    canOffDutyTimeDeferred: RDuration
): IDriverHistory? {
    val event = CanOffDutyDeferDay1Event(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        canOffDutyTimeDeferred
    )
    // The returned history comes from addEvent, so callers get the stored record rather than the
    // event object.
    return event.addEvent()
}
