/*
 * Builds the remark event that records the odometer reading at the start of the day. It derives a
 * note from the current vbus data and passes it to RemarkEvent with the StartOfDayOdo event type.
 * The only behaviour it adds is marking the built record as automatically originated.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartOfDayOdoRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    makeNote(vbusData),
    null,
    eventTime,
    null,
    null,
    StartOfDayOdo,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // This is set after the base builder is prepared, so Auto is the origin the record
        // carries.
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }

    companion object {
        /**
         * This lives in the companion because it runs as a superclass constructor argument, before
         * any instance state exists.
         */
        private fun makeNote(vbusData: VbusData): String {
            val km = vbusData.odometerKm
            val mi = km * HosGlobals.KM_TO_MILES
            // Both distances are printed with two decimals, so an odometer of 1234.5 km shows as
            // "1234.50km" followed by the converted miles.
            return "Start of day odometer: %.2fkm/%.2fmi".format(km, mi)
        }
    }
}
