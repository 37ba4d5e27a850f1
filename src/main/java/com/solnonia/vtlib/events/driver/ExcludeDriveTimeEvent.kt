/*
 * Defines the open ExcludeDriveTime driver event, which takes an edit reason and a note beyond the
 * shared arguments. It adds both to the history builder, with the note prefixed by the event
 * type's name.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class ExcludeDriveTimeEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val editReason: String,
    private val note: String
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: REventType = ExcludeDriveTime

    /**
     * Stores the edit reason as given. The note becomes the name getName returns for
     * ExcludeDriveTime, then one space, then the caller's note, so the type can be read in the
     * note text itself.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.editReason(editReason)
        builder.note(ExcludeDriveTime.getName() + " " + note)
        return builder
    }
}
