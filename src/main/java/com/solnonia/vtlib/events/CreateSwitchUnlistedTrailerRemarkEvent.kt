package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.SwitchUnlistedTrailerRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Same as the listed-trailer variant but for UnlistedTrailer entries, and the caller supplies
 * eventTime rather than using the current time.
 */
suspend fun EventFactory.createSwitchUnlistedTrailerRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    trailers: List<UnlistedTrailer>,
    isAttachTrailer: Boolean
): IDriverHistory? {

    // Arguments are positional here, so their order must match the
    // SwitchUnlistedTrailerRemarkEvent constructor exactly.
    return SwitchUnlistedTrailerRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        trailers,
        isAttachTrailer,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()
}
