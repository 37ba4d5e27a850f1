/*
 * Computes the clock for the 14(1)/(2) daily off-duty requirement in Canada South for the calendar
 * day containing the instant. It first exits early for zones, cycles and exemptions outside the
 * rule, a qualifying ferry and an active off-duty deferral. It then compares the off-duty time
 * taken since the start of the day with the limit from RDriveLimits. The shortfall, raised to at
 * least 30 minutes, is checked against the time left before midnight for sleeper or waiting
 * statuses. When on duty or driving, the shortfall becomes the latest start time for the missing
 * rest, while off-duty statuses always yield an unlimited proposal and a reset.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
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
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

internal fun can14Part1and2DailyOffDuty10Hours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
    val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
    val canDailyOffDutyLimit = driveLimits.getCanDailyOffDutyLimit(hosAlg)

    // 14(1)/(2), daily off-duty rule applies only to Canada South, outside the Alberta cycle, for non-exempt drivers
    if (!hosAlg.operatingZone.isCanSouth() || hosAlg.cycle == RCycle.Alberta || hosAlg.isExemptFromDrivingRules()) {
        return RClock(rule, instant, canDailyOffDutyLimit, RDuration.MAX_DURATION)
        // Ferry with enough sleeper time
    } else if (hosAlg._exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours) {
        return RClock(rule, instant, canDailyOffDutyLimit, RDuration.MAX_DURATION, isReset = true)
    }

    val todayDate = hosAlg.toStartOfDayDateTime(instant)
    // A missing defer event or history counts as no deferral, and only the defer day 1 or day 2
    // types switch the check off for today.
    val isDeferActive = hosAlg.getLastCanOffDutyDeferEvent(todayDate.toRLocalDate())?.toRDriverHistory()?.let {
        it.eventType.isCanOffDutyDeferDay1() || it.eventType.isCanOffDutyDeferDay2()
    } ?: false

    // Off-duty time deferred to the next day
    if (isDeferActive) {
        return RClock(rule, instant, canDailyOffDutyLimit, RDuration.MAX_DURATION, isReset = true)
    }

    val tomorrowDate = todayDate.plusDays(1)
    // This is the off-duty time counted between the start of today and the instant.
    val offDutyDuration = hosAlg.calcCanDailyOffDutyHours(todayDate, instant)

    val (_, currentStatus) = hosAlg.findDutyStatus(instant)
    // Only an off-duty status contributes its elapsed time; sleeper and waiting statuses count as
    // zero here.
    val currentStatusDuration = if (currentStatus.eventType.isOffDutyType()) currentStatus.calcDuration(instant) else RDuration.ZERO
    // This is the time left until midnight, for example 2 hours at 22:00.
    val remainingTimeInCurrentDay = RDuration(instant, tomorrowDate)

    // Remaining time only counts when it adds up to at least 30 minutes with the current off-duty period
    val npcDuration = remainingTimeInCurrentDay
    // With 20 minutes left in the day and 5 minutes of current off-duty time, the sum is 25
    // minutes, so the remaining time counts as zero.
    val npc8LastPeriodDuration = if (npcDuration + currentStatusDuration >= RDuration.standardMinutes(30)) npcDuration else RDuration.ZERO
    // A positive value means off-duty time is still missing, while zero or negative means the
    // daily limit is already met.
    var minutesUntilViolation = canDailyOffDutyLimit - offDutyDuration

    // Missing off-duty time is at least 30 minutes
    if (minutesUntilViolation > RDuration.ZERO) {
        // For example, 9 hours 50 minutes taken against a 10-hour limit leaves 10 minutes, which
        // is raised here to 30 minutes.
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
            var violationMinutes: RDateTime? = null
            var computedProposal: RDuration = RDuration.MAX_DURATION

            // Not enough time left in the day to complete the off-duty time
            if (minutesUntilViolation > npc8LastPeriodDuration) {
                violationMinutes = currentStatus.eventTime
                computedProposal = RDuration.ZERO

                // Constructed but not returned
                if (tomorrowDate <= violationMinutes) {
                    RClock(
                        rule = rule,
                        instant = instant,
                        limit = canDailyOffDutyLimit,
                        proposal = computedProposal,
                        violation = RDriverViolation(rule, canDailyOffDutyLimit, violationMinutes)
                            .takeIf { violationMinutes < currentStatus.endTimestamp },
                        isReset = true
                    )
                }
            }

            return RClock(
                rule = rule,
                instant = instant,
                limit = canDailyOffDutyLimit,
                proposal = computedProposal,
                violation = if (violationMinutes != null) RDriverViolation(rule, canDailyOffDutyLimit, violationMinutes)
                else null,
                isReset = true
            )
        }

        // On duty or driving
        currentStatus.eventType.isOnDutyType() || currentStatus.eventType.isDriving() -> {
            val violationMinutes: RDateTime?
            val computedProposal: RDuration

            if (minutesUntilViolation > RDuration.ZERO) {
                // Latest time to start the missing off-duty time before the day ends
                violationMinutes = maxOf(tomorrowDate.minus(minutesUntilViolation), currentStatus.eventTime)
                // The proposal is the time from the instant to that latest start.
                computedProposal = RDuration(instant, violationMinutes)
            } else {
                computedProposal = RDuration.MAX_DURATION
                violationMinutes = null
            }

            // The violation and warning share the same time, and on-duty or driving is never a
            // reset.
            return RClock(
                rule = rule,
                instant = instant,
                limit = canDailyOffDutyLimit,
                proposal = computedProposal,
                violation = if (violationMinutes != null) RDriverViolation(rule, canDailyOffDutyLimit, violationMinutes)
                else null,
                warning = if (violationMinutes != null) RDriverWarning(rule, canDailyOffDutyLimit, violationMinutes)
                else null,
                isReset = false
            )
        }
        else -> throw RuntimeException("Not reached")
    }
}
