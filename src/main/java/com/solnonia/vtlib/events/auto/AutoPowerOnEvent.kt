/*
 * Records an automatic power-on entry and marks the vehicle as powered on. PowerOnRP is picked
 * whenever the current duty status is personal conveyance, with no country check. Before writing,
 * it may send warning dialogs for personal conveyance or yard moves, using flags that
 * AutoPowerOffEvent saved or the type of the last power event. Personal conveyance in Canada
 * writes no record. A successful add resets the auto-driving end timestamp.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoPowerOnEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val assetDbHelper: AssetDbHelper,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(
    userSession = userSession,
    vbusData = vbusData,
    eventTime = eventTime,
    applicationScope = applicationScope,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Created once when the object is built and shared by both warning methods.
     */
    private val sender = activityInitializerFactory.create(userSession)

    override val eventType: REventType
        get() = if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) PowerOnRP else PowerOn

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val equipment = assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
        val equipmentInfo = equipment.joinToString(", ") { it.name }

        return super.makeBuilder(eventType).apply {
            shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
            trailerNumbers(equipmentInfo)
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        appState.setVehiclePowerOn(true)
        // The power state is set before the regulation-mode check, so it changes even when nothing
        // is written.
        if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) && eventType.type != 1) {
            return null
        }

        val currentDutyStatusEvent = userSession.rHosAlg.currentDutyStatusEvent

        // The warning checks run before the Canada return below, so warnings can still be sent
        // when no record is written.
        if (currentDutyStatusEvent.isPersonalConveyance) {
            processPersonalConveyanceActivity()
        }

        if (currentDutyStatusEvent.isYardMoves) {
            processYardMovesActivity()
        }

        if (currentDutyStatusEvent.isPersonalConveyance
            && userPrefs.country.isCanada) return null

        return super.addEvent()?.also {
            // Undoes the end timestamp that AutoPowerOffEvent set.
            eldEventActions.resetAutoDrivingEndTimestamp(userSession)
        }
    }

    private fun processPersonalConveyanceActivity() {
        val wifiIsConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
        // In Canada ELD mode with no connection, the warning is skipped unless internal debug mode
        // is on.
        if (!devicePrefs.isDebugModeInternal && userPrefs.country.isCanada && regulationMode.isELD() && !wifiIsConnected) {
            return
        }

        // Whether the most recent power event was a power off during PC
        val previousDutyStatusPc = rHosAlg.hosList
            .asReversed()
            .firstOrNull { it.eventType.isPowerType() }
            ?.eventType == PowerOffRP

        val todayDuty = userSession.driverDailyCache.getDaily(RDateTime.now())

        // The warning needs all three: no personal-conveyance limit timestamp today, either the
        // saved flag or a previous personal-conveyance power off, and a background account.
        if (todayDuty.canPCLimitReachedTs == null &&
            (devicePrefs.showPersonalConveyanceWarningDialog(userSession) || previousDutyStatusPc) &&
            userSession.isBackgroundAccount
        ) {
            sender.sendPcWarningDialog()
        }
    }

    private fun processYardMovesActivity() {
        // Both the flag saved at power off and a background account are needed. The flag is not
        // cleared here.
        if (devicePrefs.showYardMovesWarningDialog(userSession) && userSession.isBackgroundAccount) {
            sender.sendYmWarningDialog()
        }
    }
}
