/*
 * Builds the Canada 16(b) clock for day 2 of a deferral, bounded by the calendar day that contains
 * the instant. It returns an unlimited clock unless that day's deferral event marks day 2 and the
 * zone is south. Otherwise it adds the off-duty time that calcCanDailyOffDutyHours counts from the
 * previous midnight to the next one to npc8sum over the rest of today. It derives a trigger
 * against the 20-hour requirement only while the driver is neither off duty nor in the sleeper. A
 * trigger before midnight produces a countdown clock; anything else produces an unlimited one.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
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
 * Canada 16(b): clock for the 20 hours of off-duty time required over day 1 and day 2
 * of a daily off-duty deferral. Only applies in Canada's south zone; otherwise the clock
 * never runs out.
 */
fun RHosAlg<*>.can16PartbDailyOffDutyDeferralHours(instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val dayStart = toStartOfDayDateTime(instant)

    val deferEvent = getLastCanOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()
    val totalOffDutyNeeded = 20.hours

    // A missing event, a no-deferral event or a day-1 event leaves this rule idle, with
    // MAX_DURATION remaining.
    if (deferEvent == null ||
        deferEvent.eventType.isCanOffDutyDeferNone() ||
        deferEvent.eventType.isCanOffDutyDeferDay1()
    ) {
        return RClock(rule, instant, totalOffDutyNeeded, RDuration.MAX_DURATION)
    }

    // The second test repeats the day-2 check, so any other event type also gets the idle clock.
    if (!operatingZone.isCanSouth || !deferEvent.eventType.isCanOffDutyDeferDay2()) {
        return RClock(rule, instant, totalOffDutyNeeded, RDuration.MAX_DURATION)
    } else {
        // The counting window covers both deferral days, from the previous midnight to the next
        // one.
        val prevCalendarDay = dayStart.minusDays(1)
        val nextCalendarDay = dayStart.plusDays(1)

        val currentWorkDurationSinceCanReset = RInterval(dayStart, instant)
        var offDutyIntervalsVertices = getAllOffDutyTypeIntervals()
            .mapNotNull { it.intv.overlap(currentWorkDurationSinceCanReset) }
            .toMutableList()

        val dutyStatusAtEndOfOffDuty = findDutyStatus(instant).second
        if (dutyStatusAtEndOfOffDuty.eventType.isOffDutyType() ||
            dutyStatusAtEndOfOffDuty.eventType.isSleeper() ||
            dutyStatusAtEndOfOffDuty.eventType.isWaitingAtSite()
        )
            run {
                offDutyIntervalsVertices.lastOrNull()?.also {
                    if (it.end == dutyStatusAtEndOfOffDuty.eventTime) {
                        offDutyIntervalsVertices = offDutyIntervalsVertices.dropLast(1).toMutableList()
                        offDutyIntervalsVertices.add(RInterval(it.start, nextCalendarDay))
                        return@run
                    }
                }
                offDutyIntervalsVertices.add(
                    RInterval(dutyStatusAtEndOfOffDuty.eventTime, nextCalendarDay)
                )
            }

        // The cast requires an RHosAlgCan; any other RHosAlg throws ClassCastException here.
        val npcWillAvail = (this as RHosAlgCan).npc8sum(
            RInterval(instant, nextCalendarDay)
        )
        val offDutyWillAvail = calcCanDailyOffDutyHours(prevCalendarDay, nextCalendarDay)
        // An off-duty or sleeper status yields MAX_DATE_TIME, meaning no trigger.
        val triggerViolationAt = if (!dutyStatusAtEndOfOffDuty.eventType.isOffDutyType() &&
            !dutyStatusAtEndOfOffDuty.eventType.isSleeper()
        ) {
            // When the sum exceeds 20 h, the trigger is instant plus the surplus: 18 h + 4 h at
            // 15:00 gives 15:00 + 2 h = 17:00. Otherwise the trigger is instant - 20 h +
            // offDutyWillAvail, with npc8sum left out: 16 h at 15:00 gives 11:00. Both results are
            // clamped to no earlier than the current status start.
            if (offDutyWillAvail.plus(npcWillAvail) > 20.hours) {
                maxOf(
                    instant.plus(offDutyWillAvail).plus(npcWillAvail).minus(20.hours),
                    dutyStatusAtEndOfOffDuty.eventTime
                )
            } else {
                maxOf(
                    instant.minus(20.hours).plus(offDutyWillAvail),
                    dutyStatusAtEndOfOffDuty.eventTime
                )
            }
        } else {
            RDateTime.MAX_DATE_TIME
        }
        // The countdown runs from instant. The violation and warning are attached only when the
        // trigger precedes the current status's endTimestamp.
        if (triggerViolationAt != RDateTime.MAX_DATE_TIME && triggerViolationAt < nextCalendarDay) {
            val triggerViolationIn = RDuration(instant, triggerViolationAt)
            return RClock(
                rule,
                instant,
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
            )
        } else {
            return RClock(rule, instant, totalOffDutyNeeded, RDuration.MAX_DURATION)
        }
    }
}
