/*
 * Snapshot of the asset fields a vbus connection reads, built from an IAsset by create; as a data
 * class, two snapshots with equal field values are equal, and copy() can change a single field.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode

/**
 * The vehicle a vbus connection is made for: the asset values that the vbus code reads, taken when
 * the connection starts. A changed asset needs a new VbusVehicle from create.
 */
data class VbusVehicle(
    val vehicleId: Long,
    val vbusDevice: VbusDevice,
    val regulationMode: RegulationMode,
    val vin: String,
    val gpsSource: GpsSource,
    val eldEsn: Long?,
    val eldMacAddress: String,
    val eldPin: String,
    val eldWifiSsid: String
) {
    companion object {
        /**
         * Reads each value off the asset once; reassigning the asset's properties later does not
         * reach this instance.
         */
        fun create(asset: IAsset): VbusVehicle = VbusVehicle(
            vehicleId = asset.id,
            vbusDevice = asset.eldDevice,
            regulationMode = asset.regulationMode,
            vin = asset.vin,
            gpsSource = asset.gpsSource,
            eldEsn = asset.eldEsn,
            eldMacAddress = asset.eldMacAddress,
            eldPin = asset.eldPin,
            eldWifiSsid = asset.eldWifiSsid
        )
    }
}
