/*
 * Builds an automatically originated border-crossing remark. The constructor turns the new and
 * previous state and country into the remark text and passes it to RemarkEvent with the
 * BorderCrossing event type. makeBuilder then marks the builder that the base class produces as
 * RecordOrigin.Auto.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The two regions only shape the text and neither is kept, so the text is fixed at construction;
 * for example, Ohio, US after Michigan, US gives "Crossed into Ohio, US from Michigan, US".
 */
class BorderCrossingRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    newStateCounty: RStateCountry,
    previousStateCountry: RStateCountry,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    String.format("Crossed into %s, %s from %s, %s", newStateCounty.stateName, newStateCounty.country, previousStateCountry.stateName, previousStateCountry.country),
    eventTime = eventTime,
    eventType = BorderCrossing,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // This runs after super.makeBuilder, so Auto replaces any origin the base builder had set.
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }
}
