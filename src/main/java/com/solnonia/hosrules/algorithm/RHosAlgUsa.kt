/*
 * Applies United States hours-of-service rules on top of the shared RHosAlg engine, supplying the
 * rule clocks it evaluates and the shift, cycle and break quantities those rules ask for. Shift
 * drive and elapsed totals come from one of two property-carrier calculations chosen by
 * SSB_USE_NEW_IMPLEMENTATION, or from a passenger walk memoized per timestamp in cachePassenger.
 * Reset calculations walk algHosList backward from findHistoryBegin to the last on-duty or driving
 * event. setupBreakResets walks the list forward and stamps breakResetTs on event builders.
 * Split-sleeper pairing is handed to SplitSleeper with a context built from the operating flags
 * and currentTime.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isAtLeast
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RUser
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes

open class RHosAlgUsa<H : ToRDriverHistory>(
    hosList: List<H>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<RUser>,
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    terminalTimeZone: RTimeZone = RTimeZone.getDefault(),
    startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
    useUSASplitSleeper: Boolean = false,
    treatOnDutyAsOffDuty: Boolean = true,
    currentTime: RDateTime = RDateTime.now()
) : RHosAlg<H>(
    hosList,
    cargo,
    cycle,
    coDrivers,
    exceptions,
    operatingZone,
    terminalTimeZone,
    startTimeOfDay,
    useUSASplitSleeper,
    treatOnDutyAsOffDuty,
    currentTime
) {
    /**
     * The pessimistic elapsed clock is added only when cargo.isProperty() holds, so other cargo
     * gets three shift-level rules.
     */
    override fun rules(): List<(alg: RHosAlg<*>, time: RDateTime) -> RClock> = listOf(
        ::usaBreakDriveHours,
        ::usaShiftDriveHours,
        ::usaShiftElapsedHoursOptimistic
    ) + if (cargo.isProperty()) listOf(::usaShiftElapsedHoursPessimistic) else emptyList()

    override fun dailyRules(): List<(alg: RHosAlg<*>, time: RDateTime) -> RClock> = listOf(
        ::usaCycleDutyHours
    )

    /**
     * Cached passenger-carrier drive/duty/elapsed totals for the given time.
     */
    private fun calcShiftDriveDutyElapsedHoursPassenger(timestamp: RDateTime): DriveDutyElapsed {
        // Memoizes by exact timestamp, so repeated drive and elapsed queries for the same instant
        // walk the history once.
        return cachePassenger.getOrPut(timestamp) {
            getShiftDriveDutyElapsedHoursPassenger(timestamp)
        }
    }

    /**
     * CarrierType: Passenger
     *
     * Drive/duty/elapsed hours accumulated since the last shift completion point. When two sleeper
     * periods together reach the shift reset limit, the counts restart from the earlier sleeper period.
     */
    private fun getShiftDriveDutyElapsedHoursPassenger(timestamp: RDateTime): DriveDutyElapsed {
        val shiftResetRemaining = calcShiftResetComplete(timestamp)

        // A completed shift reset means nothing has accrued in the new shift yet, so all three
        // totals are zero.
        if (shiftResetRemaining <= RDuration.ZERO) return DriveDutyElapsed(RDuration.ZERO, RDuration.ZERO, RDuration.ZERO)

        // The realized counters hold totals since the current counting start. The ForShift totals
        // snapshot those counters at the latest candidate rest event, so a later sleeper pairing
        // can subtract them.
        var driveRealized = RDuration.ZERO
        var dutyRealized = RDuration.ZERO
        var elapsedRealized = RDuration.ZERO
        var totalDriveHoursForShift = RDuration.ZERO
        var totalDutyHoursForShift = RDuration.ZERO
        var totalElapsedHoursForShift = RDuration.ZERO

        var shiftResetEvent: IRDriverHistory? = null

        // Starts at the last shift completion point and stops at the first duty-status event
        // starting at or after timestamp.
        var currentEventIndex: Int = calcLastShiftCompPoint(timestamp)
        while (currentEventIndex < algHosList.size) {
            val status = algHosList[currentEventIndex]

            if (status.isDutyStatusType()) {
                if (status.eventTime >= timestamp) break
                // Every duty-status event's duration, measured with calcDuration(timestamp), is
                // first counted as elapsed.
                val duration = status.calcDuration(timestamp)
                elapsedRealized += duration

                if (status.eventType.isOnDutyType()) {
                    dutyRealized += duration

                } else if (status.eventType.isDriving()) {
                    dutyRealized += duration
                    driveRealized += duration

                } else {
                    // Off-duty and sleeper time is removed again, so elapsed grows only with
                    // on-duty, driving and any other duty-status types.
                    if (status.eventType.isOffDutyType() || status.eventType.isSleeper()) {
                        elapsedRealized -= duration
                    }

                    // Events that are neither on duty, waiting at site nor off duty, such as
                    // sleeper, are the candidate rest periods for split pairing.
                    if (!(status.eventType.isOnDutyType() || status.eventType.isWaitingAtSite() || status.eventType.isOffDutyType())) {
                        val driveDutyElapsedLimits = RDriveLimits.getDriveLimits(cargo, cycle)
                        // Pairs this rest with the previous candidate when both reach
                        // sleeperPeriodShortHours and their combined length reaches the shift
                        // reset limit.
                        if (shiftResetEvent != null &&
                            shiftResetEvent.isAtLeast(driveDutyElapsedLimits.sleeperPeriodShortHours) &&
                            status.isAtLeast(driveDutyElapsedLimits.sleeperPeriodShortHours) &&
                            (driveDutyElapsedLimits.getShiftResetLimit(this) <=
                                    (RDuration(shiftResetEvent.eventTime, shiftResetEvent.endTimestamp) +
                                    RDuration(status.eventTime, status.endTimestamp)))
                        )
                        {
                            // Counts restart from the earlier period. With 4h driven before the
                            // earlier sleeper and 3h more before this one, driveRealized is 7h and
                            // the snapshot is 4h. Drive therefore becomes 3h, and the new snapshot
                            // is 7h.
                            val driveSincePrevious = driveRealized - totalDriveHoursForShift
                            val dutySincePrevious = dutyRealized - totalDutyHoursForShift
                            val elapsedSincePrevious = elapsedRealized - totalElapsedHoursForShift

                            totalElapsedHoursForShift = elapsedRealized
                            elapsedRealized = elapsedSincePrevious
                            totalDutyHoursForShift = dutyRealized
                            dutyRealized = dutySincePrevious
                            totalDriveHoursForShift = driveRealized
                            driveRealized = driveSincePrevious
                        }
                        else {
                            // An unpaired candidate only records the current totals, so the next
                            // candidate can measure from here.
                            totalDriveHoursForShift = driveRealized
                            totalDutyHoursForShift = dutyRealized
                            totalElapsedHoursForShift = elapsedRealized
                        }
                        // Each candidate becomes the partner tested against the next one, whether
                        // or not it paired.
                        shiftResetEvent = status
                    }
                }
            }
            currentEventIndex++
        }

        return DriveDutyElapsed(driveRealized, dutyRealized, elapsedRealized)
    }

    override fun calcShiftDriveHours(instant: RDateTime): RDuration {
        // Compares with RCargo.PROPERTY by equality; any other cargo takes the passenger path.
        return if (cargo == RCargo.PROPERTY) {
            // Both property calculations return drive and elapsed in one result, and only the flag
            // decides which one runs.
            if (SSB_USE_NEW_IMPLEMENTATION) {
                calcShiftDriveDutyElapsedHoursProperty(instant).drive
            } else {
                calcShiftDriveDutyElapsedHoursPropertyLegacy(instant, this).drive
            }
        } else {
            calcShiftDriveDutyElapsedHoursPassenger(instant).drive
        }
    }

    // Shift duty hours are not limited under these rules
    override fun calcShiftDutyHours(instant: RDateTime): RDuration {
        return RDuration.ZERO
    }

    override fun calcShiftElapsedHours(instant: RDateTime): RDuration {
        return if (cargo == RCargo.PROPERTY) {
            if (SSB_USE_NEW_IMPLEMENTATION) {
                // Reports the optimistic elapsed figure; the pessimistic one is a separate rule
                // added for property cargo.
                calcShiftDriveDutyElapsedHoursProperty(instant).optimisticElapsed
            } else {
                calcShiftDriveDutyElapsedHoursPropertyLegacy(instant, this).optimisticElapsed
            }
        } else {
            calcShiftDriveDutyElapsedHoursPassenger(instant).optimisticElapsed
        }
    }

    /**
     * Remaining time until the cycle reset is complete
     */
    override fun calcCycleResetComplete(instant: RDateTime): RDuration {
        val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)

        // Steps back from the history position for instant to the nearest duty-status event. If
        // that event is on duty or driving, no rest has begun and the full limit remains.
        var idx = findHistoryBegin(instant)
        var recentDutyChange = algHosList[idx]
        while (!recentDutyChange.isDutyStatusType()) {
            idx--
            recentDutyChange = algHosList[idx]
        }

        if (recentDutyChange.eventType.isOnDutyType() || recentDutyChange.eventType.isDriving())
            return cycleResetLimit

        // Finds the latest on-duty or driving duty-status event with nonzero duration. Rest is
        // measured from its end, so with a limit L, driving that ended 10h before instant leaves L
        // minus 10h.
        while (idx >= 0) {
            recentDutyChange = algHosList[idx]
            if (recentDutyChange.isDutyStatusType() &&
                recentDutyChange.calcDuration() != RDuration.ZERO &&
                (recentDutyChange.eventType.isOnDutyType() || recentDutyChange.eventType.isDriving())
            ) {
                break
            }
            idx--
        }

        return cycleResetLimit - RDuration(recentDutyChange.endTimestamp, instant)
    }

    /**
     * Remaining time until the shift reset is complete
     */
    override fun calcShiftResetComplete(instant: RDateTime): RDuration {
        val shiftResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)

        var idx = findHistoryBegin(instant)
        var recentDutyChange = algHosList[idx]
        while (!recentDutyChange.isDutyStatusType()) {
            idx--
            recentDutyChange = algHosList[idx]
        }

        if (recentDutyChange.eventType.isOnDutyType() || recentDutyChange.eventType.isDriving())
            return shiftResetLimit

        // Unlike the cycle version, durations are measured against instant. If no on-duty or
        // driving event is found, rest counts from the start of algHosList[0].
        while (idx >= 0) {
            recentDutyChange = algHosList[idx]
            if (recentDutyChange.isDutyStatusType() &&
                recentDutyChange.calcDuration(instant) != RDuration.ZERO &&
                (recentDutyChange.eventType.isOnDutyType() || recentDutyChange.eventType.isDriving())
            ) {
                return shiftResetLimit - RDuration(recentDutyChange.endTimestamp, instant)
            }
            idx--
        }
        return shiftResetLimit - RDuration(recentDutyChange.eventTime, instant)

    }

    /**
     * Driving time accumulated since the last gap of at least 30 minutes between driving periods
     */
    fun calcDrivingSinceLast30MinBreak(instant: RDateTime): RDuration {
        // Example: with off-duty 10:00–10:20 and driving 10:20–11:00 at 11:00, the scan sums 40m.
        // It then passes the 20m gap and adds earlier driving 08:00–10:00 for 2h40m. Had off-duty
        // run 10:00–10:30 with driving 10:30–11:00, the scan stops at that gap and returns 30m.
        val tHalfHr = 30.minutes
        var elapsedDrive = RDuration.ZERO
        var delta = instant
        // Walks backward from the event at instant. delta holds the start of the most recently
        // counted driving, initially instant, so any duty-status event starting at least 30
        // minutes before delta ends the scan.
        for (event in algHosList.slice(0..findHistoryBegin(instant)).reversed()) {
            if (!event.isDutyStatusType()) continue
            if (event.eventType.isDriving()) {
                // A driving event is measured only up to the earlier of instant and its end.
                val e = minOf(instant, event.endTimestamp)
                val dt = event.calcDuration(e)
                delta = event.eventTime
                elapsedDrive += dt
            }
            if (RDuration(event.eventTime, delta) >= tHalfHr) break
        }
        return elapsedDrive
    }

    override fun setupBreakResets() {
        // Because of the pre-increment, the outer loop first examines index 1. After an inner run,
        // it skips the driving event that ended that run.
        var i = 0
        while (i + 1 < algHosList.size) {
            val event = algHosList[++i]

            if (!event.eventType.isDriving()) {
                val breakStart = event.eventTime
                var rollingBreak = RDuration.ZERO
                val breakLength = RDriveLimits.getDriveLimits(cargo, cycle).breakLength
                var breakFinishTime: RDateTime?

                while (i < algHosList.size) {
                    val pastEvent = algHosList[i]
                    if (pastEvent.eventType.isDriving()) break

                    breakFinishTime = null

                    rollingBreak += pastEvent.calcDuration()

                    if (rollingBreak >= breakLength) {
                        breakFinishTime = breakStart + breakLength
                        // Only the event during which the break completes keeps the time. With a
                        // 30-minute break length, events of 10m at 12:00 and 25m at 12:10 get null
                        // and then 12:30. A third event at 12:35 gets null because 12:30 lies
                        // before it.
                        if (breakFinishTime < pastEvent.eventTime) breakFinishTime = null
                    }

                    pastEvent.dcBuilder.breakResetTs = breakFinishTime

                    i++
                }
            }
        }
    }

    override fun calculateSleeperSplits(
        shiftHistories: List<IRDriverHistory>,
        nextShiftResetEvents: List<IRDriverHistory>
    ): Sequence<EventTimes> {
        // Texas is recognized only by the Texas70hr7days cycle, and currentTime, not a query
        // instant, anchors the calculation.
        val sleeperCalculation = CalculationContext(
            isAlaska = isAlaska(),
            isOilField = isUsaOilFieldOperations(),
            isTexas = cycle == RCycle.Texas70hr7days,
            instant = currentTime
        )

        // Pair requirements are built from the drive limits for this cargo and cycle together with
        // this algorithm instance.
        return SplitSleeper(
            sleeperCalculation,
            shiftHistories,
            nextShiftResetEvents,
            sleeperCalculation.SleeperPairRequirements(RDriveLimits.getDriveLimits(cargo, cycle), this)
        ).invoke()
    }
}
