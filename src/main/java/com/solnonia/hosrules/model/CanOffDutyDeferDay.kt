/*
 * Ordinals 0, 1 and 2 match the codes of the Deferral event types.
 */
package com.solnonia.hosrules.model

/**
 * Which day of a Canadian off-duty time deferral a log day is.
 */
enum class CanOffDutyDeferDay {
    None,
    Day1,
    Day2
}
