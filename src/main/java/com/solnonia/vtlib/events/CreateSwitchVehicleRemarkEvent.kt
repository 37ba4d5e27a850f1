package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.SwitchVehicleRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records a change from previousVehicle to newVehicle as a remark on the driver's history and
 * returns the stored record.
 */
suspend fun EventFactory.createSwitchVehicleRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    previousVehicle: IAsset,
    newVehicle: IAsset
): IDriverHistory? {

    // The event time is always RDateTime.now(), not a caller-supplied time, unlike the toll road
    // and unlisted trailer variants.
    return SwitchVehicleRemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = RDateTime.now(),
        previousVehicle = previousVehicle,
        newVehicle = newVehicle,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
