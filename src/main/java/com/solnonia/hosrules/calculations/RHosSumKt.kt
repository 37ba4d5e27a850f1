/*
 * Sums how long a driver spent in each duty status within a time window. Each active duty-status
 * record is clipped to the window after both ends are rounded to the given precision, and the
 * overlap goes into one bucket chosen by event type. Afterwards, hours from the extra list,
 * totaled over the same window by CanAdlHoursUtil, are moved out of off-duty into drive, on-duty
 * and sleep.
 */
@file:JvmName("RHosSumKt")

package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.withPrecision
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.util.CanAdlHoursUtil

fun calcRHosSum(
        historyList: List<IRDriverHistory>,
        beginTime: RDateTime,
        endTime: RDateTime,
        canAdlHoursList: List<IRDriverHistory> = emptyList(),
        precision: RPrecision = RPrecision.MILLISECOND
): RHosSum {
    var driveTime = RDuration.ZERO
    var offDutyTime = RDuration.ZERO
    var onDutyTime = RDuration.ZERO
    var sleeperTime = RDuration.ZERO
    var waitingAtWellSiteTime = RDuration.ZERO


    val range = RInterval(beginTime, endTime)
    for (item in historyList) {
        if (item.isDutyStatusType() && item.isActive()) {
            val eventRange = range.overlap(
                    RInterval(
                            item.eventTime.withPrecision(precision),
                            item.endTimestamp.withPrecision(precision)
                    )
            )
            // A record lying wholly outside the window has no overlap and adds zero.
            val duration = eventRange?.toRDuration() ?: RDuration.ZERO

            // The first matching check wins, so a type that matches several predicates is counted
            // only in the earliest bucket; a duty-status type that matches none throws.
            when {
                item.eventType.isDriving() -> driveTime += duration
                item.eventType.isOffDutyType() -> offDutyTime += duration
                item.eventType.isSleeper() -> sleeperTime += duration
                item.eventType.isOnDutyType() -> onDutyTime += duration
                item.eventType.isWaitingAtSite() -> waitingAtWellSiteTime += duration
                else -> throw RuntimeException("calcRHosSum Not Reached")
            }
        }
    }

    val canAdlHours = CanAdlHoursUtil.calcAdlHours(beginTime, endTime, canAdlHoursList)
    driveTime += canAdlHours.driveTime
    // Off-duty loses exactly the drive, on-duty and sleep amounts that are added to the other
    // buckets, so totalTime is unchanged; waiting time is not touched.
    offDutyTime -= canAdlHours.driveTime
    offDutyTime -= canAdlHours.onDutyTime
    offDutyTime -= canAdlHours.sleepTime
    sleeperTime += canAdlHours.sleepTime
    onDutyTime += canAdlHours.onDutyTime

    return RHosSum(driveTime, offDutyTime, onDutyTime, sleeperTime, waitingAtWellSiteTime)
}
