/*
 * Implements a time of day on top of a kotlinx LocalDateTime: the field getters read its hour down
 * to its millisecond, pattern printing goes through KotlinxDateTime in UTC, and equality and
 * hashing use only its LocalTime part.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/**
 * Only the time fields of the wrapped LocalDateTime are read; its date is a carrier.
 */
class KotlinxLocalTime(private val inner: LocalDateTime) : RLocalTime {
    override val hourOfDay: Int get() = inner.hour
    override val minuteOfHour: Int get() = inner.minute
    override val secondOfMinute: Int get() = inner.second
    override val millisOfSecond: Int get() = inner.nanosecond / 1_000_000
    override val millisOfDay: Int get() = inner.time.toMillisecondOfDay()

    override fun toString(pattern: String): String {
        // Fixing the date at 1970-01-01 and the zone at UTC makes the instant's wall-clock time
        // equal to this time, so no zone offset shifts the printed fields.
        val dateTime = LocalDateTime(1970, 1, 1, inner.hour, inner.minute, inner.second, inner.nanosecond)
        return KotlinxDateTime(dateTime.toInstant(TimeZone.UTC), TimeZone.UTC).toString(pattern)
    }

    /**
     * Always prints milliseconds, e.g. "06:00:00.000", which parse reads back.
     */
    override fun toString(): String =
        "%02d:%02d:%02d.%03d".format(hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond)

    /**
     * Two values whose carrier dates differ but whose times match are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is KotlinxLocalTime && inner.time == other.inner.time

    override fun hashCode(): Int = inner.time.hashCode()
}
