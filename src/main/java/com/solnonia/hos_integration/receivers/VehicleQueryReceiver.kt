/*
 * Answers a vehicle query by finding an asset, either by the requested name or as the session's
 * selected vehicle. It copies the asset's plate, identity and ELD device fields into a result
 * intent. Any failed lookup sends one failure through sendFailure and returns early, so each
 * request gets exactly one reply. The reply action is the request action with "_RESULT" appended.
 * The request code is echoed back so the caller can match the reply to its request.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.EquipmentUtil

class VehicleQueryReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val equipmentUtil: EquipmentUtil
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val vehicleName: String? = requestIntent.getStringExtra("HOS_VQ_VEHICLE_NAME")

        // Without a vehicle name, fall back to the currently selected vehicle
        val equipment: IAsset = if (vehicleName != null) {
            // A named lookup must match an existing asset whose type is Vehicle. Any other asset
            // type is rejected with its own result code.
            val e = equipmentUtil.getEquipmentByName(vehicleName)
            if (e == null) {
                sendFailure(
                    ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME,
                    "Unknown vehicle name"
                )
                return
            } else if (e.assetType != AssetType.Vehicle) {
                sendFailure(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle")
                return
            } else {
                e
            }
        } else {
            // When no vehicle is selected, the unknown-name result code is reused, and only the
            // message tells the two cases apart.
            val e = equipmentUtil.getSelectedVehicle(userSession)
            if (e == null) {
                sendFailure(
                    ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME,
                    "No current vehicle selected"
                )
                return
            } else {
                e
            }
        }

        val licensePlate: String? = equipment.licensePlate
        val licensePlateState: RStateCountry? = equipment.licensePlateState
        val name: String? = equipment.name
        val vin: String? = equipment.vin
        val vbusDeviceStr:String? = equipment.eldDevice.name

        val connectionType: String? = equipment.eldConnectionType
        val deviceDescription: String? = equipment.eldDeviceDescription
        val deviceMacAddress: String? = equipment.eldMacAddress
        val deviceManufacturer: String?= equipment.eldDeviceManufacturer
        val deviceName: String? = equipment.eldDeviceName
        val wifiAp: String? = equipment.eldWifiApSsid
        val wifiSsid: String? = equipment.eldWifiSsid

        // The result action is built from the incoming request's action rather than taken from a
        // shared property.
        val resultIntent = Intent(requestIntent.action + "_RESULT")
        resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        resultIntent.putExtra(
            "REQUEST_CODE",
            requestIntent.getIntExtra("REQUEST_CODE", -1)
        )
        resultIntent.putExtra(
            "HOS_EXTRA_VQ_LICENSE_PLATE",
            licensePlate
        )
        resultIntent.putExtra(
            "HOS_EXTRA_VQ_LICENSE_PLATE_STATE",
            licensePlateState?.name ?: ""
        )
        resultIntent.putExtra("HOS_EXTRA_VQ_VEHICLE_NAME", name)
        resultIntent.putExtra("HOS_EXTRA_VQ_VIN", vin)
        resultIntent.putExtra("HOS_EXTRA_VQ_VBUS_DEVICE", vbusDeviceStr)

        resultIntent.putExtra("HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE", connectionType)
        resultIntent.putExtra("HOS_EXTRA_VQ_DEVICE_DESCRIPTION", deviceDescription)
        resultIntent.putExtra("HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS", deviceMacAddress)
        resultIntent.putExtra("HOS_EXTRA_VQ_DEVICE_MANUFACTURER", deviceManufacturer)
        resultIntent.putExtra("HOS_EXTRA_VQ_DEVICE_NAME", deviceName)
        resultIntent.putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID", wifiAp)
        resultIntent.putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_SSID", wifiSsid)


        sendSuccess(resultIntent)
    }
}
