/*
 * Creates one clear-malfunction event per listed malfunction, in list order, through the
 * processing's event factory and user session; an empty list creates none.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun removeMalfunctions(items: List<EldMalfunction>, vbusProcessing: AbstractVbusProcessing, vbusData: VbusData) {
    items.forEach {
        vbusProcessing.eventFactory.createClearMalfunctionEvent(vbusProcessing.userSession, vbusData, it)
    }
}
