/*
 * Picks the label string for a reset kind. It reads the label in the context's own language, or,
 * when a locale is given, from a context built for that locale.
 */
package com.solnonia.hos.util

import android.content.Context
import android.content.res.Configuration
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.vtlib.R
import java.util.Locale

/**
 * Which reset gains the driver time, as the gain time dialog shows it; with a locale (the driver
 * status sent to the server asks for English) the label is read in that locale.
 */
fun RGainTimeAt.Which.getLabel(context: Context, locale: Locale? = null): String {
    val resId = when (this) {
        RGainTimeAt.Which.RESET_COMPLETE -> R.string.gain_time_which_reset_complete
        RGainTimeAt.Which.SHIFT_RESET -> R.string.gain_time_which_shift_reset
        RGainTimeAt.Which.CYCLE_RESET -> R.string.gain_time_which_cycle_reset
    }
    // Without a locale, the label follows the app's current language.
    if (locale == null) return context.getString(resId)
    // Copying the configuration leaves the app's shared resources unchanged; only the new context
    // reads the other locale.
    val configuration = Configuration(context.resources.configuration)
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration).getString(resId)
}
