package com.solnonia.vtlib.services.service_vbus

import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Creates one clear event per malfunction, in list order. An empty list creates no events.
 */
private suspend fun AbstractVbusProcessing.clearAllDiagMalfs(diagMalfs: List<EldMalfunction>, vBusData: VbusData) {
    diagMalfs.forEach {
        eventFactory.createClearMalfunctionEvent(userSession, vBusData, it)
    }
}
