/*
 * Wraps a kotlinx-datetime Instant together with a TimeZone to implement RDateTime. Each field
 * getter converts the instant to a LocalDateTime in the stored zone on every call. Arithmetic and
 * the with* setters always return a new KotlinxDateTime, and the two private vals are never
 * reassigned. Equality, hashing and ordering look only at the instant and ignore the zone. The
 * companion factories fall back to KotlinxTimeZone.default when no zone is given, and toKlock
 * converts to Klock's DateTimeTz using the zone's offset at that instant.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.offsetAt
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * The instant fixes the moment. The zone only decides how local fields are read and how day-based
 * arithmetic and the with* setters resolve.
 */
class KotlinxDateTime(private val innerInstant: Instant, private val innerTimezone: TimeZone) : RDateTime {

    override fun getMillis(): Long = innerInstant.toEpochMilliseconds()
    override fun getTimezone(): RTimeZone = KotlinxTimeZone(innerTimezone)
    override fun getDayOfMonth(): Int = innerInstant.toLocalDateTime(innerTimezone).dayOfMonth
    override fun getDayOfYear(): Int = innerInstant.toLocalDateTime(innerTimezone).dayOfYear
    override fun getHourOfDay(): Int = innerInstant.toLocalDateTime(innerTimezone).hour
    /**
     * For 14:35 local, this returns 14 * 60 + 35 = 875.
     */
    override fun getMinuteOfDay(): Int {
            val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
            return localDateTime.hour * 60 + localDateTime.minute
        }
    override fun getMinuteOfHour(): Int = innerInstant.toLocalDateTime(innerTimezone).minute
    override fun getSecondOfMinute(): Int = innerInstant.toLocalDateTime(innerTimezone).second
    override fun getMonthOfYear(): Int = innerInstant.toLocalDateTime(innerTimezone).monthNumber
    override fun getYear(): Int = innerInstant.toLocalDateTime(innerTimezone).year
    /**
     * Nanoseconds are truncated to whole milliseconds. For 01:02:03.456789 it returns 3600000 +
     * 120000 + 3000 + 456 = 3723456. The largest result, 86399999, still fits in an Int.
     */
    override fun getMillisOfDay(): Int {
            val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
            return localDateTime.hour * 60 * 60 * 1000 +
                    localDateTime.minute * 60 * 1000 +
                    localDateTime.second * 1000 +
                    localDateTime.nanosecond / 1000000
        }

    /**
     * The value is widened to Long before negation, so Int.MIN_VALUE negates without overflow.
     */
    override fun minusMillis(millis: Int): RDateTime = plus(-millis.toLong(), DateTimeUnit.MILLISECOND)

    /**
     * DAY is a date-based unit, so it is applied in innerTimezone and keeps the local wall-clock
     * time across offset changes, unlike adding 24 hours.
     */
    override fun minusDays(days: Int): RDateTime = plus(-days.toLong(), DateTimeUnit.DAY)

    override fun plusMillis(millis: Int): RDateTime = plus(millis.toLong(), DateTimeUnit.MILLISECOND)
    override fun plusSeconds(seconds: Int): RDateTime = plus(seconds.toLong(), DateTimeUnit.SECOND)
    override fun plusMinutes(minutes: Int): RDateTime = plus(minutes.toLong(), DateTimeUnit.MINUTE)

    override fun plusHours(hours: Int): RDateTime = plus(hours.toLong(), DateTimeUnit.HOUR)
    override fun plusDays(days: Int): RDateTime = plus(days.toLong(), DateTimeUnit.DAY)
    /**
     * The duration is added as whole seconds and then its sub-second nanoseconds. Both are
     * time-based units, so the zone does not change the result.
     */
    override fun plus(duration: RDuration): RDateTime {
        val thisDuration = duration.castToKotlinx()
        val newInstant = innerInstant
            .plus(thisDuration.seconds, DateTimeUnit.SECOND, innerTimezone)
            .plus(thisDuration.nanosOfSecond, DateTimeUnit.NANOSECOND, innerTimezone)
        return KotlinxDateTime(newInstant, innerTimezone)
    }

    override fun plus(millis: Long): RDateTime = plus(millis, DateTimeUnit.MILLISECOND)

    /**
     * Both parts of the duration are negated and added, mirroring plus(duration).
     */
    override fun minus(duration: RDuration): RDateTime {
        val thisDuration = duration.castToKotlinx()
        val newInstant = innerInstant
            .plus(-thisDuration.seconds, DateTimeUnit.SECOND, innerTimezone)
            .plus(-thisDuration.nanosOfSecond, DateTimeUnit.NANOSECOND, innerTimezone)
        return KotlinxDateTime(newInstant, innerTimezone)
    }

    override fun minus(millis: Long): RDateTime = plus(-millis, DateTimeUnit.MILLISECOND)
    override fun toRLocalDate(): RLocalDate {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxLocalDate(localDateTime.date)
    }

    /**
     * A null argument yields false instead of throwing. The same moment held in two different
     * zones counts as equal.
     */
    override fun isEqual(time: RDateTime?): Boolean {
        if (time == null) return false
        return time.castToKotlinx() == innerInstant
    }

    override fun isBefore(dateTime: RDateTime): Boolean {
        return innerInstant < dateTime.castToKotlinx()
    }

    override fun isAfter(dateTime: RDateTime): Boolean {
        return innerInstant > dateTime.castToKotlinx()
    }

    override fun isAfter(millis: Long): Boolean {
        return innerInstant > Instant.fromEpochMilliseconds(millis)
    }

    /**
     * Only another KotlinxDateTime can be equal, and only the instant is compared. This keeps
     * equals consistent with hashCode and compareTo.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxDateTime) {
            innerInstant == other.innerInstant
        } else false
    }

    override fun hashCode(): Int {
        return innerInstant.hashCode()
    }

    /**
     * Local midnight of the current local date is resolved back to an instant in the same zone. If
     * that midnight does not exist or is ambiguous in the zone, the library's resolution rules
     * decide which instant results.
     */
    override fun withTimeAtStartOfDay(): RDateTime {
        val value = innerInstant.toLocalDateTime(innerTimezone)

        val startOfDay = LocalDateTime(value.year, value.monthNumber, value.dayOfMonth, 0, 0, 0, 0)
            .toInstant(innerTimezone)

        return KotlinxDateTime(startOfDay, innerTimezone)
    }

    /**
     * Milliseconds become nanoseconds here, so 250 becomes 250000000. Any out-of-range field makes
     * the LocalDateTime constructor throw IllegalArgumentException.
     */
    override fun withTime(localTime: RLocalTime): RDateTime {
        val value = innerInstant.toLocalDateTime(innerTimezone)

        val startOfDay = LocalDateTime(
            value.year, value.monthNumber, value.dayOfMonth,
            localTime.hourOfDay, localTime.minuteOfHour, localTime.secondOfMinute,
            localTime.millisOfSecond * 1000000
        ).toInstant(innerTimezone)

        return KotlinxDateTime(startOfDay, innerTimezone)
    }

    override fun withTime(hour: Int, minute: Int, second: Int, millis: Int): RDateTime {
        val value = innerInstant.toLocalDateTime(innerTimezone)

        val startOfDay = LocalDateTime(
            value.year, value.monthNumber, value.dayOfMonth,
            hour, minute, second,
            millis * 1000000
        ).toInstant(innerTimezone)

        return KotlinxDateTime(startOfDay, innerTimezone)
    }

    /**
     * The date and hh:mm:ss are kept and the sub-second part is replaced, so any existing
     * sub-millisecond nanoseconds are dropped.
     */
    override fun withMillisOfSecond(millis: Int): RDateTime {
        val value = innerInstant.toLocalDateTime(innerTimezone)

        val newValue = LocalDateTime(
            value.year, value.monthNumber, value.dayOfMonth,
            value.hour, value.minute, value.second,
            millis * 1000000
        ).toInstant(innerTimezone)

        return KotlinxDateTime(newValue, innerTimezone)
    }

    /**
     * Only the second changes. The existing nanoseconds are carried over unchanged.
     */
    override fun withSecondOfMinute(second: Int): RDateTime {
        val value = innerInstant.toLocalDateTime(innerTimezone)

        val newValue = LocalDateTime(
            value.year, value.monthNumber, value.dayOfMonth,
            value.hour, value.minute, second,
            value.nanosecond
        ).toInstant(innerTimezone)

        return KotlinxDateTime(newValue, innerTimezone)
    }

    /**
     * The instant stays the same, so only the local fields read afterwards change.
     */
    override fun withZone(timezone: RTimeZone): RDateTime =
        KotlinxDateTime(innerInstant, timezone.castToKotlinx())

    /**
     * The time of day and nanoseconds are kept. An impossible date such as day 30 of month 2 makes
     * the constructor throw.
     */
    override fun withDate(year: Int, month: Int, day: Int): RDateTime {
        val value = innerInstant.toLocalDateTime(innerTimezone)

        val newValue = LocalDateTime(
            year = year, monthNumber = month, dayOfMonth = day,
            hour = value.hour, minute = value.minute, second = value.second,
            nanosecond = value.nanosecond
        ).toInstant(innerTimezone)

        return KotlinxDateTime(newValue, innerTimezone)
    }

    /**
     * Only hour, minute, second and nanosecond carry over. The date part is fixed at year 0,
     * January 1.
     */
    override fun toRLocalTime(): RLocalTime {
        val value = innerInstant.toLocalDateTime(innerTimezone)
        val newValue = LocalDateTime(
            year = 0, monthNumber = 1, dayOfMonth = 1,
            hour = value.hour, minute = value.minute, second = value.second,
            nanosecond = value.nanosecond
        )
        return KotlinxLocalTime(newValue)
    }

    override fun toRDateTime(timezone: RTimeZone): RDateTime {
        val newValue = innerInstant
        return KotlinxDateTime(newValue, timezone.castToKotlinx())
    }

    /**
     * The amount is counted in the given unit, not always in milliseconds. Day-based units use
     * innerTimezone.
     */
    private fun plus(millis: Long, unit: DateTimeUnit): RDateTime {
        val newValue = this.innerInstant.plus(millis, unit, innerTimezone)
        return KotlinxDateTime(newValue, innerTimezone)
    }

    /**
     * Ordering is by instant alone, which matches equals.
     */
    override fun compareTo(other: RDateTime): Int {
        return innerInstant.compareTo(other.castToKotlinx())
    }

    override fun castToKotlinx(): Instant = innerInstant

    /**
     * Instant.toString prints ISO-8601 in UTC, not in the stored zone. Use toString(pattern) for
     * zoned output.
     */
    override fun toString(): String {
        return innerInstant.toString()
    }

    /**
     * The pattern is formatted in this object's own zone.
     */
    override fun toString(pattern: String): String = RDateTimeFormat.forPattern(pattern)
        .withZone(KotlinxTimeZone(this.innerTimezone))
        .print(this)

    companion object {

        fun now(): KotlinxDateTime {
            return KotlinxDateTime(Clock.System.now(), KotlinxTimeZone.default.castToKotlinx())
        }

        fun create(millis: Long): KotlinxDateTime {
            return KotlinxDateTime(Instant.fromEpochMilliseconds(millis), KotlinxTimeZone.default.castToKotlinx())
        }

        // TimeZone.of throws for an unknown zone id.
        fun create(millis: Long, timezoneId: String): KotlinxDateTime {
            return KotlinxDateTime(Instant.fromEpochMilliseconds(millis), TimeZone.of(timezoneId))
        }

        // A null id selects KotlinxTimeZone.default.
        fun create(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, millis: Int, timezoneId: String?): KotlinxDateTime {
            val timezone = if (timezoneId != null) TimeZone.of(timezoneId) else KotlinxTimeZone.default.castToKotlinx()
            return create(year, month, day, hour, minute, second, millis, KotlinxTimeZone(timezone))
        }

        // millis is scaled to nanoseconds, so a value above 999 is out of range and throws.
        fun create(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, millis: Int, timezone: RTimeZone): KotlinxDateTime {
            val instant = LocalDateTime(year, month, day, hour, minute, second, millis * 1000000)
                .toInstant(timezone.castToKotlinx())
            return KotlinxDateTime(instant, timezone.castToKotlinx())
        }

        // An input of exactly 10 characters is parsed as a plain yyyy-MM-dd date at the start of
        // day in the default zone. Any other input must be a full instant string. The result
        // carries the default zone in both cases.
        fun create(isoString: String): KotlinxDateTime {
            val containingTimezone = KotlinxTimeZone.default.castToKotlinx()
            val instant = if (isoString.length == 10) LocalDate.parse(isoString).atStartOfDayIn(containingTimezone) else Instant.parse(isoString)

            return KotlinxDateTime(instant, containingTimezone)
        }
    }

    internal fun toKlock(): DateTimeTz = this.toKlock(this.innerTimezone)

    internal fun toKlock(timezone: TimeZone): DateTimeTz {
        // The offset is taken at this instant, so offset changes are respected. Seconds become
        // milliseconds for TimezoneOffset, so +05:30 gives 19800 s and then 19800000.0 ms.
        val millis = timezone.offsetAt(innerInstant).totalSeconds.toDouble() * 1000
        val offset = TimezoneOffset(millis)
        return DateTime.fromUnix(innerInstant.toEpochMilliseconds()).toOffset(offset)

    }

    /**
     * Returns the same object, since it is already an RDateTime.
     */
    override fun toRDateTime(): RDateTime = this
}
