package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.CycleChangedRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records a cycle change as a remark carrying both the old and the new cycle, stamped at
 * eventTime, and returns the resulting driver history.
 */
internal suspend fun EventFactory.createCycleChangedRemarkEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    oldCycle: RCycle,
    newCycle: RCycle
): IDriverHistory? = CycleChangedRemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    oldCycle = oldCycle,
    newCycle = newCycle,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()
