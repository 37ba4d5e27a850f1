/*
 * Models a calendar date that can be compared with others, shifted by days, formatted, and turned
 * into date-times at a given time or in a given zone. The companion builds instances by wrapping a
 * kotlinx LocalDate, either parsed from text or taken from the current clock.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

interface RLocalDate : Comparable<RLocalDate> {
    val year: Int
    val monthOfYear: Int //  [1,12]
    val dayOfMonth: Int // [1,31]
    val beginningOfWeek: RLocalDate

    fun plusDays(days: Int): RLocalDate
    fun minusDays(days: Int): RLocalDate

    fun toRDateTimeAtStartOfDay(): RDateTime
    fun toRDateTimeAtCurrentTime(): RDateTime
    fun toRDateTimeAtStartOfDay(timeZone: RTimeZone): RDateTime
    fun toString(format: String): String
    fun toRDateTime(rLocalTime: RLocalTime): RDateTime
    fun toRDateTime(rLocalTime: RLocalTime, timeZone: RTimeZone): RDateTime

    fun castToKotlinx(): LocalDate
    override fun hashCode(): Int

    companion object {
        /**
         * Takes whatever LocalDate.parse accepts and lets its exception through on malformed text.
         */
        fun parse(str: String): RLocalDate = KotlinxLocalDate(LocalDate.parse(str))
        /**
         * The result depends on RTimeZone.default, so near midnight two zones can give different
         * dates.
         */
        fun now(): RLocalDate = KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.castToKotlinx()).date)
    }
}
