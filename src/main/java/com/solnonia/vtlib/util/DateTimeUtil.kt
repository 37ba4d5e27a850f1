/*
 * Turns durations, date-times and local dates into display strings. Durations are built with
 * PeriodFormatterBuilder and printed as periods after being clamped to zero and, in some methods,
 * rounded to the minute with the extensions from DateTimeUtilKt. Date-time methods choose a
 * 12-hour or 24-hour pattern and pass it to the shared format overload, which makes a new
 * formatter on each call. Date-only methods reuse formatters built once as fields.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.getHours

import java.util.Locale

@Suppress("unused")
object DateTimeUtil {

    /**
     * These shared formatters are created once and used as they are by the RLocalDate methods
     * below.
     */
    private val fmtDayOfWeekMmDd = KotlinxFormatter("EEE MMM dd")

    private val fmtDayOfWeekMmDdYy = KotlinxFormatter("EEE MMM dd, yyyy")

    private val fmtFullDayOfWeekMmDd = KotlinxFormatter("EEEE MMM dd")

    private val fmtFullDay = KotlinxFormatter("EEEE")

    private val fmtDayOfWeekDd = KotlinxFormatter("EE dd")

    private val fmtMonthDayYear = KotlinxFormatter("MMM dd, yyyy")

    /**
     * Used only by formatHourMin: hours, then minutes, each with a singular or plural suffix and
     * joined by " and ".
     */
    private val fmtHourMin: RPeriodFormatter = PeriodFormatterBuilder()
            .appendHours().appendSuffix(" hour", " hours")
            .appendSeparator(" and ")
            .appendMinutes().appendSuffix(" minute", " minutes")
            .printZeroNever()
            .toFormatter()

    /**
     * Sentinel maximums taken straight from the time library, for callers that need an upper
     * bound.
     */
    val MAX_DATE_TIME: KotlinxDateTime = RDateTime.getMAX_DATE_TIME()
    val MAX_DURATION: RDuration = RDuration.getMAX_DURATION()

    /**
     * Prints hours and minutes as two-digit fields with colon separators, and adds seconds when
     * withSeconds is set.
     */
    fun format(duration: RDuration, withSeconds: Boolean = false): String {
        val periodFormat = PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .appendSeparator(":")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendSeparator(":")

        // The seconds field is appended to periodFormat before toFormatter is called below, so the
        // same builder carries the extra field.
        val displayDuration = if (withSeconds) {
            periodFormat
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendSeconds()
                    .appendSeparator(":")

            // A negative duration is clamped to zero. Seconds are kept because they are printed.
            maxOf(duration, RDuration.getZERO())
        } else {
            // Without seconds, the clamped value is cut down to a whole minute, so 125000 ms
            // becomes 120000 ms and prints as 00 hours and 02 minutes.
            maxOf(duration, RDuration.getZERO()).roundDownToMinute()
        }

        return periodFormat.toFormatter().print(displayDuration.toPeriod())
    }

    /**
     * Picks format24Hr when use24Hr is true and format12Hr otherwise, then builds a fresh
     * formatter from that pattern on every call.
     */
    fun format(format12Hr: String, format24Hr: String, dateTime: RDateTime, use24Hr: Boolean, locale: Locale = Locale.getDefault()): String {
        return when {
            use24Hr -> {
                val formatter = KotlinxFormatter(format24Hr)
                formatter.withZone(RTimeZone.getDefault())
                formatter.print(dateTime)
            }
            else -> {
                val formatter = KotlinxFormatter(format12Hr)
                formatter.withZone(RTimeZone.getDefault())
                formatter.print(dateTime)
            }
        }
    }

    fun format(pattern: String, dateTime: RDateTime, locale: Locale): String {
        val formatter = KotlinxFormatter(pattern)
        formatter.withZone(RTimeZone.getDefault())
        return formatter.print(dateTime)
    }

    /**
     * Builds the layout from the length of the duration. Hours appear only from one hour up,
     * minutes always appear, and seconds appear below one hour or when showSeconds is set.
     */
    fun formatHhMmSsWithSuffix(duration: RDuration, showSeconds: Boolean): String {
        val periodBuilder = PeriodFormatterBuilder()

        // At exactly one hour, isShorterThan is false, so the hours field is included.
        if (!duration.isShorterThan(getHours(1))) {
            periodBuilder
                    .appendHours()
                    .appendSuffix("h")
        }

        periodBuilder
                .printZeroAlways()
                .appendMinutes()
                .appendSuffix("m")

        // For example, a 45-second duration gets no hours field but does get minutes and seconds.
        // Ninety minutes with showSeconds false gets only hours and minutes.
        if (duration.isShorterThan(getHours(1)) || showSeconds) {
            periodBuilder
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendSeconds()
                    .appendSuffix("s")
        }

        // Negative durations are clamped to zero before printing, as in format.
        return periodBuilder
                .toFormatter()
                .print(maxOf(duration, RDuration.getZERO()).toPeriod())
    }

    /**
     * The 12-hour pattern adds the AM/PM marker a, and the 24-hour pattern drops it.
     */
    fun formatHhMm(dateTime: RDateTime, use24Hr: Boolean): String {
        return format("hh:mm a", "HH:mm", dateTime, use24Hr)
    }

    fun formatHhMmSs(dateTime: RDateTime, use24Hr: Boolean): String {
        return format("hh:mm:ss a", "HH:mm:ss", dateTime, use24Hr)
    }

    fun formatDayOfWeekMmDd(date: RLocalDate, locale: Locale): String {
        return fmtDayOfWeekMmDd.print(date)
    }

    fun formatFullDayOfWeekMmDD(date: RLocalDate, locale: Locale): String {
        return fmtFullDayOfWeekMmDd.print(date)
    }

    fun formatFullDay(date: RLocalDate, locale: Locale): String {
        return fmtFullDay.print(date)
    }

    fun formatDayOfWeekDd(date: RLocalDate, locale: Locale): String {
        return fmtDayOfWeekDd.print(date)
    }

    fun formatMonthDayYear(date: RLocalDate, locale: Locale): String {
        return fmtMonthDayYear.print(date)
    }

    fun formatDayOfWeekMmDdYy(date: RLocalDate, locale: Locale): String {
        return fmtDayOfWeekMmDdYy.print(date)
    }

    /**
     * The zzz field adds a zone name after the time in both patterns.
     */
    fun formatMmDdYyyyHhMmSsAZzz(date: RDateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MM/dd/yyyy hh:mm:ss a zzz", "MM/dd/yyyy HH:mm:ss zzz", date, use24Hr, locale)
    }

    fun formatMmDdYyyyHhMmSsA(date: RDateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", date, use24Hr, locale)
    }

    fun formatEEEMMMyyHHmm(dateTime: RDateTime, use24Hr: Boolean, locale: Locale): String {
        return format("EEE d-MMM, yyyy hh:mm a", "EEE d-MMM, yyyy HH:mm:ss a", dateTime, use24Hr, locale)
    }

    /**
     * Both patterns put two spaces between the year and the time.
     */
    fun formatMMMddyyyyHHmm(dateTime: RDateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MMM dd, yyyy  hh:mm a", "MMM dd, yyyy  HH:mm", dateTime, use24Hr, locale)
    }

    fun formatMMMddyyyyHHmmss(dateTime: RDateTime, use24Hr: Boolean, locale: Locale): String {
        return format("MMM dd, yyyy  hh:mm:ss a", "MMM dd, yyyy  HH:mm:ss", dateTime, use24Hr, locale)
    }

    /**
     * Rounds before printing, so 89 minutes 40 seconds becomes 90 minutes.
     */
    fun formatHourMin(dur: RDuration): String {
        return fmtHourMin.print(dur.roundToNearestMinute().toPeriod())
    }
}
