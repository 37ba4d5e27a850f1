package com.solnonia.hosrules.time

/**
 * A fractional number of hours as a duration, to the millisecond: 0.25.getHours() is 15 minutes.
 */
@JvmName("doubleToHoursDuration")
fun Double.getHours(): RDuration = RDuration.millis(Math.round(this * 3_600_000))
