/*
 * Supplies the RHosAlg rule set for this variant and overrides its off-duty, deferral, daily,
 * cycle and reset calculations. Three lazily built lists are cached in private fields on first
 * read and never rebuilt by this class: the adl-hours events and the active deferral events, both
 * filtered from algHosList, and the off-duty intervals with their core positions, built from
 * allOffDutyTypeIntervals. positionCoreOffDutyHours places a core period inside each long enough
 * off-duty interval, and odhnpc8 and npc8sum then measure the off-duty time outside those cores.
 * getPairOffDutyLimits combines that measure with getDay1DeferredTime, which depends on
 * getLastCanOffDutyDeferEvent. Daily, cycle and duty totals add the adl hours that CanAdlHoursUtil
 * computes from the cached adl list.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isTeamDriving
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.hosrules.util.CanAdlHoursUtil

/**
 * Every constructor argument is passed unchanged to RHosAlg. The defaults are the default terminal
 * time zone, midnight as the start of the day, and the current time.
 */
class RHosAlgCan<H : ToRDriverHistory>(
    hosList: List<H>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<Any>,
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    terminalTimeZone: RTimeZone = RTimeZone.getDefault(),
    startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
    shortHaulCapable: Boolean = false,
    minDailyBreakEnabled: Boolean = true,
    currentTime: RDateTime = RDateTime.now()
) : RHosAlg<H>(hosList, cargo, cycle, coDrivers, exceptions, operatingZone, terminalTimeZone, startTimeOfDay, shortHaulCapable, minDailyBreakEnabled, currentTime) {

    /**
     * Returns the twenty RHosRule functions, in numeric order, as a new list on each call.
     */
    internal override fun rules(): List<(RHosAlg<*>, RDateTime) -> RClock> {
        return listOf(
            RHosRule::rule1,
            RHosRule::rule2,
            RHosRule::rule3,
            RHosRule::rule4,
            RHosRule::rule5,
            RHosRule::rule6,
            RHosRule::rule7,
            RHosRule::rule8,
            RHosRule::rule9,
            RHosRule::rule10,
            RHosRule::rule11,
            RHosRule::rule12,
            RHosRule::rule13,
            RHosRule::rule14,
            RHosRule::rule15,
            RHosRule::rule16,
            RHosRule::rule17,
            RHosRule::rule18,
            RHosRule::rule19,
            RHosRule::rule20
        )
    }

    /**
     * This variant has no daily rules, so callers that iterate the result do nothing.
     */
    internal override fun dailyRules(): List<(RHosAlg<*>, RDateTime) -> RClock> {
        return emptyList()
    }

    /**
     * A null value means the list has not been built yet. The getter fills it on first access.
     */
    private var _canAdlHoursList: List<IRDriverHistory>? = null
    override val canAdlHoursList: List<IRDriverHistory>
        get() {
            if (_canAdlHoursList == null) {
                // Keeps every adl-hours event, active or not, in algHosList order. The cached
                // result is reused by every daily, cycle and off-duty calculation below.
                _canAdlHoursList = algHosList.filter { it.eventType.isCanAdlHoursType() }
            }
            return _canAdlHoursList!!
        }

    private var _canOffDutyDeferralList: List<IRDriverHistory>? = null
    override val canOffDutyDeferralList: List<IRDriverHistory>
        get() {
            // Unlike the adl list, this one keeps only deferral events that are active.
            if (_canOffDutyDeferralList == null) {
                _canOffDutyDeferralList =
                    algHosList.filter { it.eventType.isCanOffDutyDeferType() && it.isActive }
            }
            return _canOffDutyDeferralList!!
        }

    /**
     * Finds the last active deferral event whose time falls in [start, end) of the given date. It
     * then returns the last hosList entry with the same rulesId. The result is null when the day
     * has no deferral event or when no hosList entry shares that rulesId.
     */
    override fun getLastCanOffDutyDeferEvent(instant: RLocalDate): H? {
        val startOfDay = instant.toStartOfDayDateTime()
        val endOfDay = instant.toEndOfDayDateTime()

        return canOffDutyDeferralList.lastOrNull {
            it.eventType.isCanOffDutyDeferType() && startOfDay <= it.eventTime && it.eventTime < endOfDay
        }
            ?.let { deferEvent ->
                val rulesId = deferEvent.rulesId
                hosList.lastOrNull { e -> rulesId == e.rulesId }
            }
    }

    /**
     * Off-duty time deferred from day 1 when the day is marked as day 2 of an off-duty deferral
     */
    override fun getDay1DeferredTime(instant: RDateTime): RDuration {
        // Day 1 is the calendar day before the day of instant, covering [timeAtBeginOfDay1,
        // timeAtStartOfDay).
        val timeAtStartOfDay = instant.toStartOfDayDateTime()
        val timeAtBeginOfDay1 = timeAtStartOfDay.minusDays(1)

        // With no deferral event that day, the type is CanOffDutyDeferNone and the result stays
        // zero.
        val deferType =
            getLastCanOffDutyDeferEvent(instant.toRLocalDate())?.toRDriverHistory()?.eventType
                ?: CanOffDutyDeferNone

        val hours8 = getHours(8)
        var result = RDuration.ZERO

        // Only a day-2 marker can produce deferred time. A day-1 marker or no marker returns zero.
        if (deferType.isCanOffDutyDeferDay2()) {
            // This flag is set once the first period of 8 hours or more has had its 8 hours
            // removed. From then on, later periods of that length count in full. The fold visits
            // intervals in the order of allOffDutyTypeIntervals.
            var carry2hoursFrom2Day = false
            val hours2 = getHours(2)

            // Each off-duty interval is first clipped to day 1. Intervals that do not touch day 1
            // are dropped by mapNotNull.
            val offDutyGreaterThan30minInDay1 = allOffDutyTypeIntervals
                .mapNotNull { it.intv.overlap(RInterval(timeAtBeginOfDay1, timeAtStartOfDay)) }
                .toMutableList()
                .fold(RDuration.ZERO) { acc, interval ->
                    when {
                        // A period of at least 30 minutes and under 8 hours counts toward the 2
                        // hours of day-1 off duty outside the core. Shorter pieces are ignored.
                        interval.toRDuration() < hours8 && interval.toRDuration() >= getMinutes(30) -> {
                            when {
                                interval.start < timeAtBeginOfDay1 -> {
                                    val x = RInterval(timeAtBeginOfDay1, interval.end)
                                    if (x.toRDuration() >= getMinutes(30))
                                        acc.plus(x.toRDuration())
                                    else
                                        acc
                                }

                                timeAtStartOfDay < interval.end -> {
                                    val x = RInterval(interval.start, timeAtStartOfDay)
                                    if (x.toRDuration() >= getMinutes(30))
                                        acc.plus(x.toRDuration())
                                    else
                                        acc
                                }

                                else -> acc.plus(interval.toRDuration())
                            }
                        }

                        interval.toRDuration() >= hours8 && carry2hoursFrom2Day -> acc.plus(interval.toRDuration())

                        // The first period of 8 hours or more counts only the part beyond 8 hours.
                        // For example, a 9 h 30 m period lying within day 1 adds 1 h 30 m through
                        // the else branch.
                        interval.toRDuration() >= hours8 -> {
                            when {
                                interval.start < timeAtBeginOfDay1 -> {
                                    val x = RInterval(timeAtStartOfDay, interval.end)
                                    if (x.toRDuration() >= hours8) {
                                        carry2hoursFrom2Day = true
                                        acc.plus(x.toRDuration().minus(hours8))
                                    } else
                                        acc.plus(x.toRDuration())
                                }

                                timeAtStartOfDay < interval.end -> {
                                    val x = RInterval(
                                        interval.start,
                                        timeAtStartOfDay.plusDays(1)
                                    )

                                    if (x.toRDuration() >= hours8) {
                                        carry2hoursFrom2Day = true
                                        acc.plus(x.toRDuration().minus(hours8))
                                    } else
                                        acc.plus(x.toRDuration())
                                }

                                else -> {
                                    carry2hoursFrom2Day = true

                                    acc.plus(interval.toRDuration().minus(hours8))
                                }
                            }
                        }

                        else -> acc
                    }
                }

            // The deferred time is whatever is missing from 2 hours. For example, 1 h 30 m counted
            // leaves 30 minutes deferred to day 2. Counting 2 hours or more would go negative, and
            // the next line clamps that to zero.
            val offDutyLessThanHours8 = hours2.minus(offDutyGreaterThan30minInDay1)

            result = maxOf(offDutyLessThanHours8, RDuration.ZERO)
        }

        return result
    }

    /**
     * @param instant the time
     * @return the off-duty hours (up to 2) that may still be deferred on the day of [instant]
     */
    override fun calcAllowedOffDutyDeferralHours(instant: RDateTime): RDuration {
        // Same pattern as getDay1DeferredTime, applied to the day of instant up to instant instead
        // of the day before.
        val hours2 = getHours(2)
        val hours8 = getHours(8)

        val timeAtStartOfDay = instant.toStartOfDayDateTime()

        var hours8Applied = false

        // Sums the qualifying off-duty time in [start of day, instant] and returns 2 hours minus
        // that sum, floored at zero. For example, one 1-hour off-duty piece leaves 1 hour that may
        // still be deferred.
        return allOffDutyTypeIntervals
            .mapNotNull { it.intv.overlap(RInterval(timeAtStartOfDay, instant)) }
            .toMutableList()
            .fold(RDuration.ZERO) { acc, interval ->
                if (interval.toRDuration() < hours8 && interval.toRDuration() > getMinutes(30)) {
                    // The lower bound here is strictly over 30 minutes, so a piece of exactly 30
                    // minutes is not counted. getDay1DeferredTime uses at least 30 minutes
                    // instead.
                    if (interval.start < timeAtStartOfDay) {
                        if (RInterval(timeAtStartOfDay, interval.end).toRDuration() > getMinutes(
                                30
                            )
                        )
                            acc.plus(interval.toRDuration())
                        else
                            acc
                    } else
                        acc.plus(interval.toRDuration())
                } else if (interval.toRDuration() >= hours8 && hours8Applied) {
                    // Once one long period has had 8 hours removed, any later long period counts
                    // whole.
                    acc.plus(interval.toRDuration())
                } else if (interval.toRDuration() >= hours8) {
                    if (interval.start < timeAtStartOfDay) {
                        val x = RInterval(timeAtStartOfDay, interval.end)
                        // This test is strictly greater than 8 hours. A part of exactly 8 hours
                        // after midnight adds nothing and leaves hours8Applied false.
                        if (x.toRDuration() > hours8) {
                            hours8Applied = true
                            acc.plus(interval.toRDuration().minus(hours8))
                        } else {
                            acc
                        }
                    } else {
                        // For a long period starting within the day, 8 hours are taken off. A
                        // 10-hour period thus adds 2 hours, and the allowed deferral becomes zero.
                        hours8Applied = true
                        acc.plus(interval.toRDuration().minus(hours8))
                    }
                } else {
                    acc
                }
            }
            .let { driveTime ->
                hours2.minus(driveTime).let { t ->
                    maxOf(t, RDuration.ZERO)
                }
            }
    }

    /**
     * Cache for canOffDutyIntervals. It is null until the getter first runs.
     */
    private var _canOffDutyIntervals: List<CanOffDutyInterval>? = null

    /**
     * @return all off-duty intervals as [CanOffDutyInterval], with [CanOffDutyInterval.core8Hours] positioned
     * in the intervals long enough to hold the core off-duty hours
     */
    private val canOffDutyIntervals: List<CanOffDutyInterval>
        get() {
            // Built once from allOffDutyTypeIntervals and reused by odhnpc8, npc8sum and
            // getPairOffDutyLimits.
            if (_canOffDutyIntervals == null) {
                _canOffDutyIntervals =
                    positionCoreOffDutyHours(allOffDutyTypeIntervals)
            }
            return _canOffDutyIntervals!!
        }

    /**
     * @param beginOfDay the beginning of day
     * @param instant the time
     * @param offDutyInts the off duty intervals with [CanOffDutyInterval.core8Hours] position
     * @return the duration of off duty hours without [CanOffDutyInterval.core8Hours]
     */
    internal fun odhnpc8(
        beginOfDay: RDateTime,
        instant: RDateTime = beginOfDay.plusDays(1),
        offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals
    ): RDuration {
        // With the default instant, the window is the whole day beginning at beginOfDay.
        val interval = RInterval(beginOfDay, instant)

        var result = RDuration.ZERO

        // Walks the list from its last element to its first, keeping only intervals that touch the
        // window.
        val inters = offDutyInts.reversed().filter { it.intv.overlaps(interval) }

        var streakCnt = 0
        var core8Hours: RInterval?

        // only the latest core 8 hours is excluded
        for (i in inters) {
            core8Hours = i.core8Hours
            if (core8Hours != null) {
                // streakCnt counts intervals that carry a core position. Only the first one met
                // keeps its core excluded; the second and later are measured whole. For example,
                // with two cored intervals in the window, the one later in the list loses its core
                // hours and the other counts in full.
                core8Hours = if (++streakCnt >= 2) null else core8Hours
            }

            if (core8Hours == null) {
                // The filter above kept only intervals that overlap the window, so the non-null
                // assertion expects overlap to return a value for them.
                val x: RInterval = i.intv.overlap(interval)!!
                // Off-duty pieces shorter than 30 minutes add nothing.
                if (x.toRDuration() >= getMinutes(30))
                    result = result.plus(x.toRDuration())
            } else {
                // Off-duty part before the core, clipped to the window. It is null when that part
                // lies outside the window.
                val start = i.intv.withEnd(core8Hours.start).overlap(interval)
                if (start != null) {
                    if (start.toRDuration() >= getMinutes(30))
                        result = result.plus(start.toRDuration())
                }

                // Off-duty part after the core, clipped the same way. For example, with off duty
                // 20:00–08:00, core 22:00–06:00 and a window from midnight, this gives
                // 06:00–08:00, adding 2 hours.
                val end = i.intv.withStart(core8Hours.end).overlap(interval)
                if (end != null) {
                    if (end.toRDuration() >= getMinutes(30))
                        result = result.plus(end.toRDuration())
                }
            }
        }

        return result
    }

    /**
     * Sum duration of the parts of [targetIntv] outside every overlapping [CanOffDutyInterval.core8Hours]
     * @param offDutyInts: list of off duty intervals with [CanOffDutyInterval.core8Hours] position
     * @return sum of the remaining parts which are at least 30 minutes long
     */
    internal fun npc8sum(
        targetIntv: RInterval,
        offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals
    ): RDuration {
        // Starts with the whole target. Each overlapping core then cuts the current pieces into
        // smaller ones.
        var cycle1Results: List<RInterval> = mutableListOf(targetIntv)

        // Keeps, in list order, only intervals whose core position overlaps the target. Uncored
        // intervals never cut the target.
        val sortedPositions =
            offDutyInts
                .filter { it.core8Hours?.overlaps(targetIntv) == true }

        sortedPositions
            .forEach { intv ->
                val core8Hours = intv.core8Hours

                // The filter above already requires a non-null core, so this throw only guards the
                // smart cast.
                if (core8Hours == null)
                    throw RuntimeException(RHosAlgCan::class.qualifiedName!! + " not reached")

                // Each piece is replaced by zero, one or two remnants outside the core, and the
                // results are concatenated into one list.
                cycle1Results = cycle1Results
                    .map {
                        excludeInterval(it, core8Hours)
                    }.fold(listOf()) { accumulator, result ->
                        accumulator + result
                    }
            }

        // The 30-minute minimum is applied only after all cuts. For example, target 00:00–12:00
        // with core 02:00–10:00 leaves 2 h + 2 h, giving 4 hours, while a 20-minute remnant would
        // be dropped.
        return cycle1Results
            .filter { it.toRDuration() >= getMinutes(30) }
            .fold(RDuration.ZERO) { acc, interval ->
                acc.plus(interval.toRDuration())
            }
    }

    /**
     * Returns targetIntv unchanged when the intervals do not overlap. Otherwise it returns the
     * parts of targetIntv before and after interval, which is empty when interval covers it. For
     * example, 08:00–18:00 minus 10:00–12:00 gives 08:00–10:00 and 12:00–18:00.
     */
    private fun excludeInterval(targetIntv: RInterval, interval: RInterval): List<RInterval> {
        if (!targetIntv.overlaps(interval))
            return listOf(targetIntv)

        val results = mutableListOf<RInterval>()

        if (targetIntv.start < interval.start)
            results.add(RInterval(targetIntv.start, minOf(targetIntv.end, interval.start)))

        if (interval.end < targetIntv.end)
            results.add(RInterval(maxOf(targetIntv.start, interval.end), targetIntv.end))

        return results.toList()
    }

    /**
     * Returns the off-duty time deferred from day 1 and the off-duty time still required today.
     * The second value becomes the largest unmet requirement whenever the core or outside-core
     * condition fails.
     */
    override fun getPairOffDutyLimits(
        instant: RDateTime,
        hosSum: RHosSum,
        driveLimits: RDriveLimits
    ): Pair<RDuration, RDuration> {
        val timeAtStartOfDay = instant.toStartOfDayDateTime()
        val interval = RInterval(timeAtStartOfDay, instant)
        val day1DeferredTime = getDay1DeferredTime(instant)
        // The core requirement grows by the deferred time. For example, 30 minutes deferred makes
        // it 8 h 30 m.
        val coreOffDutyHours = getHours(8).plus(day1DeferredTime)

        var hasCoreOffDuty = false
        // The core counts as met when a cored interval overlaps [start of day, instant] by at
        // least coreOffDutyHours. This measures the overlap of the whole interval with that
        // window, not the length of the core position itself.
        canOffDutyIntervals
            .filter { it.intv.overlaps(interval) }
            .forEach {
                if (it.core8Hours != null &&
                    RInterval(maxOf(timeAtStartOfDay, it.intv.start), minOf(it.intv.end, instant))
                        .toRDuration() >= coreOffDutyHours
                )
                    hasCoreOffDuty = true
            }

        val current = currentDutyStatusEvent.toRDriverHistory()
        val timeSinceCurrent = RDuration(current.eventTime, instant)

        // while resting, the time already spent off duty counts towards what is still required
        val remainingCoreOffDuty =
            if (current.eventType.isOffDuty() || current.eventType.isSleeper())
                // While the driver is resting, the current rest counts. For example, with 8 hours
                // required and 3 hours already off, 5 hours remain.
                maxOf(coreOffDutyHours.minus(timeSinceCurrent), RDuration.ZERO)
            else
                coreOffDutyHours

        var remainingOutsideCore = getHours(2)
        // The check compares against the full 2 hours, before remainingOutsideCore is reduced by
        // the current rest on the following lines.
        val hasOffDutyOutsideCore = odhnpc8(timeAtStartOfDay, instant) >= remainingOutsideCore

        if (current.eventType.isOffDuty() || current.eventType.isSleeper())
            remainingOutsideCore = maxOf(remainingOutsideCore.minus(timeSinceCurrent), RDuration.ZERO)

        val offDutyTaken = hosSum.offDutyTime.plus(hosSum.sleepTime)
        // The daily off-duty limit plus the deferred time, minus the off-duty and sleeper time in
        // hosSum, floored at zero.
        var remainingOffDuty = maxOf(
            driveLimits.getCanDailyOffDutyLimit(this).plus(day1DeferredTime).minus(offDutyTaken),
            RDuration.ZERO
        )

        // When both conditions hold, the daily remainder stands. Otherwise it is raised to cover
        // each unmet part. For example, with the core met, outside-core unmet, a 1-hour remainder
        // and 2 hours outside the core still needed, the result is 2 hours.
        if (!hasCoreOffDuty || !hasOffDutyOutsideCore) {
            remainingOffDuty = when {
                hasCoreOffDuty -> maxOf(remainingOutsideCore, remainingOffDuty)
                hasOffDutyOutsideCore -> maxOf(remainingCoreOffDuty, remainingOffDuty)
                else -> maxOf(remainingOffDuty, remainingCoreOffDuty, remainingOutsideCore)
            }
        }

        return Pair(day1DeferredTime, remainingOffDuty)
    }

    /**
     * The adl drive time is taken for the whole calendar day of instant, even when instant is
     * earlier in that day.
     */
    override fun calcDailyDriveHours(instant: RDateTime): RDuration {
        val driveTime = super.calcDailyDriveHours(instant)

        val dayStart = instant.toStartOfDayDateTime()

        val adlDrivingTime = CanAdlHoursUtil.calcAdlHours(dayStart, dayStart.plusDays(1), canAdlHoursList).driveTime

        return driveTime.plus(adlDrivingTime)
    }

    /**
     * Same as the RDateTime overload, with the day taken from localDate.
     */
    override fun calcDailyDriveHours(localDate: RLocalDate): RDuration {
        val dayStart = localDate.toRDateTimeAtStartOfDay().toStartOfDayDateTime()

        val driveTime = super.calcDailyDriveHours(localDate)

        val adlDrivingTime = CanAdlHoursUtil.calcAdlHours(dayStart, dayStart.plusDays(1), canAdlHoursList).driveTime

        return driveTime.plus(adlDrivingTime)
    }

    /**
     * Sleeper events from findHistoryBegin to findHistoryEnd are clipped to [start of day,
     * instant] and summed. Adl sleep time for the whole calendar day is then added.
     */
    override fun calcDailySleeperHours(instant: RDateTime): RDuration {
        val timeAtStartOfDay = instant.toStartOfDayDateTime()
        val interval = RInterval(timeAtStartOfDay, instant)
        val sleepTime =
            algHosList
                .slice(findHistoryBegin(timeAtStartOfDay)..findHistoryEnd(instant))
                .filter { it.eventType.isSleeper() }
                .mapNotNull { interval.overlap(RInterval(it.eventTime, it.endTimestamp)) }
                .fold(RDuration.ZERO) { aggr, x ->
                    aggr.plus(x.toRDuration())
                }

        val adlSleepTime =
            CanAdlHoursUtil.calcAdlHours(timeAtStartOfDay, timeAtStartOfDay.plusDays(1), canAdlHoursList)
                .sleepTime

        return sleepTime.plus(adlSleepTime)
    }

    /**
     * Driving and on-duty events are clipped to [start of day, instant]. The result adds adl drive
     * and on-duty time for the whole calendar day.
     */
    fun calcCanDailyDutyHours(instant: RDateTime): RDuration {
        val timeAtStartOfDay = instant.toStartOfDayDateTime()
        val interval = RInterval(timeAtStartOfDay, instant)
        val dutyTime =
            algHosList
                .slice(findHistoryBegin(timeAtStartOfDay)..findHistoryEnd(instant))
                .filter { it.eventType.isDriving() || it.eventType.isOnDutyType() }
                .mapNotNull { interval.overlap(RInterval(it.eventTime, it.endTimestamp)) }
                .fold(RDuration.ZERO) { aggr, x ->
                    aggr.plus(x.toRDuration())
                }

        val adlHours =
            CanAdlHoursUtil.calcAdlHours(timeAtStartOfDay, timeAtStartOfDay.plusDays(1), canAdlHoursList)

        return dutyTime.plus(adlHours.driveTime.plus(adlHours.onDutyTime))
    }

    /**
     * Off-duty pieces inside [beginOfDay, instant] that are under 30 minutes are ignored. Adl
     * drive and on-duty time in the same window is then subtracted. For example, pieces of 20 min
     * and 2 h with 30 min of adl driving give 1 h 30 m.
     */
    override fun calcCanDailyOffDutyHours(beginOfDay: RDateTime, instant: RDateTime): RDuration {
        val interval = RInterval(beginOfDay, instant)
        val offDutyTime =
            allOffDutyTypeIntervals
                .mapNotNull { it.intv.overlap(interval) }
                .fold(RDuration.ZERO) { aggr, x ->
                    aggr.plus(x.toRDuration().takeIf { it >= getMinutes(30) } ?: RDuration.ZERO)
                }

        val adlHours =
            CanAdlHoursUtil.calcAdlHours(beginOfDay, instant, canAdlHoursList)

        return offDutyTime.minus(adlHours.driveTime.plus(adlHours.onDutyTime))
    }

    /**
     * Time from the start of the day of the first driving or on-duty event that follows
     * at least 24 consecutive off-duty hours until [instant]
     * @param instant the time
     * @return the duration
     */
    override fun calcCanDaysOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration {
        // Searches backwards from the last event at or before instant, down to the index of the
        // last cycle compensation point.
        val start = calcLastCycleCompPoint(instant)
        var end = findHistoryEnd(instant)

        if (start <= end) {
            while (true) {
                // The post-decrement means end already points at the event before currentIndex, so
                // the inner loop starts there.
                val currentIndex = end--

                val current = algHosList[currentIndex]

                if (current.isDutyStatusType &&
                    (current.eventType.isDriving() || current.eventType.isOnDutyType())
                ) {
                    val windowStart = current.eventTime

                    // Steps back over consecutive off-duty events. Each step starts earlier, so
                    // the first off-duty start at least 24 hours before windowStart ends the
                    // search. A working event stops the search as a failure. For example, off duty
                    // from 06:00 one day with driving at 08:00 the next day gives 26 hours, and
                    // the result runs from the start of the driving day to instant.
                    for (icOff in end downTo start) {
                        val before = algHosList[icOff]

                        if (before.isDutyStatusType) {
                            if (!before.eventType.isOffDutyType())
                                break

                            val realDurationOfLastEvent =
                                RDuration(before.eventTime, windowStart)

                            if (realDurationOfLastEvent >= getHours(24)) {
                                return RDuration(
                                    windowStart.toStartOfDayDateTime(),
                                    instant
                                )
                            }
                        }
                    }
                }

                if (currentIndex == start)
                    break
            }
        }

        // When no 24-hour rest is found, or start lies after end, the result is measured from the
        // start of the day of the cycle compensation point event.
        return RDuration(algHosList[start].eventTime.toStartOfDayDateTime(), instant)
    }

    /**
     * Sum driving and on-duty time back to the last 24 consecutive off-duty hours
     * @param instant the time
     * @return duration
     */
    override fun calcCanHoursOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration {
        var currentDuration = RDuration.ZERO

        val start = calcLastCycleCompPoint(instant)
        var end = findHistoryEnd(instant)

        if (start <= end) {
            while (true) {
                val currentIndex = end--

                val current = algHosList[currentIndex]

                if (current.isDutyStatusType &&
                    (current.eventType.isDriving() ||
                            current.eventType.isOnDutyType())
                ) {
                    // Each working event met on the way back adds its calcDuration(instant), up to
                    // and including the event that directly follows a 24-hour rest.
                    currentDuration = currentDuration.plus(current.calcDuration(instant))

                    val windowEnd = current.eventTime

                    // Unlike the outer loop, this search for the rest continues down to index 0
                    // and can pass the cycle compensation point.
                    for (icOff in end downTo 0) {
                        val before = algHosList[icOff]

                        if (before.isDutyStatusType) {
                            if (!before.eventType.isOffDutyType())
                                break

                            if (RDuration(before.eventTime, windowEnd) >= getHours(24))
                                return currentDuration
                        }
                    }
                }

                if (currentIndex == start) {
                    break
                }
            }
        }

        // With no qualifying rest, the sum covers every working event from start to end.
        return currentDuration
    }

    /**
     * Sum, in whole days, the off-duty and sleeper periods of at least 24 hours that precede a driving
     * or on-duty event, within the 24 days ending with the day of [instant]
     * @param instant the time
     * @return duration
     */
    override fun calcCanOilFieldServiceOffDutyDays(instant: RDateTime): RDuration {
        var offDutyDays = RDays.ZERO
        // The window starts at the beginning of the day 23 days before instant's day, so it covers
        // 24 calendar days including that day.
        val windowStart = instant.toStartOfDayDateTime().plusDays(1).minusDays(24)

        var index = findHistoryEnd(instant)

        while (index >= 0) {
            val current = algHosList[index]

            if (current.isDutyStatusType) {
                // Walking backwards, the first duty status event that ends at or before the window
                // start ends the scan.
                if (current.endTimestamp <= windowStart)
                    break

                if (current.eventType.isDriving() || current.eventType.isOnDutyType()) {
                    val onDutyStart = current.eventTime
                    var offDutyStart = current.eventTime

                    // Extends offDutyStart back over consecutive off-duty and sleeper events that
                    // still end after the window start.
                    for (icOff in index - 1 downTo 0) {
                        val before = algHosList[icOff]

                        if (before.isDutyStatusType) {
                            if (!before.eventType.isOffDutyType() && !before.eventType.isSleeper() ||
                                before.endTimestamp <= windowStart
                            )
                                break

                            offDutyStart = before.eventTime
                        }
                    }

                    // The rest is clipped at the window start, and only rests of at least 24 hours
                    // are converted to days with toStandardDays. A working event that directly
                    // follows another gets a zero duration.
                    val offDuty = RDuration(maxOf(offDutyStart, windowStart), onDutyStart)

                    if (offDuty >= getHours(24))
                        offDutyDays = offDutyDays.plus(offDuty.toStandardDays())
                }
            }

            index--
        }

        return offDutyDays.toStandardDuration()
    }

    /**
     * The limit minus the time since the last valid break ended, or since the shift start. For
     * example, with a 5-hour limit and a break that ended 3 hours ago, 2 hours remain. The value
     * is not floored at zero.
     */
    fun calcUntilAlbertaBreak(instant: RDateTime, limit: RDuration): RDuration {
        return limit.minus(RInterval(calcAlbertaLastValidBreakEnd(instant), instant).toRDuration())
    }

    /**
     * A break is valid when it lasts at least 30 minutes, or at least 10 minutes
     * if the driving before it lasted no more than 4 hours.
     * @return the end of the last valid break of the current shift, or the shift start if there is none
     */
    private fun calcAlbertaLastValidBreakEnd(instant: RDateTime): RDateTime {
        val shiftStartIndex = calcLastShiftCompPoint(instant)
        val breaks = ArrayList<RInterval>()
        var drivingStart = algHosList[shiftStartIndex].eventTime
        var breakStart = algHosList[shiftStartIndex].eventTime
        // Zero-length driving to begin with, so the gap from shift start to the first driving
        // passes the 4-hour driving test. For example, a start at 06:00 with driving at 06:15 is a
        // valid 15-minute break.
        var lastDriving = RInterval(0L, 0L)

        // Duty status events from the shift start that lie strictly before instant. The filter
        // drops later ones, and takeWhile drops one at exactly instant.
        val histories = algHosList
            .slice(shiftStartIndex until algHosList.size)
            .asSequence()
            .filter { it.isDutyStatusType }
            .filter { it.eventTime <= instant }
            .takeWhile { it.eventTime < instant }

        var isDriving = false
        var last: RDriverHistory? = null

        for (history in histories) {
            last = history

            // Any non-Driving event ends a driving spell and starts a possible break. Further
            // non-driving events do not move breakStart.
            if (isDriving && history.eventType != Driving) {
                breakStart = history.eventTime
                lastDriving = RInterval(drivingStart, history.eventTime)
                isDriving = false
            } else if (!isDriving && history.eventType.isDriving()) {
                isDriving = true
                drivingStart = history.eventTime

                val brk = RInterval(breakStart, history.eventTime)
                // For example, a 15-minute break after 3 hours of driving is valid, while the same
                // break after 5 hours of driving is not.
                if (brk.toRDuration() >= getMinutes(30) ||
                    brk.toRDuration() >= getMinutes(10) && lastDriving.toRDuration() <= getHours(4)
                )
                    breaks.add(brk)
            }
        }

        // a break still in progress counts up to the instant
        if (!isDriving && last != null && last.eventType != Driving) {
            val brk = RInterval(breakStart, instant)
            if (brk.toRDuration() >= getMinutes(30) ||
                brk.toRDuration() >= getMinutes(10) && lastDriving.toRDuration() <= getHours(4)
            )
                breaks.add(brk)
        }

        // Breaks are added in time order, so the last entry has the latest end.
        return if (breaks.isEmpty())
            algHosList[shiftStartIndex].eventTime
        else
            breaks.last().end
    }

    internal override fun calculateSleeperSplits(
        shiftHistories: List<IRDriverHistory>,
        nextShiftResetEvents: List<IRDriverHistory>
    ): Sequence<EventTimes> {
        // Flags for Alaska, oil-field operations and the Texas 70-hour cycle are taken from this
        // instance, together with the current time.
        val context =
            CalculationContext(
                isAlaska,
                isUsaOilFieldOperations,
                cycle == RCycle.Texas70hr7days,
                currentTime
            )

        var limit = RDriveLimits.getDriveLimits(cargo, cycle)

        // team drivers split sleeper periods as 4 + 4 hours
        if (isTeamDriving) {
            // The builder copy replaces the split limits. The base limits for cargo and cycle are
            // otherwise kept.
            limit = limit.newBuilder().apply {
                splitSleeperCumulativeLimitHours(8)
                sleeperPeriodLongHours(4)
                sleeperPeriodShortHours(4)
            }.build()
        }

        val algorithm =
            SplitSleeper(
                context,
                shiftHistories,
                nextShiftResetEvents,
                context.SleeperPairRequirements(
                    limit,
                    this
                )
            )

        // Invoking the SplitSleeper instance yields the event times as a sequence.
        return algorithm()
    }

    /**
     * Sums driving events from the cycle compensation point up to instant. Adl drive time is then
     * added from that point's event time to instant.
     */
    override fun calcCycleDriveHours(instant: RDateTime): RDuration {
        val start = calcLastCycleCompPoint(instant)
        return algHosList
            .subList(start, algHosList.size)
            .filter { it.eventType.isDriving() && it.eventTime <= instant }
            .map { it.calcDuration(instant) }
            .fold(RDuration.ZERO) { acc, rDuration ->
                acc.plus(rDuration)
            }
            .let {
                val beginOfDayInCanAdl = algHosList[start].eventTime
                val adlTime = CanAdlHoursUtil.calcAdlHours(beginOfDayInCanAdl, instant, canAdlHoursList)

                it.plus(adlTime.driveTime)
            }
    }

    /**
     * A DutyInterval copy plus an optional core position. The position is null when the interval
     * is shorter than the core limit.
     */
    class CanOffDutyInterval(
        dutyInterval: RHosAlg.DutyInterval,
        val core8Hours: RInterval?
    ) : RHosAlg.DutyInterval(dutyInterval) {
        /**
         * A mutable holder, so positionCoreOffDutyHours can assign core8Hours after the list is
         * made. Each build call creates a new CanOffDutyInterval.
         */
        data class Builder(
            var dutyInterval: RHosAlg.DutyInterval,
            var core8Hours: RInterval? = null
        ) {
            fun build(): CanOffDutyInterval {
                return CanOffDutyInterval(
                    dutyInterval,
                    core8Hours
                )
            }
        }
    }

    /**
     * Specify the position of the core off-duty hours
     * @param offDutyIntervals the off duty intervals
     * @return the input intervals as [CanOffDutyInterval]; those at least as long as the core hours limit
     * get their [CanOffDutyInterval.core8Hours]
     */
    private fun positionCoreOffDutyHours(
        offDutyIntervals: List<RHosAlg.DutyInterval>
    ): List<CanOffDutyInterval> {
        val mutableIntervals = offDutyIntervals
            .map { CanOffDutyInterval.Builder(it) }
            .toMutableList()

        val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
        val offDutyRequirementDuration = driveLimits.getCanCoreHoursLimit(this)

        // These are the same builder objects as in mutableIntervals, so assigning core8Hours here
        // shows up in the returned list.
        val biggerThanHours9 = mutableIntervals
            .filter { it.dutyInterval.intv.toRDuration() >= driveLimits.getCanCoreHoursLimit(this) }

        biggerThanHours9
            .forEachIndexed { idx, offDutyInt10hoursOrHigher ->
                val before = offDutyInt10hoursOrHigher.dutyInterval.intv.start.toStartOfDayDateTime()
                // after is the start of the day containing the interval end, capped at the next
                // midnight. It is either before or the day after before.
                val after =
                    minOf(
                        offDutyInt10hoursOrHigher.dutyInterval.intv.end,
                        before.plusDays(1)
                    ).toStartOfDayDateTime()

                // For an interval on the first day of 1970, the core starts at the interval start.
                if (before == RHosAlgHelper.START_OF_FIRST_DAY_IN_1970) {
                    offDutyInt10hoursOrHigher.core8Hours =
                        RInterval(
                            offDutyInt10hoursOrHigher.dutyInterval.intv.start,
                            offDutyInt10hoursOrHigher.dutyInterval.intv.start.plus(
                                offDutyRequirementDuration
                            )
                        )
                } else if (before.plusDays(1) < after) {
                    val beforePlusDays = before.plusDays(1)
                    offDutyInt10hoursOrHigher.core8Hours = RInterval(
                        beforePlusDays,
                        beforePlusDays.plus(offDutyRequirementDuration)
                    )
                } else if (before == after) {
                    // For an interval that ends on the day it starts, the core starts at the
                    // interval start. For example, 13:00–23:00 with an 8-hour limit gives a core
                    // of 13:00–21:00.
                    offDutyInt10hoursOrHigher.core8Hours = RInterval(
                        offDutyInt10hoursOrHigher.dutyInterval.intv.start,
                        offDutyInt10hoursOrHigher.dutyInterval.intv.start.plus(
                            offDutyRequirementDuration
                        )
                    )
                } else if (before.plusDays(1) == after) {
                    // the interval crosses midnight: shift the core hours so that enough off-duty
                    // time of the first day stays outside of them
                    val previousCanIntervals =
                        mutableIntervals
                            .slice(0 until mutableIntervals.indexOfFirst { it === offDutyInt10hoursOrHigher })
                            .map { it.build() }

                    // Measures the off-duty time outside cores on the interval's start day. It
                    // uses only the intervals earlier in the list, built with the core positions
                    // they have so far.
                    val offDut24hours =
                        odhnpc8(before, offDutyInts = previousCanIntervals)

                    var x = offDutyInt10hoursOrHigher.dutyInterval.intv.start

                    // The core start is pushed later by the shortfall from 2 hours, or from 1 hour
                    // when isCan14DayFertilizer holds. For example, with 30 minutes already
                    // counted and an interval starting at 20:00, the core starts at 21:30.
                    if (offDut24hours < getHours(2) && !isCan14DayFertilizer())
                        x = x.plus(getHours(2).minus(offDut24hours))
                    else if (offDut24hours < getHours(1) && isCan14DayFertilizer())
                        x = x.plus(getHours(1).minus(offDut24hours))

                    val end = x.plus(offDutyRequirementDuration)

                    var duration = RDuration.ZERO

                    // When the shifted core would run past the interval end, it is pulled back by
                    // the overflow. For example, interval 22:00–07:00 with no earlier off duty and
                    // an 8-hour limit gives x 00:00 and end 08:00, so the core becomes
                    // 23:00–07:00.
                    if (end > offDutyInt10hoursOrHigher.dutyInterval.intv.end) {
                        duration = RInterval(offDutyInt10hoursOrHigher.dutyInterval.intv.end, end).toRDuration()
                    }

                    offDutyInt10hoursOrHigher.core8Hours = RInterval(
                        x.minus(duration),
                        x.minus(duration).plus(offDutyRequirementDuration)
                    )
                } else {
                    throw RuntimeException("HosAlgCan not reached")
                }
            }

        // Every input interval is returned in the same order. Only the long ones have a core
        // position.
        return mutableIntervals.map { it.build() }
    }

    /**
     * The duty part always comes from the legacy helper, whatever SSB_USE_NEW_IMPLEMENTATION is
     * set to.
     */
    override fun calcShiftDutyHours(instant: RDateTime): RDuration {
        return calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).duty
    }

    /**
     * SSB_USE_NEW_IMPLEMENTATION selects between the property-based calculation and the legacy
     * helper.
     */
    override fun calcShiftElapsedHours(instant: RDateTime): RDuration {
        return if (SSB_USE_NEW_IMPLEMENTATION) {
            calcShiftDriveDutyElapsedHoursProperty(instant).optimisticElapsed
        } else {
            calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).optimisticElapsed
        }
    }

    override fun calcShiftDriveHours(instant: RDateTime): RDuration {
        return if (SSB_USE_NEW_IMPLEMENTATION) {
            calcShiftDriveDutyElapsedHoursProperty(instant).drive
        } else {
            calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).drive
        }
    }

    /**
     * Calculate the remaining shift reset time of the current off-duty/sleeper period
     * @param instant the instant
     * @return the reset period time left, or the full shift reset limit while on duty or driving
     */
    override fun calcShiftResetComplete(instant: RDateTime): RDuration {
        val begin = findHistoryBegin(instant)
        val resetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)

        var currentOf: RDriverHistory = algHosList[begin]

        // When the event at findHistoryBegin is working, no reset is in progress.
        if (currentOf.eventType.isOnDutyType() || currentOf.eventType.isDriving())
            return resetLimit

        // walk back to the first event of the current off-duty/sleeper period
        for (i in begin downTo 0) {
            val current = algHosList[i]

            if (current.isDutyStatusType) {
                if (!current.eventType.isOffDutyType() && !current.eventType.isSleeper())
                    break

                currentOf = current
            }
        }

        val timeSinceLastDutyEvent = RDuration(currentOf.eventTime, instant)

        // For example, an 8-hour limit with a rest that began 3 hours ago gives 5 hours. This
        // method does not floor the result at zero.
        return resetLimit.minus(timeSinceLastDutyEvent)
    }

    /**
     * Calculate the remaining cycle reset time
     * @param instant the instant
     * @return the cycle reset period time left, or the full cycle reset limit while on duty or driving
     */
    override fun calcCycleResetComplete(instant: RDateTime): RDuration {
        var begin = findHistoryBegin(instant)

        var currentOf: RDriverHistory = algHosList[begin]

        // step back to the latest duty status event
        while (!currentOf.isDutyStatusType) {
            begin--
            currentOf = algHosList[begin]
        }

        // Same steps as calcShiftResetComplete, but against the cycle reset limit, after first
        // stepping back to a duty status event.
        val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)

        if (currentOf.eventType.isOnDutyType() || currentOf.eventType.isDriving())
            return cycleResetLimit

        // The loop stops at the first working event, so the time is measured from the start of
        // the rest. With no working event, currentOf is the earliest off-duty status event.
        for (i in begin downTo 0) {
            val current = algHosList[i]

            if (current.isDutyStatusType) {
                if (!current.eventType.isOffDutyType() &&
                    !current.eventType.isSleeper()
                )
                    break

                currentOf = current
            }
        }

        // For example, a 36-hour limit with a rest that began 30 hours ago leaves 6 hours. The
        // result is not floored at zero.
        val timeSinceLastDutyEvent = RDuration(currentOf.eventTime, instant)

        return cycleResetLimit.minus(timeSinceLastDutyEvent)
    }
}
