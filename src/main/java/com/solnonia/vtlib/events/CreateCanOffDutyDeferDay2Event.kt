package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay2Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Same wiring as the day-1 deferral, but builds the day-2 event; the deferred duration is handed
 * over as given, with no range check here.
 */
suspend fun EventFactory.createCanOffDutyDeferDay2Event(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    canOffDutyTimeDeferred: RDuration
): IDriverHistory? {
    val event = CanOffDutyDeferDay2Event(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        canOffDutyTimeDeferred
    )
    // Suspends until addEvent finishes and returns the resulting driver history entry.
    return event.addEvent()
}
