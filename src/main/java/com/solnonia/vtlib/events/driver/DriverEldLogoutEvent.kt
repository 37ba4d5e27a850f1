/*
 * Records a driver's ELD logout as a history entry of type Logout that carries the note "ELD
 * Disconnection", following the same steps as the login event. The steps are a mode filter,
 * publishing for background accounts, then the base addEvent. The difference is that after
 * storing, it passes this event's time to eldEventActions as the auto-driving end timestamp, and
 * only then runs the Canadian missing-data validation on the stored entry.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.Logout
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

class DriverEldLogoutEvent(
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
    override val eventType: Logout = Logout

    /**
     * Keeps all fields the base builder sets and only adds the disconnection note.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val histBuilder = super.makeBuilder(eventType)
        histBuilder.note("ELD Disconnection")
        return histBuilder
    }

    override suspend fun addEvent(): IDriverHistory? {

        val isAobrdLogbook = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        // In AOBRD/Logbook mode only event type 1 is recorded
        if (isAobrdLogbook && eventType.type != 1) return null

        // Runs before storing, so background-account listeners hear of the logout even if the base
        // addEvent returns null.
        if (userSession.isBackgroundAccount) {
            driverEvents.publishLoginLogoutEvent(eventType)
        }

        val iHist = super.addEvent()

        // This runs whenever the mode filter above lets the event through, even when
        // super.addEvent returned null. It comes after the entry is stored, and it passes this
        // logout's eventTime as the timestamp.
        eldEventActions.updateAutoDrivingEndTimestamp(userSession, eventTime)

        // Validation needs a stored entry, a mode other than AOBRD/Logbook and a Canadian
        // operating zone. If any one of these fails, the entry is returned unchecked.
        if (iHist != null && isAobrdLogbook.not() && userPrefs.operatingZone.isCanada()) {
            validateMissingDataElements(iHist)
        }

        return iHist
    }
}
