/*
 * Answers two questions about an HOS exception from the driver's history: whether it was taken
 * inside the current cycle window, and whether a shift reset came after its last use. Both read
 * their times from exceptionAddedTimes, which keeps only active AddedException records that name
 * the exception. The cycle length comes from the drive limits for the algorithm's cargo and cycle,
 * and shift resets come from the algorithm's dcList.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.time.RDateTime

/**
 * When a driver took an HOS exception, read from the driver's records.
 */
class HosExceptionUtil(private val rHosAlg: RHosAlg<out ToRDriverHistory>) {

    /**
     * Every time the exception was added, in hosList order. When it never was, the list is empty
     * and both public checks answer false.
     */
    private fun exceptionAddedTimes(exception: RHosException): List<RDateTime> =
        rHosAlg.hosList.asSequence()
            .map(ToRDriverHistory::toRDriverHistory)
            .filter { it.isActiveAddition(exception) }
            .map { it.eventTime }
            .toList()

    private fun RDriverHistory.isActiveAddition(exception: RHosException) =
        eventType == AddedException && recordStatus == RecordStatus.Active && exception in exceptionsAdded

    /**
     * True when the driver took [exception] within the days of the driver's cycle (for example
     * the 16-hour exception, once in 7 days).
     */
    fun isExceptionAlreadyUsedWithinCycleDays(exception: RHosException): Boolean {
        // With a 7-day cycle the window starts 7 days before now: a use 6 days ago counts, a use 8
        // days ago does not, and a use exactly at the window start counts.
        val cycleDays = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle).cycleDays.days
        val windowStart = RDateTime.now().minusDays(cycleDays)
        return exceptionAddedTimes(exception).any { it >= windowStart }
    }

    /**
     * True when the driver's shift started again (a shift reset) after [exception] was last taken,
     * as of [now]: the exception then no longer applies.
     */
    fun shouldResetExceptionAfterShiftReset(now: RDateTime, exception: RHosException): Boolean {
        val takenAt = exceptionAddedTimes(exception).filter { it <= now }.maxOrNull() ?: return false
        val lastShiftReset = rHosAlg.dcList.mapNotNull { it?.shiftResetTs }.filter { it <= now }.maxOrNull() ?: return false
        // Only the latest use and the latest reset at or before now are compared, and null dcList
        // entries are skipped. A reset at the same instant as the use does not count, because the
        // comparison is strict.
        return lastShiftReset > takenAt
    }
}
