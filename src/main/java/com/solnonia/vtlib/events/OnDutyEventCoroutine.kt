/*
 * Adds an on-duty event with a note for one driver session. It builds a DriverOnDutyEvent from the
 * given bus snapshot and time and the factory's shared scope and event streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class OnDutyEventCoroutine(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): IDriverHistory? {
        // Unlike the off-duty event, this constructor takes the note and time before the event
        // streams.
        val onDutyEvent = DriverOnDutyEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            note,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )

        return onDutyEvent.addEvent()
    }
}
