/*
 * Logs a fixed "Inspected Cargo" remark as a CargoSecurement event at a given location and time.
 * makeBuilder adds the odometer to the base builder only when it was entered manually. addEvent
 * runs the base insertion first and then, for background accounts only, hands the resulting
 * history to driverEvents.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CargoSecurementRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    location: String,
    private val odometer: Double,
    private val odometerSrc: OdometerSource,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    "Inspected Cargo",
    location,
    eventTime,
    eventType = CargoSecurement,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // For any source other than Manual, the odometer and source passed in here are ignored,
        // and the builder keeps whatever super.makeBuilder put in.
        if (odometerSrc == OdometerSource.Manual) {
            builder.odometerKm(odometer)
            builder.odometerSource(odometerSrc)
        }

        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The base call runs first, so the value that is published is the same history it returns,
        // including null.
        val history = super.addEvent()

        // Only background accounts publish the event; other sessions just get the history back.
        if (userSession.isBackgroundAccount) {
            driverEvents.publishCargoSecurementEvent(history)
        }

        return history
    }
}
