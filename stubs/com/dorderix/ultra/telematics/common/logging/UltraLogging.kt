// Stand-in for the ultra telematics logging: a Timber tree that writes each log line to logcat and to the legacy log file.
package com.dorderix.ultra.telematics.common.logging

import android.content.Context
import android.util.Log
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LegacyFileLogger(context: Context) {
    private val file = File(context.filesDir, "ultra_log.txt")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @Synchronized
    fun log(priority: Int, tag: String?, message: String) {
        file.appendText("${format.format(Date())} ${"VDIWE".getOrElse(priority - Log.VERBOSE) { 'A' }}/$tag: $message\n")
    }
}

class UltraTree(private val fileLogger: LegacyFileLogger) : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)
        fileLogger.log(priority, tag, message)
    }
}
