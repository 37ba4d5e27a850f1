package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds a malfunction or diagnostic event spanning time to diagEndTime (open when none); unlike the remark
 * factories it also receives the driver event flow.
 */
suspend fun EventFactory.createDiagMalfunctionEvent(
    eventSession: IUserSession,
    vbusData: VbusData,
    eventType: MalDiag,
    text: String?,
    time: RDateTime,
    diagEndTime: RDateTime? = null
): IDriverHistory? = AddMalfunctionEvent(
    userSession = eventSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventType = eventType,
    note = text ?: "",
    eventTime = time,
    endTime = diagEndTime,
    driverEvents = driverEvents,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()
