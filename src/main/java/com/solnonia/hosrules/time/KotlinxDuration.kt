/*
 * Represents a signed span of time as whole seconds plus a nano-of-second part, behind the
 * RDuration interface. Values come from the gap between two date-times, from plus and minus, or
 * from parsing "PT…S" text, which serialize writes back at millisecond precision. The two parts
 * are not forced to share a sign, so getMillis and serialize work from their combined value. Unit
 * counts and period breakdowns use integer division of the whole seconds. Equality and ordering
 * compare the two fields after castToKotlinx.
 */
package com.solnonia.hosrules.time

import kotlin.math.abs
import kotlinx.datetime.DateTimePeriod

class KotlinxDuration(
    internal val seconds: Long,
    internal val nanosOfSecond: Long
) : RDuration {

    /**
     * A null start or end stands for the current time; each part is end minus start, worked out on
     * its own (see getSecondsDiff).
     */
    constructor(startDuration: RDateTime?, endDuration: RDateTime?) : this(
        seconds = getSecondsDiff(startDuration ?: RDateTime.now(), endDuration ?: RDateTime.now()),
        nanosOfSecond = getNanosecondsOfSecondsDiff(startDuration ?: RDateTime.now(), endDuration ?: RDateTime.now())
    )


    override fun getMillis(): Long {
        // Sums correctly when the parts differ in sign: 2 seconds with -800,000,000 nanos gives
        // 2000 - 800 = 1200.
        return seconds * 1000 + nanosOfSecond / 1000000
    }

    override fun getStandardSeconds(): Long {
        return seconds
    }

    /**
     * The getStandard methods divide whole seconds only, truncating, so 3599 seconds gives 59
     * minutes and 0 hours.
     */
    override fun getStandardMinutes(): Long {
        return seconds / 60
    }

    override fun getStandardHours(): Long {
        return seconds / 3600
    }

    override fun getStandardDays(): Long {
        return seconds / 86_400
    }

    override fun plus(duration: RDuration?): RDuration {
        // A null argument counts as zero.
        val otherDuration = duration?.castToKotlinx() ?: KotlinxDuration(0, 0)
        // Nanos over a second carry: 0.7s + 0.6s sums nanos to 1,300,000,000, giving one extra
        // second and 300,000,000 nanos.
        val sumSeconds = seconds + otherDuration.seconds + (otherDuration.nanosOfSecond + nanosOfSecond) / 1_000_000_000
        val sumNanos = (otherDuration.nanosOfSecond + nanosOfSecond) % 1_000_000_000
        return KotlinxDuration(sumSeconds, sumNanos)
    }

    override fun minus(duration: RDuration): RDuration {
        val otherDuration = duration.castToKotlinx()
        var diffSeconds = seconds - otherDuration.seconds
        // Nanos are subtracted, and a second is borrowed when the nano part's sign disagrees with
        // the seconds; e.g. 2.1s - 1.5s gives 0 seconds and 600,000,000 nanos.
        var diffNanos = nanosOfSecond - otherDuration.nanosOfSecond
        if (diffSeconds > 0 && diffNanos < 0) {
            diffSeconds -= 1
            diffNanos += 1_000_000_000
        } else if (diffSeconds < 0 && diffNanos > 0) {
            // Mirror case: 1.5s - 2.1s gives -1 and 400,000,000 here, corrected to 0 seconds and
            // -600,000,000 nanos.
            diffSeconds += 1
            diffNanos -= 1_000_000_000
        }
        return KotlinxDuration(diffSeconds, diffNanos)
    }

    override fun toStandardDays(): RDays {
        return KotlinxDays(getStandardDays().toInt())
    }

    fun toStandardHours(): Hours {
        return KotlinxHours(getStandardHours().toInt())
    }

    override fun isEqual(duration: RDuration): Boolean {
        return equals(duration.castToKotlinx())
    }

    override fun isShorterThan(duration: RDuration): Boolean {
        return this < duration.castToKotlinx()
    }

    override fun isLongerThan(duration: RDuration): Boolean {
        return this > duration.castToKotlinx()
    }

    override fun toPeriod(): RPeriod {
        // There is no day field, so 90061 seconds becomes 25 hours, 1 minute, 1 second; the nano
        // part passes through unchanged.
        var nanos = seconds
        val hours = nanos / 3600
        nanos %= 3600
        val minutes = nanos / 60
        nanos %= 60

        val seconds = nanos

        return KotlinxPeriod(
            DateTimePeriod(
                hours = hours.toInt(),
                minutes = minutes.toInt(),
                seconds = seconds.toInt(),
                nanoseconds = nanosOfSecond
            )
        )
    }

    override fun serialize(): String {
        val builder = StringBuilder("PT")
        // The sign is the whole duration's (the seconds and nanos may differ in sign), written once
        // before the digits, so a negative duration prints as "PT-5.250S".
        val millis = getMillis()
        if (millis < 0) {
            builder.append("-")
        }
        // The millisecond remainder is padded to three digits, so 5 millis prints as PT0.005S;
        // anything below a millisecond is dropped.
        builder.append(abs(millis) / 1000).append(".")
            .append((abs(millis) % 1000).toString().padStart(3, '0'))
            .append("S")
        return builder.toString()
    }

    fun toPeriodWithDays(): RPeriod {
        // Like toPeriod but with days first: 90061 seconds becomes 1 day, 1 hour, 1 minute, 1
        // second.
        var nanos = seconds
        val days = nanos / 86_400
        nanos %= 86_400
        val hours = nanos / 3600
        nanos %= 3600
        val minutes = nanos / 60
        nanos %= 60

        return KotlinxPeriod(
            DateTimePeriod(
                days = days.toInt(),
                hours = hours.toInt(),
                minutes = minutes.toInt(),
                seconds = nanos.toInt(),
                nanoseconds = nanosOfSecond
            )
        )
    }

    override fun toString(): String {
        if (this == RDuration.ZERO) return "PT0S"
        val periodString = toPeriod().toString()
        // With no dot in the period text, substringBefore returns it whole and substringAfter
        // returns the empty default, so it comes back unchanged.
        var durationString = periodString.substringBefore(".")
        val nanos = periodString.substringAfter(".", "")
        // Keep only millisecond precision of the fractional seconds
        if (nanos.isNotEmpty()) {
            durationString = "$durationString.${nanos.substring(0, 3)}S"
        }
        return durationString
    }

    override fun equals(other: Any?): Boolean {
        // Compares stored parts, so 1 second with 0 nanos differs from 0 seconds with
        // 1,000,000,000 nanos.
        return other is KotlinxDuration && seconds == other.seconds && nanosOfSecond == other.nanosOfSecond
    }

    override fun hashCode(): Int {
        var result = seconds.hashCode()
        result = 31 * result + nanosOfSecond.hashCode()
        return result
    }

    override fun compareTo(duration: RDuration?): Int {
        if (this == duration) return 0
        // A null duration counts as zero; order is by seconds, then nanos.
        val otherDuration = duration?.castToKotlinx() ?: KotlinxDuration(0, 0)
        if (seconds < otherDuration.seconds) return -1
        if (seconds > otherDuration.seconds) return 1
        if (nanosOfSecond < otherDuration.nanosOfSecond) return -1
        if (nanosOfSecond > otherDuration.nanosOfSecond) return 1
        return 0
    }

    override fun castToKotlinx(): KotlinxDuration {
        return this
    }

    companion object {

        fun getSecondsDiff(start: RDateTime, end: RDateTime): Long {

            val startDurationInstant = start.castToKotlinx()
            val endDurationInstant = end.castToKotlinx()

            return endDurationInstant.epochSeconds - startDurationInstant.epochSeconds
        }



        fun getNanosecondsOfSecondsDiff(start: RDateTime, end: RDateTime): Long {

            val startDurationInstant = start.castToKotlinx()
            val endDurationInstant = end.castToKotlinx()

            // Can be negative: from 10.9s to 12.1s gives 2 seconds and -800,000,000 nanos.
            return endDurationInstant.nanosecondsOfSecond.toLong() - startDurationInstant.nanosecondsOfSecond.toLong()
        }

        // Parses durations of the form "PT[-]seconds[.fraction]S"
        fun parse(durationString: String): KotlinxDuration {
            val len = durationString.length
            // Needs a leading P and T and a trailing S, in either case, around at least one
            // character.
            if (len < 4 || (durationString[0] != 'P' && durationString[0] != 'p') || (durationString[1] != 'T' && durationString[1] != 't') || (durationString[len - 1] != 'S' && durationString[len - 1] != 's')) {
                throw IllegalArgumentException("Invalid format: \"$durationString\"")
            }
            val secondsString = durationString.substring(2, len - 1)
            var seconds: Long = 0
            var nanos: Long = 0
            var isNegative = false
            var radix = -1

            for (i in secondsString.indices) {
                val char = secondsString[i]
                val isDigit = char in '0'..'9'
                // A minus is allowed only first; a dot only once and after at least one digit, so
                // PT.5S and PT-.5S throw, as does any other character.
                if (!isDigit) {
                    if (i == 0 && char == '-') {
                        isNegative = true
                    } else if ((!isNegative || i <= 1) && (isNegative || i <= 0) || char != '.' || radix != -1) {
                        throw IllegalArgumentException("Invalid format: \"$durationString\"")
                    } else {
                        radix = i
                    }
                }
            }
            if (radix > 0) {
                seconds = secondsString.substring(if (isNegative) 1 else 0, radix).toLong()
                var fracString = secondsString.substring(radix + 1)
                // The fraction is padded or cut to three digits: "5" reads as 500 and "12345" as
                // 123 milliseconds; PT5.S gives 0.
                if (fracString.length != 3) {
                    fracString += "000"
                    fracString = fracString.substring(0, 3)
                }
                nanos = fracString.toInt().toLong() * 1_000_000
            } else {
                if (isNegative) {
                    seconds = secondsString.substring(1, secondsString.length).toLong()
                } else {
                    seconds = secondsString.toLong()
                }
            }
            // Both parts take the sign, so PT-1.5S yields -1 second and -500,000,000 nanos.
            if (isNegative) {
                seconds = seconds * -1
                nanos *= -1
            }
            // Any zero value, PT-0S included, returns the shared RDuration.ZERO instance.
            if (seconds == 0L && nanos == 0L) {
                return RDuration.ZERO as KotlinxDuration
            }
            return KotlinxDuration(seconds, nanos)
        }
    }
}
