/*
 * Records an automatic power-off entry in the driver's history and marks the vehicle as powered
 * off. The event type depends on whether the current duty status is personal conveyance and on the
 * country. addEvent checks the regulation mode and the Canada personal-conveyance case before
 * handing off to the base class's addEvent. When a record is written, it then deals with any yard
 * moves still active, may add an on-duty event for an unidentified driver, and saves the power-off
 * time as the auto-driving end timestamp. makeBuilder adds the shipping manifest and the attached
 * trailer names to the base builder.
 */
package com.solnonia.vtlib.events.auto

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AutoPowerOffEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    private val assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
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
     * PowerOffRP is chosen only for personal conveyance outside Canada. Personal conveyance in
     * Canada gives PowerOff, but addEvent returns null for that case before anything is written.
     */
    override val eventType: REventType
        get() = if (userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance &&
            !userPrefs.country.isCanada
        ) PowerOffRP else PowerOff

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Looks up the attached trailers by asset id and joins their names with ", ". For example,
        // trailers named T1 and T2 become "T1, T2".
        val equipment = assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
        val equipmentInfo = equipment.joinToString(", ") { it.name }

        return super.makeBuilder(eventType).apply {
            shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
            trailerNumbers(equipmentInfo)
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The power state is set first, so it is updated even when one of the returns below skips
        // writing an entry.
        appState.setVehiclePowerOn(false)

        // In AOBRD or logbook mode, only event types whose type is 1 go on to be written; any
        // other type returns null.
        if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) && eventType.type != 1) {
            return null
        }

        val currentDutyStatusEvent = userSession.rHosAlg.currentDutyStatusEvent

        // Activate PC warning when PC is still active on transition to PowerOff
        if (currentDutyStatusEvent.isPersonalConveyance) {
            // The flag is set before the Canada return below, so it is saved even when no event is
            // written. AutoPowerOnEvent reads it on the next power on.
            devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
        }

        // PowerOff for PersonalConveyance should not create event in CA
        if (userPrefs.country.isCanada && currentDutyStatusEvent.isPersonalConveyance) {
            return null
        }

        // The block runs only when the base addEvent returned a record; a null result skips all
        // follow-up work.
        return super.addEvent()?.also { addedDriverHistory ->

            if (rHosAlg.currentDutyStatusEvent.isYardMoves) {
                // Activate YM warning when YM is still active on transition to PowerOff
                if (userPrefs.country == RCountry.Canada) {
                    // In Canada, yard moves stay active and the flag is saved for the next power
                    // on, where processYardMovesActivity reads it.
                    devicePrefs.setShowYardMovesWarningDialog(userSession, true)
                } else if (devicePrefs.getAppTypeIntegration().isHos3
                    && userPrefs.yardMovesTerminationType == YardMovesTerminationType.SPEED
                ) {
                    //don't clear Yard Moves event if the user is an HoS3 user
                    //and terminated yard moves by driving speed
                    Unit
                } else {
                    // In any other case the driver is warned, and a clear-yard-moves event is
                    // created with the power-off event's time.
                    val activityInitializer = activityInitializerFactory.create(userSession)
                    activityInitializer.sendBasicWarningDialog(
                        appContext.getString(R.string.warning),
                        appContext.getString(R.string.hos3_removed_ym_notification),
                        Priority.HIGH
                    )
                    // Launched in the application scope, so addEvent can return before the clear
                    // event exists.
                    applicationScope.launch {
                        eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, addedDriverHistory.eventTime)
                    }
                }
            }

            // The unidentified driver check runs for every added event, including when yard moves
            // are left active for an HoS3 user.
            if (userSession.isUnidentifiedDriver) {
                createUvaAutoOnDuty()
            }

            // Saves the power-off time as the auto-driving end; AutoPowerOnEvent resets this value
            // after its own record is added.
            eldEventActions.updateAutoDrivingEndTimestamp(userSession, addedDriverHistory.eventTime)
        }
    }

    // An unidentified driver still driving at power off gets an automatic on-duty event
    private fun createUvaAutoOnDuty() {
        // Keeps events for the selected vehicle, all events when no vehicle is selected, and
        // events with no vehicle id.
        val selectedVehicleEvents = userSession.rHosAlg.hosList
            .filter { it.vehicleAssetId == appState.selectedVehicleId || appState.selectedVehicleId == null || it.vehicleAssetId == null }

        // Finds the last active duty-status event in list order.
        val lastDutyEvent = selectedVehicleEvents.findLast { it.isActive() && it.eventType.isDutyStatus() }

        // Goes on only when that event is driving; a null or non-driving event returns here.
        if (lastDutyEvent?.eventType?.isDriving() != true) return

        applicationScope.launch {
            // Uses the current time, not the power-off event's time.
            eventFactory.createAutoOnDutyEvent(userSession, vbusData, RDateTime.now())
        }
    }
}
