package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.PreTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records that the pre-trip DVIR was not done. Unlike the road remarks, the note comes from the
 * caller and no event type is passed.
 */
internal suspend fun EventFactory.createPreTripDvirNotPerformedRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    note: String,
    eventTime: RDateTime
): IDriverHistory? {
    val event = PreTripDvirNotPerformedRemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = note,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    // Suspends until addEvent returns the stored driver history entry.
    return event.addEvent()
}
