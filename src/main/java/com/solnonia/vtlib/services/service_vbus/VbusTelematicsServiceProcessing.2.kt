package com.solnonia.vtlib.services.service_vbus

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.DATA_RECORDING_COMPLIANCE
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.ENGINE_SYNC
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.POWER_DATA
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.vtlib.model.impl.UnassignedInterEvent

/**
 * Only RUNNING counts as powered on, so a missing or UNKNOWN engine state reads as power off.
 */
fun EngineStateEvent.isPowerOn(): Boolean {
    return when (this.engineState) {
        EngineState.RUNNING -> true
        null, EngineState.UNKNOWN, EngineState.OFF -> false
    }
}

/**
 * Active events map to the diagnostic or malfunction type and inactive ones to its clear type; any
 * other code yields DiagOther whatever its state.
 */
fun DiagnosticMalfunctionEvent.getHosEventType(): MalDiag = when {
    isActive && dmCode == POWER_DATA -> DiagPower
    isActive && dmCode == ENGINE_SYNC -> DiagSync
    isActive && dmCode == DATA_RECORDING_COMPLIANCE -> MalRecord
    !this.isActive && dmCode == POWER_DATA -> DiagPowerClear
    !this.isActive && dmCode == ENGINE_SYNC -> DiagSyncClear
    !this.isActive && dmCode == DATA_RECORDING_COMPLIANCE -> MalRecordClear
    else -> DiagOther
}

/**
 * Ignores isActive, so a cleared event still maps to the set type of its code.
 */
fun DiagnosticMalfunctionEvent.getDiagMalfType(): MalDiag = when (dmCode) {
    POWER_DATA -> DiagPower
    ENGINE_SYNC -> DiagSync
    DATA_RECORDING_COMPLIANCE -> MalRecord
    else -> DiagOther
}

/**
 * Assumes the list is sorted by gpsDateTime ascending, or binarySearch gives no defined result.
 * Returns the exact match or the first later entry, not the nearer neighbour.
 */
fun List<UnassignedInterEvent>.closestValue(timestamp: Long): UnassignedInterEvent? {
    if (isEmpty()) return null
    var idx = binarySearch { it.gpsDateTime.millis.compareTo(timestamp) }
    // A negative result encodes the insertion point
    if (idx < 0) {
        // For example, -3 becomes insertion point 2.
        idx = idx * -1 - 1
    }
    // An insertion point past the end means every entry is earlier than timestamp, so the latest
    // one is returned.
    return if (idx > size - 1) {
        last()
    } else {
        get(idx)
    }
}
