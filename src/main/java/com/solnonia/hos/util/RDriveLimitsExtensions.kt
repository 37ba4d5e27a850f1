/*
 * Extension functions on RDriveLimits that return reset durations and intrastate cycles. The reset
 * functions return a fixed duration when a special rule applies to the daily, and the limit's own
 * value otherwise. Each reset function builds a DrivingRuleUtil from the daily and the cycle's
 * country.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

/**
 * Returns 24 hours when USA oil field operations or the USA 24-hour restart applies, otherwise
 * cycleResetLimit.
 */
internal fun RDriveLimits.getCycleResetLimit(daily: IDriverDaily) : RDuration {
    return with(DrivingRuleUtil(daily, cycle.country)) {
        if (isUsaOilFieldOperations() || isUsa24HourRestart()) {
            24.hours
        } else {
            cycleResetLimit
        }
    }
}

/**
 * Returns 4 hours when the reduced rest option applies, otherwise shiftResetLimit.
 */
internal fun RDriveLimits.getShiftResetLimit(daily: IDriverDaily) : RDuration {
    return with(DrivingRuleUtil(daily, cycle.country)) {
        if (isReducedRestOption()) {
            4.hours
        } else {
            shiftResetLimit
        }
    }
}

internal fun RDriveLimits.Companion.getIntrastateCycle(
    currentCycle: RCycle,
    cargo: RCargo,
    state: RStateCountry
): RCycle {
    // Takes the cycle length in days from the limits for this cargo and cycle, then looks up the
    // state's cycle of that length; !! throws NullPointerException when none exists.
    return getCycleForState(state, getDriveLimits(cargo, currentCycle).cycleDays.days)!!
}
