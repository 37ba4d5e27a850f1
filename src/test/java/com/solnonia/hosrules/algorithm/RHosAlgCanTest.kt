/*
 * Checks the Canadian rule limits of RHosAlgCan on histories built from hour offsets. The at
 * helper turns an offset into a time, alg builds the history and the algorithm with PROPERTY cargo
 * and UTC, and violations reduces the current violations to the earliest time per rule, in hours.
 * The tests compare those hours with limits worked out by hand, and null stands for a rule not
 * violated by now. Optional arguments change the cycle, zone, exceptions or day start, so the same
 * events can be checked under different rules.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The Canadian rules through RHosAlgCan, on histories of duty statuses at hour offsets from
 * 4 March 2024 00:00 UTC (day n starts at n * 24), after the off-duty event at the epoch that the
 * app puts in front of every history. Days start at midnight.
 */
class RHosAlgCanTest {
    /**
     * The base time in UTC; every hour offset in these tests counts from it.
     */
    private val day0 = RDateTime(1_709_510_400_000L, "UTC")

    /**
     * at(1.5) is day0 plus 5_400_000 ms; toLong drops any fraction of a millisecond.
     */
    private fun at(hours: Double): RDateTime = day0.plus((hours * 3_600_000).toLong())

    private fun alg(
        now: Double, vararg events: Pair<Double, REventType>, cycle: RCycle = RCycle.Can70hr7daysSouth,
        zone: ROperatingZone = CanSouthZone, exceptions: Set<RHosException> = emptySet(),
        dayStart: RLocalTime = RLocalTime.MIDNIGHT
    ): RHosAlgCan<RDriverHistory> {
        // The epoch event comes first, so the events given get indexes 1 and up, and each index,
        // as a string, is the record's id.
        val history = (listOf(RDateTime.EPOCH to OffDuty) + events.map { at(it.first) to it.second })
            .mapIndexed { i, (time, type) ->
                RDriverHistory(i.toString(), time, time, RDuration.ZERO, RDuration.ZERO, RDuration.ZERO, RDuration.ZERO,
                    RDuration.ZERO, time, type, "", RecordStatus.Active)
            }
        // The algorithm's current time is at(now), which violations reads back as alg.currentTime.
        return RHosAlgCan(history, RCargo.PROPERTY, cycle, emptySet(), exceptions, zone, RTimeZone.UTC,
            dayStart, false, true, at(now))
    }

    /**
     * This inverts at(): hours(at(30.0)) is 30.0.
     */
    private fun hours(time: RDateTime): Double = (time.millis - day0.millis) / 3_600_000.0

    /** For each rule violated by the duty status in force at [now], the earliest time in hours. */
    private fun violations(alg: RHosAlgCan<*>): Map<RDrivingRuleType, Double> =
        alg.getCurrentViolations(alg.currentTime, true)
            .groupBy({ it.drivingRuleType }, { (it.timestamp.millis - day0.millis) / 3_600_000.0 })
            .mapValues { it.value.min() }

    @Test
    fun thirteenHoursDrivingSouthFifteenNorth() {
        // Drive 06-12, off 30 min, drive from 12:30: 6 + 7 = 13 h of driving at 19:30, in the
        // shift (13(1)) and in the day (12(1)). North of 60 the limit is 15 h: 6 + 9 at 21:30.
        val events = arrayOf(6.0 to Driving, 12.0 to OffDuty, 12.5 to Driving)
        // Now is 20.0, after the 19.5 limit, so that violation is in force.
        val south = violations(alg(20.0, *events))
        assertEquals(19.5, south[CAN13_1_SHIFT_DRIVE_HOURS])
        assertEquals(19.5, south[CAN12_1_DAILY_DRIVE_HOURS])
        // The same events under the northern cycle and zone, with now moved to 22.0 so that the
        // 21.5 limit has passed.
        val north = violations(alg(22.0, *events, cycle = RCycle.Can80hr7daysNorth, zone = CanNorthZone))
        assertEquals(21.5, north[CAN13_1_SHIFT_DRIVE_HOURS])
    }

    @Test
    fun fourteenHoursOnDutyAndSixteenHoursElapsed() {
        // On duty 06-10, drive from 10: 4 + 10 = 14 h on duty at 20:00 (13(2)); 13 h of driving
        // only at 23:00.
        val duty = violations(alg(21.0, 6.0 to OnDuty, 10.0 to Driving))
        assertEquals(20.0, duty[CAN13_2_SHIFT_DUTY_HOURS])
        // Driving began at 10, so 13 h of driving are not reached by 21.
        assertEquals(null, duty[CAN13_1_SHIFT_DRIVE_HOURS])
        // On duty 04-12, off 12-15 (no 8 h reset), drive from 15: 16 h since the shift began at
        // 04:00 at 20:00 (13(3)); the 14 h on duty (8 + 6) come only at 21:00.
        val elapsed = violations(alg(20.5, 4.0 to OnDuty, 12.0 to OffDuty, 15.0 to Driving))
        assertEquals(20.0, elapsed[CAN13_3_SHIFT_ELAPSED_HOURS])
        // At 20.5 the shift has 8 h on duty plus 5.5 h of driving, 13.5 h, which is short of the
        // 14 h limit.
        assertEquals(null, elapsed[CAN13_2_SHIFT_DUTY_HOURS])
    }

    @Test
    fun tenHoursDailyOffDuty() {
        // Day 1: off 00-04, on duty 04-05, drive 05-10, off 10:00-10:20, drive from 10:20. The
        // 20 min off are under 30 min and do not count: 4 h off, 6 h still owed, so the rest must
        // begin by 24 - 6 = 18:00 (42). On duty reaches 14 h (1 + 5 + 8) only at 18:20.
        val v = violations(alg(43.0, 28.0 to OnDuty, 29.0 to Driving, 34.0 to OffDuty, 34.0 + 1.0 / 3 to Driving))
        assertEquals(42.0, v[CAN14_1AND2_DAILY_OFF_DUTY_10HOURS])
        // A third of an hour is not exact in doubles, hence the tolerance.
        assertEquals(42.0 + 1.0 / 3, v[CAN13_2_SHIFT_DUTY_HOURS]!!, 1e-6)
    }

    @Test
    fun cycleOneAndCycleTwo() {
        // On duty 06-18 on days 1-5 (60 h), driving on day 6 from 06:00 (150).
        // Cycle 1 (70 h in 7 days): 10 h left, reached at 160.
        // Cycle 2 (120 h in 14 days) still has 60 h, but 27(b) allows only 70 h without 24 h off:
        // the last 24 h off ended before day 1, so the same 10 h are left, reached at 160.
        val events = ((1..5).flatMap { listOf(it * 24 + 6.0 to OnDuty, it * 24 + 18.0 to OffDuty) } + (150.0 to Driving)).toTypedArray()
        val cycle1 = violations(alg(161.0, *events))
        assertEquals(160.0, cycle1[CAN26_CYCLE1_DUTY_HOURS])
        // Rule 27(b) belongs to cycle 2, so the cycle 1 history shows none.
        assertEquals(null, cycle1[CAN27B_CYCLE2_24OFF_DUTY_HOURS])
        val cycle2 = violations(alg(161.0, *events, cycle = RCycle.Can120hr14daysSouth))
        assertEquals(160.0, cycle2[CAN27B_CYCLE2_24OFF_DUTY_HOURS])
        // Under cycle 2 the cycle 1 rule 26 is not reported.
        assertEquals(null, cycle2[CAN26_CYCLE1_DUTY_HOURS])
    }

    @Test
    fun emergencyConditionsExemptFromDrivingRules() {
        // Driving 06-20 with emergency conditions: no violation, but the 13 h clock shows
        // 13 - 14 = -1 h left at 20:00.
        val exempt = alg(20.0, 6.0 to Driving, exceptions = setOf(RHosException.CanEmergencyConditions))
        // The exception removes every violation, so the map is empty.
        assertEquals(emptyMap<RDrivingRuleType, Double>(), violations(exempt))
        // -60 minutes is the -1 h left: 14 h of driving against the 13 h limit.
        assertEquals(-60L, can13Part1ShiftDriveHours(exempt, at(20.0)).left.standardMinutes)
    }

    @Test
    fun cycleResetCountsFromTheStartOfTheRest() {
        // On duty 06-18, off duty from 18, sleeper from 22: at 30 the driver has rested 12 h, so
        // 36 - 12 = 24 h of the cycle 1 reset are left.
        val alg = alg(30.0, 6.0 to OnDuty, 18.0 to OffDuty, 22.0 to Sleeper)
        // 24 h is 1440 minutes: the 36 h reset less the 12 h rested since 18:00.
        assertEquals(24L * 60, alg.calcCycleResetComplete(at(30.0)).standardMinutes)
    }

    @Test
    fun logDayEndsAtTheNextDayStartTime() {
        // Days start at 06:00: 04:00 on day 1 (28) is still in day 0's log, from 06:00 (6) to
        // 06:00 on day 1 (30); 07:00 on day 1 (31) is in day 1's log, which ends at 54.
        val alg = alg(32.0, 6.0 to OnDuty, dayStart = RLocalTime(6, 0, 0, 0))
        // A zero tolerance demands exact hours, since these are whole-hour boundaries.
        assertEquals(6.0, hours(alg.toStartOfDayDateTime(at(28.0))), 0.0)
        assertEquals(30.0, hours(alg.toEndOfDayDateTime(at(28.0))), 0.0)
        assertEquals(54.0, hours(alg.toEndOfDayDateTime(at(31.0))), 0.0)
    }
}
