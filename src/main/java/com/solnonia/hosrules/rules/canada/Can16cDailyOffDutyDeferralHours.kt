/*
 * Builds the Canada 16(c) clock for day 2 of a deferral. The longest off-duty interval of the
 * calendar day must reach the day-1 deferred time plus 8 hours. The clock is idle unless that
 * day's deferral event marks day 2 and the zone is south. Otherwise it clips off-duty intervals to
 * midnight..instant, stretches a current rest to the next midnight, and compares the longest
 * interval with the requirement. If that interval is too short, the latest start that still fits
 * before midnight, clamped to the current status start, becomes the trigger.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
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
 * Canada 16(c): on day 2 of a daily off-duty deferral, the longest off-duty period must
 * cover 8 hours plus the time deferred on day 1. Only applies in Canada's south zone;
 * otherwise the clock never runs out.
 */
fun RHosAlg<*>.can16PartcDailyOffDutyDeferralHours(instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val dayStart = toStartOfDayDateTime(instant)

    val deferEvent = getLastCanOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()

    // A missing event, a no-deferral event or a day-1 event leaves this rule idle.
    if (deferEvent == null ||
        deferEvent.eventType.isCanOffDutyDeferNone() ||
        deferEvent.eventType.isCanOffDutyDeferDay1()
    ) {
        // The required time is also MAX_DURATION here; the real requirement is only computed
        // further down, from getDay1DeferredTime.
        return RClock(rule, instant, RDuration.MAX_DURATION, RDuration.MAX_DURATION)
    }

    if (!operatingZone.isCanSouth || !deferEvent.eventType.isCanOffDutyDeferDay2()) {
        return RClock(rule, instant, RDuration.MAX_DURATION, RDuration.MAX_DURATION)
    } else {
        val nextCalendarDay = dayStart.plusDays(1)

        val currentWorkDurationSinceCanReset = RInterval(dayStart, instant)
        var offDutyIntervalsVertices = getAllOffDutyTypeIntervals()
            .mapNotNull { it.intv.overlap(currentWorkDurationSinceCanReset) }
            .toMutableList()

        // Reconstruct non-contiguous off-duty intervals from duty status changes
        // since we need intervals (not totals) inorder to find the one that is the largest.
        val dutyStatusAtEndOfOffDuty = findDutyStatus(instant).second
        // A current rest, including waiting at site, is assumed to run to midnight. If the last
        // clipped interval ends where that status began, the two merge: 13:00-15:00 followed by
        // sleeper from 15:00 becomes 13:00-24:00, 11 h.
        if (dutyStatusAtEndOfOffDuty.eventType.isOffDutyType() ||
            dutyStatusAtEndOfOffDuty.eventType.isSleeper() ||
            dutyStatusAtEndOfOffDuty.eventType.isWaitingAtSite()
        )
            run {
                offDutyIntervalsVertices.lastOrNull()?.also {
                    if (it.end == dutyStatusAtEndOfOffDuty.eventTime) {
                        // dropLast returns a new list, so the var is reassigned and made mutable
                        // before add.
                        offDutyIntervalsVertices = offDutyIntervalsVertices.dropLast(1).toMutableList()
                        offDutyIntervalsVertices.add(RInterval(it.start, nextCalendarDay))
                        // Leaving run here skips the fallback add, so the merged rest is not
                        // counted twice.
                        return@run
                    }
                }
                offDutyIntervalsVertices.add(
                    RInterval(dutyStatusAtEndOfOffDuty.eventTime, nextCalendarDay)
                )
            }

        // The required length is the day-1 deferred time plus 8 h; e.g. 1.5 h deferred gives 9.5
        // h.
        val day3HoursToDeferRemaining = getDay1DeferredTime(instant).plus(8.hours)
        val triggerViolationAt = run {
            // With no intervals, the RInterval(0L, 0L) fallback gives a zero length, so the
            // deadline below applies.
            val biggestOffDutyIntervalDuration = (offDutyIntervalsVertices.maxByOrNull {
                it.toRDuration()
            } ?: RInterval(0L, 0L)).toRDuration()
            // A short longest interval means the driver must go off duty by midnight minus the
            // requirement (9.5 h before midnight is 14:30), but never earlier than the current
            // status start. A long enough interval gives no deadline.
            if (biggestOffDutyIntervalDuration < day3HoursToDeferRemaining) {
                maxOf(
                    nextCalendarDay.minus(day3HoursToDeferRemaining),
                    dutyStatusAtEndOfOffDuty.eventTime
                )
            } else {
                RDateTime.MAX_DATE_TIME
            }
        }

        // The countdown runs from instant. The violation and warning are attached only when the
        // trigger precedes the current status's endTimestamp; otherwise the idle clock is
        // returned.
        if (triggerViolationAt != RDateTime.MAX_DATE_TIME && triggerViolationAt < nextCalendarDay) {
            val triggerViolationIn = RDuration(instant, triggerViolationAt)
            return RClock(
                rule,
                instant,
                day3HoursToDeferRemaining,
                triggerViolationIn,
                RDriverViolation(
                    rule,
                    day3HoursToDeferRemaining,
                    triggerViolationAt
                ).takeIf {
                    triggerViolationAt < dutyStatusAtEndOfOffDuty.endTimestamp
                },
                RDriverWarning(
                    rule,
                    day3HoursToDeferRemaining,
                    triggerViolationAt
                ).takeIf {
                    triggerViolationAt < dutyStatusAtEndOfOffDuty.endTimestamp
                },
            )
        } else {
            return RClock(rule, instant, RDuration.MAX_DURATION, RDuration.MAX_DURATION)
        }
    }
}
