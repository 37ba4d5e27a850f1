/*
 * Gives the rules engine one view of an event, whatever class holds it. All members are read-only
 * except endTimestamp, which calcDuration reads, so durations are only right once end times have
 * been set.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * A driver-history event as the rules engine sees it. [endTimestamp] is set by setEndTimes: the
 * start of the next active duty status for a duty status, RDateTime.MAX_DATE_TIME for the last one,
 * and the event's own time for every other event.
 */
interface IRDriverHistory : ToRDriverHistory, Comparable<IRDriverHistory> {
    /**
     * RDriverHistory orders events by this time alone.
     */
    val eventTime: RDateTime
    /**
     * Writable because it is set after construction; calcDuration caps every duration at it.
     */
    var endTimestamp: RDateTime
    val eventType: REventType
    val recordStatus: RecordStatus

    val canAdlHoursWorkShiftStart: RDateTime
    val canAdlHoursWorkShiftEnd: RDateTime
    val canAdlHoursDriving: RDuration
    val canAdlHoursOnDuty: RDuration
    val canAdlHoursOffDuty: RDuration
    val canAdlHoursSleeper: RDuration
    val canOffDutyTimeDeferred: RDuration

    /**
     * The part of the event before [instant], e.g. an event from 08:00 to 12:00 gives 2 hours at
     * 10:00 and zero at 07:00; without an instant, the whole event.
     */
    fun calcDuration(instant: RDateTime = endTimestamp): RDuration =
        if (instant <= eventTime) RDuration.ZERO
        else RDuration(eventTime, if (endTimestamp < instant) endTimestamp else instant)
}
