/*
 * Ties each supported app language to a Locale and chooses languages by what the app's assets
 * include. getAvailableLanguages filters the enum by the asset locales. fromLocale then searches
 * that filtered list by language code only, so any country part of the locale it is given is
 * ignored.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import java.util.Locale

/**
 * The languages the app can be shown in, and the roadside-inspection screens and PDFs printed in.
 */
enum class VtLanguage(val locale: Locale) {
    ENGLISH(Locale("en", "US")),
    CANADA_FRENCH(Locale("fr", "CA")),
    MEXICO_SPANISH(Locale("es", "MX")),
    SERBIAN(Locale("sr")),
    ROMANIAN(Locale("ro")),
    POLISH(Locale("pl"));

    companion object {
        /**
         * The name that files made in the language carry, e.g. "fr_CA".
         */
        @JvmStatic
        fun getLangName(language: VtLanguage): String = language.locale.toString()

        /**
         * The language of [locale] (by its language code), English when the app has none for it.
         */
        @JvmStatic
        fun fromLocale(context: Context, locale: Locale): VtLanguage =
            getAvailableLanguages(context).firstOrNull { it.locale.language == locale.language } ?: ENGLISH

        /**
         * The languages this device has resources for; English always.
         */
        @JvmStatic
        fun getAvailableLanguages(context: Context): List<VtLanguage> {
            // Keeps only the language codes of the asset locales, so their country and script
            // parts don't matter here.
            val languages = context.assets.locales.map { Locale.forLanguageTag(it).language }.toSet()
            // The result keeps declaration order, so ENGLISH comes first and fromLocale's
            // firstOrNull returns the first declared entry for a language.
            return values().filter { it == ENGLISH || it.locale.language in languages }
        }
    }
}
