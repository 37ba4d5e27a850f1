/*
 * Records an agricultural-operations remark, optionally preceded by an off-duty event, with both
 * built from the same session, vehicle-bus data, time and factory streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.AgriculturalOperationsRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun createAgriculturalOperationsRemarkEvent(
    createOffDuty: Boolean,
    userSession: IUserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    eventTime: RDateTime,
    reason: String
): IDriverHistory? {
    // The off-duty event is added before the remark is built, because addEvent suspends and the
    // calls run in sequence; its returned history is dropped.
    if (createOffDuty) {
        val offDutyEvent = DriverOffDutyEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        )
        offDutyEvent.addEvent()
    }
    val event = AgriculturalOperationsRemarkEvent(
        userSession,
        eventFactory.applicationScope,
        vbusData,
        eventTime,
        reason,
        eventFactory.vbusConnectionChangedEvents,
        eventFactory.vbusChangedEvents
    )
    // Only the remark's result is returned, whether or not an off-duty event came first.
    return event.addEvent()
}
