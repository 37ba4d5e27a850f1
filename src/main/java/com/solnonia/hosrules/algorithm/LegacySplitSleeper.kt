/*
 * Models one split sleeper rest as a central history entry plus the entries before and after it,
 * and checks whether driving goes past driving, on-duty or elapsed-time limits. extendWith merges
 * another split sleeper's entries onto one side, chosen by which central entry starts first. The
 * three limit checks walk the before entries and then the after entries, and keep only those that
 * start at or before the given instant. The before-only properties total just the before list.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * This class is responsible for storing information about split sleeper periods.
 * [beforeHistoryList]  a list of [IRDriverHistory] objects that are before the split sleeper journal entry.
 * [history]              the historical period to form the split sleeper period
 */
data class LegacySplitSleeper(
    val beforeHistoryList: List<IRDriverHistory>,
    val dur: RDuration,
    val history: IRDriverHistory,
    private val afterHistoryList: List<IRDriverHistory> = emptyList(),
) {
    override fun toString(): String {
        return "Split Sleeper ($dur) ${history.eventType} at ${history.eventTime} til ${history.endTimestamp} " +
            "($dur)"
    }

    fun extendWith(splitSleeper: LegacySplitSleeper): LegacySplitSleeper {
        // If this rest starts first, the other sleeper's before list, central entry and after
        // list, in that order, replace this after list; otherwise they replace this before list.
        // This dur and history are kept either way.
        return if (history.eventTime < splitSleeper.history.eventTime) {
            LegacySplitSleeper(
                beforeHistoryList,
                dur,
                history,
                splitSleeper.beforeHistoryList + splitSleeper.history + splitSleeper.afterHistoryList,
            )
        } else {
            LegacySplitSleeper(
                splitSleeper.beforeHistoryList + splitSleeper.history + splitSleeper.afterHistoryList,
                dur,
                history,
                afterHistoryList,
            )
        }
    }

    fun isDrivingAfterDrivingLimit(instant: RDateTime, drivingLimit: RDuration): Boolean {
        // Entries that start after instant are dropped, and each kept entry adds
        // calcDuration(instant) to the total.
        val afterHistories = (beforeHistoryList + afterHistoryList)
            .filter { it.eventTime <= instant }

        val totalDrivingTime = afterHistories
            .filter { it.eventType.isDriving }
            .fold(RDuration.ZERO) { acc, history ->
                acc + history.calcDuration(instant)
            }

        // The comparison is strict: with an 11h limit, exactly 11h of driving returns false.
        return drivingLimit < totalDrivingTime
    }

    fun isDrivingAfterDutyLimit(instant: RDateTime, dutyLimit: RDuration): Boolean {
        var totalDutyTime = RDuration.ZERO

        val afterHistories = (beforeHistoryList + afterHistoryList).filter { it.eventTime <= instant }

        afterHistories
            .filter { it.eventType.isDriving || it.eventType.isOnDuty }
            .forEach { history ->
                totalDutyTime += history.calcDuration(instant)
                // Only a driving entry can return true, so on-duty time past the limit returns
                // false unless a later driving entry is reached. The before entries are summed
                // before the after entries.
                if (history.eventType.isDriving && dutyLimit < totalDutyTime) {
                    return true
                }
            }

        return false
    }

    fun isDrivingAfterElapsedLimit(instant: RDateTime, elapsedLimit: RDuration): Boolean {
        var totalElapsedTime = RDuration.ZERO

        val afterHistories = (beforeHistoryList + afterHistoryList)
            .filter { it.eventTime <= instant }

        for (history in afterHistories) {
            // Every kept entry adds to the total, whatever its type. With 2h off duty then 1h
            // driving and a 2.5h limit, the total reaches 3h on the driving entry, so the method
            // returns true.
            totalElapsedTime += history.calcDuration(instant)

            if (history.eventType.isDriving && elapsedLimit < totalElapsedTime) {
                return true
            }
        }

        return false
    }

    /**
     * Uses calcDuration() without an instant, over the before list only.
     */
    internal val beforeDriveTime: RDuration get() {
        return beforeHistoryList
            .filter { it.eventType.isDriving }
            .fold(RDuration.ZERO) { acc, history ->
                acc + history.calcDuration()
            }
    }

    internal val beforeDutyTime: RDuration get() {
        return beforeHistoryList
            .filter { it.eventType.isDriving || it.eventType.isOnDuty }
            .fold(RDuration.ZERO) { acc, history ->
                acc + history.calcDuration()
            }
    }

    /**
     * Counts every before entry, whatever its type.
     */
    internal val beforeElapsedTime: RDuration get() {
        return beforeHistoryList
            .fold(RDuration.ZERO) { acc, history ->
                acc + history.calcDuration()
            }
    }

    /**
     * Only afterHistoryList can be reassigned from outside. build copies the current values into a
     * new LegacySplitSleeper.
     */
    data class Builder(
        private var beforeHistoryList: List<IRDriverHistory>,
        private var dur: RDuration,
        private var history: IRDriverHistory,
        var afterHistoryList: List<IRDriverHistory> = emptyList(),
    ) {
        fun build() = LegacySplitSleeper(
            beforeHistoryList = beforeHistoryList,
            dur = dur,
            history = history,
            afterHistoryList = afterHistoryList,
        )
    }
}
