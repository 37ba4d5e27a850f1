/*
 * Models a vehicle or other asset behind the IAsset interface, covering registration, odometer and
 * engine-hour settings, ELD device configuration and lifecycle timestamps. Most fields start with
 * defaults, so a newly made asset is usable before any values arrive, but name and
 * visibilitySetIds are lateinit and must be set before they are read. ELD settings can be assigned
 * one by one or in bulk through updateEldValues, which takes string pairs from a configuration map
 * and converts the device and ESN values. Identity comes from the Model id once it is non-zero,
 * and equals and hashCode share that rule.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import java.io.Serializable

class Asset : Model(), Serializable, IAsset {

    override var firmwareVersion: String? = null
    override var licensePlate: String? = null
    override var homeTerminalId: Long = 0
    override var licensePlateState: RStateCountry? = null
    override var odometerOffsetKm: Double = 0.0
    override var useGpsOdometer: Boolean = false
    override var useManualEngineHours: Boolean = false

    override var assetType = AssetType.User
    override var regulationMode = RegulationMode.ELD
    override var vbusConnectionRequired: Boolean = true
    override var vin = ""
    override var eldConnectionType = ""
    override var eldDevice = VbusDevice.NONE
    override var eldDeviceDescription = ""
    override var eldDeviceManufacturer = ""
    override var eldDeviceName = ""
    override var eldMacAddress = ""
    override var eldWifiApSsid = ""
    override var eldWifiSsid = ""
    override var eldPassword = ""
    override var eldPin = ""
    override var eldWifiApPassword = ""
    override var gpsSource = GpsSource.EITHER_DEVICE

    /**
     * Gson accepts either deactivatedDate or deactivatedAt from JSON and writes deactivatedDate
     * back out.
     */
    @SerializedName("deactivatedDate", alternate = ["deactivatedAt"])
    override var deactivatedAt: RDateTime? = null

    override var deletedAt: RDateTime? = null

    override lateinit var name: String
    override var eldEsn: Long? = null
    override lateinit var visibilitySetIds: LongArray

    /**
     * Starts empty; the stored form links are added when the asset is read.
     */
    override val formIds: MutableList<Long> = mutableListOf()

    /**
     * An asset counts as active only while it has neither a deletion time nor a deactivation time,
     * so either one alone makes it inactive.
     */
    override fun isActive(): Boolean = deletedAt == null && deactivatedAt == null

    // Applies ELD configuration values keyed by EldConfigParam names; unknown keys are ignored.
    override fun updateEldValues(fields: Map<String, String>): IAsset {
        fields.forEach { (key, value) ->
            when (key) {
                EldConfigParam.ELD_CONNECTION_TYPE -> {
                    eldConnectionType = value
                }
                EldConfigParam.ELD_DEVICE -> {
                    eldDevice = VbusDevice.parseFromString(value)
                }
                EldConfigParam.ELD_DEVICE_DESCRIPTION -> {
                    eldDeviceDescription = value
                }
                EldConfigParam.ELD_DEVICE_MANUFACTURER -> {
                    eldDeviceManufacturer = value
                }
                EldConfigParam.ELD_DEVICE_NAME -> {
                    eldDeviceName = value
                }
                EldConfigParam.ELD_ESN -> {
                    // A value that is not a whole number, such as "A12", sets the ESN to null
                    // rather than keeping the previous one.
                    eldEsn = value.toLongOrNull()
                }
                EldConfigParam.ELD_MAC_ADDRESS -> {
                    eldMacAddress = value
                }
                EldConfigParam.ELD_PASSWORD -> {
                    eldPassword = value
                }
                EldConfigParam.ELD_PIN -> {
                    eldPin = value
                }
                EldConfigParam.ELD_WIFI_AP_PASSWORD -> {
                    eldWifiApPassword = value
                }
                EldConfigParam.ELD_WIFI_AP_SSID -> {
                    eldWifiApSsid = value
                }
                EldConfigParam.ELD_WIFI_SSID -> {
                    eldWifiSsid = value
                }
            }
        }

        // Returning the same instance lets callers chain further calls or pass the updated asset
        // on as an IAsset.
        return this
    }

    /**
     * The same stored asset (same local id) however often it was read, as the sets of vehicles
     * and trailers take it; an asset not stored yet is equal only to itself.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is Asset && id != 0L && other.id == id)

    /**
     * Matches equals: a stored asset hashes by its id, so two copies read with id 42 land in the
     * same bucket, while an unsaved asset falls back to its identity hash.
     */
    override fun hashCode(): Int = if (id != 0L) id.hashCode() else System.identityHashCode(this)
}
