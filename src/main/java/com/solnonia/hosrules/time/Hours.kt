/*
 * Counts of whole hours: hoursBetween takes the standard hours of the duration between two
 * instants and holds them in KotlinxHours, whose equality, hash and ISO text such as "PT5H" rest
 * on that count alone.
 */
package com.solnonia.hosrules.time

/**
 * A whole number of hours.
 */
interface Hours {
    val hours: Int

    companion object {
        /**
         * Whole elapsed hours, so a daylight-saving day gives 23 or 25.
         */
        fun hoursBetween(start: RDateTime, end: RDateTime): Hours =
            KotlinxHours(RDuration(start, end).standardHours.toInt())
    }
}

class KotlinxHours(override val hours: Int) : Hours {
    override fun equals(other: Any?): Boolean = other is KotlinxHours && hours == other.hours

    override fun hashCode(): Int = hours

    override fun toString(): String = "PT${hours}H"
}
