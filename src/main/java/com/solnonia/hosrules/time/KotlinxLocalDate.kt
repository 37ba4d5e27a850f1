/*
 * Adapts a kotlinx LocalDate to the RLocalDate interface, so callers can shift dates and turn a
 * date into an RDateTime without handling kotlinx types. Each day shift returns a new wrapper.
 * Every conversion that takes no zone argument resolves the date through RTimeZone.default, so
 * that setting decides which instant a date maps to.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class KotlinxLocalDate(private val inner: LocalDate) : RLocalDate {

    /**
     * Takes epoch milliseconds and keeps only the calendar date they fall on in RTimeZone.default;
     * the time of day is dropped.
     */
    constructor(millis: Long) : this(
        kotlinx.datetime.Instant.fromEpochMilliseconds(millis)
            .toLocalDateTime(RTimeZone.default.castToKotlinx()).date
    )

    override val year: Int get() = inner.year

    override val monthOfYear: Int get() = inner.monthNumber

    /**
     * Adding the negated count lets one plus call serve both directions, so a negative d moves
     * forward.
     */
    override fun minusDays(d: Int): RLocalDate =
        KotlinxLocalDate(inner.plus(-d, DateTimeUnit.DAY))

    override val dayOfMonth: Int get() = inner.dayOfMonth

    override fun toRDateTime(localTime: RLocalTime): RDateTime =
        toRDateTime(localTime, RTimeZone.default)

    /**
     * The time's milliseconds become nanoseconds, so 250 ms becomes 250,000,000 ns. The wall-clock
     * reading is then resolved to an instant in the given zone, and the result keeps that zone.
     */
    override fun toRDateTime(localTime: RLocalTime, timeZone: RTimeZone): RDateTime {
        val kotlinxDateTime = kotlinx.datetime.LocalDateTime(
            year = inner.year,
            month = inner.month,
            dayOfMonth = inner.dayOfMonth,
            hour = localTime.hourOfDay,
            minute = localTime.minuteOfHour,
            second = localTime.secondOfMinute,
            nanosecond = localTime.millisOfSecond * 1_000_000
        ).toInstant(timeZone.castToKotlinx())

        return KotlinxDateTime(kotlinxDateTime, timeZone.castToKotlinx())
    }

    override fun toRDateTimeAtStartOfDay(): RDateTime =
        toRDateTimeAtStartOfDay(RTimeZone.default)

    override fun toRDateTimeAtStartOfDay(timeZone: RTimeZone): RDateTime {
        val kotlinxDateTime = LocalDateTime(
            year = inner.year,
            month = inner.month,
            dayOfMonth = inner.dayOfMonth,
            hour = 0,
            minute = 0,
            second = 0,
            nanosecond = 0
        ).toInstant(timeZone.castToKotlinx())

        return KotlinxDateTime(kotlinxDateTime, timeZone.castToKotlinx())
    }

    /**
     * Copies the current wall-clock time in the default zone, down to the nanosecond, onto this
     * date, so the day itself comes from this object and not from today.
     */
    override fun toRDateTimeAtCurrentTime(): RDateTime {
        val tz = RTimeZone.default.castToKotlinx()
        val now = kotlinx.datetime.Clock.System.now().toLocalDateTime(tz)

        val kotlinxDateTime = LocalDateTime(
            year = inner.year,
            month = inner.month,
            dayOfMonth = inner.dayOfMonth,
            hour = now.hour,
            minute = now.minute,
            second = now.second,
            nanosecond = now.nanosecond
        ).toInstant(tz)

        return KotlinxDateTime(kotlinxDateTime, tz)
    }

    override fun plusDays(d: Int): RLocalDate =
        KotlinxLocalDate(inner.plus(d, DateTimeUnit.DAY))

    /**
     * Weeks start on Monday here: a Thursday (ISO 4) moves back 3 days, and a Monday stays put.
     */
    override val beginningOfWeek: RLocalDate get() {
        val iso = inner.dayOfWeek.isoDayNumber
        val offset = 1 - iso // map Monday(1) -> 0, Tuesday(2) -> -1, ..., Sunday(7) -> -6
        return KotlinxLocalDate(inner.plus(offset, DateTimeUnit.DAY))
    }

    /**
     * Only another KotlinxLocalDate can be equal, while compareTo accepts any RLocalDate through
     * its kotlinx form.
     */
    override fun equals(other: Any?): Boolean =
        if (other is KotlinxLocalDate) inner == other.inner else false

    override fun hashCode(): Int = inner.hashCode()

    /**
     * Builds an RDateTime with every time part set to zero so the date can go through the shared
     * RDateTimeFormat pattern formatting.
     */
    override fun toString(pattern: String): String {
        val dateTime = RDateTime(inner.year, inner.monthNumber, inner.dayOfMonth, 0, 0, 0, 0)
        return RDateTimeFormat.forPattern(pattern).print(dateTime)
    }

    override fun toString(): String = inner.toString()

    override fun compareTo(other: RLocalDate): Int = inner.compareTo(other.castToKotlinx())

    override fun castToKotlinx(): LocalDate = inner
}
