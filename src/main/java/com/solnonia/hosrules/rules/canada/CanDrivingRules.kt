/*
 * Implements each Canadian driving limit as a function from the algorithm and an instant to an
 * RClock. Most rules fetch their limit from RDriveLimits by cargo and cycle and ask the algorithm
 * for the used time. They hand both to limitClock, together with a predicate saying which duty
 * statuses make the clock run; rules that do not fit that shape build the RClock directly. A rule
 * outside its cycle, zone or exception returns notApplicableClock, whose time left never runs out.
 * The functions hold no state and can be called in any order.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.rules.limitClock
import com.solnonia.hosrules.rules.notApplicableClock
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

/*
 * The Canadian rules (Commercial Vehicle Drivers Hours of Service Regulations, SOR/2005-313) that
 * stop a driver from driving once a limit is reached; the section is in each name.
 */

private val isDrivingOrOnDuty: (REventType) -> Boolean = { it.isDriving || it.isOnDutyType }

/**
 * Looked up anew on every call, so a change of cargo or cycle on the algorithm is seen by the next
 * clock.
 */
private fun RHosAlg<*>.driveLimits() = RDriveLimits.getDriveLimits(cargo, cycle)

/** The start of the next log day after the one holding [instant]. */
private fun RHosAlg<*>.nextDayStart(instant: RDateTime) = toStartOfDayDateTime(instant).plusDays(1)

/**
 * 12(1): no driving after 13 hours of driving in a day (15 north of latitude 60), extended by a
 * permit, adverse conditions or time deferred on day 1.
 */
fun can12Part1DailyDriveHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
    // Only RHosAlgCan can compute the daily limit and hours, so any other algorithm gets a clock
    // that never runs out, with a limit of zero.
    val can = hosAlg as? RHosAlgCan<*> ?: return notApplicableClock(instant, rule, RDuration.ZERO)
    // The daily limit is asked for at this instant, not fixed per cycle.
    val limit = can.driveLimits().getCanDailyDriveLimit(instant, can)
    // Only driving runs this clock, and until is the next day start. With 13 h allowed, 12 h
    // driven and driving from 23:30 to 01:00 in a day ending at 00:00, the limit falls at 00:30,
    // after the day ends, so this day's clock gives no violation.
    return limitClock(can, instant, rule, limit, can.calcDailyDriveHours(instant), { it.isDriving },
        isExempt = can.isExemptFromDrivingRules(), until = can.nextDayStart(instant))
}

/**
 * 12(2): no driving after 14 hours on duty in a day (18 north of latitude 60).
 */
fun can12Part2DailyDutyHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
    val can = hosAlg as? RHosAlgCan<*> ?: return notApplicableClock(instant, rule, RDuration.ZERO)
    val limit = can.driveLimits().getCanDailyDutyLimit(instant, can)
    // Driving and on-duty time both run this clock; like 12(1), it stops at the end of the log
    // day.
    return limitClock(can, instant, rule, limit, can.calcCanDailyDutyHours(instant), isDrivingOrOnDuty,
        isExempt = can.isExemptFromDrivingRules(), until = can.nextDayStart(instant))
}

/**
 * 13(1): no driving after 13 hours of driving in a work shift (15 north of latitude 60).
 */
fun can13Part1ShiftDriveHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    // Needs no cast to RHosAlgCan; the shift limit and hours come from the general algorithm.
    val limit = hosAlg.driveLimits().getCanShiftDriveLimit(hosAlg)
    // No day bound: the limit may fall anywhere before the status ends. isReset is set when
    // calcShiftResetComplete gives zero or less.
    return limitClock(hosAlg, instant, RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS, limit,
        hosAlg.calcShiftDriveHours(instant), { it.isDriving },
        isExempt = hosAlg.isExemptFromDrivingRules(),
        isReset = hosAlg.calcShiftResetComplete(instant) <= RDuration.ZERO)
}

/**
 * 13(2): no driving after 14 hours on duty in a work shift (18 north of latitude 60).
 */
fun can13Part2ShiftDutyHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val limit = hosAlg.driveLimits().getCanShiftDutyLimit(hosAlg)
    // Same as 13(1), but on-duty time runs the clock too, against the shift duty hours.
    return limitClock(hosAlg, instant, RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS, limit,
        hosAlg.calcShiftDutyHours(instant), isDrivingOrOnDuty,
        isExempt = hosAlg.isExemptFromDrivingRules(),
        isReset = hosAlg.calcShiftResetComplete(instant) <= RDuration.ZERO)
}

/**
 * 13(3) when the rest in progress is not yet counted as taken: the elapsed time keeps running
 * through it. Same exemptions as can13Part3ShiftElapsedHours.
 */
fun can13Part3ShiftElapsedHoursPessimistic(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
    val limit = hosAlg.driveLimits().getShiftElapsedLimit(hosAlg)
    val elapsed = hosAlg.calcShiftDriveDutyElapsedHoursPessimisticProperty(instant)
    // Exempt under the ferry exception once the day holds at least 8 hours of sleeper time, in the
    // Alberta cycle, or when exempt from the driving rules in general.
    val isExempt = (hosAlg._exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours) ||
            hosAlg.cycle == RCycle.Alberta || hosAlg.isExemptFromDrivingRules()
    // Every duty status type runs this clock, off duty included, so elapsed time keeps growing
    // through a rest. A warning can fall during the rest; a violation comes only if the limit is
    // reached while driving.
    return limitClock(hosAlg, instant, rule, limit, elapsed.optimisticElapsed, { it.isDutyStatusType },
        isExempt = isExempt)
}

/**
 * 16(d): a driver deferring off-duty time may drive at most 26 hours over day 1 and day 2; the
 * clock runs on day 2 in the south zone.
 */
fun can16PartdDailyOffDutyDeferralHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val limit = 26.hours
    val dayStart = hosAlg.toStartOfDayDateTime(instant)
    // The last off-duty deferral declared for the log day of instant; null when there is none.
    val deferType = hosAlg.getLastCanOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()?.eventType
    // Applies only on a day-2 declaration and only in the south zone. A day-1 declaration or no
    // declaration gives a clock that never runs out.
    if (deferType == null || !deferType.isCanOffDutyDeferDay2 || !hosAlg.operatingZone.isCanSouth) {
        return notApplicableClock(instant, rule, limit)
    }
    // The whole of yesterday's driving plus today's driving up to instant. With 14 h yesterday and
    // 10 h today, 2 h are left, so driving from 15:00 reaches 26 h at 17:00.
    val used = hosAlg.calcDailyDriveHours(dayStart.minusDays(1).toRLocalDate()) + hosAlg.calcDailyDriveHours(instant)
    // until is the end of day 2.
    return limitClock(hosAlg, instant, rule, limit, used, { it.isDriving },
        isExempt = hosAlg.isExemptFromDrivingRules(), until = dayStart.plusDays(1))
}

/**
 * 16: at most 2 hours of the daily off-duty time may be deferred, and only where the cycle allows
 * deferring at all. A day-1 declaration deferring more is a violation at the declaration.
 */
fun can16DailyOffDutyDeferralHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS
    // A cycle that cannot defer gets a zero limit, so any deferral at all drives left below zero.
    val limit = if (hosAlg.driveLimits().isAbleToDeferOffDuty) 2.hours else RDuration.ZERO
    val dayStart = hosAlg.toStartOfDayDateTime(instant)
    val deferEvent = hosAlg.getLastCanOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()
    // Only a day-1 declaration is checked here; 16(d) handles day 2.
    if (deferEvent == null || !deferEvent.eventType.isCanOffDutyDeferDay1) {
        return notApplicableClock(instant, rule, limit)
    }
    // Example: 2 h allowed and 2.5 h deferred: left is -0.5 h, and the violation is dated at the
    // declaration, whatever the duty status at instant.
    val left = limit - deferEvent.canOffDutyTimeDeferred
    val violation = if (left < RDuration.ZERO) RDriverViolation(rule, limit, deferEvent.eventTime) else null
    // Built directly, not by limitClock, so no warning is produced and the time left does not
    // depend on the duty status.
    return RClock(rule, instant, limit, left, violation)
}

/**
 * 25: no driving unless 24 consecutive hours of off-duty time were taken in the preceding 14
 * days. The 24 hours must fit in that window, so at most 13 days may pass from the start of the
 * day the driver went back to work. Applies to cycle 1.
 */
fun can25Man24OffDutyHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
    // 13 days of 24 hours, 312 h.
    val limit = (13 * 24).hours
    // Any cycle other than cycle 1 gets a clock that never runs out.
    if (!hosAlg.cycle.isCycle1) return notApplicableClock(instant, rule, limit)
    // Both driving and on-duty time keep this clock running: 300 h used leaves 12 h.
    return limitClock(hosAlg, instant, rule, limit, hosAlg.calcCanDaysOnDutyWithout24OffDutyHours(instant),
        isDrivingOrOnDuty, isExempt = hosAlg.isExemptFromDrivingRules())
}

/**
 * 26: cycle 1, no driving after 70 hours on duty in 7 days (80 north of latitude 60); also the
 * cycle limit of the provincial cycles. A cycle reset (36 hours off) starts a new cycle.
 */
fun can26Cycle1DutyHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
    val limit = hosAlg.driveLimits().cycleDutyLimit
    // Applies to every Canadian cycle except cycle 2, which 27(a) covers; a non-Canadian cycle
    // gets a clock that never runs out.
    if (!hosAlg.cycle.isCanada || hosAlg.cycle.isCycle2) return notApplicableClock(instant, rule, limit)
    return limitClock(hosAlg, instant, rule, limit, hosAlg.calcCycleDutyHours(instant), isDrivingOrOnDuty,
        isExempt = hosAlg.isExemptFromDrivingRules(),
        isReset = hosAlg.calcCycleResetComplete(instant) <= RDuration.ZERO)
}

/**
 * 27(a): cycle 2, no driving after 120 hours on duty in 14 days. A cycle reset (72 hours off)
 * starts a new cycle.
 */
fun can27PartaCycle2DutyHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
    val limit = hosAlg.driveLimits().cycleDutyLimit
    if (!hosAlg.cycle.isCycle2) return notApplicableClock(instant, rule, limit)
    // Same computation as 26; for cycle 2, RDriveLimits supplies the cycle-2 limit.
    return limitClock(hosAlg, instant, rule, limit, hosAlg.calcCycleDutyHours(instant), isDrivingOrOnDuty,
        isExempt = hosAlg.isExemptFromDrivingRules(),
        isReset = hosAlg.calcCycleResetComplete(instant) <= RDuration.ZERO)
}

/**
 * 27(b): cycle 2, no driving after 70 hours on duty (80 north of latitude 60) without 24
 * consecutive hours of off-duty time.
 */
fun can27PartbCycle2OffDutyHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
    val limit = hosAlg.driveLimits().canCycle2OnDutyHoursWithout24Off
    if (!hosAlg.cycle.isCycle2) return notApplicableClock(instant, rule, limit)
    // No isReset is passed for this clock.
    return limitClock(hosAlg, instant, rule, limit, hosAlg.calcCanHoursOnDutyWithout24OffDutyHours(instant),
        isDrivingOrOnDuty, isExempt = hosAlg.isExemptFromDrivingRules())
}

/**
 * 63: a driver under an oil well service permit must take at least 3 periods of 24 consecutive
 * hours off duty in any 24 days; driving while the 24 days ending with today hold fewer is a
 * violation.
 */
fun can63OilWellCycleDutyHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
    // 3 days of 24 hours, 72 h.
    val limit = (3 * 24).hours
    if (!hosAlg._exceptions.isCanOilWellServicePermit()) return notApplicableClock(instant, rule, limit)
    // The sign is reversed from the other rules: left is the counted off-duty time minus 72 h, so
    // 48 h counted gives -24 h, 24 h short.
    val left = hosAlg.calcCanOilFieldServiceOffDutyDays(instant) - limit
    val status = hosAlg.findDutyStatus(instant).second
    // A shortfall counts only while driving and not exempt. The violation is dated at instant, or
    // at the status start if that is later.
    val violation = if (left < RDuration.ZERO && status.eventType.isDriving && !hosAlg.isExemptFromDrivingRules())
        RDriverViolation(rule, limit, maxOf(status.eventTime, instant)) else null
    // Built directly, so no warning and no time of running out are computed.
    return RClock(rule, instant, limit, left, violation)
}

/**
 * Cycle drive limit of the provincial cycles that have one (British Columbia); no driving once the
 * driving time of the cycle reaches it.
 */
fun canCycleDriveHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS
    val limit = hosAlg.driveLimits().canCycleDriveLimit
    // A zero cycle drive limit marks a cycle without one, so the rule does not apply.
    if (limit == RDuration.ZERO) return notApplicableClock(instant, rule, limit)
    // Only driving runs this clock, over the whole cycle, with no day bound.
    return limitClock(hosAlg, instant, rule, limit, hosAlg.calcCycleDriveHours(instant), { it.isDriving },
        isExempt = hosAlg.isExemptFromDrivingRules())
}

/**
 * Alberta: no driving more than the break limit (6 hours) after the end of the last valid break of
 * the shift.
 */
fun albertaBreakHours(hosAlg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.ALBERTA_BREAK_HOURS
    val limit = hosAlg.driveLimits().until30MinBreakLimit
    val can = hosAlg as? RHosAlgCan<*>
    // Requires both an RHosAlgCan, which computes the break, and the Alberta cycle.
    if (can == null || hosAlg.cycle != RCycle.Alberta) return notApplicableClock(instant, rule, limit)
    // calcUntilAlbertaBreak gives the time left, not the time used.
    val left = can.calcUntilAlbertaBreak(instant, limit)
    // limit - left is passed as used so that limitClock recovers left: a 6 h limit with 1.5 h left
    // gives 4.5 h used, and again 1.5 h left. On-duty time runs the clock as well as driving.
    return limitClock(can, instant, rule, limit, limit - left, isDrivingOrOnDuty,
        isExempt = can.isExemptFromDrivingRules())
}
