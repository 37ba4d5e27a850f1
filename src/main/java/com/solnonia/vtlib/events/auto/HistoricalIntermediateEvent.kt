/*
 * Records an automatically generated Inter event whose history entry carries where the vehicle
 * was. AbstractAutoEvent supplies the base builder. makeBuilder adds the shipping-docs manifest
 * from userPrefs, plus the GPS source, latitude, longitude and location name read from eldPos.
 * eldPos must therefore already hold the position to record when the builder is made.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HistoricalIntermediateEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val eldPos: EldPos

) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
            return super.makeBuilder(eventType).apply {
                shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
                gpsSource(eldPos.gpsSource)
                latitude(eldPos.latitude)
                longitude(eldPos.longitude)
                // The location text comes from eldPos.getLocName. The high-resolution flag is read
                // from accountPropertyUtil each time a builder is made, so a changed account
                // setting applies to the next event.
                location(
                    eldPos.getLocName(
                        devicePrefs, userSession, accountPropertyUtil.useHighResolutionLocations, false
                    )
                )
        }

    }

    override val eventType: REventType = Inter
}
