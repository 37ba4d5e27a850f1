/*
 * Computes Canadian shift drive, duty and elapsed totals under legacy split-sleeper rules.
 * findEligibleSplitSleepers gathers long enough sleeper periods after the last shift completion
 * point. calcPairingsCanada then keeps, pairs or merges them against the limits from limitsCanada.
 * calcShiftDriveDutyElapsedHoursCanLegacy walks the history from the shift reset, adding durations
 * and subtracting the time before a matched sleeper when it pairs with the previous one. Finally
 * it adds the hours from CanAdlHoursUtil.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isTeamDriving
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.util.CanAdlHoursUtil

private fun findEligibleSplitSleepers(
    time: RDateTime,
    can: RHosAlgCan<*>
): List<LegacySplitSleeper> {
    // Collects sleeper periods since the last shift completion that are long enough to be split sleepers.
    val ret = java.util.ArrayList<LegacySplitSleeper.Builder>()
    var beforeHistoryList = java.util.ArrayList<RDriverHistory>()
    val lastCanOffDutyDeferEvent = can.getLastCanOffDutyDeferEvent(time.toRLocalDate())
    // Sleeper periods shorter than this are dropped entirely: they join neither the before list
    // nor the after list.
    val minSleeperTime =
        if (can.isTeamDriving()) 4.hours else 2.hours

    // Nothing is eligible if the last off duty defer event is an actual defer.
    if (lastCanOffDutyDeferEvent != null && !lastCanOffDutyDeferEvent.toRDriverHistory().eventType.isCanOffDutyDeferNone()) {
        return listOf()
    }

    // calc last shift completion marker.
    val lastComp = can.calcLastShiftCompPoint(time)
    // lastComp must be at most the list size for subList; only duty status records are kept.
    val list = can.algHosList.subList(lastComp, can.algHosList.size).filter { r -> r.isDutyStatusType() }
    var lastSleeperBuilder: LegacySplitSleeper.Builder? = null

    for (nextHist in list) {
        val eventType = nextHist.eventType
        // Example with a 2h minimum: on duty 3h, sleeper 1h, driving 5h, sleeper 3h gives one
        // split sleeper of 3h whose before list is the on-duty and driving records, while the 1h
        // sleeper vanishes.
        if (!eventType.isSleeper()) {
            beforeHistoryList.add(nextHist)
        } else {
            // an on-going sleeper is measured up to time
            val sDuration = (if (eventType == Sleeper && nextHist.endTimestamp == RDateTime.MAX_DATE_TIME)
                nextHist.calcDuration(time) else nextHist.calcDuration())
            // if at least two hours (or four for teams)
            if (sDuration >= minSleeperTime) {
                // bookend the last one retroactively
                val nextSleeper = LegacySplitSleeper.Builder(beforeHistoryList.toList(), sDuration, nextHist)
                ret.add(nextSleeper)
                // The same records become this sleeper's before list and the previous sleeper's
                // after list. The final builder gets no after list here.
                lastSleeperBuilder?.afterHistoryList = beforeHistoryList.toList()

                lastSleeperBuilder = nextSleeper
                beforeHistoryList = java.util.ArrayList<RDriverHistory>()
            }
        }
    }
    // The result keeps the sleepers in history order, which calcPairingsCanada relies on.
    return ret.map(LegacySplitSleeper.Builder::build)
}

fun limitsCanada(rHosAlg: RHosAlgCan<*>, instant: RDateTime): Limits {
    // Limits depend on cargo and cycle. Of the four values, only the daily duty limit also uses
    // instant.
    val l = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
    return Limits(
        l.getSplitSleeperCumulativeLimit(rHosAlg), l.getCanShiftDriveLimit(rHosAlg),
        l.getCanDailyDutyLimit(instant, rHosAlg), l.getShiftElapsedLimit(rHosAlg)
    )
}

private fun doesPairCanada(
    limits: Limits,
    time: RDateTime,
    first: LegacySplitSleeper,
    second: LegacySplitSleeper
): Boolean {
    // does not use sleeper before duration!
    val totalSleeper = first.dur + second.dur

    // Only the first period is checked against the drive, duty and elapsed limits, so swapping the
    // arguments can change the result.
    return totalSleeper >= limits.cumulativeMin
            && !first.isDrivingAfterDrivingLimit(time, limits.drivingMax)
            && !first.isDrivingAfterDutyLimit(time, limits.dutyMax)
            && !first.isDrivingAfterElapsedLimit(time, limits.elapsedMax)
}

private fun calcPairingsCanada(
    sleeperList: List<LegacySplitSleeper>,
    time: RDateTime,
    limits: Limits
): List<LegacySplitSleeper> {
    val retList = java.util.ArrayList<LegacySplitSleeper>()
    // Starts at -1 because the loop increments i before using it.
    var i = -1

    while (true) {
        ++i
        if (i >= sleeperList.size) {
            return retList
        }
        // Looks at a window of three: the third sleeper only serves as the partner for the second
        // test and is reconsidered on the next pass.
        if (i < sleeperList.size - 2) {
            val curSleeper = sleeperList[i]
            val nextSleeper = sleeperList[i + 1]
            val workTimeHist = sleeperList[i + 2]
            /*
             * Cases:
             * both split-sleepers can pair properly
             */
            if (doesPairCanada(limits, time, curSleeper, nextSleeper)
                && doesPairCanada(limits, time, nextSleeper, workTimeHist)
            ) {
                retList.add(curSleeper)
                retList.add(nextSleeper)
                // Skips nextSleeper because it was consumed; with 4 sleepers paired at 0 and 1,
                // the next pass starts at 2.
                ++i

                continue
            }

            // can right side pair?

            val rightExtended = nextSleeper.extendWith(curSleeper)
            // extendWith is tried first in this direction, and the left extension only if this
            // fails.
            if (doesPairCanada(limits, time, rightExtended, workTimeHist)) {
                // yes, right side pairing works.
                retList.add(rightExtended)
                ++i

                continue
            }

            val leftExtended = curSleeper.extendWith(nextSleeper)
            if (doesPairCanada(limits, time, leftExtended, workTimeHist)) {
                // yes, left side pairing works.
                retList.add(leftExtended)
                ++i

                continue
            }

            // no, put the left one in and keep on trucking.
            retList.add(curSleeper)
        } else if (i < sleeperList.size - 1) {
            // When exactly two remain, both are added without any pairing test.
            retList.add(sleeperList[i])
            retList.add(sleeperList[i + 1])
            ++i

            continue
        } else if (i < sleeperList.size) {
            // A lone final sleeper is added unpaired.
            retList.add(sleeperList[i])
        }
    }
}

fun calcShiftDriveDutyElapsedHoursCanLegacy(
    instant: RDateTime,
    rHosAlg: RHosAlgCan<*>
): RHosAlg.DriveDutyElapsed {

    val line8Time = RDuration.ZERO
    val line9Time = RDuration.ZERO
    val line10Time = RDuration.ZERO

    // A non-positive result from calcShiftResetComplete returns three zero totals without scanning
    // history.
    if (rHosAlg.calcShiftResetComplete(instant) <= RDuration.ZERO) {
        return RHosAlg.DriveDutyElapsed(line8Time, line9Time, line10Time)
    }

    val eligSleepers = findEligibleSplitSleepers(instant, rHosAlg)
    val limits = limitsCanada(rHosAlg, instant)

    val pairingList = calcPairingsCanada(eligSleepers, instant, limits)
    val shiftReset = rHosAlg.calcLastShiftCompPoint(instant)
    val lastOffDutyEvent = rHosAlg.algHosList[shiftReset]
    // This seed counts as a previous sleeper of 8h. Because its before list is empty,
    // durUntilShift stays zero unless a later match replaces it.
    var lastSplitSleeper = LegacySplitSleeper(listOf(), 8.hours, rHosAlg.algHosList[0])
    // The time of the shift reset record is the lower bound for the extra hours added later.
    val shiftResetTime = lastOffDutyEvent.eventTime
    val hosListSequence = HosListSequence(rHosAlg.algHosList, shiftReset, instant)
    var durUntilDutyLimitDrive = line8Time
    var durUntilDutyLimit = line9Time
    var durUntilElapsedLimit = line10Time
    var isDutyLegacy = false
    var isElapsedLegacy = false

    for (i in hosListSequence.iterator()) {
        val nextHist = i.component2()
        var duration = nextHist.calcDuration(instant)

        var matchedSleeper: LegacySplitSleeper? = null

        for (sleeper in pairingList) {
            // Matching uses equality with the sleeper's history record, so each record matches at
            // most the first pairing entry.
            if (sleeper.history == nextHist) {
                matchedSleeper = sleeper
                break
            }
        }

        if (matchedSleeper != null) {
            val reachesCumulativeMin = limits.cumulativeMin <= lastSplitSleeper.dur + matchedSleeper.dur
            val isDrivingWithinMax =
                limits.drivingMax >= lastSplitSleeper.beforeDriveTime + matchedSleeper.beforeDriveTime
            // On a successful pair, the previous sleeper's before times are removed; for example,
            // 6h driven with 4h before the previous sleeper leaves 2h. The matched period's own
            // duration is not added.
            if (reachesCumulativeMin && isDrivingWithinMax && !isDutyLegacy && !isElapsedLegacy) {
                durUntilDutyLimitDrive -= lastSplitSleeper.beforeDriveTime
                durUntilDutyLimit -= lastSplitSleeper.beforeDutyTime
                durUntilElapsedLimit -= lastSplitSleeper.beforeElapsedTime

                isDutyLegacy = false
                isElapsedLegacy = false
            } else {
                // Without a valid pair, the sleeper period only adds to elapsed time.
                durUntilElapsedLimit += duration
            }

            lastSplitSleeper = matchedSleeper
        } else {
            durUntilElapsedLimit += duration

            // Driving and on duty count toward duty time, but only driving counts toward drive
            // time.
            if (i.component2().eventType.isDriving() || i.component2().eventType.isOnDutyType()) {
                durUntilDutyLimit += duration
            }
            if (i.component2().eventType.isDriving()) {
                durUntilDutyLimitDrive += duration
                // Flags are raised only on a driving record. Once set, they block every later
                // subtraction in this shift.
                if (limits.dutyMax < durUntilDutyLimit) {
                    isDutyLegacy = true
                }
                if (limits.elapsedMax < durUntilElapsedLimit) {
                    isElapsedLegacy = true
                }
            }
        }
    }

    // add adl hours
    val adlHours = CanAdlHoursUtil.calcAdlHours(
        shiftResetTime,
        instant,
        rHosAlg.canAdlHoursList
    )

    // Each total gets the matching part of the hours between the shift reset and instant.
    durUntilDutyLimitDrive += adlHours.driveTime
    durUntilDutyLimit += adlHours.onDutyTime
    durUntilElapsedLimit += adlHours.dur
    val durUntilShift = if (lastSplitSleeper.beforeHistoryList.isNotEmpty())
        lastSplitSleeper.dur
    else
        RDuration.ZERO
    // This is true only when the latest duty status recorded on the sequence is sleeper, and null
    // if it was never set.
    val isLastHistSleeperOrOffDuty = hosListSequence.latestDutyStatus?.value?.eventType?.isSleeper()

    return RHosAlg.DriveDutyElapsed(
        durUntilDutyLimitDrive, durUntilDutyLimit, durUntilElapsedLimit,
        durUntilShift, isLastHistSleeperOrOffDuty = isLastHistSleeperOrOffDuty
    )
}
