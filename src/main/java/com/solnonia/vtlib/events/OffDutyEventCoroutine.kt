/*
 * Adds an off-duty event with a note for one driver session. It builds a DriverOffDutyEvent from
 * the given bus snapshot and time and the factory's shared scope and vehicle bus event streams.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class OffDutyEventCoroutine(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope): IDriverHistory? {
        val event = DriverOffDutyEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents,
            note,
            eventTime
        )

        // Returns whatever history addEvent yields, null included, without further handling.
        return event.addEvent()
    }
}
