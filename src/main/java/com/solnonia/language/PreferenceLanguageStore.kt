/*
 * Implements LanguageStore on the device preferences and chooses between two stored settings on
 * each call.
 */
package com.solnonia.language

import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Keeps the chosen language in the device preferences: the roadside screen language in roadside
 * inspection mode, the application language setting otherwise.
 */
class PreferenceLanguageStore(private val devicePrefs: VtDevicePreferences) : LanguageStore {

    /**
     * The mode is checked on every call, so a language saved in roadside inspection mode is not
     * read back after that mode is left, and the other way round.
     */
    override fun getLanguage(): VtLanguage =
        if (devicePrefs.isRoadsideInspectionMode()) devicePrefs.getRoadsideScreenVtLanguage() else devicePrefs.appVtLanguage

    override fun persistLanguage(language: VtLanguage) {
        if (devicePrefs.isRoadsideInspectionMode()) devicePrefs.setRoadsideScreenVtLanguage(language) else devicePrefs.appVtLanguage = language
    }
}
