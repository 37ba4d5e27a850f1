/*
 * Builds the countdown clock shared by the US and Canadian rule functions, and the inert clock for
 * rules that do not apply. The rule files compute the limit and the used time. limitClock only
 * looks up the duty status at the instant, to decide whether the clock is running and where it
 * would run out.
 */
package com.solnonia.hosrules.rules

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Clock of a rule that forbids driving once [used] time reaches [limit].
 *
 * The time left is limit - used. While the duty status at [instant] is one in which the used time
 * keeps growing ([isCounting]), the limit is reached at instant + left (never before the status
 * began); that time gives a warning, and a violation when the status is driving, provided it falls
 * before the status ends and before [until] (e.g. the end of the day for a daily rule). Example: 11
 * h limit, 9 h used, driving from 10:00 to 13:00: the limit is reached at 12:00, a violation.
 * An exempt driver gets the clock without violation or warning.
 */
internal fun limitClock(
    alg: RHosAlg<*>,
    instant: RDateTime,
    rule: RDrivingRuleType,
    limit: RDuration,
    used: RDuration,
    isCounting: (REventType) -> Boolean,
    isExempt: Boolean = false,
    isReset: Boolean = false,
    until: RDateTime = RDateTime.MAX_DATE_TIME
): RClock {
    // Negative when the used time already exceeds the limit: 12 h used against an 11 h limit gives
    // -1 h.
    val left = limit - used
    // An exempt driver skips the duty-status lookup, and no isReset is passed.
    if (isExempt) return RClock(rule, instant, limit, left)

    val status = alg.findDutyStatus(instant).second
    // A paused clock keeps its time left, even when negative, but never yields a violation or a
    // warning.
    if (!isCounting(status.eventType)) return RClock(rule, instant, limit, left, isReset = isReset)

    // Example: driving since 10:00, instant 12:00, 3 h over the limit: 12:00 - 3 h = 09:00 is
    // raised to 10:00, so an overrun is placed at the start of the status.
    val reachedAt = maxOf(status.eventTime, instant + left)
    // Strictly before: a limit reached exactly when the status or until ends gives nothing.
    val isWithinStatus = reachedAt < minOf(status.endTimestamp, until)
    return RClock(
        rule = rule,
        instant = instant,
        limit = limit,
        proposal = left,
        violation = RDriverViolation(rule, limit, reachedAt).takeIf { isWithinStatus && status.eventType.isDriving },
        warning = RDriverWarning(rule, limit, reachedAt).takeIf { isWithinStatus },
        isReset = isReset
    )
}

/**
 * Clock of a rule that does not apply: no time runs out.
 */
internal fun notApplicableClock(instant: RDateTime, rule: RDrivingRuleType, limit: RDuration): RClock =
    RClock(rule, instant, limit, RDuration.MAX_DURATION)
