/*
 * Evaluates hours-of-service rules over a driver's event history and stores one built RDriverCalc
 * per rulesId. Construction turns hosList into algHosList (active events only, sorted, with end
 * times) and stamps each event's builder with break, shift and cycle reset times, reset numbers
 * and the exceptions in force. It then asks the subclass rules() and dailyRules() for clocks at
 * each duty status and builds the results. Subclasses supply the rule lists, the sleeper split
 * search and the shift calculations. This base provides operational-day boundaries, cycle, daily
 * and consecutive-off sums, compliance-point searches and a per-shift cache of drive/duty elapsed
 * values.
 */
package com.solnonia.hosrules.algorithm

import co.touchlab.stately.freeze
import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.calculations.calcRHosSum
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.getLeadingOffDutyEvents
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isCycleResetRequired
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.time.IllegalInstantException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.CanAdlHoursUtil
import kotlin.comparisons.maxOf

/**
 * H is the caller's event type; each H maps to an RDriverHistory through toRDriverHistory and
 * shares its rulesId, which is how results are matched back to hosList.
 */
@Suppress("UNNECESSARY_SAFE_CALL", "NAME_SHADOWING")
abstract class RHosAlg<H : ToRDriverHistory> (
    val hosList: List<H>,
    val cargo: RCargo,
    val cycle: RCycle,
    private val initialCoDrivers: Set<Any>,
    private val initialExceptions: Set<RHosException>,
    val operatingZone: ROperatingZone,
    private val terminalTimeZone: RTimeZone,
    private val startTimeOfDay: RLocalTime,
    private val isUnidentifiedDriver: Boolean,
    private val use34or36HourRestart: Boolean,
    val currentTime: RDateTime
) {
    /**
     * Memo for getAllOffDutyTypeIntervals; null until the first request.
     */
    private var _allOffDutyTypeIntervals: List<DutyInterval>? = null
    /**
     * Built during property initialization, before init runs, so every setup step in init can read
     * it. Indices here differ from hosList whenever inactive events are dropped.
     */
    internal val algHosList: List<RDriverHistory> = setupAlgHistoryList()
    /**
     * Built RDriverCalc per rulesId; if two events share a rulesId, the later built entry replaces
     * the earlier one.
     */
    private val _dcListMap = mutableMapOf<String, RDriverCalc>()

    /**
     * Computed once on first access: the newest H whose rulesId matches the newest event of
     * algHosList.
     */
    val lastActiveEvent: H by lazy { lastActiveHos }

    /**
     * Same lookup as lastActiveEvent but for the newest duty-status event; it is also the default
     * target of the violation and warning queries.
     */
    val currentDutyStatusEvent: H by lazy { lastActiveDutyHos }

    val coDrivers = initialCoDrivers.toMutableSet()

    /**
     * Exceptions of the event being evaluated; recalcDrivingRules sets it before each calcClocks
     * call, so rule lambdas read that event's set.
     */
    internal var _exceptions = emptySet<RHosException>()

    /**
     * Canada additional-hours entries that calcCycleDutyHours adds when operatingZone is Canada;
     * empty unless a subclass overrides it.
     */
    open val canAdlHoursList: List<IRDriverHistory> = emptyList()
    open val canOffDutyDeferralList: List<IRDriverHistory> = emptyList() // CAN OFF_DUTY deferral interval list
    /**
     * Drive/duty elapsed values keyed by timestamp: event start times seeded by
     * getShiftDriveDutyElapsedHoursProperty plus each instant answered by
     * calcShiftDriveDutyElapsedHoursProperty.
     */
    private val cacheProperty: MutableMap<RDateTime, DriveDutyElapsed> = mutableMapOf()
    protected val cachePassenger: MutableMap<RDateTime, DriveDutyElapsed> = mutableMapOf()

    /**
     * One entry per hosList element, in the same order; the entry is null for elements filtered
     * out as inactive.
     */
    val dcList: List<RDriverCalc?>

    init {
        // Builders must be stamped before clocks are computed, because rule evaluation reads reset
        // times, reset numbers and exceptions from them.
        setUpDriverCalc()
        // The clock lists come back indexed like algHosList, so index selects the matching event.
        recalcDrivingRules().also{ findRetroactiveViolation(it) }.forEachIndexed { index, clocks ->
            algHosList[index].let { rdh ->
                rdh.dcBuilder.clocks = clocks
                _dcListMap[rdh.rulesId] = rdh.dcBuilder.build()
            }
        }
        dcList = hosList.map { _dcListMap[it.rulesId] }
        // Stately's freeze is called only after dcList and the result map are filled.
        freeze()
    }

    /**
     * Returns null for a rulesId with no built result.
     */
    private fun getRDriverCalc(rulesId: String) = _dcListMap[rulesId]

    /**
     * An unknown rulesId yields an empty list rather than null.
     */
    private fun getViolations(currentDutyStatusEvent: ToRDriverHistory): List<RDriverViolation> =
        getRDriverCalc(currentDutyStatusEvent.rulesId)?.violations ?: emptyList()

    /**
     * Keeps violations at or before currentTime. Optimistic mode drops pessimistic-only rule types
     * and pessimistic mode drops optimistic-only ones, so rule types that are neither appear in
     * both modes.
     */
    fun getCurrentViolations(
        currentTime: RDateTime,
        optimistic: Boolean,
        h: ToRDriverHistory = this.currentDutyStatusEvent
    ): List<RDriverViolation> =
        getViolations(h)
            .filter { it.timestamp <= currentTime }
            .filter {
                if (optimistic) !it.drivingRuleType.isPessimistic else !it.drivingRuleType.isOptimistic
            }

    /**
     * Mirror of getCurrentViolations for warnings, except that it keeps only those strictly after
     * currentTime, that is, still ahead.
     */
    fun getViolationWarnings(
        currentTime: RDateTime,
        optimistic: Boolean,
        h: ToRDriverHistory = this.currentDutyStatusEvent
    ): List<RDriverWarning> =
        (getRDriverCalc(h.rulesId)?.warnings ?: emptyList())
            .filter { currentTime < it.timestamp }
            .filter {
                if (optimistic) !it.drivingRuleType.isPessimistic else !it.drivingRuleType.isOptimistic
            }

    /**
     * Open so subclasses can change which event a backward search starts from; the
     * compliance-point searches, calcLastCycleReset and calcDailyHours all go through it.
     */
    open fun findHistoryBegin(timestamp: RDateTime) =
        algHosList.findHistoryBegin(timestamp)

    protected fun findHistoryEnd(timestamp: RDateTime) = algHosList.findHistoryEnd(timestamp)

    /**
     * Find the [RDriverHistory] item that represents the current status.
     *
     * @param timestamp the time to check
     * @return the driver's current status.
     */
    fun findDutyStatus(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
        // Scans back from the last event at or before timestamp to the nearest duty-status type
        // event. The Int in the pair counts steps back from that end index (0 means the end event
        // itself), not a position in algHosList.
        algHosList
            .slice(0..findHistoryEnd(timestamp))
            .reversed()
            .forEachIndexed { index, it ->
                if (it.isDutyStatusType()) return Pair(index, it)
            }
        // Reached only when no duty-status event exists up to timestamp; error throws
        // IllegalStateException.
        error("${RHosAlg::class.qualifiedName!!}: Not Reached")
    }

    /**
     * Get start time of a day given a [RDateTime] timestamp.
     * The start and end time are based on the corresponding [RLocalTime] value.
     */
    fun toStartOfDayDateTime(instant: RDateTime) =
        toStartOfDayDateTime(instant.minusMillis(startTimeOfDay.millisOfDay).toRLocalDate())

    /**
     * Get start time of a day given a [RLocalDate] date.
     * The start and end time are based on the corresponding [RLocalTime] value.
     */
    fun toStartOfDayDateTime(instant: RLocalDate) =
        try {
            instant.toRDateTime(startTimeOfDay, terminalTimeZone)
        } catch (ex: IllegalInstantException) {
            // When startTimeOfDay on that date can't be made into an instant in terminalTimeZone,
            // the offset is added to the zone's start of that day instead, so the same elapsed
            // offset is kept rather than the wall-clock time.
            val v = startTimeOfDay.millisOfDay
            instant.toRDateTimeAtStartOfDay(terminalTimeZone).plusMillis(v)
        }

    /**
     * Get end time of a day given a [RDateTime] timestamp.
     * The start and end time are based on the corresponding [RLocalTime] value.
     */
    fun toEndOfDayDateTime(instant: RDateTime) =
        toEndOfDayDateTime(instant.minusMillis(startTimeOfDay.millisOfDay).toRLocalDate())

    /**
     * Get end time of a day given a [RLocalDate] date.
     * The start and end time are based on the corresponding [RLocalTime] value.
     */
    fun toEndOfDayDateTime(instant: RLocalDate) = toStartOfDayDateTime(instant)
        .plusDays(1)
        .let {
            // The end of a day is the next day's start: one day is added to the start, then
            // withTime pins the wall-clock time to startTimeOfDay again.
            try {
                it.withTime(startTimeOfDay)
            } catch (ex: IllegalInstantException) {
                // Same fallback as the start-of-day case, used when that wall-clock time can't be
                // built on the next day.
                it.withTimeAtStartOfDay().plusMillis(startTimeOfDay.millisOfDay)
            }
        }

    /**
     * Separate JVM names keep these extension forms from clashing with the member functions taking
     * the same parameter type, which would otherwise compile to identical signatures.
     */
    @JvmName("startOfDayOf") protected fun RDateTime.toStartOfDayDateTime() = toStartOfDayDateTime(this)
    @JvmName("startOfDayOf") protected fun RLocalDate.toStartOfDayDateTime() = toStartOfDayDateTime(this)
    @JvmName("endOfDayOf") protected fun RLocalDate.toEndOfDayDateTime() = toEndOfDayDateTime(this)

    /**
     * Operational date of an instant: times before startTimeOfDay count toward the previous date.
     * With 06:00, an instant at 03:00 on the 5th moves back to 21:00 on the 4th and so belongs to
     * the 4th.
     */
    fun toRLocalDate(instant: RDateTime) = instant.minusMillis(startTimeOfDay.millisOfDay).toRLocalDate()

    /**
     * Returns the index of the latest cycle compliance point before or on [instant].
     *
     * Looks back for the last duty status that is either Driving or OnDuty type and then,
     * from there, looks back over the preceding rest events for one that started at least
     * the cycle reset limit before it.
     *
     * @param instant the (UTC) time
     * @return an index into the history list, or 0 if none was found
     */
    protected fun calcLastCycleCompPoint(instant: RDateTime): Int {
        // With either the restart option off or isCycleResetRequired false, no search runs and 0
        // is returned, so the whole history counts.
        if (use34or36HourRestart && isCycleResetRequired()) {
            val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)

            // The outer loop walks back over work events; the inner loop scans the run of rest
            // statuses just before each one, skipping non duty-status events.
            var i = findHistoryBegin(instant)
            while (i >= 0) {
                val hos1 = algHosList[i]
                if (hos1.isDutyStatusType() && (hos1.eventType.isDriving || hos1.eventType.isOnDutyType)) {
                    var b = i - 1
                    while (b >= 0) {
                        val hos2 = algHosList[b]
                        if (hos2.isDutyStatusType()) {
                            // Stop at the first earlier duty status that is not a rest event
                            if (!hos2.eventType.isOffDutyType && !hos2.eventType.isSleeper && !hos2.eventType.isWaitingAtSite) break
                            // Measured from the rest event's start to the work event's start, so
                            // it includes all rest after it. Example: limit 34 h, off duty from
                            // hour 60 and driving at hour 100 gives 40 h, so the driving index is
                            // returned.
                            if (RInterval(hos2.eventTime, hos1.eventTime).toRDuration() >= cycleResetLimit) return i
                        }
                        b--
                    }
                }
                i--
            }
        }
        return 0
    }

    /**
     * Returns the start time of the latest compliance point before or on [time].
     *
     * @param time the (UTC) time
     * @return a [RDateTime]
     */
    private fun calcLastCycleReset(time: RDateTime): RDateTime {
        // Walks back from the last event starting at or before time and takes the newest cycle
        // reset stamped by setupCycleShiftResetsNos that is not after time.
        for (hos in algHosList.slice(findHistoryBegin(time).downTo(0))) {
            val cycleResetTs = hos.dcBuilder.cycleResetTs
            if (hos.isDutyStatusType() && cycleResetTs != null && cycleResetTs <= time) {
                return cycleResetTs
            }
        }

        // EPOCH lets calcCycleDutyHours fall back to its day-count window through maxOf.
        return RDateTime.EPOCH
    }

    /**
     * first throws NoSuchElementException when algHosList is empty or when no hosList element
     * carries the matching rulesId.
     */
    private val lastActiveHos: H
        get() {
            algHosList.asReversed().first().rulesId.let { rulesId ->
                return hosList.asReversed().first { it.rulesId == rulesId }
            }
        }


    private val lastActiveDutyHos: H
        get() {
            algHosList.asReversed().first { it.isDutyStatusType() }.rulesId.let { rulesId ->
                return hosList.asReversed().first { it.rulesId == rulesId }
            }
        }

    /*
     * Elapsed hour calculations
     */

    /**
     * Calculates the left over driving hours.
     * @param instant The time to calculate the driving hours. This allows us to compute
     * driving hours as of a given point in time in the past or future.
     */
    @Suppress("unused")
    abstract fun calcShiftDriveHours(instant: RDateTime): RDuration

    /**
     * Calculates the shift duty hours as of [instant].
     */
    abstract fun calcShiftDutyHours(instant: RDateTime): RDuration

    /**
     * Computes the shift elapsed hours.
     * @param instant The time to calculate the elapsed hours. This allows us to compute
     * them as of a given point in time in the past or future.
     */
    abstract fun calcShiftElapsedHours(instant: RDateTime): RDuration

    /**
     * Incremental version of shiftResetComplete.
     */
    abstract fun calcShiftResetComplete(instant: RDateTime): RDuration

    /**
     * Incremental version of cycleResetComplete.
     */
    abstract fun calcCycleResetComplete(instant: RDateTime): RDuration

    /**
     * Sums the driving and on-duty time of the current cycle up to [instant].
     */
    fun calcCycleDutyHours(instant: RDateTime): RDuration {
        // The window starts at the later of the last cycle reset and the start of the earliest
        // counted day. Example: 7 cycle days evaluated on day 10 gives the start of day 4,
        // covering days 4 to 10.
        val from = maxOf(
            toStartOfDayDateTime(instant).minusDays(RDriveLimits.getDriveLimits(cargo, cycle).getCycleDays(this).days - 1),
            calcLastCycleReset(instant)
        )
        return RInterval(from, instant).run {
            // Events before the last cycle compliance point are skipped, then each driving or
            // on-duty event's overlap with [from, instant] is summed.
            calcLastCycleCompPoint(instant)
                .let { i -> algHosList.slice(findHistoryEnd(instant).downTo(i)) }
                .filter { it.eventType.isDriving || it.eventType.isOnDutyType }
                .fold(RDuration.ZERO) { dur, hos ->
                    dur + if (hos.eventType.isDriving || hos.eventType.isOnDutyType) {
                        (try {
                            // If building or overlapping the interval throws, that event adds zero
                            // instead of failing the whole sum.
                            overlap(RInterval(hos.eventTime, hos.endTimestamp))
                        } catch (ex: Exception) {
                            null
                        })?.toRDuration() ?: RDuration.ZERO
                    } else {
                        RDuration.ZERO
                    }
                }
                .let {
                    // In Canada, both drive and on-duty time of canAdlHoursList over the same
                    // window are added.
                    if (operatingZone.isCanada) {
                        val t = CanAdlHoursUtil.calcAdlHours(from, instant, canAdlHoursList)
                        it + t.run { driveTime + onDutyTime }
                    } else {
                        it
                    }
                }
        }
    }

    /**
     * Sums, from the operational day's start to time, the overlap of each event whose type passes
     * eventTypeCondition; events with no overlap give null and drop out.
     */
    private fun calcDailyHours(time: RDateTime, eventTypeCondition: (REventType) -> Boolean): RDuration {
        val interval = RInterval(toStartOfDayDateTime(time), time)
        val firstIndex = findHistoryBegin(interval.start)
        val lastIndex  = findHistoryEnd(interval.end)
        val list = algHosList.slice(firstIndex..lastIndex)

        return list.filter { eventTypeCondition(it.eventType) }
            .mapNotNull {
                interval.overlap(RInterval(it.eventTime, it.endTimestamp))
            }
            .fold(RDuration.ZERO) { dur, it -> dur + it.toRDuration() }
    }

    /**
     * Whole-day variant: the window runs from the date's start to one day later, so it covers the
     * full operational day whatever the current time is.
     */
    private fun calcDailyHours(date: RLocalDate, eventTypeCondition: (REventType) -> Boolean): RDuration {
        val start = toStartOfDayDateTime(date)
        val interval = RInterval(start, start.plusDays(1))
        val firstIndex = findHistoryBegin(interval.start)
        val lastIndex  = findHistoryEnd(interval.end)
        val list = algHosList.slice(firstIndex..lastIndex)

        return list.filter { eventTypeCondition(it.eventType) }
            .mapNotNull {
                interval.overlap(RInterval(it.eventTime, it.endTimestamp))
            }
            .fold(RDuration.ZERO) { dur, it -> dur + it.toRDuration() }
    }

    open fun calcDailyDriveHours(instant: RDateTime)  = calcDailyHours(instant) { it.isDriving }

    open fun calcDailyDriveHours(localDate: RLocalDate) = calcDailyHours(localDate) { it.isDriving }

    open fun calcDailySleeperHours(instant: RDateTime) = calcDailyHours(instant) { it.isSleeper }

    /**
     * Adds up the newest duty statuses back to the latest driving or on-duty one, so every
     * non-work status counts. Each duration is computed with currentTime passed in, and a history
     * ending in work, or with no duty statuses, gives zero.
     */
    open fun calcConsecutiveTimeOff(currentTime: RDateTime = RDateTime.now()): RDuration =
        algHosList.asSequence()
            .filter { it.isDutyStatus }
            .toList()
            .asReversed()
            .takeWhile { !it.eventType.isOnDutyType && !it.eventType.isDriving }
            .fold(RDuration.ZERO) { dur, hos -> dur + hos.calcDuration(currentTime) }

    /**
     * This and the following open functions up to calcCycleDriveHours return zero, or a pair of
     * zeros, unless a subclass overrides them.
     */
    open fun calcCanDailyOffDutyHours(beginOfDay: RDateTime, instant: RDateTime): RDuration = RDuration.ZERO

    open fun getPairOffDutyLimits(instant: RDateTime, hosSum: RHosSum, driveLimits: RDriveLimits): Pair<RDuration, RDuration> =
        RDuration.ZERO to RDuration.ZERO

    open fun getDay1DeferredTime(instant: RDateTime): RDuration = RDuration.ZERO

    open fun calcAllowedOffDutyDeferralHours(instant: RDateTime): RDuration = RDuration.ZERO

    open fun calcCanDaysOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration = RDuration.ZERO

    open fun calcCanHoursOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration = RDuration.ZERO

    open fun calcCanOilFieldServiceOffDutyDays(instant: RDateTime): RDuration = RDuration.ZERO

    open fun calcCycleDriveHours(instant: RDateTime): RDuration = RDuration.ZERO


    /**
     * Computes the [RHosSum] between [beginTime] and [endTime].
     */
    @Suppress("unused")
    fun calcHosSum(beginTime: RDateTime, endTime: RDateTime, precision: RPrecision = RPrecision.SECOND): RHosSum =
        calcRHosSum(algHosList, beginTime, endTime, precision = precision)

    /**
     * Returns the index of the latest shift compliance point before or on [instant].
     *
     * Looks back for the last duty status that is either Driving or OnDuty type, and then,
     * from there, sums the directly preceding off duty or sleeper time until it reaches
     * the shift reset limit.
     *
     * @param instant the (UTC) time
     * @return an index into the history list, or 0 if none was found
     */
    internal fun calcLastShiftCompPoint(instant: RDateTime): Int {
        // Unlike the cycle search, rest is summed event by event, and each piece is clipped to end
        // at instant.
        val shiftResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)

        var i = findHistoryBegin(instant)
        while (i >= 0) {
            val hos1 = algHosList[i]
            if (hos1.isDutyStatusType() && (hos1.eventType.isDriving || hos1.eventType.isOnDutyType)) {
                var offDutyElapsed = RDuration.ZERO
                var b = i-1
                while (b >= 0) {
                    val hos2 = algHosList[b]

                    // Zero-length driving events count as part of the rest period
                    if (hos2.isDutyStatusType() &&
                            !(hos2.eventType.isOffDutyType || hos2.eventType.isSleeper ||
                                    (hos2.eventType.isDriving && hos2.calcDuration() == RDuration.ZERO)))
                        // Waiting at site is not counted as rest here, so it ends the run, unlike
                        // in calcLastCycleCompPoint.
                        break

                    if (hos2.isDutyStatusType()) {
                        offDutyElapsed += RDuration(hos2.eventTime, minOf(hos2.endTimestamp, instant))

                        // Example: limit 10 h, with 6 h sleeper directly before the work event and
                        // 5 h off duty before that, reaches 11 h, so index i is returned.
                        if (offDutyElapsed >= shiftResetLimit) return i
                    }
                    b--
                }
            }
            i--
        }
        return 0
    }

    /**
     * Makes a proxy RDriverHistory list from RHosAlgorithm interface driver-history list to support the RDriverCalc builder.
     *
     * Keeps only active events, sorted, with their end times set.
     */
    private fun setupAlgHistoryList(): List<RDriverHistory> =
        hosList.map { it.toRDriverHistory() }
            .filter { it.isActive }
            .sorted()
            .setEndTimes()
            .toList()


    /**
     * Sets the break reset timestamps on the [RDriverHistory] builders
     */
    internal open fun setupBreakResets() {
        // x is shared by both loops. The inner loop restarts on the rest event just found and
        // leaves x on the event that ended the run, which the outer loop then steps past.
        var x = -1
        while (++x < algHosList.size) {
            val hos = algHosList[x]
            if (!hos.isDutyStatusType() ||
                    !hos.eventType.isOffDutyType && !hos.eventType.isSleeper && !hos.eventType.isWaitingAtSite)
                continue

            // Accumulate consecutive rest time until the break length is reached...
            //
            val st = hos.eventTime
            var dd = RDuration.ZERO
            val limit = RDriveLimits.getDriveLimits(cargo, cycle).breakLength

            x--
            while (++x < algHosList.size) {
                val it = algHosList[x]
                if (!it.isDutyStatusType()) continue
                var ts: RDateTime? = null
                // A zero-length non-rest status does not end the run and gets no stamp; one with
                // any duration ends it.
                if (!it.eventType.isOffDutyType && !it.eventType.isSleeper && !it.eventType.isWaitingAtSite) {
                    if (it.calcDuration() > RDuration.ZERO) break
                    continue
                }
                dd += it.calcDuration()
                // The break completes at st + limit. The stamp is kept only if that moment is not
                // before this event's start, so it lands on the event in which the break
                // completes; earlier and later events in the run get null. Example: limit 30 min,
                // off duty 10:00–10:20, then sleeper 10:20–11:00 gives null, then 10:30.
                if (dd >= limit) {
                    val d = st + limit
                    if (d >= it.eventTime) {
                        ts = d
                    }
                }
                it.dcBuilder.breakResetTs = ts
            }
        }
    }

    /**
     * Sets the various reset no's on the [RDriverHistory] builders
     */
    private fun setupCycleShiftResetsNos() {
        // Builders of the current rest run, numbered together once the run ends.
        val trs = mutableListOf<RDriverCalc.Builder>()
        // Both counters start at -1, and a found reset raises them, so the rest run that completes
        // the first reset gets 0. cycleResetNo is clamped to 0 when written and shiftResetNo is
        // not, so events before the first shift reset carry -1.
        var cycleNo = -1
        var shiftNo = -1

        var x = -1
        while (++x < algHosList.size) {
            var hos = algHosList[x]
            if (!hos.isDutyStatusType()) continue

            if (hos.eventType.isOffDutyType || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite) {
                // Accumulate consecutive rest time to find shift and cycle resets...
                //
                val st = hos.eventTime
                var dd = RDuration.ZERO
                val ccl = RDriveLimits.getDriveLimits(cargo, cycle).let {
                    it.getShiftResetLimit(this) to it.getCycleResetLimit(this)
                }
                var cTs: RDateTime? = null
                var sTs: RDateTime? = null

                // Rewinds so the inner loop starts on this same rest event.
                x--
                while (++x < algHosList.size) {
                    hos = algHosList[x]
                    if (!hos.isDutyStatusType()) continue
                    if (hos.eventType.isOffDutyType || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite) {
                        trs.add(hos.dcBuilder)
                        dd += hos.calcDuration(currentTime)
                        // A cycle reset needs the restart option and isCycleResetRequired; a shift
                        // reset needs only the shift limit.
                        if (use34or36HourRestart && isCycleResetRequired() && dd >= ccl.second) {
                            val d = st + ccl.second
                            if (d >= hos.eventTime) {
                                cTs = d
                            }
                        }
                        if (dd >= ccl.first) {
                            // Once set, cTs and sTs stay set for the rest of the run, so every
                            // later rest event in it carries the reset time. Example: shift limit
                            // 10 h, rest of 8 h then 2 h gives sTs = st + 10 h, the end of the
                            // second event, which is set on it.
                            val d = st + ccl.first
                            if (d >= hos.eventTime) {
                                sTs = d
                            }
                        }
                        hos.dcBuilder.shiftResetTs = sTs
                        hos.dcBuilder.cycleResetTs = cTs
                        continue
                    }
                    // A zero-length non-rest status is passed over; one with any duration ends the
                    // run and stays in hos.
                    if (hos.calcDuration() > RDuration.ZERO) break
                }

                // Each run raises each counter by at most one, however long the run is.
                cycleNo += if (cTs!= null) 1 else 0
                shiftNo += if (sTs != null) 1 else 0

                for (tr in trs) {
                    tr.cycleResetNo = maxOf(cycleNo, 0)
                    tr.shiftResetNo = shiftNo
                }
                trs.clear()
            }

            // After a rest run, hos is the event that ended it, or the run's last event, so the
            // event ending a run also takes the new numbers.
            hos.dcBuilder.cycleResetNo = maxOf(cycleNo, 0)
            hos.dcBuilder.shiftResetNo = shiftNo
        }
    }

    /**
     * Sets the exceptions for the [RDriverHistory] list;
     * later call [recalcDrivingRules], not in between.
     */
    private fun setupExceptions() {
        initialCoDrivers.toMutableSet()
        // Running set: it starts from the initial exceptions and changes as added and removed
        // exception events occur in history order. Each builder gets its own snapshot of the set
        // in force at that event.
        initialExceptions.toMutableSet().also {
            for (hos in algHosList) {
                when (hos.eventType) {
                    AddedException -> it.addAll(hos.exceptionsAdded)
                    RemovedException -> it.removeAll(hos.exceptionsRemoved)
                    else -> { /* nothing */ }
                }
                hos.dcBuilder.exceptions = it.toSet() // ...persist each...
            }
        }
    }

    /**
     * Sets up the [RDriverCalc] builders for each [RDriverHistory] entry
     */
    private fun setUpDriverCalc() {
        // Order: break resets, then reset numbers, then exceptions; all must be on the builders
        // before recalcDrivingRules reads them.
        _dcListMap.clear()
        setupBreakResets()
        setupCycleShiftResetsNos()
        setupExceptions()
    }

    /**
     * Re-calculates driving duty rule violations and warnings for the new driver-history list.
     *
     * @return the list of calculated clocks
     */
    private fun recalcDrivingRules() =
        Array<List<RClock>>(algHosList.size) { emptyList() }.also {
            // Unidentified-driver histories and non duty-status events get empty clock lists.
            for (r in algHosList.indices) { algHosList[r].let { e ->
                _exceptions = e.dcBuilder.exceptions
                it[r] = if (isUnidentifiedDriver)
                    emptyList()
                else {
                    if (e.isDutyStatusType()) {
                        calcClocks(e)
                    } else {
                        emptyList()
                    }
                }
            } }
        }

    /**
     * Finds the first pessimistic shift elapsed violation of the last shift when its warning time
     * differs from the optimistic shift elapsed warning time.
     */
    private fun findRetroactiveViolation(clockList: Array<List<RClock>>): RDriverViolation? {
        // Looks only at the last event's clocks, and no warned shift-elapsed clock means no
        // result. first throws NoSuchElementException if the pessimistic shift-elapsed clock is
        // absent.
        val earlyWarn = clockList.last().firstOrNull {
            it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS && it.warnTs != null
        } ?: return null

        val rvio = clockList.last().first {
            it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
        }
        if (earlyWarn.warnTs == rvio.warnTs) return null

        // Among events sharing the last event's shift number, returns the first pessimistic
        // shift-elapsed violation in history order; events whose clock has no violation are
        // skipped.
        return algHosList.last().let { ws ->
            algHosList.withIndex()
                .mapNotNull { (i, h) ->
                    if (h.dcBuilder.shiftResetNo != ws.dcBuilder.shiftResetNo)
                        null
                    else
                        clockList[i].firstOrNull {
                            rc -> rc.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
                        }
                            ?.vio
                }
                .firstOrNull()
        }
    }

    private fun calcClocks(hos: IRDriverHistory): MutableList<RClock> =
        mutableListOf<RClock>().also {
            (rules() + dailyRules()).forEach { r -> it.add(r(this, hos.eventTime)) }
            dailyRules().forEach { r ->
                // Evaluate the daily rules at each end of day within the event, for at most 7 days
                var t = toEndOfDayDateTime(hos.eventTime)
                var days = 0
                // Then each end of day that falls before the event's end is checked, and only
                // clocks with a warning or violation are kept. days++ >= 7 allows seven checks, so
                // an event spanning ten day ends gets seven extra clocks per daily rule.
                while (t < hos.endTimestamp) {
                    if (days++ >= 7) break
                    r(this, t).also { e -> if (e.warn != null || e.vio != null) it.add(e) }
                    t = toEndOfDayDateTime(t)
                }
            }
        }

    /**
     * groupBy keeps first-appearance order, and each group keeps history order.
     */
    internal fun getCycles(list: List<RDriverHistory>): Map<Int, List<RDriverHistory>> =
        list.groupBy { it.dcBuilder.cycleResetNo } // Split driver-histories into cycles...

    internal fun getShifts(list: List<RDriverHistory>): Map<Int, List<IRDriverHistory>> =
        list.groupBy { it.dcBuilder.shiftResetNo } // Split driver-histories into per shift lists (i.e. after a shift reset.)...

    /**
     * Seeds cacheProperty for every shift with the chosen split sequence's values, keyed by event
     * start time. The reset events that start the next shift, or for a cycle's last shift the next
     * cycle, are marked as taken rest.
     */
    internal fun getShiftDriveDutyElapsedHoursProperty() {
        // Initialize all algHosList events for each shift with initial DriveDutyElapsed...

        getCycles(algHosList).run {
            get(0)?.getLeadingOffDutyEvents()
                .addDdeForResetEventToCache(cacheProperty)

            entries.forEach { entry ->
                (get(entry.key + 1)?.getLeadingOffDutyEvents() ?: emptyList()).also { nextResetEvents ->
                    getShifts(entry.value).run {
                        entries.forEach { shiftNo ->
                            (get(shiftNo.key + 1)?.getLeadingOffDutyEvents() ?: nextResetEvents)
                                .also { resetEvent ->
                                    (calculateSleeperSplits(shiftNo.value, resetEvent)  // Gen potential split sequence
                                        .toList()
                                        .sortedWith(compareByDescending<EventTimes> {
                                            // Picks the candidate with the most drivePastResume,
                                            // then the smallest drivePastResume plus the first
                                            // moving event's driving, then the fewest map entries.
                                            // With no candidates, an empty EventTimes adds
                                            // nothing.
                                            it.drivePastResume
                                        }.thenBy {
                                            it.drivePastResume + (it.firstMovingEvent?.calcDriving() ?: RDuration.ZERO)
                                        }.thenBy {
                                            it.ddeMap.size
                                        })
                                        .firstOrNull()
                                        ?: EventTimes())
                                        .ddeMap
                                        .also { map ->
                                            for (e in map.entries)
                                                cacheProperty[e.key.eventTime] = e.value
                                        }
                                    // Written after the split values, so reset events end up
                                    // marked as rest even if the map also held them.
                                    resetEvent.addDdeForResetEventToCache(cacheProperty)
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calculates the driving/duty elapsed time as of [instant].
     */
    internal fun calcShiftDriveDutyElapsedHoursProperty(instant: RDateTime): DriveDutyElapsed {
        // The cache is filled lazily on first use.
        if (cacheProperty.isEmpty()) getShiftDriveDutyElapsedHoursProperty()
        var target = cacheProperty[instant]
        if (target == null) {
            val lastDutyStatusEvent = findDutyStatus(instant).second
            // A miss rebuilds the cache once; a second miss throws.
            var eventDde = cacheProperty[lastDutyStatusEvent.eventTime]
            if (eventDde == null) {
                getShiftDriveDutyElapsedHoursProperty()
                eventDde = cacheProperty[lastDutyStatusEvent.eventTime] ?:
                    error("Each IRDriverHistory should always have a DriveDutyElapsed at its eventTime")
            }
            // Elapsed values from the duty status's start to instant, with the Alaska, US
            // oil-field and Texas 70-hour flags passed in.
            val currentDde = CalculationContext(
                isAlaska,
                isUsaOilFieldOperations,
                cycle == RCycle.Texas70hr7days,
                instant = instant
            ).eventToDriveDutyElapsed(lastDutyStatusEvent)

            val drive = currentDde.drive
            // Time inside a taken rest period adds drive but no elapsed time.
            val duty = if (eventDde.isPartOfTakenRestPeriod) RDuration.ZERO else currentDde.optimisticElapsed
            target = eventDde.plus(DriveDutyElapsed(drive = drive, optimisticElapsed = duty))
            // Cached per instant, so repeated queries reuse the result.
            cacheProperty[instant] = target
        }

        return target
    }

    /**
     * Pessimistic variant of [calcShiftDriveDutyElapsedHoursProperty].
     */
    internal fun calcShiftDriveDutyElapsedHoursPessimisticProperty(instant: RDateTime): DriveDutyElapsed {
        val target = calcShiftDriveDutyElapsedHoursProperty(instant)
        val lastDutyStatusEvent = findDutyStatus(instant).second
        // A pessimistic event counts its whole span from start to instant as extra elapsed time.
        // Example: an event started at 14:00 with the instant at 16:30 adds 2 h 30 min.
        val duty = target.takeIf { it.isEventPessimistic }?.let { RDuration(lastDutyStatusEvent.eventTime, instant) } ?: RDuration.ZERO
        return target.plus(DriveDutyElapsed(optimisticElapsed = duty))
    }

    /**
     * Marks each of the given reset events in [cache] as part of a taken rest period.
     */
    private fun Iterable<IRDriverHistory>?.addDdeForResetEventToCache(cache: MutableMap<RDateTime, DriveDutyElapsed>): Unit? =
        this?.forEach { cache[it.eventTime] = DriveDutyElapsed(isPartOfTakenRestPeriod = true) }

    /**
     * Elapsed totals attached to an event start or a queried instant; pessimisticElapsed adds the
     * time before the event to the optimistic value.
     */
    @Suppress("unused")
    data class DriveDutyElapsed(
        val drive: RDuration = RDuration.ZERO,
        val duty: RDuration = RDuration.ZERO,
        val optimisticElapsed: RDuration = RDuration.ZERO,
        val pessimisticTimeBeforeEvent: RDuration = RDuration.ZERO,
        val isEventPessimistic: Boolean = false,
        val isPartOfTakenRestPeriod: Boolean = false,
        val currentEventIsEligible: Boolean? = null,
        val violations: MutableSet<RDriverViolation> = mutableSetOf(),
        val excludedTime: RDuration = RDuration.ZERO,
        val isElapsedContributingsEvent: Boolean = false,
        val isElapsedTimeExcluded: Boolean = false,
        val isLastHistSleeperOrOffDuty: Boolean? = null,
    ) {
        val pessimisticElapsed: RDuration get() = optimisticElapsed + pessimisticTimeBeforeEvent

        /**
         * Only drive, duty, the two elapsed durations and the two flags are combined. Every other
         * field takes its default, so a sum has an empty violations set and a null eligibility
         * flag.
         */
        operator fun plus(dde: DriveDutyElapsed) =
            DriveDutyElapsed(
                drive = drive + dde.drive,
                duty = duty + dde.duty,
                optimisticElapsed = optimisticElapsed + dde.optimisticElapsed,
                pessimisticTimeBeforeEvent = pessimisticTimeBeforeEvent + dde.pessimisticTimeBeforeEvent,
                isEventPessimistic = isEventPessimistic || dde.isEventPessimistic,
                isPartOfTakenRestPeriod = isPartOfTakenRestPeriod || dde.isPartOfTakenRestPeriod
            )
    }

    open fun getLastCanOffDutyDeferEvent(instant: RLocalDate): H? = null

    /**
     * Each rule maps this algorithm and a time to one RClock; calcClocks runs them per duty-status
     * event.
     */
    internal abstract fun rules(): List<(RHosAlg<*>, RDateTime) -> RClock>

    internal abstract fun dailyRules(): List<(RHosAlg<*>, RDateTime) -> RClock>

    /**
     * Groups each run of consecutive rest events (off duty, sleeper, waiting at site) into one
     * interval from the first start to the last end. Non duty-status events inside a run are
     * skipped, and hosIdList holds positions in list.
     */
    private fun findOffDutyIntervals(list: List<IRDriverHistory>): List<DutyInterval.Builder> {
        val result = mutableListOf<DutyInterval.Builder>()

        var pointer = -1
        while (++pointer < list.size) {
            val hos = list[pointer]
            if (hos.eventType.isOffDutyType || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite) {
                val startTime = list[pointer].eventTime

                val dib = DutyInterval.Builder().run {
                    intv = RInterval(startTime, list[pointer].endTimestamp)
                    // The interval takes the first event's type even if later events in the run
                    // differ.
                    eventType = list[pointer].eventType
                    hosList = mutableListOf(list[pointer])
                    hosIdList = mutableListOf(pointer)
                    this
                }

                while (++pointer < list.size) {
                    val next = list[pointer]
                    if (next.isDutyStatusType()) {
                        if (next.eventType.isOffDutyType || next.eventType.isSleeper || next.eventType.isWaitingAtSite) {
                            // update DutyInterval with latest detected "endTime"...
                            dib.intv = RInterval(startTime, next.endTimestamp)
                            dib.hosList.add(next)
                            dib.hosIdList.add(pointer)
                        } else
                            break // a non-rest duty status ends the interval
                    }
                }

                result.add(dib)
            }
        }

        return result
    }

    internal val allOffDutyTypeIntervals: List<DutyInterval> @JvmName("allOffDutyTypeIntervals") get() = getAllOffDutyTypeIntervals()

    internal fun getAllOffDutyTypeIntervals(): List<DutyInterval> {
        // Built once from algHosList on the first request and reused afterward.
        if (_allOffDutyTypeIntervals == null) {
            _allOffDutyTypeIntervals = findOffDutyIntervals(algHosList).map { it.build() }
        }

        return _allOffDutyTypeIntervals!!
    }

    /**
     * Generate the next/last interval based on the wake up elapsedMillisecond for the previous/next Sleeper event
     */
    internal abstract fun calculateSleeperSplits(history: List<IRDriverHistory>, leadingOffDutyEvents: List<IRDriverHistory>): Sequence<EventTimes>

    /**
     * A rest run with its events and their positions; the copy constructor passes along the same
     * list references.
     */
    open class DutyInterval (val eventType: REventType,
                             val intv: RInterval,
                             val hosList: List<IRDriverHistory>,
                             val hosIdList: List<Int>) {

        // Copy constructor...

        constructor(dutyIntv: DutyInterval) : this  (
            dutyIntv.eventType,
            dutyIntv.intv,
            dutyIntv.hosList,
            dutyIntv.hosIdList
        )

        // Mutable form used while a run grows; build hands over the lists as they are.
        data class Builder(var eventType: REventType = OffDuty,
                           var intv: RInterval = RInterval(0, 0),
                           var hosList: MutableList<IRDriverHistory> = mutableListOf(),
                           var hosIdList: MutableList<Int> = mutableListOf()) {
            fun build() = DutyInterval(eventType, intv, hosList, hosIdList)
        }
    }
}
