package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.ExcludeDriveTimeEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records an exclude-drive-time event carrying the given edit reason and note, and returns the
 * stored history entry.
 */
suspend fun EventFactory.createExcludeDriveTimeEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    editReason: String,
    note: String
): IDriverHistory? {
    val excludeDriveTimeEvent = ExcludeDriveTimeEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        editReason,
        note
    )
    return excludeDriveTimeEvent.addEvent()
}
