/*
 * Adds a yard moves event for one driver session. It combines the given bus snapshot, time,
 * location and note with the factory's shared scope and vehicle bus event streams in a
 * DriverYardMovesEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverYardMovesEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class YardMovesEventCoroutine(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val location: String,
    private val note: String
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): IDriverHistory? {
        val ymEvent = DriverYardMovesEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents,
            location,
            note
        )

        // Only this session gets the event, and the nullable history from addEvent is returned
        // unchanged.
        return ymEvent.addEvent()
    }
}
