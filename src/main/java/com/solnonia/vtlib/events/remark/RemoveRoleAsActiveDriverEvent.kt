/*
 * Remark for a driver removed as active driver. The note is built from the event time, and the
 * modified time is set when the builder is made. The type is fixed, and no note or location is
 * passed, so RemarkEvent's defaults apply.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class RemoveRoleAsActiveDriverEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = RemoveRoleAsActiveDriver,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            // The modified time is when the builder is made, so it can be later than eventTime.
            modifiedAt(RDateTime.now())
            // The pattern gives the day without padding, the short month name, a two-digit year
            // and 12-hour time with an AM/PM marker.
            val note = String.format(
                "Removed as Active Driver [%s]",
                eventTime.toString("d-MMM-yy hh:mm a")
            )
            // This replaces the empty default note that RemarkEvent set.
            note(note)
        }
    }
}
