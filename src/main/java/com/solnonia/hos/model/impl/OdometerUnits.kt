/*
 * Defines the two distance units and converts each to a translated full name and to the
 * integration contract's enum. That conversion looks the contract's constant up by name, so every
 * constant here needs one of the same name there, or valueOf throws IllegalArgumentException.
 */
package com.solnonia.hos.model.impl

import android.content.Context
import com.solnonia.vtlib.R
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits as IntegrationOdometerUnits

/**
 * The driver's distance units; [label] is the short unit shown after a distance, [fullName] its
 * full English name. Stored in the preferences by name.
 */
enum class OdometerUnits(val label: String, val fullName: String) {
    /**
     * label and fullName are fixed English text; getLocaleFullname gives the translated name.
     */
    MILES("mi", "Miles"),
    KILOMETERS("km", "Kilometers")
}

/**
 * The units' full name in the app's language, e.g. "Miles".
 */
fun OdometerUnits.getLocaleFullname(context: Context): String = context.getString(
    when (this) {
        // The when has no else branch, so a new unit needs a string resource here.
        OdometerUnits.MILES -> R.string.odometer_units_miles
        OdometerUnits.KILOMETERS -> R.string.odometer_units_kilometers
    }
)

/**
 * The same units in the integration contract, which other apps read by name.
 */
fun toIntegrationOdometerUnit(odometerUnits: OdometerUnits): IntegrationOdometerUnits =
    IntegrationOdometerUnits.valueOf(odometerUnits.name)
