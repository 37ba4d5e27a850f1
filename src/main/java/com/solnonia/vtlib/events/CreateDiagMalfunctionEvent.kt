package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds a malfunction or diagnostic event spanning eventTime to endTime; unlike the remark
 * factories it also receives the driver event flow.
 */
internal suspend fun EventFactory.createDiagMalfunctionEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventType: MalDiag,
    note: String,
    eventTime: RDateTime,
    endTime: RDateTime
): IDriverHistory = AddMalfunctionEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventType = eventType,
    note = note,
    eventTime = eventTime,
    endTime = endTime,
    driverEvents = driverEvents,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()
