/*
 * Computes the clock for the 14(3) rule: a daily off-duty amount of 2 hours, or 1 hour under the
 * 14-day fertilizer exception, that must be taken within the calendar day containing the instant.
 * The flow mirrors the 10-hour daily rule, with early exits for zones, cycles, exemptions, adverse
 * driving conditions, a qualifying ferry and an active deferral. It then computes a shortfall
 * against the off-duty time taken so far, raised to at least 30 minutes. Unlike that rule, both
 * the time taken and the time still available come from the Canada-specific odhnpc8 and npc8sum
 * calculations. The on-duty deadline is anchored at instant plus the available time rather than at
 * midnight.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isAdverseDrivingConditions
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

// 14(3), daily off-duty time outside the 10-hour block
internal fun can14Part3DailyOffDuty2Hours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS
    val canDailyOffDutyLimit = if (hosAlg.isCan14DayFertilizer()) 1.hours else 2.hours

    // 14(3), rule does not apply outside Canada South, for BC and Alberta cycles, exempt drivers or adverse driving conditions
    if (!hosAlg.operatingZone.isCanSouth()
        || hosAlg.cycle == RCycle.Alberta
        || hosAlg.cycle == RCycle.BritishColumbia
        || hosAlg.isExemptFromDrivingRules()
        || hosAlg.isAdverseDrivingConditions()) {
        // Every early exit here returns an unlimited proposal marked as a reset.
        return RClock(rule, instant, canDailyOffDutyLimit, RDuration.MAX_DURATION, isReset = true)
        // Ferry with enough sleeper time
    } else if (hosAlg._exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours) {
        return RClock(rule, instant, canDailyOffDutyLimit, RDuration.MAX_DURATION, isReset = true)
    }

    val todayDate = hosAlg.toStartOfDayDateTime(instant)

    // Off-duty time deferred to the next day
    val isDeferActive = hosAlg.getLastCanOffDutyDeferEvent(todayDate.toRLocalDate())?.toRDriverHistory()?.let {
        it.eventType.isCanOffDutyDeferDay1() || it.eventType.isCanOffDutyDeferDay2()
    } ?: false

    if (isDeferActive) {
        return RClock(rule, instant, canDailyOffDutyLimit, RDuration.MAX_DURATION, isReset = true)
    }

    val tomorrowDate = todayDate.plusDays(1)
    // The remaining steps require the algorithm to be an RHosAlgCan; the cast throws
    // ClassCastException for any other type.
    val canAlg = hosAlg as RHosAlgCan
    // This is the off-duty time counted by odhnpc8 between the start of today and the instant.
    val offDutyDuration = canAlg.odhnpc8(todayDate, instant)
    val (_, currentStatus) = hosAlg.findDutyStatus(instant)

    val currentStatusDuration = if (currentStatus.eventType.isOffDutyType()) currentStatus.calcDuration(instant) else RDuration.ZERO
    // The time still available is npc8sum over the interval from the instant to midnight, not the
    // raw remaining time.
    val npcDuration = canAlg.npc8sum(RInterval(instant, tomorrowDate))
    var npc8LastPeriodDuration: RDuration = npcDuration
    val minutesUntilViolationBase = canDailyOffDutyLimit - offDutyDuration
    var minutesUntilViolation = minutesUntilViolationBase

    // Remaining time only counts when it adds up to at least 30 minutes with the current off-duty period
    if (npcDuration + currentStatusDuration < RDuration.standardMinutes(30)) {
        // For example, 10 minutes from npc8sum plus 15 minutes of current off-duty time is under
        // 30 minutes, so no available time is counted.
        npc8LastPeriodDuration = RDuration.ZERO
    }

    // Missing off-duty time is at least 30 minutes
    if (minutesUntilViolation > RDuration.ZERO) {
        // With 1 hour 45 minutes taken against 2 hours, the 15-minute shortfall becomes 30
        // minutes.
        minutesUntilViolation = maxOf(minutesUntilViolation, 30.minutes)
    }

    when {
        // Duty status is off-duty
        currentStatus.eventType.isOffDutyType() -> {
            return RClock(
                rule = rule,
                instant = instant,
                limit = canDailyOffDutyLimit,
                proposal = RDuration.MAX_DURATION,
                isReset = true
            )
        }

        // Sleeper berth or waiting at site
        currentStatus.eventType.isSleeper() || currentStatus.eventType.isWaitingAtSite() -> {
            var violationTime: RDateTime? = null
            var computedProposal: RDuration = RDuration.MAX_DURATION

            // Not enough time left in the day to complete the off-duty time
            if (minutesUntilViolation > npc8LastPeriodDuration) {
                violationTime = currentStatus.eventTime
                computedProposal = RDuration.ZERO
            }

            return RClock(
                rule = rule,
                instant = instant,
                limit = canDailyOffDutyLimit,
                proposal = computedProposal,
                violation = if (violationTime != null) RDriverViolation(rule, canDailyOffDutyLimit, violationTime)
                else null,
                isReset = true
            )
        }

        // On duty or driving
        currentStatus.eventType.isOnDutyType() || currentStatus.eventType.isDriving() -> {
            val violationTime: RDateTime?
            val violationMinutes: RDuration

            if (minutesUntilViolation > RDuration.ZERO) {
                // Latest time to start the missing off-duty time before the day ends
                violationTime = maxOf(instant.plus(npc8LastPeriodDuration) - minutesUntilViolation, currentStatus.eventTime)
                violationMinutes = RDuration(instant, violationTime)
            } else {
                violationMinutes = RDuration.MAX_DURATION
                violationTime = null
            }

            // The violation and warning share one time, and on-duty or driving is never a reset.
            return RClock(
                rule = rule,
                instant = instant,
                limit = canDailyOffDutyLimit,
                proposal = violationMinutes,
                violation = if (violationTime != null) RDriverViolation(rule, canDailyOffDutyLimit, violationTime)
                else null,
                warning = if (violationTime != null) RDriverWarning(rule, canDailyOffDutyLimit, violationTime)
                else null,
                isReset = false
            )
        }
        else -> throw RuntimeException("Not reached")
    }
}
