/*
 * Passes every configuration change of the application to one function and ignores low-memory
 * notices; it acts only once registered as component callbacks.
 */
package com.solnonia.language

import android.content.ComponentCallbacks
import android.content.res.Configuration

/**
 * Calls [onConfigurationChanged] on every configuration change of the application.
 */
class LocaleApplicationCallbacks(
    private val onConfigurationChanged: (Configuration) -> Unit
) : ComponentCallbacks {

    override fun onConfigurationChanged(newConfig: Configuration) {
        onConfigurationChanged.invoke(newConfig)
    }

    override fun onLowMemory() {}
}
