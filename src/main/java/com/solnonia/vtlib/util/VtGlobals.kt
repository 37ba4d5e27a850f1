/*
 * Stateless helpers for app startup and device behaviour. They turn on StrictMode logging when
 * debug mode is on, read the package version name, set the keep-screen-on window flag and return a
 * kilometre conversion factor. vtStartup runs the StrictMode and screen-flag steps together.
 */
package com.solnonia.vtlib.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.StrictMode
import android.view.WindowManager

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession

object VtGlobals {

    /**
     * Enables StrictMode logging when the device is in debug mode.
     */
    fun setDebugLogging() {
        // When debug mode is off, nothing is changed and any existing StrictMode policies stay in
        // place.
        if (VtApplication.getInstance().getAppComponent().getDevicePrefs().isDebugMode()) {
            // penaltyLog only logs violations and does not crash, and detectAll already covers
            // disk reads and writes.
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )

            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
        }
    }

    /**
     * Returns the application information version name
     */
    fun getAppVersionName(context: Context): String {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // Turns the checked lookup failure into an unchecked exception whose message includes
            // the original error.
            throw RuntimeException("Could not get package info: $e")
        }
    }

    fun keepScreenOn(activity: Activity, userPrefs: IUserPreferenceUtil?) {
        // A null preference object is treated like a disabled setting, so the flag is cleared.
        if (userPrefs != null && userPrefs.keepScreenOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Functions to be run on the startup of an application
     */
    fun vtStartup(activity: Activity, userSession: IUserSession?) {
        setDebugLogging()
        // A null session gives null prefs, which clears the keep-screen-on flag.
        keepScreenOn(activity, userSession?.userPrefs)
    }

    /**
     * Returns a conversion factor for kilometers
     */
    fun convUnitToKm(units: OdometerUnits): Double {
        // KILOMETERS yields 1.0, and every other unit yields HosGlobals.MILES_TO_KM, so a reading
        // multiplied by the result is in kilometres.
        return if (units == OdometerUnits.KILOMETERS) {
            1.0
        } else HosGlobals.MILES_TO_KM
    }
}
