/*
 * Extends EventFactory to record a state-of-emergency remark, optionally preceded by an off-duty
 * event, both built from the same session, vehicle bus data, time and factory streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.StateOfEmergencyRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createStateOfEmergencyRemarkEvent(
    createOffDuty: Boolean,
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    reason: String
): IDriverHistory? {
    // When createOffDuty is true, the off-duty event is added before the remark, and its addEvent
    // result is discarded.
    if (createOffDuty) {
        DriverOffDutyEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent()
    }

    // Only the remark's addEvent result is returned, which may be null.
    return StateOfEmergencyRemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        reason = reason,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
