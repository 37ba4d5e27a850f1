/*
 * Answers from the package manager's declared system features whether the device has GPS,
 * Bluetooth and Bluetooth Low Energy; each call asks again and nothing is cached.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * What the device's hardware has.
 */
object HardwareUtils {

    @JvmStatic
    fun hasGps(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)

    @JvmStatic
    fun hasBluetooth(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)

    @JvmStatic
    fun hasBluetoothLE(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
}
