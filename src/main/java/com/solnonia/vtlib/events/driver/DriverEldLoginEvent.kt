/*
 * Records a driver's ELD login as a history entry of type Login that carries the note "ELD
 * Connection", by adding steps around the shared AbstractDriverEvent flow. addEvent first filters
 * by regulation mode. It then may publish the login to DriverEvents and run the intrastate check,
 * and only after that does it hand off to the base addEvent, which builds the entry through
 * makeBuilder. Once the entry is stored, Canadian-zone entries outside AOBRD/Logbook are checked
 * for missing data elements.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverEldLoginEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: Login = Login

    /**
     * Extends the base builder instead of replacing it, so every field the base sets is kept and
     * only the note is added.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val histBuilder = super.makeBuilder(eventType)
        histBuilder.note("ELD Connection")
        return histBuilder
    }

    override suspend fun addEvent(): IDriverHistory? {

        val isAobrdLogbook = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        // In AOBRD/Logbook mode only event type 1 is recorded
        if (isAobrdLogbook && eventType.type != 1) return null

        // Publishing happens before the entry is stored, so listeners are told of the login even
        // when the base addEvent later returns null.
        if (userSession.isBackgroundAccount) {
            driverEvents.publishLoginLogoutEvent(eventType)
        }

        if (userPrefs.shouldPerformIntrastateCheck) {
            performIntrastateCheck()
        }

        val iHist = super.addEvent()

        // A null iHist means the base stored nothing, so there is nothing to validate. For
        // example, a Canadian zone in AOBRD mode skips validation even when an entry is stored.
        if (iHist != null && isAobrdLogbook.not() && userPrefs.operatingZone.isCanada()) {
            validateMissingDataElements(iHist)
        }

        return iHist
    }
}
