/*
 * Builds a snapshot of driving-time clocks for the signed-in driver and each co-driver, and
 * broadcasts it as JSON in a result intent. go() sets the hos3 mode once and then calls
 * createHosClocks for each user. That method converts each rule-algorithm clock into an interface
 * HosClock through getInterfaceClockFromAlgClock and caps the dependent clocks. It then derives
 * the break clock, the nearest clock, the next-violation details and the personal conveyance
 * totals. The label fields and isHos3Driver are shared mutable state: isHos3Driver must be set
 * before any user is processed, and the labels must be set before a user's clocks are built,
 * because every clock reads them.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosMiniClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PersonalConveyanceDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UpcomingViolationDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.toIntegrationOdometerUnit
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcDailyDriveRClock
import com.solnonia.hos.util.calcDailyDutyRClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.label
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil

import kotlinx.coroutines.flow.StateFlow

/**
 * Receiver that answers a clock request with one UserHosClocks entry per user of the session; the
 * two StateFlows are read only for their current values when personal conveyance distance is
 * computed.
 */
class HosClockReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComp: ApplicationComponent,
    private val gson: Gson,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Set at the start of every go() call and read by setUpNextViolationInfo,
     * setUpConsecutiveOffDutyInfo and getBreakClock, so it must be assigned before any clock is
     * built.
     */
    private var isHos3Driver: Boolean = false

    /**
     * Default clock labels from resources; setIntegrationClockLabels may overwrite some of them
     * with formatted versions that include the limit, and they are not reset afterwards.
     */
    private var breakLabel = context.getString(R.string.main_hos_break)
    private var cycleLabel = context.getString(R.string.cycle)
    private var dailyDriveLabel = context.getString(R.string.can_daily_driving)
    private var driveLabel = context.getString(R.string.drive_time_in_shift)
    private var dailyDutyLabel = context.getString(R.string.can_daily_on_duty)
    private var dutyLabel = context.getString(R.string.duty_time_in_shift)
    private var shiftLabel = context.getString(R.string.main_hos_shift)
    private var consecOffDutyLabel = context.getString(R.string.xrs_can_clock_offduty_label)

    /**
     * Entry point: collects the primary user first and then each co-driver in session order, so
     * the list's first element is always the signed-in user.
     */
    override fun go() {
        // Must run before createHosClocks, because the violation, off-duty and break logic all
        // branch on this flag.
        isHos3Driver = appComp.devicePrefs.getAppTypeIntegration().isHos3()

        val clockList = mutableListOf<UserHosClocks>()

        clockList.add(
            createHosClocks(userSession, userSession.isBackgroundAccount, userSession.isForeground)
        )

        for (u in userSession.coDrivers) {
            clockList.add(createHosClocks(u, u.isBackgroundAccount, u.isForeground))
        }

        // resultAction comes from the base receiver; the whole list travels as a single JSON
        // string extra rather than as parcelable objects.
        val broadcastIntent = Intent(resultAction)

        broadcastIntent.putExtra(
            "com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST",
            gson.toJson(clockList)
        )

        sendSuccess(broadcastIntent)
    }

    /**
     * Builds every clock for one user from that user's algorithm state, using one captured `now`
     * for all clock calculations so that they agree with each other.
     */
    private fun createHosClocks(
        u: IUserSession,
        background: Boolean,
        foreground: Boolean
    ): UserHosClocks {

        val now = RDateTime.now()

        val daily = u.driverDailyCache.getDaily(now)

        // Rules are judged for the daily record that covers now, in the country taken from
        // userPrefs.
        val drivingRuleUtil = DrivingRuleUtil(daily, userPrefs.country)

        val rhosAlg = u.rHosAlg

        val hos = rhosAlg.hosList

        // Walks the event list from newest to oldest, so the latest event that has a non-blank
        // location supplies the coordinates.
        var state = hos.reversed().firstOrNull { !it.location.isNullOrBlank() }

        // Falls back to AB when no event has a location, when the boundary lookup finds no state,
        // or when the name does not match a State value.
        var stateLocationState = if (state != null) {
            State.getStateFromName(
                appComp.stateBoundariesUtil.getState(
                    state.latitude,
                    state.longitude
                )?.stateName ?: ""
            ) ?: State.AB
        } else {
            State.AB
        }

        // The cargo and cycle settings select the limit set; the cycle is reused later to build
        // the violation code.
        val cargoCycle = u.userPrefs.cargo to u.userPrefs.cycle

        val drivLimits = RDriveLimits.getDriveLimits(
            cargoCycle.first,
            cargoCycle.second
        )

        // Runs before any clock is created, because getInterfaceClockFromAlgClock receives the
        // label fields as they stand at that moment.
        setIntegrationClockLabels(drivLimits)

        val upcomingViolationFirst =
            u.rHosAlg.currentDutyStatusEvent.nextViolation

        // True when any violation exists from the start of the current day up to now; this forces
        // the next-violation details to show zero remaining.
        val currentViolations =
            u.rHosAlg.hosList.getAllViolations(
                userPrefs.willPairOffSbPeriods,
                RInterval(daily.toStartOfDay(), RDateTime.now())
            ).isNotEmpty()

        val cycleClock = rhosAlg.calcCycleDutyClock(now)

        val cycleInt = getInterfaceClockFromAlgClock(
            clock = cycleClock,
            clockTime = cycleClock.left.millis,
            label = cycleLabel,
            clockType = DriverClock.CYCLE
        )

        val dailyDriveClock = rhosAlg.calcDailyDriveRClock(now)

        val dailyDriveInt = getInterfaceClockFromAlgClock(
            clock = dailyDriveClock,
            clockTime = dailyDriveClock.left.millis,
            label = dailyDriveLabel,
            clockType = DriverClock.DAILY_DRIVE
        )

        // shift, duty and drive clocks are capped by the remaining time of the clocks before them
        val shiftElapsedClock =
            rhosAlg.calcShiftElapsedRClock(now, userPrefs.willPairOffSbPeriods)

        // For example, with 6h left in the shift and 2h left in the cycle, the shift clock reports
        // 2h remaining but keeps its own limit, used time and violation timestamp.
        val shiftElapsedInt = getInterfaceClockFromAlgClock(
            clock = shiftElapsedClock,
            clockTime = minOf(shiftElapsedClock.left, cycleClock.left).millis,
            label = shiftLabel,
            clockType = DriverClock.SHIFT
        )

        val shiftDutyClock = rhosAlg.calcShiftDutyRClock(now)

        val shiftDutyInt = getInterfaceClockFromAlgClock(
            clock = shiftDutyClock,
            clockTime = minOf(cycleClock.left, shiftElapsedClock.left, shiftDutyClock.left).millis,
            label = dutyLabel,
            clockType = DriverClock.DUTY
        )

        val dailyShiftClock = rhosAlg.calcDailyDutyRClock(now)

        val dailyShiftInt = getInterfaceClockFromAlgClock(
            clock = dailyShiftClock,
            clockTime = dailyShiftClock.left.millis,
            label = dailyDutyLabel,
            clockType = DriverClock.DAILY_SHIFT
        )

        // Its remaining time is only used as another cap on the shift drive clock.
        val drivingDuration = rhosAlg.calcCanCycleDriveHours(now)

        val shiftDriveClock = rhosAlg.calcShiftDriveRClock(now)

        // Remaining drive time is the smallest of five clocks. For example, drive 5h, cycle drive
        // 8h, cycle 3h, shift 4h and duty 6h give 3h.
        val shiftDriveInt = getInterfaceClockFromAlgClock(
            shiftDriveClock,
            minOf(
                shiftDriveClock.left,
                drivingDuration.left,
                cycleClock.left,
                shiftElapsedClock.left,
                shiftDutyClock.left
            ).millis,
            driveLabel,
            DriverClock.DRIVE
        )

        val until30MinBreakClock = rhosAlg.calcUntilUsa30MinuteBreakRClock(now)

        // The break clock is built from the already capped cycle and shift interface clocks, not
        // from the raw algorithm clocks.
        val breakClock = getBreakClock(
            drivingRuleUtil,
            until30MinBreakClock,
            cycleInt,
            shiftElapsedInt
        )

        //choose the closest violation time among all clocks
        val clocks = listOf(
            cycleInt, shiftDriveInt, dailyDriveInt, shiftDutyInt, dailyShiftInt,
            shiftElapsedInt, breakClock
        )

        val minClock = findMinClock(clocks)

        val event = rhosAlg.currentDutyStatusEvent

        // Uses live vehicle-bus odometer readings only while the current event is personal
        // conveyance, and passes the connection status current at this moment.
        val odometerTotal =
            OdometerUtil.getTotalPCDistanceDriven(
                rhosAlg.hosList, daily = daily,
                odometerUnit = userPrefs.odometerUnits,
                vbusChangedEvents = vbusChangedEvents,
                useVbusOdometer = event.isPersonalConveyance,
                connectionStatus = vbusConnectionChangedEvent.value.connectionStatus
            )

        val personalConveyanceEvents =
            hos.filter {
                it.isPersonalConveyance
            }

        // Keeps personal conveyance events whose start time falls within the daily record's day;
        // an event that started the previous evening is excluded even if it ran past midnight.
        val passengerEventsToday =
            personalConveyanceEvents.filter {
                RInterval(daily.toStartOfDay(), daily.toEndOfDay()).contains(it.eventTime)
            }

        var totalDuration = RDuration.ZERO

        passengerEventsToday.forEach {
            // Each duration is measured up to a fresh now, so an open event counts its time so
            // far.
            totalDuration += it.calcDuration(RDateTime.now())
        }

        val units = toIntegrationOdometerUnit(userPrefs.odometerUnits)

        val pcDriveLabel = String.format(
            context.getString(R.string.integration_clocks_pc_dist_label),
            units.label
        )

        val pcTimeLabel = context.getString(R.string.integration_clocks_pc_dur_label)

        // Yard moves are reported as on duty and personal conveyance as off duty; the special
        // status is carried separately in eventInfo. Yard moves is checked first.
        val eventType = when {
            event.isYardMoves -> {
                OnDuty
            }

            event.isPersonalConveyance -> {
                OffDuty
            }

            else -> {
                event.eventType
            }
        }

        val eventInfo = if (u.rHosAlg.currentDutyStatusEvent?.isYardMoves == true) {
            YardMoves.getName()
        } else if (u.rHosAlg.currentDutyStatusEvent?.isPersonalConveyance == true) {
            PersonalConveyance.getName()
        } else {
            ""
        }

        // The arguments are positional, so their order must match the UserHosClocks constructor.
        return UserHosClocks(
            u.username,
            background,
            foreground,
            stateLocationState,
            setUpConsecutiveOffDutyInfo(u, drivLimits.cycleResetLimit.millis),
            eventType.getName(),
            eventInfo,
            cycleInt,
            dailyDriveInt,
            shiftDriveInt,
            shiftDutyInt,
            dailyShiftInt,
            shiftElapsedInt,
            breakClock,
            rhosAlg.isOnBreak(),
            setUpNextViolationInfo(upcomingViolationFirst, minClock, currentViolations, cargoCycle.second),
            createPcDetails(totalDuration.millis, odometerTotal, pcDriveLabel, pcTimeLabel),
            units
        )
    }

    /**
     * Wraps today's personal conveyance time in milliseconds, the distance and the two labels into
     * the interface type.
     */
    private fun createPcDetails(
        millis: Long,
        odometer: Double,
        label: String,
        timeLabel: String
    ): PersonalConveyanceDetails {
        return PersonalConveyanceDetails(
            millis,
            odometer,
            label,
            timeLabel
        )
    }

    /**
     * Picks the remaining time shown to the driver. With an active violation it shows zero; with
     * none upcoming, hos3 shows the nearest clock and other modes show Long.MAX_VALUE; otherwise
     * it shows the earlier of the two. The code is -1 when no violation type applies.
     */
    private fun setUpNextViolationInfo(
        upcomingViolation: RDriverViolation?,
        minClock: HosClock,
        currentViolations: Boolean,
        cycle: RCycle
    ): UpcomingViolationDetails {

        return if (currentViolations) {
            UpcomingViolationDetails(
                context.getString(R.string.xrs_time_to_violation_label),
                context.getString(R.string.none),
                -1,
                RDuration.ZERO.millis,
                minClock
            )
        } else if (upcomingViolation == null && isHos3Driver) {
            UpcomingViolationDetails(
                context.getString(R.string.xrs_time_to_violation_label),
                context.getString(R.string.none),
                -1,
                minClock.remainingMillis,
                minClock
            )
        } else if (upcomingViolation == null) {
            UpcomingViolationDetails(
                context.getString(R.string.xrs_time_to_violation_label),
                context.getString(R.string.none),
                -1,
                Long.MAX_VALUE,
                minClock
            )
        } else {
            // Measures the time from now until the predicted violation. For example, a violation
            // in 90 minutes with a nearest clock of 45 minutes reports 45 minutes, while keeping
            // the violation's label and code.
            val upViolationTime = RDuration(
                RDateTime.now(),
                upcomingViolation.timestamp
            ).millis

            // earliest of the next violation and the minimum clock
            val minimum = minOf(upViolationTime, minClock.remainingMillis)

            val type = upcomingViolation.drivingRuleType

            // The code depends on both the rule type and the cycle, together with the limit that
            // will be exceeded.
            val code = type.getXrsViolationCode(
                cycle,
                upcomingViolation.limit
            )

            UpcomingViolationDetails(
                context.getString(R.string.xrs_time_to_violation_label),
                type.label,
                code,
                minimum,
                minClock
            )
        }
    }

    /**
     * Turns the algorithm's consecutive off-duty time into a mini clock; clockLimit is the cycle
     * reset limit in milliseconds.
     */
    private fun setUpConsecutiveOffDutyInfo(
        user: IUserSession,
        clockLimit: Long
    ): HosMiniClock {

        val consecOffTime =
            user.rHosAlg.calcConsecutiveTimeOff()

        // hos3 caps consecutive off-duty time at the cycle reset limit
        val remaining =
            if (isHos3Driver) {
                // For example, with a 34h reset limit and 40h off, hos3 shows 34h while other
                // modes show 40h.
                minOf(clockLimit, consecOffTime.millis)
            } else {
                consecOffTime.millis
            }

        return createMiniClock(consecOffDutyLabel, remaining)
    }

    private fun createMiniClock(label: String, millis: Long): HosMiniClock {
        return HosMiniClock(label, millis)
    }

    /**
     * Returns the USA break clock, or, for hos3 drivers outside Canada, whichever of the break,
     * cycle and shift clocks has the least time remaining.
     */
    private fun getBreakClock(
        drivingRuleUtil: DrivingRuleUtil,
        breakRClock: RClock,
        cycleClock: HosClock,
        shiftElapsedClock: HosClock
    ): HosClock {

        // When no 30-minute break applies, a placeholder is used whose violation timestamp is
        // Long.MAX_VALUE and whose enabled flag is false.
        val usaBreakClock = if (drivingRuleUtil.isUsa30MinBreakRequired()) {
            getInterfaceClockFromAlgClock(
                breakRClock,
                breakRClock.left.millis,
                breakLabel,
                DriverClock.BREAK
            )
        } else {
            // disabled break clock with no violation time
            HosClock(
                breakLabel,
                DriverClock.BREAK,
                0,
                0,
                0,
                Long.MAX_VALUE,
                false
            )
        }

        // For example, break 2h, cycle 10h and shift 1h produce the shift clock's values,
        // including its clock type, under the break label.
        val canBreakClock = if (isHos3Driver && !userPrefs.operatingZone.isCanada) {

            listOf(usaBreakClock, cycleClock, shiftElapsedClock)
                .minByOrNull {
                    it.remainingMillis
                }.run {
                    //hos3: break clock shows the least remaining time of the break, cycle and shift clocks
                    HosClock(
                        breakLabel,
                        this?.clockType ?: usaBreakClock.clockType,
                        this?.limitMillis ?: usaBreakClock.limitMillis,
                        this?.usedMillis ?: usaBreakClock.usedMillis,
                        this?.remainingMillis ?: usaBreakClock.remainingMillis,
                        this?.violationTimestamp ?: usaBreakClock.violationTimestamp,
                        this?.isClockEnabled ?: usaBreakClock.isClockEnabled
                    )
                }
        } else {
            usaBreakClock
        }

        return canBreakClock
    }

    /**
     * Finds the enabled clock with the least positive time left; clocks already at zero or below
     * are skipped, so an expired clock never wins. For example, remaining times of 0, 3h and 1h
     * give the 1h clock.
     */
    private fun findMinClock(clocks: List<HosClock>): HosClock {

        val filter = clocks.filter { clock ->
            clock.isClockEnabled && (clock.remainingMillis > RDuration.ZERO.millis)
        }.minByOrNull { clock ->
            clock.remainingMillis
        }

        // If every clock is disabled or expired, a NONE clock with an empty label and a
        // Long.MAX_VALUE violation timestamp is returned.
        return filter ?: HosClock(
            "",
            DriverClock.NONE,
            0,
            0,
            0,
            Long.MAX_VALUE,
            false
        )
    }

    /**
     * Only the XRS app type gets these labels, which embed the formatted limits; other app types
     * keep the resource defaults. The Canada branch relabels five clocks, and the other branch
     * relabels break, drive and shift.
     */
    private fun setIntegrationClockLabels(limits: RDriveLimits) {
        if (appComp.devicePrefs.getAppTypeIntegration() == AppType.XRS) {

            cycleLabel = context.getString(R.string.xrs_can_clock_cycle_label)

            if (userPrefs.operatingZone.isCanada) {
                driveLabel = String.format(
                    context.getString(R.string.xrs_can_clock_drive_label),
                    DateTimeUtil.format(limits.shiftDriveLimit, false)
                )

                dutyLabel = String.format(
                    context.getString(R.string.xrs_can_clock_duty_label),
                    DateTimeUtil.format(
                        limits.canShiftDutyLimit,
                        false
                    )
                )

                shiftLabel = String.format(
                    context.getString(R.string.xrs_can_clock_elapsed_label),
                    DateTimeUtil.format(
                        limits.shiftElapsedLimit,
                        false
                    )
                )

                dailyDriveLabel = String.format(
                    context.getString(R.string.xrs_can_clock_daily_drive_label),
                    DateTimeUtil.format(
                        limits.canDailyDriveLimit,
                        false
                    )
                )

                dailyDutyLabel = String.format(
                    context.getString(R.string.xrs_can_clock_daily_duty_label),
                    DateTimeUtil.format(
                        limits.canDailyDutyLimit,
                        false
                    )
                )
            } else {
                breakLabel = String.format(
                    context.getString(R.string.xrs_us_clock_break_label),
                    DateTimeUtil.format(
                        limits.until30MinBreakLimit,
                        false
                    )
                )

                driveLabel = String.format(
                    context.getString(R.string.xrs_can_clock_drive_label),
                    DateTimeUtil.format(limits.shiftDriveLimit, false)
                )

                shiftLabel = String.format(
                    context.getString(R.string.xrs_us_clock_duty_label),
                    DateTimeUtil.format(
                        limits.shiftElapsedLimit,
                        false
                    )
                )
            }
        }
    }

    /**
     * Copies limit and used time from the algorithm clock but takes the remaining time from the
     * caller, so capped values can be passed in. A missing violation timestamp becomes
     * Long.MAX_VALUE, and a clock whose limit equals the maximum duration is marked disabled.
     */
    private fun getInterfaceClockFromAlgClock(
        clock: RClock,
        clockTime: Long,
        label: String,
        clockType: DriverClock
    ): HosClock =
        HosClock(
            label,
            clockType,
            clock.limit.millis,
            clock.used.millis,
            clockTime,
            clock.vioTs?.millis ?: Long.MAX_VALUE,
            clock.limit != DateTimeUtil.MAX_DURATION
        )

}
