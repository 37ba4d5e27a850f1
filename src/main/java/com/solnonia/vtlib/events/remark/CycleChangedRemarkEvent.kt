/*
 * Logs an automatic remark when the HOS cycle changes. The old and new cycle labels form the
 * remark text. makeBuilder stores a JSON snapshot of the new cycle, plus the cargo type and HOS
 * exceptions taken from userPrefs, as event-type-specific data on a builder marked
 * RecordOrigin.Auto.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * oldCycle appears only in the text, while newCycle is kept because makeBuilder needs it later;
 * labels "A" and "B" would give "Cycle changed from A to B".
 */
class CycleChangedRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    oldCycle: RCycle,
    private val newCycle: RCycle,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    String.format("Cycle changed from %s to %s", oldCycle.label, newCycle.label),
    eventTime = eventTime,
    eventType = CycleChanged,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Cargo and exceptions are read from userPrefs each time makeBuilder runs rather than at
        // construction, so the snapshot reflects the preferences at build time.
        val data = CycleChangedEventTypeSpecificData(
            hosCycle = newCycle,
            cargoType = userPrefs.cargo,
            exceptions = userPrefs.hosExceptions
        )

        val builder = super.makeBuilder(eventType)
        builder.recordOrigin(RecordOrigin.Auto)
        // Json.encodeToString uses the serializer generated for CycleChangedEventTypeSpecificData,
        // so the stored string is one object with hosCycle, cargoType and exceptions fields.
        builder.eventTypeSpecificData(Json.encodeToString(data))
        return builder
    }

    /**
     * kotlinx.serialization writes private constructor properties too, so cargoType and exceptions
     * are still encoded; renaming any property changes its JSON key.
     */
    @Serializable
    data class CycleChangedEventTypeSpecificData(
        val hosCycle: RCycle,
        private val cargoType: RCargo,
        private val exceptions: Set<RHosException>
    )
}
