package com.solnonia.hosrules.algorithm

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.RDrivingRuleType.BREAK_DRIVE_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.CYCLE_DUTY_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.SHIFT_DRIVE_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.SHIFT_ELAPSED_HOURS
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.DriverHistory
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The USA rules through RHosAlgUsa, on histories made of duty statuses at hour offsets from
 * 4 March 2024 00:00 UTC (one day = 24). Each history starts with the off-duty event at the epoch
 * that the app puts in front of every history.
 */
class RHosAlgUsaTest {
    private val day0 = RDateTime(1_709_510_400_000L, "UTC")

    private fun at(hours: Double): RDateTime = day0.plus((hours * 3_600_000).toLong())

    private fun history(vararg events: Pair<Double, REventType>): List<RDriverHistory> =
        (listOf(RDateTime.EPOCH to OffDuty) + events.map { at(it.first) to it.second }).mapIndexed { i, (time, type) ->
            RDriverHistory(i.toString(), time, time, RDuration.ZERO, RDuration.ZERO, RDuration.ZERO, RDuration.ZERO,
                RDuration.ZERO, time, type, "", RecordStatus.Active)
        }

    /**
     * The violations of the duty status in force at [now], as of [now]: for each rule the earliest
     * time, in hours from day0.
     */
    private fun violations(
        now: Double, vararg events: Pair<Double, REventType>,
        cycle: RCycle = RCycle.US70hr8days, cargo: RCargo = RCargo.PROPERTY, exceptions: Set<RHosException> = emptySet()
    ): Map<RDrivingRuleType, Double> = alg(now, *events, cycle = cycle, cargo = cargo, exceptions = exceptions)
        .getCurrentViolations(at(now), true)
        .groupBy({ it.drivingRuleType }, { (it.timestamp.millis - day0.millis) / 3_600_000.0 })
        .mapValues { it.value.min() }

    private fun alg(
        now: Double, vararg events: Pair<Double, REventType>,
        cycle: RCycle = RCycle.US70hr8days, cargo: RCargo = RCargo.PROPERTY, exceptions: Set<RHosException> = emptySet()
    ) = RHosAlgUsa(history(*events), cargo, cycle, emptySet(), exceptions, USAZone, RTimeZone.UTC, RLocalTime.MIDNIGHT,
        false, true, at(now))

    @Test
    fun elevenHoursDrivingAndFourteenHourShift() {
        // On duty 06-07, drive 07-12 (5 h), off 12:00-12:30, drive from 12:30: the 11th hour of
        // driving ends at 12:30 + 6 h = 18:30; the 14-hour shift started at 06:00 ends at 20:00.
        val v = violations(21.0, 6.0 to OnDuty, 7.0 to Driving, 12.0 to OffDuty, 12.5 to Driving)
        assertEquals(18.5, v[SHIFT_DRIVE_HOURS])
        assertEquals(20.0, v[SHIFT_ELAPSED_HOURS])
        // 10 h on duty before driving from 16:00: the window still closes at 06:00 + 14 h = 20:00,
        // with 4 h of driving, so the shift ends the driving, not the 11 hours.
        val w = violations(21.0, 6.0 to OnDuty, 16.0 to Driving)
        assertEquals(20.0, w[SHIFT_ELAPSED_HOURS])
        assertEquals(null, w[SHIFT_DRIVE_HOURS])
    }

    @Test
    fun thirtyMinuteBreakAfterEightHoursOfDriving() {
        // Drive 06-10, off 30 min, drive from 10:30: the break resets the count, 8 h more driving
        // ends at 18:30 (the 11 hours end first, at 10:30 + 7 h = 17:30).
        val rested = violations(19.0, 6.0 to Driving, 10.0 to OffDuty, 10.5 to Driving)
        assertEquals(18.5, rested[BREAK_DRIVE_HOURS])
        assertEquals(17.5, rested[SHIFT_DRIVE_HOURS])
        // Off only 20 min: the 4 h before it still count, so 8 h are reached at 10:20 + 4 h.
        val short = violations(19.0, 6.0 to Driving, 10.0 to OffDuty, 10.0 + 1.0 / 3 to Driving)
        assertEquals(14.0 + 1.0 / 3, short[BREAK_DRIVE_HOURS]!!, 1e-6)
    }

    /** On duty 06-16 (10 h) on each of the given days. */
    private fun workDays(days: IntRange) = days.flatMap { listOf(it * 24 + 6.0 to OnDuty, it * 24 + 16.0 to OffDuty) }.toTypedArray()

    @Test
    fun sixtyAndSeventyHourCycles() {
        // 10 h on duty on days 1-6 (60 h), driving from 06:00 on day 7 (= 174): 60/7 counts days
        // 1-7, 60 h, and is reached at once; 70/8 counts days 0-7, 60 h, 10 h left: reached at 184.
        val events = workDays(1..6) + (174.0 to Driving)
        assertEquals(174.0, violations(185.0, *events, cycle = RCycle.US60hr7days)[CYCLE_DUTY_HOURS])
        assertEquals(184.0, violations(185.0, *events)[CYCLE_DUTY_HOURS])
    }

    @Test
    fun thirtyFourHourRestartStartsANewCycle() {
        // 70 h on duty on days 1-7 end at 16:00 on day 7 (= 184). 34 h off restart the cycle, so
        // driving from 218 meets no cycle limit, only the 11 hours at 229. After 33 h off, driving
        // from 217 (day 9) counts days 2-9: 60 h, 10 h left, reached at 227.
        val restart = violations(230.0, *workDays(1..7), 218.0 to Driving)
        assertEquals(null, restart[CYCLE_DUTY_HOURS])
        assertEquals(229.0, restart[SHIFT_DRIVE_HOURS])
        assertEquals(227.0, violations(228.0, *workDays(1..7), 217.0 to Driving)[CYCLE_DUTY_HOURS])
    }

    @Test
    fun splitSleeperPairsSevenAndThreeHours() {
        // Drive 06-12, sleeper 12-19 (7 h), drive 19-23, sleeper 23-26 (3 h), drive from 26.
        // 7 + 3 pair: counting resumes after the 7 h period, so at 26 only the 4 h of 19-23 count,
        // 7 h are left and the 11 hours end at 33.
        val paired = violations(34.0, 6.0 to Driving, 12.0 to Sleeper, 19.0 to Driving, 23.0 to Sleeper, 26.0 to Driving)
        assertEquals(33.0, paired[SHIFT_DRIVE_HOURS])
        // A 1 h second rest pairs with nothing: 6 + 4 h are counted at 24, the 11th hour ends at
        // 25, and the 14-hour shift since 06:00 already ended at 20 (reported from 24).
        val unpaired = violations(26.0, 6.0 to Driving, 12.0 to Sleeper, 19.0 to Driving, 23.0 to Sleeper, 24.0 to Driving)
        assertEquals(25.0, unpaired[SHIFT_DRIVE_HOURS])
        assertEquals(24.0, unpaired[SHIFT_ELAPSED_HOURS])
    }

    @Test
    fun alaskaEightyHourShiftResetByCargo() {
        // Drive 06-10, off duty 10-19 (9 h), drive from 19. Property carriers in Alaska need 10 h
        // off to start a new shift: the 9 h do not, so 4 h are counted and the 15 hours of driving
        // end at 30. Passenger carriers need 8 h: the 9 h start a new shift and 15 h end at 34.
        val events = arrayOf(6.0 to Driving, 10.0 to OffDuty, 19.0 to Driving)
        assertEquals(30.0, violations(31.0, *events, cycle = RCycle.Alaska80hr8days)[SHIFT_DRIVE_HOURS])
        val passenger = alg(31.0, *events, cycle = RCycle.Alaska80hr8days, cargo = RCargo.PASSENGER)
        assertEquals(3 * 60L, usaShiftDriveHours(passenger, at(31.0)).left.standardMinutes)
    }

    @Test
    fun exceptionsChangeLimitsAndViolations() {
        // Drive 06-10, a 30-minute break, drive from 10:30: adverse driving conditions allow
        // 11 + 2 = 13 h of driving, reached at 10:30 + 9 h = 19:30.
        val events = arrayOf(6.0 to Driving, 10.0 to OffDuty, 10.5 to Driving)
        assertEquals(19.5, violations(20.0, *events, exceptions = setOf(RHosException.AdverseDrivingConditions))[SHIFT_DRIVE_HOURS])
        // Emergency conditions exempt the driver: no violation, though the clock still counts
        // 11 h - 13.5 h = -2.5 h left at 20:00.
        val exempt = alg(20.0, *events, exceptions = setOf(RHosException.EmergencyConditions))
        assertEquals(emptyList<Any>(), exempt.getCurrentViolations(at(20.0), true))
        assertEquals(-150L, usaShiftDriveHours(exempt, at(20.0)).left.standardMinutes)
    }

    @Test
    fun breakClockCountsEachOffDutyPeriodOnce() {
        // Drive 06-10, off duty from 10:00, a break started at 10:10 (off duty, "Starting 30 Min
        // Break"): at 10:20 the driver has been off 20 min, so 10 of the 30 min are left.
        val events = listOf(RDateTime.EPOCH to OffDuty, at(6.0) to Driving, at(10.0) to OffDuty, at(10.0 + 1.0 / 6) to OffDuty)
        val history: List<IDriverHistory> = events.mapIndexed { i, (time, type) ->
            DriverHistory().apply {
                id = i + 1L
                eventTime = time
                eventType = type
                if (i == events.lastIndex) note = "Starting 30 Min Break"
                // As the app sets it: each duty status lasts until the next one.
                endTimestamp = events.getOrNull(i + 1)?.first ?: RDateTime.MAX_DATE_TIME
            }
        }
        val alg = RHosAlgUsa(history, RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone,
            RTimeZone.UTC, RLocalTime.MIDNIGHT, false, true, at(10.0 + 1.0 / 3))
        assertEquals(10L, alg.calcBreakTimeOffDuty(at(10.0 + 1.0 / 3)).left.standardMinutes)
    }
}
