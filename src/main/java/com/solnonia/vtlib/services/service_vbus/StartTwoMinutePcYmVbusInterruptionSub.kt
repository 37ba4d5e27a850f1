/*
 * Creates a clear-yard-moves driver event through the processing's event factory, stamped with the
 * current time, and returns the driver history the factory gives, possibly null.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun clearYardMovesAfterInterruption(vbusProcessing: AbstractVbusProcessing, vbusData: VbusData): IDriverHistory? =
    vbusProcessing.eventFactory.createDriverClearYardMovesEvent(vbusProcessing.userSession, vbusData, RDateTime.now())
