/*
 * Enumerates the clock kinds that clock and violation payloads refer to.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** Which HOS clock a clock or a violation belongs to; sent by its name. */
enum class DriverClock {
    NONE,
    CYCLE,
    SHIFT,
    DUTY,
    DRIVE,
    DAILY_DRIVE,
    DAILY_SHIFT,
    BREAK,
}
