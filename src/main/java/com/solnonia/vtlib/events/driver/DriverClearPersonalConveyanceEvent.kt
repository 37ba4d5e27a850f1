/*
 * Records the driver clearing personal conveyance (ClearPC), linked through relatedUuid to the
 * latest active PersonalConveyance record. makeBuilder may replace the caller's note with an error
 * note: this happens in Canada when the vehicle bus is not connected and the device prefs report a
 * connection lost during PC/YM. addEvent sets a device preference flag before deferring to the
 * base class.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverClearPersonalConveyanceEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    note: String
) : AbstractDriverEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    /**
     * Kept in a var so makeBuilder can swap in the error text. Once swapped, later builds on the
     * same instance keep the error note.
     */
    private var note: String = note

    public override val eventType: REventType = ClearPC

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // In Canada, a connection lost during PC/YM replaces the note with an error note
        if (vbusConnectionChangedEvents.value.connectionStatus !=
            ConnectionStatus.CONNECTED &&
            userPrefs.operatingZone.isCanada && devicePrefs.connectionLostPcYm(userSession)
        ) {
            note = appContext.getString(R.string.clear_ym_pc_error_note)
        }

        // This is null when no active PersonalConveyance record exists, and the clear record then
        // carries no link.
        val relatedUuid = findRelatedUuid(PersonalConveyance)
        val builder = super.makeBuilder(eventType)
        builder.relatedUuid(relatedUuid)
        builder.note(note)
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The flag is set before the record is added, so it stays set even if super.addEvent
        // returns null or throws.
        devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
        return super.addEvent()
    }
}
