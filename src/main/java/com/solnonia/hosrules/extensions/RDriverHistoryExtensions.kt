package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

internal fun IRDriverHistory.isActive() = this.recordStatus == RecordStatus.Active

internal fun IRDriverHistory.isCurrentDrivingEvent() =
    isActive() && eventType.isDriving() && endTimestamp == RDateTime.MAX_DATE_TIME

internal fun IRDriverHistory.isDutyStatusType() = this.eventType.isDutyStatusType()

internal fun IRDriverHistory.isDutyStatus() = this.eventType.isDutyStatus()

internal fun IRDriverHistory.isAtLeast(dur: RDuration) = RDuration(eventTime, endTimestamp) >= dur

/**
 * Find the index of the first [IRDriverHistory] with [IRDriverHistory.eventTime] equal to [timestamp], or otherwise
 * the last one before [timestamp] (0 if there is none).
 */
internal fun List<IRDriverHistory>.findHistoryBegin(timestamp: RDateTime): Int {
    // Assumes the list is sorted by eventTime; otherwise the binary search result is undefined.
    val i = binarySearchBy(timestamp, selector = IRDriverHistory::eventTime)
    return if (i >= 0) {
        // if duplicates exist, search for the first one
        var i1 = i
        // binarySearchBy may land on any of several equal eventTimes, so step back while the
        // previous entry is not earlier to reach the first match.
        while (i1 - 1 >= 0 && get(i1 - 1).eventTime >= timestamp) {
            i1 -= 1
        }
        i1
    } else
        Math.max(-i - 1 - 1, 0)
}

/**
 * Find the index of the first [IRDriverHistory] with [IRDriverHistory.endTimestamp] after [timestamp], or the last
 * index if there is none.
 */
internal fun List<IRDriverHistory>.findHistoryEnd(timestamp: RDateTime): Int {
    val i = binarySearchBy(timestamp, selector = IRDriverHistory::endTimestamp)
    return if (i >= 0) {
        var i1 = i
        // Steps forward past entries whose endTimestamp is not after timestamp, stopping at the
        // last index at the latest.
        while (i1 + 1 < this.size && get(i1).endTimestamp <= timestamp) {
            i1 += 1
        }
        i1
    } else
        Math.min(-i - 1, this.size - 1)
}

/**
 * Set the end time for each active [RDriverHistory]. This is set to the [IRDriverHistory.eventTime] of the next active
 * [RDriverHistory], or [RDateTime.MAX_DATE_TIME] if there is no following event.
 */
internal fun <H : IRDriverHistory> Iterable<H>.setEndTimes(): Sequence<H> = this.iterator().setEndTimes()
internal fun <H : IRDriverHistory> Iterator<H>.setEndTimes(): Sequence<H> = sequence {
    var current: H? = null

    while (hasNext()) {
        val next = next()

        // Only active duty-status events form the chain; each one ends where the next such event
        // starts.
        if (next.isActive() && next.isDutyStatusType()) {
            if (current != null) {
                current.endTimestamp = next.eventTime
                yield(current)
            }
            current = next
        } else {
            // Events outside the chain get zero length by ending at their own eventTime.
            next.endTimestamp = next.eventTime
            yield(next)
        }
    }

    if (current != null) {
        // The final duty-status event is open-ended and is yielded last, after any later non-chain
        // events.
        current.endTimestamp = RDateTime.MAX_DATE_TIME
        yield(current)
    }
}.sorted()

internal fun List<IRDriverHistory>.getLeadingOffDutyEvents(): List<IRDriverHistory> {
    val leadingOffDutyEvents = mutableListOf<IRDriverHistory>()

    for (h in this) {
        // Non-duty-status and zero-length events also count as off duty, so they never end the
        // leading run.
        val consideredOffDuty =
            h.eventType.isOffDutyType() || h.eventType.isSleeper() || h.eventType.isWaitingAtSite() || !h.isDutyStatusType() || h.calcDuration() == RDuration.ZERO

        if (consideredOffDuty) {
            leadingOffDutyEvents.add(h)
        } else {
            // Stops at the first on-duty event; later off-duty events are not collected.
            break
        }
    }

    return leadingOffDutyEvents
}
