/*
 * Applies a vehicle edit request to a stored vehicle asset and, when the database write touches a
 * row, starts an incremental asset sync. Checks run in a fixed order: edit permission, then a
 * non-null vehicle name, then an existing asset of Vehicle type. The first check that fails sends
 * a single failure reply and stops the method. Each optional extra overwrites its field only when
 * it is non-empty, so omitted or empty extras keep the stored value. The asset is changed in
 * memory field by field and is only written by updateEquipment at the end.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.isVin

class VehicleUpdateReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val equipmentUtil: EquipmentUtil,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // Permission is checked before any extra is read. An unauthorized request therefore gets
        // the same reply whether or not the named vehicle exists.
        var authorizedToEditVehicles: Boolean = userUtils.hasAnyPermission(
            userPrefs.userServerId,
            UserPermission.PERM_EDIT_VEHICLE
        )

        if (!authorizedToEditVehicles) {
            sendFailure(ResultCode.HOS_UNKNOWN_ERROR, "You are not authorized to edit vehicles")
            return
        }

        val vehicleName: String? =
            requestIntent.getStringExtra("HOS_VU_VEHICLE_NAME")

        if (vehicleName == null) {
            sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "vehicle name is null")
            return
        }

        val equipment = equipmentUtil.getEquipmentByName(vehicleName)
        if (equipment == null) {
            sendFailure(
                ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME,
                "Unknown vehicle name"
            )
            return
        } else if (equipment.assetType != AssetType.Vehicle) {
            sendFailure(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle")
            return
        }

        val licensePlate: String? =
            requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE")
        val licensePlateState: String? =
            requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE_STATE")
        val vin: String? = requestIntent.getStringExtra("HOS_VU_VIN")
        val vbusDeviceString: String? =
            requestIntent.getStringExtra("HOS_VU_VBUS_DEVICE")

        // orEmpty turns absent device extras into empty strings, and the isNullOrEmpty checks
        // below then skip them.
        val connectionType: String? =
            requestIntent.getStringExtra("HOS_VU_DEVICE_CONNECTION_TYPE")
                .orEmpty()
        val deviceDescription: String? =
            requestIntent.getStringExtra("HOS_VU_DEVICE_DESCRIPTION")
                .orEmpty()
        val deviceMacAddress: String? =
            requestIntent.getStringExtra("HOS_VU_DEVICE_MAC_ADDRESS")
                .orEmpty()
        val deviceManufacturer: String? =
            requestIntent.getStringExtra("HOS_VU_DEVICE_MANUFACTURER")
                .orEmpty()
        val deviceName: String? =
            requestIntent.getStringExtra("HOS_VU_DEVICE_NAME").orEmpty()
        val wifiAp: String? =
            requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_AP_SSID")
                .orEmpty()
        val wifiSsid: String? =
            requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_SSID")
                .orEmpty()

        // TextUtils.isEmpty is true for both null and empty strings, so the non-null assertion
        // after it cannot throw.
        if (!TextUtils.isEmpty(licensePlate)) {
            equipment.licensePlate = licensePlate!!
        }

        if (!TextUtils.isEmpty(licensePlateState)) {
            equipment.licensePlateState = EnumUtils.getEnum(
                RStateCountry::class.java,
                licensePlateState!!,
                null
            )
        }

        // A blank VIN is ignored, but a non-blank one must pass isVin. If it fails, the method
        // returns before updateEquipment, so fields already changed on the asset above are never
        // written.
        if (!vin.isNullOrBlank()) {
            if (vin.isVin()){
                equipment.vin = vin
            } else {
                sendFailure(ResultCode.VEHICLE_ERROR_INVALID_VIN, "Cannot set invalid vin")
                return
            }
        }

        if(!vbusDeviceString.isNullOrEmpty()){
            // The device string is parsed into a VbusDevice here instead of being stored as raw
            // text.
            equipment.eldDevice= VbusDevice.parseFromString(vbusDeviceString)
        }

        // Unlike the VIN, these device strings are not validated, and any non-empty value replaces
        // the stored one.
        if(!connectionType.isNullOrEmpty()){
            equipment.eldConnectionType=connectionType
        }
        if(!deviceDescription.isNullOrEmpty()){
            equipment.eldDeviceDescription=deviceDescription
        }
        if(!deviceMacAddress.isNullOrEmpty()){
            equipment.eldMacAddress=deviceMacAddress
        }
        if(!deviceManufacturer.isNullOrEmpty()){
            equipment.eldDeviceManufacturer=deviceManufacturer
        }
        if(!deviceName.isNullOrEmpty()){
            equipment.eldDeviceName=deviceName
        }
        if(!wifiAp.isNullOrEmpty()){
            equipment.eldWifiApSsid=wifiAp
        }
        if(!wifiSsid.isNullOrEmpty()){
            equipment.eldWifiSsid=wifiSsid
        }
        // A result of zero rows is treated as failure and skips the sync. Any positive count
        // triggers the sync and a success reply.
        val rowsUpdated: Int = equipmentUtil.updateEquipment(equipment)
        if (rowsUpdated > 0) {
            syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)

            sendSuccess()
        } else {
            sendFailure(ResultCode.VEHICLE_ERROR_UPDATE_FAILED, "Vehicle update failed")
        }
    }
}
