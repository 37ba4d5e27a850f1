/*
 * An immutable result of one rule check, compared by value as a data class. used turns proposal
 * back into time spent: a 13 h limit with a proposal of -1 h gives 14 h, and a MAX_DURATION
 * proposal gives zero.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * The state of one rule at [instant]: its [limit], the time [proposal] still left before the limit
 * (negative once passed, RDuration.MAX_DURATION when the rule does not apply), and any violation or
 * warning it leads to. [isReset] marks a rule reset by the current rest; [isDeferralNeeded] a day
 * that needs a Canadian off-duty deferral.
 */
data class RClock(
    val rule: RDrivingRuleType,
    val instant: RDateTime,
    val limit: RDuration,
    val proposal: RDuration,
    val violation: RDriverViolation? = null,
    val warning: RDriverWarning? = null,
    val isReset: Boolean = false,
    val isDeferralNeeded: Boolean = false
) {
    /**
     * The short names here are aliases: each returns the same value as its constructor field.
     */
    val drivingRuleType: RDrivingRuleType get() = rule

    /** Time left before the limit is reached. */
    val left: RDuration get() = proposal

    /** Time used of the limit, never below zero; e.g. an 11 h limit with 3 h left gives 8 h. */
    val used: RDuration get() = maxOf(limit - proposal, RDuration.ZERO)

    val vio: RDriverViolation? get() = violation
    val warn: RDriverWarning? get() = warning
    /**
     * Null when the clock carries no violation.
     */
    val vioTs: RDateTime? get() = violation?.timestamp
    val warnTs: RDateTime? get() = warning?.timestamp
}
