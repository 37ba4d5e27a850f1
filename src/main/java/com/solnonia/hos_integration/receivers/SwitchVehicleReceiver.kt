/*
 * Handles a request to change the selected vehicle, which is named in the request intent by name
 * or by id and resolved through EquipmentUtil. Choosing the same vehicle succeeds at once.
 * Otherwise the switch must pass three checks, each of which fails with
 * HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE: network availability, nobody driving, and today's daily
 * not yet certified. After that it applies the new vehicle id to the application state and reports
 * success.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils

class SwitchVehicleReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appState: ApplicationState,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils
) :
    AbstractReceiver(context, intent, userSession) {

    /**
     * This is a getter, so it is re-evaluated on each read. It is true when this user's current
     * duty status is Driving or when another logged-in user is driving.
     */
    private val isSomeoneDriving get() = rHosAlg.currentDutyStatusEvent.eventType == Driving || appState.otherLoggedInUserDriving != null

    override fun go() {
        val vehicleName = requestIntent.getStringExtra("HOS_SV_VEHICLE_NAME")

        // The name takes priority over the id when both extras are present.
        if (vehicleName != null) {
            val equipment = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
            forwardToSwitchVehicle(equipment)
        } else if (requestIntent.hasExtra("HOS_SV_VEHICLE_ID")) {
            val clientId = requestIntent.getLongExtra("HOS_SV_VEHICLE_ID", -1)
            val equipment = equipmentUtil.getEquipmentById(clientId)
            forwardToSwitchVehicle(equipment)
        } else {
            sendFailure(ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE, "No vehicle to switch")
        }
    }

    private fun forwardToSwitchVehicle(equipment: IAsset?) {
        if (equipment == null) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE, "Unknown vehicle to switch")
            return
        }

        // A missing selection is replaced by DUMMY_VEHICLE_NONE, so the id comparison below always
        // has a current asset.
        val currentVehicle = appState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        switchVehicle(currentVehicle, equipment)
    }

    private fun switchVehicle(currentEquipment: IAsset, newEquipment: IAsset) {
        // The same-id case returns success before the network, driving and certification checks,
        // so it works even offline.
        if (currentEquipment.id == newEquipment.id) {
            sendSuccess()
            return
        }

        // The checks run in this order, and only the first failing one's message is sent.
        if (!networkUtils.isNetworkAvailable()) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE, "No Network connection")
            return
        }

        if (isSomeoneDriving) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE, "Currently driving. Unable to switch vehicle")
            return
        }

        // Only today's daily is checked: a certified earlier day does not block the switch.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        if (daily.certified) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE, "Daily Log was already certified. Unable to switch vehicle")
            return
        }

        appState.applySelectedVehicle(newEquipment.id)
        sendSuccess()
    }
}
