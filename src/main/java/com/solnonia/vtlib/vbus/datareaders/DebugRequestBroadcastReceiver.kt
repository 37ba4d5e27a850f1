/*
 * Turns each received broadcast into exactly one sendDebugInfo call on the reader passed in, run
 * on the worker handler's thread.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

/**
 * Asks the IOSiX reader, on its worker thread, to send the device's debug data when the debug
 * request broadcast arrives.
 */
class DebugRequestBroadcastReceiver(
    private val workerHandler: Handler,
    private val iosixDataReader: IOSiXBleDataReader
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // onReceive runs on the main thread, so the work is posted rather than run in place; the
        // intent is not read.
        workerHandler.post { iosixDataReader.sendDebugInfo() }
    }
}
