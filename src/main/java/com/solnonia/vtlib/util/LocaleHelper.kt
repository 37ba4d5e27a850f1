/*
 * Wraps a context in one whose configuration carries the chosen language's locale; the passed
 * context keeps its own configuration.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.res.Configuration

import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Gives a context whose resources speak the app's language: [language] when given, else the
 * roadside inspection language while in that mode, else the language the user chose.
 */
object LocaleHelper {

    @JvmStatic
    @JvmOverloads
    fun setLocale(context: Context?, language: VtLanguage? = null, devicePrefs: VtDevicePreferences): Context? {
        // A null context gives null before any preference is read.
        context ?: return null
        val vtLanguage = language
            ?: if (devicePrefs.isRoadsideInspectionMode()) devicePrefs.getRoadsideScreenVtLanguage() else devicePrefs.appVtLanguage

        // The current configuration is copied, so only the locale differs from the context's own.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(vtLanguage.locale)
        return context.createConfigurationContext(configuration)
    }
}
