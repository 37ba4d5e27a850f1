/*
 * Pairs the two distance units with their abbreviations, e.g. KILOMETERS with "km".
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** The driver's distance units, sent by name; [label] is the short unit shown after a distance. */
enum class OdometerUnits(val label: String) {
    MILES("mi"),
    KILOMETERS("km"),
}
