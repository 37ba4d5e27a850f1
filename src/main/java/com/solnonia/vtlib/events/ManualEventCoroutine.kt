/*
 * Adds one manually entered duty event for a single driver session. The caller's event type, edit
 * reason, position, notes, odometer readings and time go straight into a DriverManualEvent,
 * together with the factory's shared scope and vehicle bus event streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverManualEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every detail of the event as given, with no checks or conversion here, so the kilometre
 * values and odometer source reach DriverManualEvent unchanged.
 */
internal class ManualEventCoroutine(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val driverEdited: Boolean,
    private val eventType: REventType,
    private val editReason: String,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String,
    private val note: String,
    private val note2: List<String>,
    private val odometerKm: Double,
    private val distanceKm: Double,
    private val odometerSource: OdometerSource,
    private val eventTime: RDateTime
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): IDriverHistory? {
        val event = DriverManualEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents,
            driverEdited,
            eventType,
            editReason,
            latitude,
            longitude,
            location,
            note,
            note2,
            odometerKm,
            distanceKm,
            odometerSource,
            eventTime
        )
        // The history from addEvent is returned as is, including null.
        return event.addEvent()
    }
}
