package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

/**
 * The clear event is stamped with the current time, not a time taken from vbusData.
 */
private suspend fun AbstractVbusProcessing.startTwoMinutePcYmVbusInterruptionSub(vbusData: VbusData): IDriverHistory =
    eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, RDateTime.now())
