/*
 * Converts an Asset between its local model and the server JSON, handling three keys specially: a
 * nested eldConnectionProperties object, a DVIR form id and a home terminal id. The ELD object is
 * flattened into separate eld properties on read and rebuilt from them on write. On write, form
 * and terminal ids are looked up through DvirFormDbHelper and TerminalDao so that the stored rows'
 * serverId values are emitted. The terminal lookup is a suspending DAO call wrapped in
 * runBlocking, so serialization blocks its thread until that query returns.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import kotlinx.coroutines.runBlocking

class AssetTypeAdapterFactory(
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val terminalDao: TerminalDao
) : CustomizedTypeAdapterFactory<Asset>(
    Asset::class.java
) {

    override val customFields = listOf(ELD_CONNECTION_PROPERTIES, FORMS, HOME_TERMINAL_ID)

    /**
     * Each key sets its own fields, so the order in which the keys arrive does not change the
     * result.
     */
    override fun deserializeCustomFields(modelObject: Asset, map: Map<String, JsonElement>): Asset {
        for ((key, value) in map) {

            when (key) {
                ELD_CONNECTION_PROPERTIES -> {
                    val jsonObject = value.asJsonObject

                    // Each ELD string property falls back to an empty string when its key is
                    // absent, so these fields come out non-null after a read.
                    modelObject.eldConnectionType = jsonObject[ELD_CONNECTION_TYPE]?.asString ?: ""
                    // The nullable string is passed straight to VbusDevice.parseFromString, which
                    // decides the device when the key is missing.
                    modelObject.eldDevice = VbusDevice.parseFromString(jsonObject[ELD_DEVICE]?.asString)
                    modelObject.eldDeviceDescription = jsonObject[ELD_DEVICE_DESCRIPTION]?.asString ?: ""
                    modelObject.eldDeviceManufacturer = jsonObject[ELD_DEVICE_MANUFACTURER]?.asString ?: ""
                    modelObject.eldDeviceName = jsonObject[ELD_DEVICE_NAME]?.asString ?: ""
                    // The ESN arrives as a string; a missing key or text that is not a whole
                    // number gives null, e.g. "12345" becomes 12345L while "12A45" becomes null.
                    modelObject.eldEsn = jsonObject[ELD_ESN]?.asString?.toLongOrNull()
                    modelObject.eldMacAddress = jsonObject[ELD_MAC_ADDRESS]?.asString ?: ""
                    modelObject.eldPassword = jsonObject[ELD_PASSWORD]?.asString ?: ""
                    modelObject.eldPin = jsonObject[ELD_PIN]?.asString ?: ""

                    modelObject.eldWifiApSsid = jsonObject[ELD_WIFI_AP_SSID]?.asString ?: ""
                    modelObject.eldWifiApPassword = jsonObject[ELD_WIFI_AP_PASSWORD]?.asString ?: ""
                    modelObject.eldWifiSsid = jsonObject[ELD_WIFI_SSID]?.asString ?: ""
                }

                FORMS -> {
                    // Only positive ids are kept, so 0 or a negative value is dropped. Ids are
                    // appended, so formIds grows rather than being replaced when the model already
                    // holds entries.
                    val serverId = value.asLong
                    if (serverId > 0) {
                        modelObject.formIds.add(serverId)
                    }
                }

                HOME_TERMINAL_ID -> {
                    // The home terminal id is stored exactly as received, with no database lookup
                    // on read.
                    modelObject.homeTerminalId = value.asLong
                }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: Asset, customFields: List<String>): Map<String, JsonElement> {
        val map: MutableMap<String, JsonElement> = HashMap()
        for (field in customFields) {
            when (field) {
                ELD_CONNECTION_PROPERTIES -> {
                    val eldConnectionPropertiesObj = JsonObject()

                    eldConnectionPropertiesObj.addProperty(ELD_CONNECTION_TYPE, modelObject.eldConnectionType)
                    // The device is written by its name property, not as a nested object.
                    eldConnectionPropertiesObj.addProperty(ELD_DEVICE, modelObject.eldDevice.name)
                    eldConnectionPropertiesObj.addProperty(ELD_DEVICE_DESCRIPTION, modelObject.eldDeviceDescription)
                    eldConnectionPropertiesObj.addProperty(ELD_DEVICE_MANUFACTURER, modelObject.eldDeviceManufacturer)
                    eldConnectionPropertiesObj.addProperty(ELD_DEVICE_NAME, modelObject.eldDeviceName)
                    // eldEsn is a nullable Long; Gson's addProperty writes JSON null for a null
                    // number, so the eld_esn key is still present in the object.
                    eldConnectionPropertiesObj.addProperty(ELD_ESN, modelObject.eldEsn)
                    eldConnectionPropertiesObj.addProperty(ELD_MAC_ADDRESS, modelObject.eldMacAddress)
                    eldConnectionPropertiesObj.addProperty(ELD_PASSWORD, modelObject.eldPassword)
                    eldConnectionPropertiesObj.addProperty(ELD_PIN, modelObject.eldPin)

                    eldConnectionPropertiesObj.addProperty(ELD_WIFI_AP_SSID, modelObject.eldWifiApSsid)
                    eldConnectionPropertiesObj.addProperty(ELD_WIFI_AP_PASSWORD, modelObject.eldWifiApPassword)
                    eldConnectionPropertiesObj.addProperty(ELD_WIFI_SSID, modelObject.eldWifiSsid)

                    map[field] = eldConnectionPropertiesObj
                }

                FORMS -> {
                    // Each form id is resolved through dvirFormDbHelper, and the found form's
                    // serverId is written under the formId key; ids with no stored form add
                    // nothing.
                    for (currentFormId in modelObject.formIds) {
                        val dvirForm = dvirFormDbHelper.get(currentFormId)
                        if (dvirForm != null) {
                            map[field] = JsonPrimitive(dvirForm.serverId)
                        }
                    }
                }

                HOME_TERMINAL_ID -> {
                    // A non-positive id means no home terminal, so the key is skipped; it is also
                    // skipped when the DAO finds no terminal for the id.
                    if (modelObject.homeTerminalId > 0) {
                        // terminalDao.get is a suspending call, and runBlocking lets this
                        // synchronous Gson callback wait for its result.
                        runBlocking { terminalDao.get(modelObject.homeTerminalId) }?.let {
                            map[field] = JsonPrimitive(it.serverId)
                        }
                    }
                }
            }
        }
        return map
    }

    companion object {
        /**
         * The outer key and the keys inside the eldConnectionProperties object, shared by read and
         * write so both sides use identical names.
         */
        const val ELD_CONNECTION_PROPERTIES = "eldConnectionProperties"
        const val ELD_CONNECTION_TYPE = "eld_connection_type"
        const val ELD_DEVICE = "eld_device"
        const val ELD_DEVICE_DESCRIPTION = "eld_device_description"
        const val ELD_DEVICE_MANUFACTURER = "eld_device_manufacturer"
        const val ELD_DEVICE_NAME = "eld_device_name"
        const val ELD_ESN = "eld_esn"
        const val ELD_MAC_ADDRESS = "eld_mac_address"
        const val ELD_PASSWORD = "eld_password"
        const val ELD_PIN = "eld_pin"

        const val ELD_WIFI_AP_SSID = "eld_wifi_ap_ssid"
        const val ELD_WIFI_AP_PASSWORD = "eld_wifi_ap_password"
        const val ELD_WIFI_SSID = "eld_wifi_ssid"

        private const val FORMS = "formId"
        private const val HOME_TERMINAL_ID = "homeTerminalId"
    }
}
