/*
 * Process-wide settings held in a singleton; the host app sets them and this code reads them.
 */
package com.solnonia.vtlib.app

import android.content.Intent

/**
 * Settings for an app that embeds this one as a library: whether it does, and what to open when
 * this app closes (instead of ending the process).
 */
object DeveloperAPI {

    // Kotlin callers read each setting both as a property and through its getter.

    @get:JvmName("hosAsLibrary")
    @JvmStatic
    var isHosAsLibrary: Boolean = false

    @JvmStatic
    fun isHosAsLibrary(): Boolean = isHosAsLibrary

    @get:JvmName("intentToLaunchOnCloseValue")
    @JvmStatic
    var intentToLaunchOnClose: Intent? = null

    @JvmStatic
    fun getIntentToLaunchOnClose(): Intent? = intentToLaunchOnClose
}
