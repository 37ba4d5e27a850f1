package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverEldLoginEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records an ELD login for the session's driver and, optionally, the same login for every
 * co-driver session.
 */
internal suspend fun EventFactory.createDriverEldLoginEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    addEventForCodrivers: Boolean
): IDriverHistory? {
    return DriverEldLoginEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        driverEvents = driverEvents,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent().also {
        // The primary driver's event is added first; co-driver events follow one by one, in the
        // order getCoDrivers returns them.
        if (addEventForCodrivers) {
            val codriverSessions = userSession.getCoDrivers()

            // With no co-drivers, no further events are added.
            for (session in codriverSessions) {
                // Record the same login for each co-driver; the primary driver's history is returned
                DriverEldLoginEvent(
                    userSession = session,
                    applicationScope = applicationScope,
                    vbusData = vbusData,
                    eventTime = eventTime,
                    driverEvents = driverEvents,
                    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                    vbusChangedEvents = vbusChangedEvents
                ).addEvent()
            }
        }
    }
}
