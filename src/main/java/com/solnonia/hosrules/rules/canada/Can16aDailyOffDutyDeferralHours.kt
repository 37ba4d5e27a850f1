/*
 * Builds the Canada 16(a) day-1 deferral clock for the calendar day that contains the given
 * instant. The public extension hands off to a private helper and keeps only the clock from the
 * pair it returns; the second element is null on every return path. The helper returns an
 * unlimited clock unless that day's deferral event marks day 1 and the zone is south. Otherwise it
 * clips off-duty intervals to the span from midnight to the instant, and stretches a current rest
 * to the next midnight. While resting, it then either clears the clock or reports a violation.
 * While on duty or driving, it projects the earliest moment before midnight at which a violation
 * fires.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours

/**
 * Canada 16(a): clock for the off-duty time owed on day 1 of a daily off-duty deferral.
 * Only applies in Canada's south zone; otherwise the clock never runs out.
 */
fun RHosAlg<*>.can16PartaDailyOffDutyDeferralHours(instant: RDateTime): RClock {
    return can16DailyOffDutyDeferralHoursDay1(this, instant).first
}

private fun can16DailyOffDutyDeferralHoursDay1(
    alg: RHosAlg<*>,
    presentTime: RDateTime
): Pair<RClock, RDuration?> {
    val rule = RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS
    // Every lookup and forecast below is bounded by this day start and the following midnight, so
    // the clock never reaches past the day containing presentTime.
    val dayStart = alg.toStartOfDayDateTime(presentTime)

    val deferEvent = alg.getLastCanOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()
    val totalOffDutyNeeded = 8.hours

    // A missing event, a no-deferral event or a day-2 event leaves the day-1 rule idle, shown as a
    // clock with MAX_DURATION remaining.
    if (deferEvent == null ||
        deferEvent.eventType.isCanOffDutyDeferNone() ||
        deferEvent.eventType.isCanOffDutyDeferDay2()
    ) {
        return Pair(RClock(rule, presentTime, totalOffDutyNeeded, RDuration.MAX_DURATION), null)
    }

    // The second test repeats the day-1 check, so any other event type also falls through to the
    // idle clock.
    if (!alg.operatingZone.isCanSouth || !deferEvent.eventType.isCanOffDutyDeferDay1()) {
        return Pair(RClock(rule, presentTime, totalOffDutyNeeded, RDuration.MAX_DURATION), null)
    } else {
        val nextCalendarDay = dayStart.plusDays(1)
        // The cast requires the algorithm to be an RHosAlgCan; any other RHosAlg reaching this
        // branch throws ClassCastException.
        val offDutyHours = ((alg as RHosAlgCan).odhnpc8(dayStart, presentTime))
        val offDutyHoursDeferred = deferEvent.canOffDutyTimeDeferred
        val currentWorkDurationSinceCanReset = RInterval(dayStart, presentTime)
        // Each off-duty interval is clipped to midnight..presentTime, and intervals for which
        // overlap yields null are dropped.
        var currentOffDutyIntervals = alg.getAllOffDutyTypeIntervals()
            .mapNotNull { it.intv.overlap(currentWorkDurationSinceCanReset) }
            .toMutableList()

        // Reconstruct non-contiguous off-duty intervals from duty status changes
        // since we need intervals (not totals) inorder to find the one that is the largest.
        val dutyStatusAtEndOfOffDuty = alg.findDutyStatus(presentTime).second
        // When the driver is off duty or in the sleeper now, the current rest is assumed to last
        // until midnight. If the last clipped interval ends exactly where that status began, the
        // two are joined: rest 18:00-20:00 followed by sleeper from 20:00 becomes one 18:00-24:00
        // interval of 6 h.
        if (dutyStatusAtEndOfOffDuty.eventType.isOffDutyType() ||
            dutyStatusAtEndOfOffDuty.eventType.isSleeper()
        )
            run {
                currentOffDutyIntervals.lastOrNull()?.also {
                    if (it.end == dutyStatusAtEndOfOffDuty.eventTime) {
                        // dropLast returns a new list, so the var is reassigned and made mutable
                        // again before add.
                        currentOffDutyIntervals = currentOffDutyIntervals.dropLast(1).toMutableList()
                        currentOffDutyIntervals.add(RInterval(it.start, nextCalendarDay))
                        // Leaving run here skips the fallback add below, so the joined rest is not
                        // counted twice.
                        return@run
                    }
                }
                currentOffDutyIntervals.add(
                    RInterval(dutyStatusAtEndOfOffDuty.eventTime, nextCalendarDay)
                )
            }

        // If any switch to on-duty now, what is longest possible off-duty?
        val biggestOffDutyIntervalDuration = currentOffDutyIntervals.maxByOrNull {
            it.toRDuration()
        }?.toRDuration() ?: RDuration.ZERO
        // The largest single interval counts, not the total, and it is ZERO when there are none.
        // In a resting status, including waiting at site, the rule is met when that interval is at
        // least 8 h and the three amounts below reach 2 h. Example: a 9 h interval, 0.5 h from
        // odhnpc8 and 0.5 h deferred give 0.5 + 0.5 + 1 = 2 h, so the clock is unlimited.
        // Otherwise the clock reads ZERO with a violation at the current status's end and
        // isDeferralNeeded set.
        if (
            dutyStatusAtEndOfOffDuty.eventType.isOffDutyType() ||
            dutyStatusAtEndOfOffDuty.eventType.isSleeper() ||
            dutyStatusAtEndOfOffDuty.eventType.isWaitingAtSite()
        ) {
            // Only the part of the largest interval beyond 8 h counts, floored at ZERO.
            val offDutyPlusIfSw = maxOf(biggestOffDutyIntervalDuration.minus(8.hours), RDuration.ZERO)
            if (biggestOffDutyIntervalDuration >= 8.hours &&
                offDutyHours + offDutyHoursDeferred + offDutyPlusIfSw >= 2.hours
            ) {
                // potential violation not needed
                return Pair(RClock(rule, presentTime, totalOffDutyNeeded, RDuration.MAX_DURATION), null)
            } else {
                // already in violation
                return Pair(
                    RClock(rule, presentTime, totalOffDutyNeeded, RDuration.ZERO, RDriverViolation(rule, totalOffDutyNeeded, dutyStatusAtEndOfOffDuty.endTimestamp), isDeferralNeeded = true),
                    null
                )
            }
        } else if (dutyStatusAtEndOfOffDuty.eventType.isOnDutyType() ||
            dutyStatusAtEndOfOffDuty.eventType.isDriving()
        ) {
            // Already on duty now, will duty switch to off-duty provide a future
            // increase to later-day defer-able hours?
            val switchToOffDutyNow =
                if (biggestOffDutyIntervalDuration < 8.hours) {
                    // With no interval yet reaching 8 h, the driver must go off duty 8 h before
                    // midnight (16:00 for a 24 h day), but never earlier than the current status
                    // start.
                    maxOf(
                        nextCalendarDay.minus((8.hours)),
                        dutyStatusAtEndOfOffDuty.eventTime
                    )
                } else {
                    // An 8 h interval already exists, so this deadline never fires.
                    RDateTime.MAX_DATE_TIME
                }
            // This is the part of the 2 h still owed; e.g. 2 h - 0.5 h from odhnpc8 - 0.5 h
            // deferred = 1 h. If it is ZERO or less, the second deadline never fires.
            val offDutyWillAvail = 2.hours.minus(offDutyHours).minus(offDutyHoursDeferred)
            val npcWillAvail = alg.npc8sum(
                RInterval(presentTime, nextCalendarDay)
            )
            val switchOffDutyLater =
                if (offDutyWillAvail > RDuration.ZERO) {
                    // Example: at presentTime 20:00, with npc8sum giving 2 h and 1 h still owed,
                    // the deadline is 20:00 + 2 h - 1 h = 21:00, clamped to no earlier than the
                    // current status start.
                    maxOf(
                        presentTime.plus(npcWillAvail).minus(offDutyWillAvail),
                        dutyStatusAtEndOfOffDuty.eventTime
                    )
                } else {
                    RDateTime.MAX_DATE_TIME
                }
            // A trigger at or after midnight means nothing can be violated today, so the clock
            // stays unlimited.
            val triggerViolationAt = minOf(switchOffDutyLater, switchToOffDutyNow)
            if (triggerViolationAt < nextCalendarDay) {
                // The countdown runs from presentTime. The violation and warning are attached only
                // when the trigger lies before the current status's endTimestamp, and are null
                // otherwise.
                val triggerViolationIn = RDuration(presentTime, triggerViolationAt)
                return Pair(
                    RClock(
                        rule,
                        presentTime,
                        totalOffDutyNeeded,
                        triggerViolationIn,
                        RDriverViolation(
                            rule,
                            totalOffDutyNeeded,
                            triggerViolationAt
                        ).takeIf {
                            triggerViolationAt < dutyStatusAtEndOfOffDuty.endTimestamp
                        },
                        RDriverWarning(
                            rule,
                            totalOffDutyNeeded,
                            triggerViolationAt
                        ).takeIf {
                            triggerViolationAt < dutyStatusAtEndOfOffDuty.endTimestamp
                        },
                    ),
                    null
                )
            } else {
                return Pair(RClock(rule, presentTime, totalOffDutyNeeded, RDuration.MAX_DURATION), null)
            }
        } else {
            // A status in neither group throws RuntimeException, so this branch depends on every
            // status type matching one of the two checks above.
            throw RuntimeException("Not reached")
        }
    }
}
