/*
 * Callers hold the required set as an EnumSet and query it through the two extension functions
 * below; VIN has no such helper here.
 */
package com.solnonia.vtlib.vbus.managers

import java.util.EnumSet

/**
 * The values a vbus reading must carry to be used; the device preferences hold the set (names as
 * in R.array.vbus_required_vars_default), and a reader may leave some out for its device.
 */
enum class VbusRequiredVars {
    ODOMETER,
    ENGINE_HOURS,
    VIN
}

fun EnumSet<VbusRequiredVars>.requiresEngineHours(): Boolean = contains(VbusRequiredVars.ENGINE_HOURS)

fun EnumSet<VbusRequiredVars>.requiresOdometer(): Boolean = contains(VbusRequiredVars.ODOMETER)
