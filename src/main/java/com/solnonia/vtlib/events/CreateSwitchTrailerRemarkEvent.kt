package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.SwitchTrailerRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records a trailer attach or detach remark for the given trailers. isAttachTrailer picks the
 * direction.
 */
suspend fun EventFactory.createSwitchTrailerRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    trailers: List<IAsset>,
    isAttachTrailer: Boolean
): IDriverHistory? {
    // The event time is taken from the clock at call time, so the remark cannot be backdated
    // through this function.
    return SwitchTrailerRemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = RDateTime.now(),
        trailers = trailers,
        isAttachTrailer = isAttachTrailer,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
