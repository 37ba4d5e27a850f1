/*
 * Extension and helper functions for times and durations. The time formatters hand off to
 * DateTimeUtil. The rounding works on whole minutes, and the min and max helpers compare two
 * values or reduce a list. JvmName fixes the class name that Java callers see.
 */
@file:JvmName("DateTimeUtilKt")

package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

import java.util.Locale

fun RDateTime.formatTime(use24Hr: Boolean, withSeconds: Boolean): String {
    return if (withSeconds) {
        DateTimeUtil.formatHhMmSs(this, use24Hr)
    } else {
        DateTimeUtil.formatHhMm(this, use24Hr)
    }
}

fun RDateTime.format(use24Hr: Boolean = false, withSeconds: Boolean = false, locale: Locale): String {
    return if (withSeconds) {
        DateTimeUtil.formatMMMddyyyyHHmmss(this, use24Hr, locale)
    } else {
        DateTimeUtil.formatMMMddyyyyHHmm(this, use24Hr, locale)
    }
}

/**
 * Kotlin % keeps the sign of the dividend, so 125500 ms becomes 120000 and -90000 ms becomes
 * -60000, rounding toward zero.
 */
fun RDuration.roundDownToMinute(): RDuration {
    return this - RDuration(millis % 60000L)
}

/**
 * Adds 30 s and then rounds down, so 89500 ms becomes 60000 and exactly 90000 ms becomes 120000.
 */
fun RDuration.roundToNearestMinute(): RDuration {
    return (this + RDuration(30000L)).roundDownToMinute()
}

/**
 * When both values are equal, b is returned.
 */
fun minOf(a: RDateTime, b: RDateTime): RDateTime = if (a < b) a else b
fun maxOf(a: RDateTime, b: RDateTime): RDateTime = if (a > b) a else b
fun minOf(a: RDuration, b: RDuration): RDuration = if (a < b) a else b
/**
 * Throws on an empty argument list, and a single argument comes back as it is.
 */
fun minOf(vararg durations: RDuration): RDuration {
    if (durations.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")
    var min = durations[0]
    for (i in 1..durations.lastIndex) {
        min = minOf(min, durations[i])
    }
    return min
}
fun maxOf(a: RDuration, b: RDuration): RDuration = if (a > b) a else b
