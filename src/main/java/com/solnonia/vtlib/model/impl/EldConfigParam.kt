/*
 * Holds one device setting as a value and optional key with a private label. The companion lists
 * the key names used for ELD connection and device details such as MAC address, PIN, Wi-Fi names
 * and manufacturer.
 */
package com.solnonia.vtlib.model.impl

class EldConfigParam {
    lateinit var value: String
    val key: String? = null
    private val label: String? = null

    companion object {

        /**
         * Every key name in this block starts with a double underscore.
         */
        val ELD_MAC_ADDRESS = "__eld_mac_address"

        val ELD_PIN = "__eld_pin"

        val ELD_PASSWORD = "__eld_password"

        val ELD_CONNECTION_TYPE = "__eld_connection_type"

        val ELD_ESN = "__eld_esn"
        val ELD_WIFI_SSID = "__eld_wifi_ssid"
        val ELD_WIFI_AP_SSID = "__eld_wifi_ap_ssid"
        val ELD_WIFI_AP_PASSWORD = "__eld_wifi_ap_password"
        val ELD_DEVICE = "__eld_device"
        val ELD_DEVICE_MANUFACTURER = "__eld_device_manufacturer"
        val ELD_DEVICE_NAME = "__eld_device_name"
        val ELD_DEVICE_DESCRIPTION = "__eld_device_description"

    }
}
