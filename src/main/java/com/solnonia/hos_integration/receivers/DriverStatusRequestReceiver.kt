/*
 * Computes the driver's clocks at one instant and packs them into a result intent. go reads the
 * session's HOS algorithm and today's daily, then builds a DrivingRuleUtil from the daily and the
 * algorithm's operating zone. It computes the cycle, shift elapsed, shift duty and shift drive
 * clocks in that order, so each can be capped by the earlier ones. It then adds exception types,
 * the optional cycle and break clocks, and gain time before sending.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.name
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.minOf

/**
 * Answers with the driver's status now, with the same clocks and the same extras as the
 * HOS_DRIVER_STATUS_UPDATE that IntegrationPointsPublisher sends (see DriverStatusSender): each
 * clock is capped by the ones before it, so drive <= duty <= elapsed <= cycle.
 */
class DriverStatusRequestReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val accountPropUtil: AccountPropertyUtil
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val time = RDateTime.now()
        val rHosAlg = userSession.rHosAlg
        val eventForTime = rHosAlg.currentDutyStatusEvent
        val daily = userSession.driverDailyCache.getDaily(time)
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        // The cycle clock is computed only when today's rules need a cycle reset. Otherwise it is
        // null, and the caps below fall back to the shift values themselves.
        val cycleClock = if (drivingRuleUtil.isCycleResetRequired()) calcCycleDutyClock(rHosAlg, time) else null
        val cycleLeft = cycleClock?.left
        val cycleLimit = cycleClock?.limit

        val shiftElapsedClock = calcShiftElapsedRClock(rHosAlg, time, willPairOffSbPeriods = userPrefs.willPairOffSbPeriods)
        // Example: with a cycle left of 5h and a shift elapsed left of 8h, the reported shift is
        // 5h. With no cycle clock, the elvis gives 8h and the minimum stays 8h.
        val shiftElapsedLeft = minOf(cycleLeft ?: shiftElapsedClock.left, shiftElapsedClock.left)
        val shiftElapsedLimit = minOf(cycleLimit ?: shiftElapsedClock.limit, shiftElapsedClock.limit)

        val shiftDutyClock = calcShiftDutyRClock(rHosAlg, time)
        val shiftDutyLeft = minOf(cycleLeft ?: shiftElapsedLeft, shiftElapsedLeft, shiftDutyClock.left)
        val shiftDutyLimit = minOf(cycleLimit ?: shiftElapsedLimit, shiftElapsedLimit, shiftDutyClock.limit)

        val shiftDriveClock = calcShiftDriveRClock(rHosAlg, time)
        // Example: with cycle 5h, elapsed 5h, duty 4h and drive 6h left, drive reports 4h. Limits
        // are capped the same way but separately, so a limit can come from a different clock than
        // its remaining time.
        val shiftDriveLeft = minOf(cycleLeft ?: shiftElapsedLeft, shiftElapsedLeft, shiftDutyLeft, shiftDriveClock.left)
        val shiftDriveLimit = minOf(cycleLimit ?: shiftElapsedLimit, shiftElapsedLimit, shiftDutyLimit, shiftDriveClock.limit)

        // Gain time uses the same instant as the clocks, so every value in the reply describes one
        // moment.
        val gainTime = RGainTimeAt.calculate(rHosAlg, time)

        val drivingExceptionTypes = ArrayList<String>().apply {
            // Each applicable exception is added as its enum string; an empty list is still sent.
            if (drivingRuleUtil.isShortHaulOperation()) add(DrivingExceptionType.SHORT_HAUL.toString())
            if (drivingRuleUtil.isMinnesotaConstruction()) add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString())
            if (accountPropUtil.terminalYmTransitionEnabled) add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString())
        }

        val resultIntent = Intent(resultAction).apply {
            putExtra("HOS_EXTRA_DS_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_DS_EVENT_TIME", eventForTime.eventTime.toString())
            // Event time and each clock below are sent twice, as text and as a millis number, so a
            // receiver can read either form.
            putExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS", eventForTime.eventTime.millis)
            // Yard moves and personal conveyance are reported as their base duty status, with the
            // special status as the subtype.
            putExtra(
                "HOS_EXTRA_DS_EVENT_TYPE", when {
                    eventForTime.isYardMoves -> OnDuty.name
                    eventForTime.isPersonalConveyance -> OffDuty.name
                    else -> eventForTime.eventType.name
                }
            )
            // Only yard moves and personal conveyance add a subtype; other statuses send none.
            when {
                eventForTime.isYardMoves -> putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", YardMoves.name)
                eventForTime.isPersonalConveyance -> putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", PersonalConveyance.name)
            }
            putStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", drivingExceptionTypes)
            putExtra("HOS_EXTRA_DS_CURRENT_CYCLE", userPrefs.cycle.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT", shiftElapsedLeft.serialize())
            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS", shiftElapsedLeft.millis)
            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE", shiftDriveLeft.serialize())
            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", shiftDriveLeft.millis)
            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT", shiftDriveLimit.serialize())
            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS", shiftDriveLimit.millis)
            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT", shiftElapsedLimit.serialize())
            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS", shiftElapsedLimit.millis)

            // With the 34-hour restart but no cycle reset rule, the cycle clock was never
            // computed, so the available and limit values are both sent as zero.
            if (drivingRuleUtil.isCycleResetRequired() || userPrefs.use34HourRestart) {
                putExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE", (cycleLeft ?: RDuration.ZERO).serialize())
                putExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", (cycleLeft ?: RDuration.ZERO).millis)
                putExtra("HOS_EXTRA_DS_CYCLE_LIMIT", (cycleLimit ?: RDuration.ZERO).serialize())
                putExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", (cycleLimit ?: RDuration.ZERO).millis)
            }

            if (drivingRuleUtil.isUsa30MinBreakRequired()) {
                val breakClock = usaBreakDriveHours(rHosAlg, time)
                // A negative break clock is reported as zero, while the break limit is sent
                // unclamped.
                val availableDriveUntilBreak = maxOf(breakClock.left, RDuration.ZERO)

                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK", availableDriveUntilBreak.serialize())
                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS", availableDriveUntilBreak.millis)
                putExtra("HOS_EXTRA_DS_BREAK_LIMIT", breakClock.limit.serialize())
                putExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", breakClock.limit.millis)
            }

            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN", gainTime.`when`.toString())
            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS", gainTime.`when`.millis)
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH", gainTime.howMuch.toString())
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS", gainTime.howMuch.millis)
        }

        sendSuccess(resultIntent)
    }
}
