package com.solnonia.language

import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Keeps the chosen language in the device preferences (the application language setting).
 */
class PreferenceLanguageStore(private val devicePrefs: VtDevicePreferences) : LanguageStore {

    override fun getLanguage(): VtLanguage = devicePrefs.appVtLanguage

    override fun persistLanguage(language: VtLanguage) {
        devicePrefs.appVtLanguage = language
    }
}
