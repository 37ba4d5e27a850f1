/*
 * Adds operating-zone details to the driver event base: each subclass only fixes the zone event
 * type, while this class keeps the location and extends the inherited history builder. makeBuilder
 * takes the builder the parent prepares, stamps the stored location and a note naming the zone on
 * it, and returns that same builder.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractOperatingZoneEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val location: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The parent builder comes first, so the location and note set below are added on top of
        // whatever it has already filled in.
        val builder = super.makeBuilder(eventType)
        builder.location(location)
        // The note describes whatever eventType is passed in, using appContext. For CanNorthZone
        // it reads "OperatingZone changed to " followed by that type's description.
        builder.note(
            String.format(
                "OperatingZone changed to %s",
                eventType.getDescription(appContext)
            )
        )
        return builder
    }
}
