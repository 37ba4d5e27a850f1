/*
 * Defines the time-of-day type and its factories: the four-field RLocalTime function, parse of ISO
 * text, fromMillisOfDay and the MIDNIGHT constant all end in KotlinxLocalTime, which carries the
 * time on a LocalDateTime dated 1 January of year 0.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime

/**
 * A time of day without a date or time zone.
 */
interface RLocalTime {
    val hourOfDay: Int
    val minuteOfHour: Int
    val secondOfMinute: Int
    val millisOfSecond: Int

    /**
     * Milliseconds since midnight, e.g. 01:00 gives 3_600_000.
     */
    val millisOfDay: Int

    /**
     * Formats with a date-time pattern; date fields in the pattern print as 1 January 1970.
     */
    fun toString(pattern: String): String

    companion object {
        val MIDNIGHT: RLocalTime = RLocalTime(0, 0, 0, 0)

        /**
         * Reads ISO-8601 text such as "06:00", "06:00:30" or "06:00:30.250", which is also what
         * toString() writes.
         */
        fun parse(str: String): RLocalTime = LocalTime.parse(str).let {
            // Nanoseconds are cut to whole milliseconds, e.g. "06:00:30.2509" keeps 250.
            RLocalTime(it.hour, it.minute, it.second, it.nanosecond / 1_000_000)
        }

        /**
         * The Long is narrowed to Int before kotlinx reads it; e.g. 3,600,000 gives 01:00:00.000.
         */
        fun fromMillisOfDay(millis: Long): RLocalTime = LocalTime.fromMillisecondOfDay(millis.toInt()).let {
            RLocalTime(it.hour, it.minute, it.second, it.nanosecond / 1_000_000)
        }
    }
}

/**
 * Out-of-range fields make the LocalDateTime constructor throw.
 */
fun RLocalTime(hourOfDay: Int, minuteOfHour: Int, secondOfMinute: Int, millisOfSecond: Int): RLocalTime =
    KotlinxLocalTime(LocalDateTime(0, 1, 1, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond * 1_000_000))
