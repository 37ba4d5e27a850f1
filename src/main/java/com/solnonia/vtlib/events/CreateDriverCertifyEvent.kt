package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.events.driver.DriverCertifyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records a certification at eventTime for the day given by certificationDate; the two values are
 * passed separately, so the certified day need not match the event time.
 */
internal suspend fun EventFactory.createDriverCertifyEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    certificationDate: RLocalDate,
    eventTime: RDateTime,
): IDriverHistory? = DriverCertifyEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    certificationDate = certificationDate,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()
