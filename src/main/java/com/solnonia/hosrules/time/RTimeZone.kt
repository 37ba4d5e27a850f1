/*
 * Wraps kotlinx.datetime time zones: UTC, of and default give KotlinxTimeZone values, and
 * setDefault stores a resolved zone id in KotlinxTimeZone.defaultTimeZoneId, state shared by every
 * caller.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.TimeZone

/**
 * A time zone, wrapping the kotlinx.datetime TimeZone.
 */
interface RTimeZone {
    val id: String

    /**
     * The offset from UTC in milliseconds at the given time.
     */
    fun getOffset(dateTime: RDateTime): Int

    fun castToKotlinx(): TimeZone

    companion object {
        @get:JvmName("utc")
        val UTC: RTimeZone = KotlinxTimeZone(TimeZone.UTC)

        /**
         * The zone that every default-zone conversion uses; see [setDefault].
         */
        @get:JvmName("defaultZone")
        val default: RTimeZone get() = KotlinxTimeZone.default

        fun getUTC(): RTimeZone = UTC

        fun getDefault(): RTimeZone = default

        /**
         * Makes the zone with this id the default for all later conversions; an unknown id throws.
         */
        fun setDefault(id: String) {
            // TimeZone.of resolves the id before the store, so an unknown id throws and leaves the
            // stored default unchanged.
            KotlinxTimeZone.defaultTimeZoneId = TimeZone.of(id).id
        }

        fun of(id: String): RTimeZone = KotlinxTimeZone(TimeZone.of(id))
    }
}
