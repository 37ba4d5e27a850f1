/*
 * Parses and prints date-times through a klock PatternDateFormat, converting to and from kotlinx
 * types. An optional zone, set through withZone, decides how parsed text is read and how printed
 * text is rendered and patched afterward.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.PatternDateFormat
import com.soywiz.klock.parse

import kotlinx.datetime.TimeZone

class KotlinxFormatter private constructor(
    private val format: PatternDateFormat,
    private var zone: TimeZone? = null
) : RDateTimeFormatter {

    constructor(format: String) : this(PatternDateFormat(format.fixKlockTimeZoneFormatSpecifier().fixKlockTimeZoneOffSetFormatSpecifier()))

    override fun parseDateTime(dateTimeStr: String): RDateTime {
        // Without a zone the parsed instant keeps its own offset; with one, the parsed local wall
        // time is read in that zone.
        return format.parse(dateTimeStr).let { klock ->
            if (zone == null) KotlinxDateTime(klock.utc.toKotlinx(), klock.offset.toKotlinx())
            else KotlinxDateTime(klock.local.toKotlinx(), zone!!)
        }
    }

    override fun print(instant: RDateTime): String {
        if (instant !is KotlinxDateTime) throw IllegalArgumentException("Using KotlinxFormatter with a non-Kotlinx datetime")
        return zone?.let{
            format.format(instant.toKlock(it)).fixKlockDateTimeUnnecessaryGMT().replaceTimeZoneIdToken().fixUTCTimeZoneOffset()
        } ?: format.format(instant.toKlock()).fixKlockDateTimeUnnecessaryGMT().replaceTimeZoneIdToken().fixUTCTimeZoneOffset()
    }

    override fun print(localDate: RLocalDate): String = print(localDate.toRDateTimeAtStartOfDay())

    /**
     * Mutates and returns this formatter; a null zone keeps the current one.
     */
    override fun withZone(zone: RTimeZone?): RDateTimeFormatter = apply {
        zone?.let { this.zone = it.castToKotlinx() }
    }

    override fun withOffsetParsed(): RDateTimeFormatter = this

    private fun String.replaceTimeZoneIdToken(): String {
        return this.let { zone?.let {timezone ->  replace("<timezone_id>", timezone.id) } ?: this }
    }

    private fun String.fixUTCTimeZoneOffset(): String {
        // With an XXX pattern every Z in the output becomes +00:00; otherwise UTC becomes Z.
        return if(format.format.contains("XXX")) this.replace("Z", "+00:00") else {
            if(this.contains("UTC")) this.toString().replace("UTC", "Z") else this
        }
    }
}
