package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.CargoSecurementRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Builds a cargo securement remark carrying the caller's location and odometer reading; eventTime
 * becomes the remark time.
 */
suspend fun EventFactory.createCargoSecurementRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    location: String,
    odometerKm: Double,
    odometerSource: OdometerSource
): IDriverHistory? {
    // Unlike the generic remark builders, this event also receives the driver events DAO, so it is
    // wired with three DAOs instead of two.
    val event = CargoSecurementRemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        location = location,
        odometer = odometerKm,
        odometerSrc = odometerSource,
        driverEvents = driverEvents,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    )
    return event.addEvent()
}
