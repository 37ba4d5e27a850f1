/*
 * Implements the US break, shift, elapsed and cycle limits as clock functions of the algorithm and
 * an instant. The Mexican cycle reuses the same calculations under its own rule types, where the
 * rule has one. Each function reads its limit from RDriveLimits by cargo and cycle and asks the
 * algorithm for the used time. It then lets limitClock decide from the duty status whether the
 * clock runs. The 14-hour rule has an optimistic and a pessimistic clock, built from different
 * elapsed calculations.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.rules.limitClock
import com.solnonia.hosrules.rules.notApplicableClock
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/*
 * The USA rules (49 CFR 395.3), also used for Mexico with the Mexican rule types. Each rule is a
 * function of the algorithm and a time, as the algorithms list them.
 */

private val isDrivingOrOnDuty: (REventType) -> Boolean = { it.isDriving || it.isOnDutyType }

/**
 * 395.3(a)(3)(ii): no driving after 8 hours of driving (until30MinBreakLimit) without an
 * interruption of at least 30 consecutive minutes.
 */
fun usaBreakDriveHours(alg: RHosAlg<*>, instant: RDateTime): RClock {
    // Mexico keeps the same computation and changes only the rule type reported.
    val rule = if (alg.cycle == RCycle.Mexico) RDrivingRuleType.MEX_BREAK_DRIVE_HOURS else RDrivingRuleType.BREAK_DRIVE_HOURS
    val limit = RDriveLimits.getDriveLimits(alg.cargo, alg.cycle).until30MinBreakLimit
    // The limit is looked up before the cast, so the not-applicable clock still reports it.
    val usa = alg as? RHosAlgUsa<*> ?: return notApplicableClock(instant, rule, limit)
    val used = usa.calcDrivingSinceLast30MinBreak(instant)
    // Exempt under either the 30-minute break exemption or the general one. isReset holds only
    // when no driving is counted since the last break, as right after a qualifying 30 minutes.
    return limitClock(alg, instant, rule, limit, used, { it.isDriving },
        isExempt = alg.isExemptFromUsa30MinuteBreak() || alg.isExemptFromDrivingRules(),
        isReset = used == RDuration.ZERO)
}

/**
 * 395.3(a)(3): no driving after 11 hours of driving in the shift (10 for passenger carriers).
 */
fun usaShiftDriveHours(alg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = if (alg.cycle == RCycle.Mexico) RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS else RDrivingRuleType.SHIFT_DRIVE_HOURS
    val limit = RDriveLimits.getDriveLimits(alg.cargo, alg.cycle).getShiftDriveLimit(alg)
    // Only driving runs this clock; there is no day bound, so the limit may fall anywhere within
    // the driving status. isReset follows calcShiftResetComplete reaching zero or less.
    return limitClock(alg, instant, rule, limit, alg.calcShiftDriveHours(instant), { it.isDriving },
        isExempt = alg.isExemptFromDrivingRules(),
        isReset = alg.calcShiftResetComplete(instant) <= RDuration.ZERO)
}

/**
 * 395.3(a)(2): no driving after the 14th hour of the shift (15 hours on duty for passenger
 * carriers). For property carriers a rest that is already part of a taken rest period (a shift
 * reset or a sleeper pair) stops the clock; other rest time counts as elapsed, except in Alaska
 * and Texas. Passenger carriers have no pessimistic clock to compare a warning with (see
 * RHosAlg.findRetroactiveViolation), so their clock gives the violation only.
 */
fun usaShiftElapsedHoursOptimistic(alg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.SHIFT_ELAPSED_HOURS
    val limit = RDriveLimits.getDriveLimits(alg.cargo, alg.cycle).getShiftElapsedLimit(alg)
    // Passenger carriers count plain shift elapsed hours, run only by driving and on-duty time,
    // and the warning is dropped from the finished clock.
    if (alg.cargo == RCargo.PASSENGER) {
        return limitClock(alg, instant, rule, limit, alg.calcShiftElapsedHours(instant), isDrivingOrOnDuty,
            isExempt = alg.isExemptFromDrivingRules(),
            isReset = alg.calcShiftResetComplete(instant) <= RDuration.ZERO).copy(warning = null)
    }
    val elapsed = alg.calcShiftDriveDutyElapsedHoursProperty(instant)
    // A reset only when the current rest belongs to a taken rest period and the property
    // calculation does not mark it pessimistic.
    val isReset = elapsed.isPartOfTakenRestPeriod && !elapsed.isEventPessimistic
    // Off-duty and sleeper time run the clock only outside such a rest, and outside Alaska and the
    // Texas cycle.
    val restCounts = !isReset && !alg.isAlaska() && alg.cycle != RCycle.Texas70hr7days
    // Example: 13 h used at 14:00, during off-duty time that is not a taken rest: the clock runs
    // and a warning falls at 15:00, but there is no violation, since the status is not driving.
    return limitClock(alg, instant, rule, limit, elapsed.optimisticElapsed,
        { isDrivingOrOnDuty(it) || (restCounts && (it.isOffDutyType || it.isSleeper)) },
        isExempt = alg.isExemptFromDrivingRules(),
        isReset = isReset)
}

/**
 * The 14-hour rule when the rest in progress is not yet counted as taken: its time still counts
 * as elapsed.
 */
fun usaShiftElapsedHoursPessimistic(alg: RHosAlg<*>, instant: RDateTime): RClock {
    val rule = RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
    val limit = RDriveLimits.getDriveLimits(alg.cargo, alg.cycle).getShiftElapsedLimit(alg)
    val elapsed = alg.calcShiftDriveDutyElapsedHoursPessimisticProperty(instant)
    // Every status runs this clock, rest included, and no isReset is passed.
    return limitClock(alg, instant, rule, limit, elapsed.optimisticElapsed,
        { isDrivingOrOnDuty(it) || it.isOffDutyType || it.isSleeper },
        isExempt = alg.isExemptFromDrivingRules())
}

/**
 * 395.3(b): no driving after 60 hours on duty in 7 days or 70 hours in 8 days (or the state
 * cycle's limit); a 34-hour restart starts a new cycle.
 */
fun usaCycleDutyHours(alg: RHosAlg<*>, instant: RDateTime): RClock {
    // One rule type serves every cycle here; the limit comes from RDriveLimits, so a state cycle
    // gets its own limit.
    val limit = RDriveLimits.getDriveLimits(alg.cargo, alg.cycle).cycleDutyLimit
    // isReset is set when calcCycleResetComplete gives zero or less.
    return limitClock(alg, instant, RDrivingRuleType.CYCLE_DUTY_HOURS, limit, alg.calcCycleDutyHours(instant), isDrivingOrOnDuty,
        isExempt = alg.isExemptFromDrivingRules(),
        isReset = alg.calcCycleResetComplete(instant) <= RDuration.ZERO)
}
