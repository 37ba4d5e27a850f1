/*
 * Models a span between two kotlinx instants with a zone used only when handing endpoints back as
 * date-times. Overlap, containment and before-checks compare the instants directly, and withStart
 * and withEnd build new intervals instead of changing this one. Equality and hashing ignore the
 * zone.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

class KotlinxInterval(
    private val internalStartTimeInstant: Instant,
    private val internalEndTimeInstant: Instant,
    private val timeZone: TimeZone
) : RInterval {

    constructor(startTimeInstant: Long, endTimeInstant: Long) : this(
        Instant.fromEpochMilliseconds(startTimeInstant),
        Instant.fromEpochMilliseconds(endTimeInstant),
        KotlinxTimeZone.default.castToKotlinx()
    )

    /**
     * Null endpoints mean the current time; the zone comes from the start, else the default.
     */
    constructor(startTime: RDateTime?, endTime: RDateTime?) : this(
        startTime?.let { it.castToKotlinx() } ?: Clock.System.now(),
        endTime?.let { it.castToKotlinx() } ?: Clock.System.now(),
        startTime?.timezone?.castToKotlinx() ?: KotlinxTimeZone.default.castToKotlinx()
    )

    override fun getStart(): RDateTime {
        return KotlinxDateTime(
            internalStartTimeInstant,
            timeZone
        )
    }

    override fun getEnd(): RDateTime {
        return KotlinxDateTime(
            internalEndTimeInstant,
            timeZone
        )
    }

    /**
     * Keeps the later start and earlier end, so 10–20 with 15–30 gives 15–20, while touching 10–20
     * and 20–30 gives null. A null argument acts as the instant now.
     */
    override fun overlap(interval: RInterval?): RInterval? {
        var start = interval?.getStart()?.castToKotlinx() ?: Clock.System.now()
        var end = interval?.getEnd()?.castToKotlinx() ?: Clock.System.now()
        if (internalStartTimeInstant > start) start = internalStartTimeInstant
        if (internalEndTimeInstant < end) end = internalEndTimeInstant
        return if (start < end) KotlinxInterval(
            start,
            end,
            timeZone
        )
        else null
    }

    override fun overlaps(interval: RInterval): Boolean {
        return overlap(interval) != null
    }

    override fun contains(interval: RInterval): Boolean {
        val start = interval.getStart().castToKotlinx()
        val end = interval.getEnd().castToKotlinx()

        // The other start must fall in the half-open range, its end in the closed range.
        val startInside = internalStartTimeInstant <= start && start < internalEndTimeInstant
        val endInside = internalStartTimeInstant <= end && end <= internalEndTimeInstant

        return startInside && endInside
    }

    override fun contains(dateTime: RDateTime): Boolean {
        val start = internalStartTimeInstant
        val end = internalEndTimeInstant

        // Closed range, so the end instant counts as inside.
        return dateTime.castToKotlinx() in start..end
    }

    override fun withStart(dateTime: RDateTime): RInterval {
        // The result's zone comes from dateTime, since this constructor takes the start's zone.
        return KotlinxInterval(
            dateTime,
            KotlinxDateTime(
                internalEndTimeInstant,
                timeZone
            )
        )
    }

    override fun withEnd(dateTime: RDateTime): RInterval {
        return KotlinxInterval(
            KotlinxDateTime(
                internalStartTimeInstant,
                timeZone
            ),
            dateTime
        )
    }

    override fun toRDuration(): RDuration {
        return KotlinxDuration(getStart(), getEnd())
    }

    override fun isBefore(dateTime: RDateTime): Boolean {
        return internalEndTimeInstant <= dateTime.castToKotlinx()
    }

    override fun toString(): String {
        return "$internalStartTimeInstant to $internalEndTimeInstant $timeZone"
    }

    override fun equals(other: Any?): Boolean {
        // Zones are not compared, so equal instants in different zones are equal.
        return other is KotlinxInterval && internalStartTimeInstant == other.internalStartTimeInstant && internalEndTimeInstant == other.internalEndTimeInstant
    }

    override fun hashCode(): Int {
        return 31 * internalStartTimeInstant.hashCode() + internalEndTimeInstant.hashCode()
    }
}
