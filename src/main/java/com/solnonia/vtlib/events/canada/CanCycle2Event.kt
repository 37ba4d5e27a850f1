/*
 * Records a switch to the CanCycle2 event type. It applies the same post-add check as
 * CanCycle1Event: entries added in the Canadian operating zone, under a regulation mode other than
 * AOBRD or LOGBOOK, are checked for missing data elements.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanCycle2Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractCanEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType: REventType = CanCycle2

    /**
     * The entry is added first so validation sees the stored history. A null result skips
     * validation and is returned as is.
     */
    override suspend fun addEvent(): IDriverHistory? {
        val h = super.addEvent()

        if (h != null) {
            // Both mode tests and the zone test are read when addEvent runs. Changing
            // regulationMode or operatingZone before this call changes whether validation happens.
            if (!regulationMode.isAOBRD() &&
                !regulationMode.isLOGBOOK() &&
                userPrefs.operatingZone.isCanada
            ) {
                validateMissingDataElements(h)
            }
        }

        return h
    }
}
