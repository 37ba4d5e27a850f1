/*
 * Builds an RHosAlgUsa over a made-up driver history and asks HosExceptionUtil about the 16-hour
 * exception. util() turns (hours ago, event type, note) triples into RDriverHistory records timed
 * from one fixed now. It puts an off-duty record 30 days back ahead of them. The exception itself
 * is an AddedException event noted "Added DrivingWindow16Hour".
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException.DrivingWindow16Hour
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The 16-hour exception (395.1(o)) may be taken once per cycle: what HosExceptionUtil reads of
 * the driver's records (AddedException events, shift resets).
 */
class HosExceptionUtilTest {
    /**
     * Taken once, so the record times agree exactly with the now given to RHosAlgUsa and to
     * shouldResetExceptionAfterShiftReset.
     */
    private val now = RDateTime.now()

    /**
     * Fractional hours work: 1.5 gives 5,400,000 ms back.
     */
    private fun hoursAgo(hours: Double): RDateTime = now.minus((hours * 3_600_000).toLong())

    private fun util(vararg events: Triple<Double, REventType, String>): HosExceptionUtil {
        // The index becomes the record id: 0 for the 30-day record, then 1, 2 and so on in
        // argument order, which the tests keep oldest first.
        val history = (listOf(Triple(24.0 * 30, OffDuty, "")) + events).mapIndexed { i, (ago, type, note) ->
            val time = hoursAgo(ago)
            // Start and end fall at the same instant and every duration is zero; only time, type
            // and note vary between records.
            RDriverHistory(i.toString(), time, time, RDuration.ZERO, RDuration.ZERO, RDuration.ZERO, RDuration.ZERO,
                RDuration.ZERO, time, type, note, RecordStatus.Active)
        }
        val alg = RHosAlgUsa(history, RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone,
            RTimeZone.UTC, RLocalTime.MIDNIGHT, false, true, now)
        return HosExceptionUtil(alg)
    }

    @Test
    fun exceptionUsedWithinTheCycleDays() {
        // The 70-hour/8-day cycle looks back 8 days: taken 3 days ago counts, 10 days ago does not.
        val recent = util(Triple(72.0, AddedException, "Added DrivingWindow16Hour"), Triple(71.0, OnDuty, ""))
        assertTrue(recent.isExceptionAlreadyUsedWithinCycleDays(DrivingWindow16Hour))
        val old = util(Triple(240.0, AddedException, "Added DrivingWindow16Hour"), Triple(239.0, OnDuty, ""))
        assertFalse(old.isExceptionAlreadyUsedWithinCycleDays(DrivingWindow16Hour))
    }

    @Test
    fun exceptionEndsAfterAShiftReset() {
        // Taken at the start of a shift 30 h ago, then 10 h off duty (a shift reset) before the
        // next on-duty period: the exception no longer applies.
        val reset = util(Triple(30.0, OnDuty, ""), Triple(29.0, AddedException, "Added DrivingWindow16Hour"),
            Triple(20.0, OffDuty, ""), Triple(5.0, OnDuty, ""))
        assertTrue(reset.shouldResetExceptionAfterShiftReset(now, DrivingWindow16Hour))
        // Taken 2 h ago in the shift still going on: no reset since.
        val current = util(Triple(30.0, OffDuty, ""), Triple(3.0, OnDuty, ""), Triple(2.0, AddedException, "Added DrivingWindow16Hour"))
        assertFalse(current.shouldResetExceptionAfterShiftReset(now, DrivingWindow16Hour))
    }
}
