/*
 * Installs a process-wide uncaught exception handler that appends each crash to the weekly log
 * through CrashUtils. It then hands the crash to the handler that was the default when it was
 * created, so normal crash handling still follows.
 */
package com.solnonia.vtlib.crashreports

import android.content.Context
import com.solnonia.vtlib.app.VtApplication

class VTUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, so it holds whatever default handler was installed just before
     * this one replaced it.
     */
    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler

    init {
        defaultUncaughtExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        CrashUtils.logToDebugFile(e)
        defaultUncaughtExceptionHandler.uncaughtException(thread, e)
    }

    companion object {
        fun registerExceptionHandler(context: Context) {
            val session = VtApplication.getApplicationState(context).optionalForegroundSession
            val prefs = session?.userPrefs

            // Registers only when a foreground session exists and its user preferences enable
            // logging. Otherwise the current default is left unchanged.
            if (prefs != null && prefs.logUncaughtExceptions) {
                val currentHandler = Thread.getDefaultUncaughtExceptionHandler()

                // Skipping when already installed stops a new handler from capturing another copy
                // of itself, which would log each crash twice.
                if (currentHandler !is VTUncaughtExceptionHandler) {
                    Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
                }
            }
        }

        fun unregisterExceptionHandler() {
            val currentHandler = Thread.getDefaultUncaughtExceptionHandler()

            // Restores the captured handler only if this handler is still the default. If another
            // handler has replaced it since, that one is left in place.
            if (currentHandler is VTUncaughtExceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler(currentHandler.defaultUncaughtExceptionHandler)
            }
        }
    }
}
