/*
 * Wraps a kotlinx TimeZone as an RTimeZone; getOffset turns the offset in force at an instant from
 * seconds into milliseconds, so +02:00 gives 7,200,000.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt

class KotlinxTimeZone(
    private val inner: TimeZone
) : RTimeZone {
    override val id: String get() = inner.id

    override fun getOffset(dateTime: RDateTime): Int =
        inner.offsetAt(dateTime.castToKotlinx()).totalSeconds * 1000

    override fun castToKotlinx(): TimeZone = inner

    override fun equals(other: Any?): Boolean =
        if (other is KotlinxTimeZone) inner == other.inner else false

    override fun hashCode(): Int = inner.hashCode()

    override fun toString(): String = inner.toString()

    companion object {
        var defaultTimeZoneId: String = TimeZone.currentSystemDefault().id

        // Rebuilt from defaultTimeZoneId on every read, so reassigning the id changes the default
        // for all later reads.
        val default: RTimeZone
            get() = KotlinxTimeZone(TimeZone.of(defaultTimeZoneId))
    }
}
