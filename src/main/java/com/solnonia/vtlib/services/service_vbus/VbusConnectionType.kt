/*
 * Enumerates the transport choices; declaration order fixes each constant's ordinal and its
 * compareTo ordering.
 */
package com.solnonia.vtlib.services.service_vbus

/**
 * How the app reaches a vbus device: Bluetooth classic, Bluetooth LE, another app's broadcasts
 * (Intent), a USB serial accessory or Wi-Fi.
 */
enum class VbusConnectionType {
    Bluetooth,
    BluetoothLe,
    Intent,
    Serial,
    Wifi
}
