package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

object RGainTimeAt {

    enum class Which {
        RESET_COMPLETE, SHIFT_RESET, CYCLE_RESET
    }

    data class GainTime(
        val `when`: RDateTime,
        val which: Which,
        val howMuch: RDuration, // How much gain time. Ex: at 1 hour and 40 minutes later, you'll have 4 hours of driving time
        private val whenWillShiftResetOccur: RDateTime,
        private val shiftResetAvailableDriveHours: RDuration,
        val gainTimeHowMuchNextDay: RDuration, // Additional gain time you can get at end of day
        private val whenWillCycleResetOccur: RDateTime,
        private val cycleResetAvailableDriveHours: RDuration
    )

    /**
     *  This method looks forward to find when you will accumulate time such that you'll have time
     *  to drive. The following time events are considered: shift reset and cycle reset.
     *
     *  @param hosAlg the hos algorithm to use for driver-carrier rules
     *  @param instant the present time at which the gain time is being calculated
     *  @return An object with information on the earliest event that adds drivable time
     */
    fun calculate(hosAlg: RHosAlg<*>, instant: RDateTime): GainTime {
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)

        /**
         * The shift reset finish time is found by adding the duration from hosAlg to instant. When
         * that duration is zero, the result equals instant and the SHIFT_RESET branch is skipped.
         */
        val shiftResetCompleteInstant = instant.plus(hosAlg.calcShiftResetComplete(instant))
        val cycleDutyHours = hosAlg.calcCycleDutyHours(shiftResetCompleteInstant)

        /**
         * This is the cycle time left once the shift reset completes, kept between zero and the
         * shift drive limit. Example: a 70h limit with 64h used and an 11h shift limit gives 6h.
         */
        val cycleResetAvailableHours = (driveLimits.cycleDutyLimit - cycleDutyHours)
            .coerceAtLeast(RDuration.ZERO)
            .coerceAtMost(driveLimits.shiftDriveLimit)


        /**
         * The end of day is never earlier than instant, so a past day boundary cannot send the
         * next-day lookup backwards.
         */
        val endOfDayInstant = hosAlg.toEndOfDayDateTime(shiftResetCompleteInstant).coerceAtLeast(instant)
        val cycleDutyHoursAtEndOfDay = hosAlg.calcCycleDutyHours(endOfDayInstant)
        /**
         * This uses the same clamping as the shift reset amount, but at the day boundary. Duty
         * hours that fall off the cycle by then can raise it.
         */
        val howMuchGainTimeNextDay = (driveLimits.cycleDutyLimit - cycleDutyHoursAtEndOfDay)
            .coerceAtLeast(RDuration.ZERO)
            .coerceAtMost(driveLimits.shiftDriveLimit)

        val cycleResetCompleteInstant = instant.plus(hosAlg.calcCycleResetComplete(instant))

        /**
         * The branches are checked in order, so a pending shift reset is reported before a cycle
         * reset even if the cycle reset finishes first.
         */
        return when {
            shiftResetCompleteInstant > instant -> GainTime(
                `when` = shiftResetCompleteInstant,
                which = Which.SHIFT_RESET,
                howMuch = cycleResetAvailableHours,
                whenWillShiftResetOccur = shiftResetCompleteInstant,
                shiftResetAvailableDriveHours = cycleResetAvailableHours,
                gainTimeHowMuchNextDay = howMuchGainTimeNextDay,
                whenWillCycleResetOccur = cycleResetCompleteInstant,
                cycleResetAvailableDriveHours = driveLimits.shiftDriveLimit
            )
            // A completed cycle reset restores a full shift of driving, so howMuch is the shift
            // drive limit and is not clamped by cycle hours.
            cycleResetCompleteInstant > instant -> GainTime(
                `when` = cycleResetCompleteInstant,
                which = Which.CYCLE_RESET,
                howMuch = driveLimits.shiftDriveLimit,
                whenWillShiftResetOccur = shiftResetCompleteInstant,
                shiftResetAvailableDriveHours = cycleResetAvailableHours,
                gainTimeHowMuchNextDay = howMuchGainTimeNextDay,
                whenWillCycleResetOccur = cycleResetCompleteInstant,
                cycleResetAvailableDriveHours = driveLimits.shiftDriveLimit
            )
            else -> GainTime(
                `when` = RDateTime.EPOCH,
                which = Which.RESET_COMPLETE,
                howMuch = RDuration.ZERO,
                whenWillShiftResetOccur = shiftResetCompleteInstant,
                shiftResetAvailableDriveHours = cycleResetAvailableHours,
                gainTimeHowMuchNextDay = howMuchGainTimeNextDay,
                whenWillCycleResetOccur = cycleResetCompleteInstant,
                cycleResetAvailableDriveHours = driveLimits.shiftDriveLimit
            )
        }
    }
}
