/*
 * Records a driver authenticate or unauthenticate remark and writes co-driver remarks alongside
 * it. addEvent first does the work for the chosen action, then calls RemarkEvent.addEvent to store
 * this remark. makeBuilder tags the stored record with the selected vehicle. The co-driver remarks
 * are launched on the application scope and are not awaited, so they may be stored before or after
 * this remark.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The event time is taken when this object is built, not when addEvent runs, so a delay between
 * the two shows in the record.
 */
class EldAuthenticationRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val action: ActionType,
    private val driverDailyUtil: DriverDailyUtil,
    override val eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = action.note,
    eventTime = RDateTime.now(),
    eventType = eventType,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * The note of each action becomes the remark's note through the RemarkEvent constructor.
     */
    enum class ActionType(val note: String) {
        DRIVER_AUTHENTICATE("Authenticate"),
        DRIVER_UNAUTHENTICATE("Unauthenticate")
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // With no matching vehicle the record gets asset id 0 and an empty VIN instead of failing.
        val vehicle = equipmentUtil.getEquipmentById(appState.selectedVehicleId)
        return super.makeBuilder(eventType).apply {
            vehicleAssetId(vehicle?.id ?: 0L)
            vin(vehicle?.vin ?: "")
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        when (action) {
            ActionType.DRIVER_AUTHENTICATE -> {
                // Co-driver remarks come first so that the intrastate check runs after they are
                // queued.
                addCoDriversLoginRemark()

                if (userPrefs.shouldPerformIntrastateCheck) {
                    performIntrastateCheck()
                }
            }

            ActionType.DRIVER_UNAUTHENTICATE -> {
                addCoDriversLogoutRemark()

                // A driver who logs out while in personal conveyance gets a flag on this session
                // to show the warning dialog.
                if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
                    devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
                }
            }
        }
        // This stores the remark itself; the side effects above have already run or been launched.
        return super.addEvent()
    }

    private fun addCoDriversLoginRemark() {
        val allUserSessions = VtApplication.getApplicationState(appContext).allUserSessions

        // A single session has no co-drivers, so no remarks are written.
        if (allUserSessions.size < 2) return

        for (u in allUserSessions) {
            // The foreground session's remark lists all its co-drivers; each other session's
            // remark names only the user looked up from userPrefs.userServerId.
            val note: String = if (u.isForeground) {
                "Co-Driver(s): ${driverDailyUtil.getCoDriversFullName(u, allUserSessions)}"
            } else {
                "Co-driver Added: ${userUtils.getFullName(userPrefs.userServerId)}"
            }

            // Each remark is a separate fire-and-forget coroutine, so one failing does not stop
            // the others.
            applicationScope.launch {
                eventFactory.createCoDriverAddedRemarkEvent(u, vbusData, RDateTime.now(), note)
            }
        }
    }

    private fun addCoDriversLogoutRemark() {
        // One note is shared by every co-driver's remark.
        val note = "Co-driver Removed: ${userUtils.getFullName(userPrefs.userServerId)}"
        for (coDriver in userSession.coDrivers) {
            applicationScope.launch {
                eventFactory.createCoDriverRemovedRemarkEvent(coDriver, vbusData, RDateTime.now(), note)
            }
        }
    }
}
