/*
 * Parses date-time text by trying a fixed list of patterns one after another and returning the
 * first result that parses. Each pattern is built once as a formatter field. Patterns that end in
 * an unquoted Z take the offset from the text through withOffsetParsed. All the other patterns are
 * fixed to UTC with withZone. The public parseRDateTime runs the chain, and each step goes through
 * the private overload, which turns a parse failure into null so the next formatter gets its turn.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RDateTimeFormatter
import com.solnonia.hosrules.time.RTimeZone

object DateParser {
    /**
     * Public, and also one step of the parse chain: a bare year-month-day with no time, fixed to
     * UTC.
     */
    val utcDateOnlyFormat: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd").withZone(RTimeZone.getUTC())

    /**
     * The Z is quoted, so it is matched as a literal character rather than read as an offset, and
     * the zone comes from withZone.
     */
    private val iso8601D: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(RTimeZone.getUTC())

    /**
     * Public, and the same shape as iso8601D with three fraction digits before the literal Z.
     */
    val iso8601F: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(RTimeZone.getUTC())

    /**
     * The unquoted trailing Z marks the offset field, and withOffsetParsed is used instead of a
     * fixed zone. The same split holds for every other pattern in this object.
     */
    private val tzFormatNoMillis: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ssZ").withOffsetParsed()

    private val tzFormat: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSZ").withOffsetParsed()

    private val tzDateOnlyFormat: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-ddZ").withOffsetParsed()

    private val utcFormatNoMillis: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(RTimeZone.getUTC())

    private val utcFormat: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(RTimeZone.getUTC())

    /**
     * Uses hh with the aa marker, so the hour is read on a 12-hour clock. It is tried before
     * custom1, which has the same date layout with a 24-hour HH.
     */
    private val utcSilverlightDefault: RDateTimeFormatter =
        RDateTimeFormat.forPattern("MM/dd/yyyy hh:mm:ss aa").withZone(RTimeZone.getUTC())

    /**
     * Day and month appear as names, and GMT is a quoted literal, so the zone is set by withZone
     * and not read from the text.
     */
    private val utcJavascriptDefault: RDateTimeFormatter =
        RDateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withZone(RTimeZone.getUTC())

    private val iso8601A: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(RTimeZone.getUTC())

    private val iso8601B: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(RTimeZone.getUTC())

    private val iso8601C: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withOffsetParsed()

    private val iso8601E: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed()

    /**
     * The four bigEndianNoDelim formatters read the date as eight digits in a row, year first,
     * with no separators.
     */
    private val bigEndianNoDelimA: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ss").withZone(RTimeZone.getUTC())

    private val bigEndianNoDelimB: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ss.SSS").withZone(RTimeZone.getUTC())

    private val bigEndianNoDelimC: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ssZ").withOffsetParsed()

    private val bigEndianNoDelimD: RDateTimeFormatter =
        RDateTimeFormat.forPattern("yyyyMMdd HH:mm:ss.SSSZ").withOffsetParsed()

    /**
     * The four littleEndian formatters put the day first and use dashes.
     */
    private val littleEndianA: RDateTimeFormatter =
        RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss").withZone(RTimeZone.getUTC())

    private val littleEndianB: RDateTimeFormatter =
        RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss.SSS").withZone(RTimeZone.getUTC())

    private val littleEndianC: RDateTimeFormatter =
        RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ssZ").withOffsetParsed()

    private val littleEndianD: RDateTimeFormatter =
        RDateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss.SSSZ").withOffsetParsed()

    /**
     * custom1 to custom4 put the month first and use slashes, in the same four variants: plain,
     * with millis, with offset, and with millis and offset.
     */
    private val custom1: RDateTimeFormatter =
        RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss").withZone(RTimeZone.getUTC())

    private val custom2: RDateTimeFormatter =
        RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss.SSS").withZone(RTimeZone.getUTC())

    private val custom3: RDateTimeFormatter =
        RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ssZ").withOffsetParsed()

    private val custom4: RDateTimeFormatter =
        RDateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss.SSSZ").withOffsetParsed()

    /**
     * Day-first with dots and a quoted T between the date and the time.
     */
    private val custom5: RDateTimeFormatter =
        RDateTimeFormat.forPattern("dd.MM.yyyy'T'HH:mm:ss").withZone(RTimeZone.getUTC())

    private val custom6: RDateTimeFormatter =
        RDateTimeFormat.forPattern("dd.MM.yyyy'T'HH:mm:ssZ").withOffsetParsed()


    // Tries each known format in turn; null if none of them matches.
    fun parseRDateTime(dateTimeString: String): RDateTime? {
        // The Elvis chain stops at the first non-null result, so when more than one pattern could
        // accept a string, its place in this list decides the result and its zone handling. A new
        // format takes effect only once it is added here, and where it goes matters. If every step
        // fails, the whole expression ends as null.
        return parseRDateTime(dateTimeString, iso8601E) ?:
                parseRDateTime(dateTimeString, tzFormatNoMillis) ?:
                parseRDateTime(dateTimeString, tzFormat) ?:
                parseRDateTime(dateTimeString, tzDateOnlyFormat) ?:
                parseRDateTime(dateTimeString, utcFormatNoMillis) ?:
                parseRDateTime(dateTimeString, utcFormat) ?:
                parseRDateTime(dateTimeString, utcDateOnlyFormat) ?:
                parseRDateTime(dateTimeString, utcSilverlightDefault) ?:
                parseRDateTime(dateTimeString, utcJavascriptDefault) ?:
                parseRDateTime(dateTimeString, iso8601A) ?:
                parseRDateTime(dateTimeString, iso8601B) ?:
                parseRDateTime(dateTimeString, iso8601C) ?:
                parseRDateTime(dateTimeString, iso8601D) ?:
                parseRDateTime(dateTimeString, iso8601F) ?:
                parseRDateTime(dateTimeString, bigEndianNoDelimA) ?:
                parseRDateTime(dateTimeString, bigEndianNoDelimB) ?:
                parseRDateTime(dateTimeString, bigEndianNoDelimC) ?:
                parseRDateTime(dateTimeString, bigEndianNoDelimD) ?:
                parseRDateTime(dateTimeString, littleEndianA) ?:
                parseRDateTime(dateTimeString, littleEndianB) ?:
                parseRDateTime(dateTimeString, littleEndianC) ?:
                parseRDateTime(dateTimeString, littleEndianD) ?:
                parseRDateTime(dateTimeString, custom1) ?:
                parseRDateTime(dateTimeString, custom2) ?:
                parseRDateTime(dateTimeString, custom3) ?:
                parseRDateTime(dateTimeString, custom4) ?:
                parseRDateTime(dateTimeString, custom5) ?:
                parseRDateTime(dateTimeString, custom6)
    }

    /**
     * Catches only IllegalArgumentException, which is what lets a mismatch become null and pass
     * control to the next formatter. Any other exception from parseDateTime escapes through the
     * public method to its caller.
     */
    private fun parseRDateTime(dateTimeString: String, formatter: RDateTimeFormatter): RDateTime? {
        return try {
            formatter.parseDateTime(dateTimeString)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
