/*
 * Every message the BLE library passes here goes to logcat at its own priority under this class's
 * tag; INFO, WARN and ERROR also go to the debug file, while DEBUG stays in logcat only.
 */
package com.solnonia.vtlib.vbus.managers

import android.util.Log
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.util.extensions.TAG
import no.nordicsemi.android.ble.utils.ILogger

/**
 * Writes the Pacific Track SDK's BLE log to logcat, and from INFO up to the debug file.
 */
class PacificTrackBleLogger : ILogger {
    override fun getMinLogPriority(): Int = Log.DEBUG

    override fun log(priority: Int, message: String) {
        Log.println(priority, TAG, message)
        if (priority >= Log.INFO) {
            CrashUtils.logToDebugFile(TAG, message)
        }
    }

    override fun log(priority: Int, messageRes: Int, vararg params: Any?) {
        // The resource id is never turned into text: priority INFO with id 42 and params ("a", 3)
        // logs "message 42 a, 3", which then takes the same logcat and debug-file path.
        log(priority, "message $messageRes ${params.joinToString()}")
    }
}
