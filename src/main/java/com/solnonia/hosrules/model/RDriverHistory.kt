/*
 * Each instance owns a dcBuilder for its own results, and its endTimestamp stays at MAX_DATE_TIME
 * until it is set. Equal event times compare as equal, so a stable sort keeps such events in their
 * given order.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * The rules engine's own copy of a driver-history event, with the builder for its calculation
 * results. Events are ordered by event time.
 */
class RDriverHistory(
    override val rulesId: String,
    override val canAdlHoursWorkShiftStart: RDateTime,
    override val canAdlHoursWorkShiftEnd: RDateTime,
    override val canAdlHoursDriving: RDuration,
    override val canAdlHoursOffDuty: RDuration,
    override val canAdlHoursOnDuty: RDuration,
    override val canAdlHoursSleeper: RDuration,
    override val canOffDutyTimeDeferred: RDuration,
    override val eventTime: RDateTime,
    override val eventType: REventType,
    val note: String,
    override val recordStatus: RecordStatus
) : IRDriverHistory {

    override var endTimestamp: RDateTime = RDateTime.MAX_DATE_TIME

    /**
     * One builder per event, created with it.
     */
    val dcBuilder: RDriverCalc.Builder = RDriverCalc.Builder()

    /**
     * The exceptions an AddedException event adds, read from its note ("Added A, B (reason)").
     */
    val exceptionsAdded: Set<RHosException>
        get() = if (eventType == AddedException) exceptionsIn("Added") else emptySet()

    /**
     * The exceptions a RemovedException event removes, read from its note ("Removed A, B").
     */
    val exceptionsRemoved: Set<RHosException>
        get() = if (eventType == RemovedException) exceptionsIn("Removed") else emptySet()

    /**
     * For the note Added A, B (reason), this passes " A, B", with the leading space kept, to
     * parseException. If the prefix or " (" is missing, the note is left whole on that side.
     */
    private fun exceptionsIn(prefix: String): Set<RHosException> =
        RHosException.parseException(note.substringAfter(prefix).substringBefore(" (")).toSet()

    /**
     * Already the engine's own type, so no copy is made.
     */
    override fun toRDriverHistory(): RDriverHistory = this

    override fun compareTo(other: IRDriverHistory): Int = eventTime.compareTo(other.eventTime)

    override fun toString(): String = "RDriverHistory($rulesId, $eventType at $eventTime until $endTimestamp)"
}
