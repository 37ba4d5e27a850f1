/*
 * Translates Joda-style date-time patterns into what the klock library understands: forPattern
 * hands the pattern to KotlinxFormatter, and the String helpers rewrite zone and half-day letters
 * outside quoted literals and remove klock's differences from the printed text. The last two
 * helpers turn a klock instant and offset into kotlinx.datetime ones.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.DateTime
import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.FixedOffsetTimeZone
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.UtcOffset

/**
 * Date-time formatters from Joda-style patterns such as "yyyy-MM-dd'T'HH:mm:ssZ".
 */
object RDateTimeFormat {
    @JvmStatic
    fun forPattern(pattern: String): RDateTimeFormatter = KotlinxFormatter(pattern)
}

/**
 * Applies [transform] to each unquoted part of a pattern, leaving quoted literals such as 'T' and
 * 'Z' as they are.
 */
private fun String.mapUnquoted(transform: (String) -> String): String {
    val result = StringBuilder()
    var i = 0
    while (i < length) {
        if (this[i] == '\'') {
            // An unclosed quote runs to the end of the pattern: close becomes the last index, so
            // the rest is copied untouched and the loop ends; e.g. "HH'h" transforms "HH" and
            // copies "'h".
            val close = indexOf('\'', i + 1).let { if (it < 0) length - 1 else it }
            result.append(substring(i, close + 1))
            i = close + 1
        } else {
            // The unquoted run stops at the next quote or at the end; e.g. in "yyyy'T'HH" the runs
            // are "yyyy", then the literal "'T'" copied as is, then "HH".
            val next = indexOf('\'', i).let { if (it < 0) length else it }
            result.append(transform(substring(i, next)))
            i = next
        }
    }
    return result.toString()
}

/**
 * Joda "ZZZ" prints the zone id, which klock has no letter for: it becomes a literal token that
 * KotlinxFormatter replaces with the zone id when printing. The Joda half-day marker "aa" is klock
 * "a".
 */
internal fun String.fixKlockTimeZoneFormatSpecifier(): String =
    mapUnquoted { it.replace("ZZZ", "'<timezone_id>'").replace(Regex("a+"), "a") }

/**
 * Joda "ZZ" ("-08:00") is klock "XXX" and Joda "Z" ("-0800") is klock "xx".
 */
internal fun String.fixKlockTimeZoneOffSetFormatSpecifier(): String =
    mapUnquoted { part -> part.replace(Regex("Z+")) { if (it.value.length >= 2) "XXX" else "xx" } }

/**
 * klock writes zone offsets as "GMT+hh:mm" where Joda writes only "+hh:mm", and the half-day
 * marker in lower case where Joda writes "AM"/"PM".
 */
internal fun String.fixKlockDateTimeUnnecessaryGMT(): String =
    replace(Regex("GMT(?=[+-])"), "").replace(Regex("\\b([ap]m)\\b")) { it.value.uppercase() }

/**
 * unixMillisLong is the epoch milliseconds, so the instant keeps millisecond precision.
 */
internal fun DateTime.toKotlinx(): Instant = Instant.fromEpochMilliseconds(unixMillisLong)

/**
 * Minutes times 60 gives the offset in seconds, e.g. -480 minutes gives -28,800 seconds, a fixed
 * UTC-08:00 zone with no daylight-saving rules.
 */
internal fun TimezoneOffset.toKotlinx(): TimeZone =
    FixedOffsetTimeZone(UtcOffset(seconds = (totalMinutes * 60).toInt()))
