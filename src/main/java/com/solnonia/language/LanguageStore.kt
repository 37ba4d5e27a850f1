/*
 * Reads and saves the chosen language without callers knowing where it is kept.
 */
package com.solnonia.language

import com.solnonia.vtlib.model.impl.VtLanguage

/**
 * Where the app's chosen language is kept.
 */
interface LanguageStore {
    fun getLanguage(): VtLanguage

    fun persistLanguage(language: VtLanguage)
}
