/*
 * Adds a sleeper event with a note for one driver session. It builds a DriverSleeperEvent from the
 * given bus snapshot and time plus the factory's shared scope and vehicle bus event streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverSleeperEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class SleeperEventCoroutine(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): IDriverHistory? {
        val sleeperEvent = DriverSleeperEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            note,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )

        // The nullable history from addEvent goes back to the caller unchanged.
        return sleeperEvent.addEvent()
    }
}
