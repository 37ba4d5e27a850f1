/*
 * Adds a personal conveyance event for one driver session. It combines the given bus snapshot,
 * time, location and note with the factory's shared scope and vehicle bus event streams in a
 * DriverPersonalConveyanceEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverPersonalConveyanceEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class PersonalConveyanceEventCoroutine(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val location: String,
    private val note: String
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): IDriverHistory? {

        val pcEvent = DriverPersonalConveyanceEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents,
            location,
            note
        )

        // No co-driver events are added here; only this session's result from addEvent, possibly
        // null, is returned.
        return pcEvent.addEvent()
    }
}
