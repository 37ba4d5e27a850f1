/*
 * Computes the clock for the 13(3) limit on elapsed time in the work shift at a given instant. It
 * takes the limit from RDriveLimits for the algorithm's cargo and cycle, and subtracts the
 * optimistic elapsed shift time to get the remaining proposal. For the ferry, Alberta and exempt
 * cases it returns early with no violation or warning. Otherwise it looks up the duty status at
 * the instant and places warning and violation times at instant plus proposal, never earlier than
 * that status's start. Each of those times is kept only when it falls before the current status
 * ends.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours

// 13(3), elapsed time in the work shift
internal fun can13Part3ShiftElapsedHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
    val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
    val elapsed = hosAlg.calcShiftDriveDutyElapsedHoursProperty(instant)
    val elapsedHoursLimit = driveLimits.getShiftElapsedLimit(hosAlg)
    // This is the remaining shift time: a limit of 16 hours with 10 hours elapsed gives 6 hours,
    // and it goes negative once the limit is passed.
    val proposal = elapsedHoursLimit - elapsed.optimisticElapsed

    // Ferry with enough sleeper time, Alberta cycle or exempt driver: no violation or warning
    if ((hosAlg._exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours)
        || hosAlg.cycle == RCycle.Alberta
        || hosAlg.isExemptFromDrivingRules()) {
        return RClock(rule, instant, elapsedHoursLimit, proposal)
    }

    // Only the status in effect at the instant is used, and its eventTime and endTimestamp bound
    // the warning and violation times below.
    val (_, dutyState) = hosAlg.findDutyStatus(instant)
    val minutesUntilExceeded: RDateTime
    var minutesUntilWarning: RDateTime? = null
    val isResetType: Boolean

    when {
        // Driver is off duty, in the sleeper berth or waiting at site
        dutyState.eventType.isOffDutyType() || dutyState.eventType.isSleeper() || dutyState.eventType.isWaitingAtSite() -> {
            // No warning when the status is part of a rest period already taken
            isResetType = (!elapsed.isEventPessimistic && elapsed.isPartOfTakenRestPeriod)
            if (!isResetType) {
                // With a proposal of -1 hour at 10:00 this gives 09:00, but a status that began at
                // 09:30 moves it to 09:30.
                minutesUntilWarning = maxOf(dutyState.eventTime, instant.plus(proposal))
            }
        }

        // Driver is on duty, not necessarily driving
        dutyState.eventType.isOnDutyType() -> {
            // 13(3), time until warning upon on-duty
            minutesUntilWarning = maxOf(dutyState.eventTime, instant.plus(proposal))
            isResetType = false
        }

        // Driver is actively driving
        dutyState.eventType.isDriving() -> {
            // 13(3), time until violation
            minutesUntilExceeded = maxOf(dutyState.eventTime, instant.plus(proposal))
            // A violation is reported only if the limit is reached before the current driving
            // status ends; if the status ends first, nothing is reported.
            val violation =
                if (minutesUntilExceeded < dutyState.endTimestamp) RDriverViolation(rule, elapsedHoursLimit, minutesUntilExceeded)
                else null

            // 13(3), time until warning upon driving
            minutesUntilWarning = maxOf(dutyState.eventTime, instant.plus(proposal))
            // Driving is never a reset, so this branch returns directly with isReset false.
            return RClock(
                rule = rule,
                instant = instant,
                limit = elapsedHoursLimit,
                proposal = proposal,
                violation = violation,
                warning = if (minutesUntilWarning < dutyState.endTimestamp) RDriverWarning(rule, elapsedHoursLimit, minutesUntilWarning) else null,
                isReset = false
            )
        }
        else -> throw RuntimeException("Not reached")
    }

    // The warning stays null for a rest already taken, and it is dropped when it falls at or after
    // the end of the current status.
    return RClock(
        rule = rule,
        instant = instant,
        limit = elapsedHoursLimit,
        proposal = proposal,
        warning = if (minutesUntilWarning != null && minutesUntilWarning < dutyState.endTimestamp) RDriverWarning(rule, elapsedHoursLimit, minutesUntilWarning) else null,
        isReset = isResetType
    )
}
