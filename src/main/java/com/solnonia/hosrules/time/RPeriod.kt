/*
 * Wraps a kotlinx DateTimePeriod; Period builds one from a duration through the duration's
 * toPeriodWithDays.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

/**
 * Days, hours, minutes and seconds of a duration, for printing with an [RPeriodFormatter].
 */
interface RPeriod {
    fun castToKotlinx(): DateTimePeriod
}

/**
 * Splits the duration into whole days first, e.g. 26 hours gives 1 day and 2 hours.
 */
fun Period(duration: RDuration): RPeriod = duration.castToKotlinx().toPeriodWithDays()
