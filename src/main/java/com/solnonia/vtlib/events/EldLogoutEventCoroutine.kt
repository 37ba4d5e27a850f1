/*
 * Records a logout event for the session's driver and, if asked, for each co-driver, all stamped
 * with the same vehicle bus snapshot and time. One DriverEldLogoutEvent is built per session from
 * the factory's shared scope and event streams and then added. Only the primary driver's result is
 * returned.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverEldLogoutEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EldLogoutEventCoroutine(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val addEventForCodrivers: Boolean
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): IDriverHistory? {
        val event = DriverEldLogoutEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            factory.driverEvents,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )

        // Added before any co-driver event; this history is the only one that invoke returns.
        val result = event.addEvent()

        if (addEventForCodrivers) {
            // Each co-driver result is discarded, and an empty co-driver list adds nothing.
            userSession.coDrivers.forEach { coDriverUserSession ->
                DriverEldLogoutEvent(
                    coDriverUserSession,
                    factory.applicationScope,
                    vbusData,
                    eventTime,
                    factory.driverEvents,
                    factory.vbusConnectionChangedEvents,
                    factory.vbusChangedEvents
                ).addEvent()
            }
        }

        return result
    }
}
