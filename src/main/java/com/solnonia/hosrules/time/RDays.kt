/*
 * Counts of whole days: made with days, ZERO or daysBetween, which uses kotlinx.datetime's
 * daysUntil on local dates or on instants read in the start's zone, and added with plus.
 * KotlinxDays holds the count, and toStandardDuration turns it into 86,400-second days through
 * RDuration.standardDays.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.daysUntil

/**
 * A whole number of days.
 */
interface RDays {
    val days: Int

    fun plus(days: RDays): RDays

    /**
     * Each day counts as 24 hours.
     */
    fun toStandardDuration(): RDuration

    companion object {
        val ZERO: RDays = KotlinxDays(0)

        fun days(days: Int): RDays = KotlinxDays(days)

        /**
         * Whole calendar days from start to end; negative when end comes first.
         */
        fun daysBetween(start: RLocalDate, end: RLocalDate): RDays =
            KotlinxDays(start.castToKotlinx().daysUntil(end.castToKotlinx()))

        /**
         * Whole days counted on the wall clock of the start's zone, so a daylight-saving day of 23
         * hours still counts as one day.
         */
        fun daysBetween(start: RDateTime, end: RDateTime): RDays =
            KotlinxDays(start.castToKotlinx().daysUntil(end.castToKotlinx(), start.timezone.castToKotlinx()))
    }
}

class KotlinxDays(override val days: Int) : RDays {
    override fun plus(days: RDays): RDays = KotlinxDays(this.days + days.days)

    override fun toStandardDuration(): RDuration = RDuration.standardDays(days.toLong())

    override fun equals(other: Any?): Boolean = other is KotlinxDays && days == other.days

    override fun hashCode(): Int = days

    /**
     * ISO-8601 period text, e.g. 3 days gives "P3D" and -2 gives "P-2D".
     */
    override fun toString(): String = "P${days}D"
}
