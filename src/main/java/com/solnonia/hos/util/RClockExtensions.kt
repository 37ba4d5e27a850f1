/*
 * Chooses which rule function computes each clock. The algorithm's runtime type decides the
 * country, and for cycle duty the cycle decides between Canada's two cycles. Every function passes
 * the algorithm and instant straight through and returns the rule's clock unchanged. Several
 * clocks share one USA rule: the optimistic 14-hour elapsed rule serves shift duty, daily duty and
 * the optimistic elapsed clock, and the shift drive rule serves both shift and daily driving. The
 * JvmName annotations keep each extension from clashing with its same-named top-level function,
 * which has the same JVM signature.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartaCycle2DutyHours
import com.solnonia.hosrules.rules.canada.canCycleDriveHours
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.RDateTime

// The driver's clocks at an instant, by the rules of the algorithm's country: Canada's for a
// Canadian algorithm, the USA's otherwise (the Mexican algorithm counts its hours as the USA's).
// Each is callable as alg.calcX(instant) and as calcX(alg, instant).

private val RHosAlg<*>.isCanada: Boolean
    get() = this is RHosAlgCan<*>

/**
 * Only the two 120-hour cycles count as cycle 2; every other cycle counts as cycle 1 in a Canadian
 * algorithm, even one that is not Canadian.
 */
private val RCycle.isCanCycle2: Boolean
    get() = this == RCycle.Can120hr14daysSouth || this == RCycle.Can120hr14daysNorth

/**
 * Cycle duty hours: the 60/70-hour limit in the USA, cycle 1 (70/80 hours) or cycle 2 (120 hours)
 * in Canada.
 */
@JvmName("calcCycleDutyClockOf")
fun RHosAlg<*>.calcCycleDutyClock(instant: RDateTime): RClock = when {
    // The country is checked first, so a USA algorithm uses the USA rule whatever its cycle.
    !isCanada -> usaCycleDutyHours(this, instant)
    cycle.isCanCycle2 -> can27PartaCycle2DutyHours(this, instant)
    else -> can26Cycle1DutyHours(this, instant)
}

/**
 * Java callers can use this plain name; the extension is calcCycleDutyClockOf on the JVM.
 */
fun calcCycleDutyClock(alg: RHosAlg<*>, instant: RDateTime): RClock = alg.calcCycleDutyClock(instant)

/**
 * Driving in the shift: 11 hours in the USA, 13 in Canada.
 */
@JvmName("calcShiftDriveRClockOf")
fun RHosAlg<*>.calcShiftDriveRClock(instant: RDateTime): RClock =
    if (isCanada) can13Part1ShiftDriveHours(this, instant) else usaShiftDriveHours(this, instant)

fun calcShiftDriveRClock(alg: RHosAlg<*>, instant: RDateTime): RClock = alg.calcShiftDriveRClock(instant)

/**
 * On-duty time in the shift: 14 hours in Canada; in the USA the 14-hour window is the limit on
 * on-duty time too.
 */
@JvmName("calcShiftDutyRClockOf")
fun RHosAlg<*>.calcShiftDutyRClock(instant: RDateTime): RClock =
    if (isCanada) can13Part2ShiftDutyHours(this, instant) else usaShiftElapsedHoursOptimistic(this, instant)

fun calcShiftDutyRClock(alg: RHosAlg<*>, instant: RDateTime): RClock = alg.calcShiftDutyRClock(instant)

/**
 * Time elapsed in the shift (14 hours in the USA, 16 in Canada). When the driver pairs off sleeper
 * periods, the optimistic clock counts a split sleeper pairing still to come.
 */
@JvmName("calcShiftElapsedRClockOf")
fun RHosAlg<*>.calcShiftElapsedRClock(instant: RDateTime, willPairOffSbPeriods: Boolean): RClock =
    when {
        // Both Canadian branches come before the USA ones, so willPairOffSbPeriods only chooses
        // between optimistic and pessimistic within a country.
        isCanada && willPairOffSbPeriods -> can13Part3ShiftElapsedHours(this, instant)
        isCanada -> can13Part3ShiftElapsedHoursPessimistic(this, instant)
        willPairOffSbPeriods -> usaShiftElapsedHoursOptimistic(this, instant)
        else -> usaShiftElapsedHoursPessimistic(this, instant)
    }

fun calcShiftElapsedRClock(rHosAlg: RHosAlg<*>, atTimeOfDay: RDateTime, willPairOffSbPeriods: Boolean): RClock =
    rHosAlg.calcShiftElapsedRClock(atTimeOfDay, willPairOffSbPeriods)

/**
 * Driving left until the USA 30-minute break is due.
 */
@JvmName("calcUntilUsa30MinuteBreakRClockOf")
fun RHosAlg<*>.calcUntilUsa30MinuteBreakRClock(instant: RDateTime): RClock = usaBreakDriveHours(this, instant)

/**
 * Uses the USA break rule for every algorithm, Canadian ones included.
 */
fun calcUntilUsa30MinuteBreakRClock(alg: RHosAlg<*>, instant: RDateTime): RClock =
    alg.calcUntilUsa30MinuteBreakRClock(instant)

/**
 * Canada's driving in the cycle.
 */
fun RHosAlg<*>.calcCanCycleDriveHours(instant: RDateTime): RClock = canCycleDriveHours(this, instant)

/**
 * Driving in the log day: Canada's 13 hours a day; the USA has no daily limit, so its shift limit.
 */
fun RHosAlg<*>.calcDailyDriveRClock(instant: RDateTime): RClock =
    if (isCanada) can12Part1DailyDriveHours(this, instant) else usaShiftDriveHours(this, instant)

/**
 * On-duty time in the log day: Canada's 14 hours a day; the USA has no daily limit, so its shift
 * window.
 */
fun RHosAlg<*>.calcDailyDutyRClock(instant: RDateTime): RClock =
    if (isCanada) can12Part2DailyDutyHours(this, instant) else usaShiftElapsedHoursOptimistic(this, instant)

/**
 * Property forms of getNextViolation and getMissingLocationHistories; they exist only for an
 * algorithm over IDriverHistory.
 */
val RHosAlg<IDriverHistory>.nextViolation: RDriverViolation?
    get() = getNextViolation()

val RHosAlg<IDriverHistory>.missingLocationHistories: List<IDriverHistory>
    get() = getMissingLocationHistories()
