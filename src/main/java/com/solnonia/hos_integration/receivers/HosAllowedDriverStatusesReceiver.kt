/*
 * Answers an external request for the duty statuses a named driver may switch to next, replying
 * with their names and the driver's personal conveyance and yard move settings. It looks the
 * driver up by the HOS_USER_ID extra and fails early if no session matches. It then starts from a
 * fixed list of six statuses and removes entries based on the vehicle bus connection, the cycle
 * and operating zone, kilometres driven in personal conveyance, and the current duty status.
 * Waiting at site is added only when an oil-field exception is configured.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.OdometerUtil
import kotlinx.coroutines.flow.StateFlow

/**
 * When a user/application wants to get the statuses that the driver is
 * allowed to change to
 */
internal class HosAllowedDriverStatusesReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appState: ApplicationState,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) :
    AbstractReceiver(context, intent, userSession) {

    override fun go() {

        // A missing extra becomes an empty string, so the lookup always receives a non-null name.
        val userSessionHosID = requestIntent.getStringExtra("HOS_USER_ID").orEmpty()
        val userSessionResult =
            appState.getUserSessionByAccountName(userSessionHosID)

        // are we mapping to the correct user
        if (userSessionResult == null) {
            sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "Invalid User ID")
            return
        }

        // The list is built in full first and then trimmed, so each rule below only needs to
        // remove what it forbids.
        val statusesList = arrayListOf<REventType>(
            OffDuty,
            Sleeper,
            Driving,
            OnDuty,
            YardMoves,
            PersonalConveyance
        )

        val cycle = userSessionResult.userPrefs.cycle
        val hosLineSegment = userSessionResult.rHosAlg.currentDutyStatusEvent
        val day = userSessionResult.driverDailyCache.getDaily(RDateTime.now())
        val userPrefs = userSessionResult.userPrefs

        val vbusConnectionState =
            vbusConnectionChangedEvents.value.connectionStatus

        // A Canadian cycle adds one condition to the yard move rule: the current event must be on
        // duty.
        val allowYardMove: Boolean = if (cycle.isCanada) {
            userPrefs.showYardMoves &&
                    !hosLineSegment.isYardMoves &&
                    vbusConnectionState.isConnected &&
                    hosLineSegment.eventType.isOnDuty
        } else {
            userPrefs.showYardMoves &&
                    !hosLineSegment.isYardMoves &&
                    vbusConnectionState.isConnected
        }

        val allowPC: Boolean = if (cycle.isCanada) {
            // Personal conveyance distance is computed in kilometres so it can be compared
            // directly with 75. For example, 60 km still allows the status, but 75 km or more
            // removes it.
            val distance = OdometerUtil.getTotalPCDistanceDriven(
                userSessionResult.rHosAlg.hosList,
                day,
                OdometerUnits.KILOMETERS,
                vbusChangedEvents
            )

            // A Canadian cycle also requires the driver to be off duty. Outside Canada there is no
            // distance or duty condition.
            userPrefs.showPersonalConveyance &&
                    distance < 75 &&
                    !userSessionResult.rHosAlg.currentDutyStatusEvent.isPersonalConveyance &&
                    vbusConnectionState.isConnected &&
                    hosLineSegment.eventType.isOffDuty
        } else {
            userPrefs.showPersonalConveyance &&
                    !userSessionResult.rHosAlg.currentDutyStatusEvent.isPersonalConveyance &&
                    vbusConnectionState.isConnected
        }

        // Removing a status that is not in the list is a no-op, so these calls need no guard.
        if (!allowPC) statusesList.remove(PersonalConveyance)
        if (!allowYardMove) statusesList.remove(YardMoves)

        // Driving stays selectable only for a background account connected to the vehicle bus
        val driverDriving = !(vbusConnectionState.isConnected &&
                userSessionResult.isBackgroundAccount)
        val redZoneDriving =
            userPrefs.operatingZone.isCanada &&
                    (userSessionResult.rHosAlg.currentDutyStatusEvent.isYardMoves ||
                            userSessionResult.rHosAlg.currentDutyStatusEvent.isPersonalConveyance)

        // The else branch applies the zone rule only when the first rule kept Driving. For
        // example, a connected background account in a Canadian zone that is currently in yard
        // moves still loses Driving.
        if (driverDriving) statusesList.remove(Driving) else if (redZoneDriving) statusesList.remove(
            Driving
        )

        // Waiting at site is never in the starting list, so this add is its only way into the
        // reply.
        if (this.userPrefs.isUse5thLineForException &&
            (
                    this.userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) ||
                            this.userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)
                    )
        )
            statusesList.add(WaitingAtSite)

        // sleeper not usable when disconnected, or when in YM or PC mode in Canada
        if (!vbusConnectionState.isConnected ||
            (
                    (rHosAlg.currentDutyStatusEvent.isYardMoves ||
                            rHosAlg.currentDutyStatusEvent.isPersonalConveyance) &&
                            this.userPrefs.operatingZone.isCanada
                    )
        ) statusesList.remove(Sleeper)

        // The current status is removed last, so the reply lists only changes. This includes
        // waiting at site if the driver is already in it.
        statusesList.remove(hosLineSegment.eventType)

        // The PC and YM extras carry the preference flags, not whether those statuses survived the
        // rules above.
        val resultIntent = Intent(resultAction)
            .putExtra("HOS_EXTRA_STATUS_LIST", statusesList.map { it.getName() }.toTypedArray())
            .putExtra("HOS_EXTRA_PC_ENABLED", this.userPrefs.showPersonalConveyance)
            .putExtra("HOS_EXTRA_YM_ENABLED", this.userPrefs.showYardMoves)

        sendSuccess(resultIntent)
    }
}
