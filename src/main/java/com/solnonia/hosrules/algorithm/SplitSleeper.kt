/*
 * Finds split-sleeper rest-period combinations for one shift and lazily yields one EventTimes per
 * finished search branch. invoke scans the shift through HosListSequence once with the short and
 * once with the long requirements, merges the periods found by start time, and appends the longest
 * short and long periods found in the ending shift-reset events. findBestResult then runs a
 * worklist of PotentialResult branches: each consumes the merged periods in order, skipping a
 * period or spawning children that take it unpaired or paired with the previous one, while
 * processEventsInSequence fills ddeMap and records first limit violations.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriod
import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriodCandidate
import com.solnonia.hosrules.algorithm.CalculationContext.SleeperPairRequirements
import com.solnonia.hosrules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hosrules.algorithm.RequirementMatch.AlmostMatches
import com.solnonia.hosrules.algorithm.RequirementMatch.Matches
import com.solnonia.hosrules.algorithm.RequirementMatch.NoMatch
import com.solnonia.hosrules.extensions.getLeadingOffDutyEvents
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.RDrivingRuleType.SHIFT_DRIVE_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.SHIFT_ELAPSED_HOURS
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Returns the drive, duty and elapsed totals at the start of the candidate, or a freshly
 * constructed DriveDutyElapsed when no rest period has been taken yet.
 */
fun getDriveDutyElapsedAtStart(candidate: CalculationContext.RestPeriodCandidate?): RHosAlg.DriveDutyElapsed {
    return candidate?.driveDutyElapsedAtStart ?: RHosAlg.DriveDutyElapsed()
}

/**
 * Returns null for an empty list, otherwise whether the last element's index is exactly i - 1;
 * with indices 3 and 4, i = 5 gives true and i = 7 gives false.
 */
fun <H> List<IndexedValue<H>>.indexAbuts(i: Int): Boolean? {
    return lastOrNull()?.let { it.index == i - 1 }
}

/**
 * Holds the shift's events, the events of a shift reset that ends the shift, and the short and
 * long rest requirements; each invoke call recomputes everything from these.
 */
internal class SplitSleeper(
    val ctx: CalculationContext,
    private val shiftHosList: List<IRDriverHistory>,
    val endingShiftResetEvents: List<IRDriverHistory>,
    val sleeperPairRequirements: SleeperPairRequirements,
) {
    @OptIn(ExperimentalStdlibApi::class)
    operator fun invoke() = sequence {
        val leadingOffDutyEvents = shiftHosList.getLeadingOffDutyEvents()

        val shiftResetPeriodsStart: ShiftResetRestPeriods =
            getLongestDurationLongAndShortFromShiftReset(leadingOffDutyEvents)

        val shiftResetPeriodsEnd: ShiftResetRestPeriods =
            getLongestDurationLongAndShortFromShiftReset(endingShiftResetEvents, true)

        // The main sequence is built with the count of leading off-duty events as its starting
        // position; those leading events are considered separately as a possible reset opening the
        // shift.
        val hosListSequence = HosListSequence(shiftHosList, leadingOffDutyEvents.size, ctx.instant)

        val shortRestPeriods: List<CalculationContext.RestPeriod> =
            getRestPeriods(

                ShortOrLong.Short,
                hosListSequence
            )

        val longRestPeriods: List<CalculationContext.RestPeriod> =
            getRestPeriods(

                ShortOrLong.Long,
                hosListSequence
            )

        // Ending shift-reset periods are appended after the merged in-shift periods, so they are
        // the last ones any branch can consume.
        val restPeriods = mergeRestPeriods(shortRestPeriods, longRestPeriods, shiftResetPeriodsEnd)

        val finalResult = findBestResult(restPeriods, shiftResetPeriodsStart, hosListSequence)

        yieldAll(finalResult)
    }

    /**
     * Longest short and longest long rest period found in a shift-reset block; each is null when
     * no period of that kind was found.
     */
    internal data class ShiftResetRestPeriods(
        val longestShort: RestPeriod?,
        val longestLong: RestPeriod?,
    )

    /**
     * Gets the longest duration RestPeriod's since the period starts after the shift begins.
     *
     * @param list The list of events starting at the beginning of shift.
     * @param isEndingShiftReset If false, this processes [ShiftResetEvent]'s at the start of a shift.
     * If true it processes [ShiftResetEvent]'s at the end of a shift
     */
    private fun getLongestDurationLongAndShortFromShiftReset(
        list: List<IRDriverHistory>,
        isEndingShiftReset: Boolean = false
    ): ShiftResetRestPeriods {

        /**
         * Both scans start at index 0 of the given events, and the isEndingShiftReset flag is
         * passed into every RestPeriod created, which later lets processNextRestPeriod finish a
         * branch as soon as such a period is taken.
         */
        val shiftResetShortRestPeriods: List<RestPeriod> =
            getRestPeriods(
                    ShortOrLong.Short,
                    HosListSequence(list, 0, ctx.instant),
                    isEndingShiftReset
                )

        val shiftResetLongRestPeriods: List<RestPeriod> =
            getRestPeriods(
                    ShortOrLong.Long,
                    HosListSequence(list, 0, ctx.instant),
                    isEndingShiftReset
                )

        /**
         * maxByOrNull gives null for an empty list, and on equal durations keeps the first period
         * found.
         */
        val longestShort = shiftResetShortRestPeriods.maxByOrNull { it.getDuration() }

        val longestLong = shiftResetLongRestPeriods.maxByOrNull { it.getDuration() }

        return ShiftResetRestPeriods(longestShort, longestLong)
    }

    /**
     * Two-way merge on the eventTime of each period's first event; each input is already in scan
     * order, so the output is too. On equal start times the short period goes first because
     * isBefore is strict, e.g. a long and a short period both starting at 02:00 come out short
     * then long. Every period needs at least one event, since first() throws on an empty list.
     */
    private fun mergeRestPeriods(
        shortRestPeriods: List<RestPeriod>,
        longRestPeriods: List<RestPeriod>,
        shiftResetPeriodsEnd: ShiftResetRestPeriods,
    ): MutableList<RestPeriod> {
        val mergedList = ArrayList<RestPeriod>(shortRestPeriods.size + longRestPeriods.size)
        // Use merge algorithm to maintain order
        var sreIndex = 0
        var lreIndex = 0
        while (
            sreIndex < shortRestPeriods.size &&
            lreIndex < longRestPeriods.size
        ) {
            if (
                longRestPeriods[lreIndex].events.first().value.eventTime
                    .isBefore(shortRestPeriods[sreIndex].events.first().value.eventTime)
            ) {
                mergedList.add(longRestPeriods[lreIndex])
                lreIndex++
            } else {
                mergedList.add(shortRestPeriods[sreIndex])
                sreIndex++
            }
        }

        // Once one input is exhausted, the remainder of the other is copied unchanged.
        while (sreIndex < shortRestPeriods.size) {
            mergedList.add(shortRestPeriods[sreIndex])
            sreIndex++
        }

        while (lreIndex < longRestPeriods.size) {
            mergedList.add(longRestPeriods[lreIndex])
            lreIndex++
        }

        shiftResetPeriodsEnd.longestShort?.let { mergedList.add(it) }

        shiftResetPeriodsEnd.longestLong?.let { mergedList.add(it) }

        return mergedList
    }

    /**
     * Single left-to-right pass grouping consecutive events into rest periods that meet the short
     * or long requirements. candidateMatches judges an event against the events collected so far:
     * AlmostMatches means keep collecting, Matches means the collection now forms a rest period.
     */
    private fun getRestPeriods(
        sol: ShortOrLong,
        sequence: HosListSequence,
        isEndingShiftReset: Boolean = false,
    ): MutableList<RestPeriod> {

        val reqsToUse = sleeperPairRequirements.get(sol)

        val restPeriods = mutableListOf<RestPeriod>()

        var potentialRestPeriodEvents = ArrayList<IndexedValue<IRDriverHistory>>()

        val listIterator = sequence.listIterator()

        // Closes the collected events into a RestPeriod, lets extendRestPeriod absorb following
        // events through the same iterator so the outer loop does not scan them again, then starts
        // a new list rather than clearing, leaving the list handed to RestPeriod untouched.
        val onRestPeriodFound = { restPeriodEvent: IndexedValue<IRDriverHistory> ->
            potentialRestPeriodEvents.add(restPeriodEvent)

            val restPeriod = ctx.RestPeriod(potentialRestPeriodEvents, sleeperPairRequirements, sol, isEndingShiftReset)

            extendRestPeriod(listIterator, restPeriod)

            restPeriods.add(restPeriod)

            potentialRestPeriodEvents = ArrayList()
        }

        while (listIterator.hasNext()) {
            val h = listIterator.next()
            when (reqsToUse.candidateMatches(h, potentialRestPeriodEvents)) {
                // The event cannot join the current collection, so the collection is dropped and
                // the event is retried alone as the possible start of a new one.
                NoMatch -> {
                    potentialRestPeriodEvents.clear()
                    when (reqsToUse.matches(h)) {
                        NoMatch -> {}
                        AlmostMatches -> potentialRestPeriodEvents.add(h)
                        Matches -> {
                            onRestPeriodFound(h)
                        }
                    }
                }

                AlmostMatches -> potentialRestPeriodEvents.add(h)
                Matches -> {
                    onRestPeriodFound(h)
                }
            }
        }

        return restPeriods
    }

    /**
     * Greedily appends following events while tryAddMore reports Matches; on NoMatch the iterator
     * steps back one so the rejecting event is read again by the caller's loop. AlmostMatches is
     * treated as impossible here and throws NotImplementedError.
     */
    internal fun extendRestPeriod(
        listIterator: ListIterator<IndexedValue<IRDriverHistory>>,
        restPeriod: RestPeriod,
    ) {
        while (listIterator.hasNext()) {
            val event = listIterator.next()
            when (restPeriod.tryAddMore(event)) {
                NoMatch -> {
                    listIterator.previous() // If no match, move iterator back.
                    break
                }

                AlmostMatches -> throw NotImplementedError("This is not possible since restPeriod is already a RestPeriod")
                Matches -> restPeriod.events.add(event)
            }
        }
    }

    /**
     * Worklist search. Each pass walks the queue from the last index down, so removeAt on a
     * finished branch never shifts an entry not yet visited, and children appended during a pass
     * lie past the range fixed at its start and wait for the next pass. A branch neither finished
     * nor spawning stays queued with one fewer rest period, making it the path that skips that
     * period. The loop ends because each turn removes a period or reports, and a branch with no
     * periods left always reports.
     */
    private fun findBestResult(
        restPeriods: MutableList<RestPeriod>,
        shiftResetPeriodsStart: ShiftResetRestPeriods,
        sequence: HosListSequence
    ): List<EventTimes> {

        val potentialResultQueue = initializePotentialResults(sequence, restPeriods, shiftResetPeriodsStart)

        val finalResults = mutableListOf<EventTimes>()

        while (potentialResultQueue.size > 0) {
            for (index in potentialResultQueue.lastIndex downTo 0) {
                potentialResultQueue[index].processNextRestPeriod(potentialResultQueue) { result, ddeAtEndOfHosList ->
                    potentialResultQueue.removeAt(index)

                    EventTimes(
                        ddeAtEndOfHosList,
                        result.firstViolationMap.values.toList(),
                        result.restPeriodPairsTaken,
                        result.lastRestPeriodTaken,
                        result.lastRestPeriodTaken?.restPeriod?.which,
                        result.ddeMap
                    ).also { finalResults.add(it) }
                }
            }
        }

        return finalResults
    }

    /**
     * Seeds up to three branches: one with no rest period taken, and one each that begins as
     * though the longest short or the longest long leading reset period had been taken with
     * shiftDueToPaired set. The first branch consumes restPeriods itself; the others receive
     * copies made here, before any branch starts removing from its list.
     */
    private fun initializePotentialResults(
        sequence: HosListSequence,
        restPeriods: MutableList<RestPeriod>,
        shiftResetPeriodsStart: ShiftResetRestPeriods
    ): MutableList<PotentialResult> {
        val startingResults = mutableListOf<PotentialResult>()

        startingResults.add(
            PotentialResult(
                sequence,
                remainingRestPeriods = restPeriods
            )
        )

        shiftResetPeriodsStart.longestShort?.let {

            // The same map is given to the candidate and to its branch, so snapshots the branch
            // records are reachable through the candidate.
            val ddeMap = mutableMapOf<IRDriverHistory, DriveDutyElapsed>()

            val restPeriodCandidate = ctx.RestPeriodCandidate(
                restPeriod = it,
                shiftDueToPaired = true,
                ddeMap = ddeMap
            )

            startingResults.add(
                PotentialResult(
                    sequence,
                    restPeriodCandidate,
                    remainingRestPeriods = restPeriods.toMutableList(),
                    ddeMap = ddeMap
                )
            )
        }

        shiftResetPeriodsStart.longestLong?.let {

            val ddeMap = mutableMapOf<IRDriverHistory, DriveDutyElapsed>()

            val restPeriodCandidate = ctx.RestPeriodCandidate(
                restPeriod = it,
                shiftDueToPaired = true,
                ddeMap = ddeMap
            )

            startingResults.add(
                PotentialResult(
                    sequence,
                    restPeriodCandidate,
                    remainingRestPeriods = restPeriods.toMutableList(),
                    ddeMap = ddeMap
                )
            )
        }

        return startingResults
    }

    /**
     * One branch of the search: the events still to process, the last rest period taken, the pairs
     * formed so far, the rest periods not yet consumed, the first violation per rule type, and a
     * drive/duty/elapsed snapshot per event.
     */
    @Suppress("LongParameterList")
    internal inner class PotentialResult(
        private val hosListRemaining: HosListSequence,
        val lastRestPeriodTaken: RestPeriodCandidate? = null,
        val restPeriodPairsTaken: MutableList<Pair<RestPeriodCandidate, RestPeriodCandidate>> =
            ArrayList(),
        private val remainingRestPeriods: MutableList<RestPeriod>,
        val firstViolationMap: MutableMap<RDrivingRuleType, RDriverViolation> = mutableMapOf(),
        val ddeMap: MutableMap<IRDriverHistory, DriveDutyElapsed> = mutableMapOf()
    ) {

        // Continues from an existing result, copying its state
        constructor(
            hosListRemaining: HosListSequence,
            lastRestPeriodTaken: RestPeriodCandidate?,
            potentialResult: PotentialResult,
            ddeMap: MutableMap<IRDriverHistory, DriveDutyElapsed>? = null,
            pair: Pair<RestPeriodCandidate, RestPeriodCandidate>? = null,
        ) : this(
            hosListRemaining,
            lastRestPeriodTaken,
            potentialResult.restPeriodPairsTaken.toMutableList(),
            potentialResult.remainingRestPeriods.toMutableList(),
            potentialResult.firstViolationMap.toMutableMap(),
            ddeMap ?: potentialResult.ddeMap.toMutableMap()
        ) {
            // Pairs, remaining periods and violations are copied into new collections so a child
            // never changes its parent; a given pair is appended only to the child's copy.
            if (pair != null) {
                restPeriodPairsTaken.add(pair)
            }
        }

        /**
         * One turn of the branch: pops the next rest period, then either reports the branch
         * through onResultFound or adds children to potentialResults.
         */
        fun processNextRestPeriod(
            potentialResults: MutableList<PotentialResult>,
            onResultFound: (PotentialResult, ddeAtEndOfHosList: DriveDutyElapsed) -> Unit
        ) {
            val nextRestPeriod = remainingRestPeriods.removeFirstOrNull()

            // Prune path if the last rest period taken is after the next rest period.
            if (lastRestPeriodTaken != null && nextRestPeriod != null && lastRestPeriodTaken.isAfter(nextRestPeriod)) {
                // Returns without reporting or spawning, so the branch stays queued and moves past
                // this period on its next turn.
                return
            }

            // If rest period was for ending shift, we're done with this path.
            lastRestPeriodTaken?.takeIf { it.isEndingShiftReset }?.let {
                // The totals at the start of the ending reset period are reported as the totals at
                // the end of the list.
                onResultFound(this@PotentialResult, it.driveDutyElapsedAtStart)
                return
            }

            when (nextRestPeriod) {
                null -> findCombinationWithNoNextRP(onResultFound)
                else -> processNextRestPeriod(nextRestPeriod, onResultFound, potentialResults)
            }
        }

        /**
         * Collects the events from the current position up to the rest period's starting event,
         * matched by identity, and totals them from the last period's starting values; if that
         * event is never met, every remaining event is collected.
         */
        private fun processNextRestPeriod(
            nextRestPeriod: RestPeriod,
            onResultFound: (PotentialResult, DriveDutyElapsed) -> Unit,
            potentialResults: MutableList<PotentialResult>
        ) {
            val eventsBetween = mutableListOf<IndexedValue<IRDriverHistory>>()

            for (indexedEvent in hosListRemaining) {
                if (indexedEvent.value === nextRestPeriod.getStartingEvent()) break
                eventsBetween.add(indexedEvent)
            }

            val driveDutyElapsedBeforeRestPeriod =
                processEventsInSequence(eventsBetween, getDriveDutyElapsedAtStart(lastRestPeriodTaken))

            // A violation still present after processEventsInSequence's retry ends this branch
            // with the totals reached before the rest period.
            if (firstViolationMap.any()) {
                onResultFound(this@PotentialResult, driveDutyElapsedBeforeRestPeriod)
                return
            }

            // With no earlier period the next one can only start an unpaired candidate. Otherwise
            // a pairing child is added when canPairWith allows, and an unpaired child is added too
            // when the last period already closed a pair; if neither holds, no child is made and
            // the branch only skips the period.
            when (lastRestPeriodTaken) {
                null -> usesRestPeriodAfterBetweenElapsed(
                    nextRestPeriod,
                    potentialResults,
                    eventsBetween,
                    driveDutyElapsedBeforeRestPeriod
                )

                else -> {
                    if (lastRestPeriodTaken.canPairWith(nextRestPeriod)) {
                        pairsWithRestPeriod(
                            nextRestPeriod,
                            potentialResults,
                            eventsBetween,
                            lastRestPeriodTaken
                        )
                    }
                    if (isCurrentPaired()) {  // Find other options
                        explorePathsWithLastPeriod(
                            nextRestPeriod,
                            potentialResults,
                            eventsBetween,
                            lastRestPeriodTaken
                        )
                    }
                }
            }
        }

        private fun pairsWithRestPeriod(
            nextRestPeriod: RestPeriod,
            potentialResults: MutableList<PotentialResult>,
            eventsBetween: MutableList<IndexedValue<IRDriverHistory>>,
            lastRestPeriodTaken: RestPeriodCandidate
        ) {
            // Do not reset elapsed time after last rest period
            eventsBetween.forEach {
                // Snapshots already recorded for the in-between events lose their excluded time;
                // events without a snapshot are left alone.
                if (ddeMap.containsKey(it.value)) {
                    ddeMap[it.value] =
                        ddeMap[it.value]!!.copy(excludedTime = RDuration.ZERO)
                }
            }
            // The flag is set on the candidate object itself, which the parent branch and its
            // other children may also hold.
            lastRestPeriodTaken.isTimeExcludedFromElapsed =
                true
            lastRestPeriodTaken.calculateRestPeriodDde(ddeMap)
            // The new candidate's starting totals count only the in-between events, i.e. the time
            // since the first period of the pair ended.
            addPairedRestPeriod(
                potentialResults,
                nextRestPeriod,
                eventsBetween,
                ctx.eventsToDriveDutyElapsed(eventsBetween), shiftDueToPaired =
                true,
                lastRestPeriodTaken,
            )
        }

        /**
         * Final step once no rest periods remain: totals the rest of the list and reports. When
         * ending shift-reset events exist and the last period taken is not excluded from elapsed,
         * counting resumes after that period and includes its own events; otherwise it starts from
         * the last period's starting totals, or a default DriveDutyElapsed when none was taken,
         * without that period's events.
         */
        private fun findCombinationWithNoNextRP(
            onResultFound: (PotentialResult, DriveDutyElapsed) -> Unit
        ) {
            // Check whether combination will result in a violation after the end of
            // remainingHosList.

            // If last period taken is unpaired
            if (endingShiftResetEvents.isNotEmpty() &&
                lastRestPeriodTaken != null && !lastRestPeriodTaken.isTimeExcludedFromElapsed
            ) {

                val driveDutyElapsedAtEndOfLastUnpairedRestPeriod =

                    getDriveDutyElapsedAtStart(lastRestPeriodTaken)
                        .plus(ctx.eventsToDriveDutyElapsed(lastRestPeriodTaken.restPeriod.events))

                val ddeEndHosList = processEventsInSequence(
                    hosListRemaining.toList(),
                    driveDutyElapsedAtEndOfLastUnpairedRestPeriod,
                )

                onResultFound(this@PotentialResult, ddeEndHosList)

            } else {

                val driveDutyElapsedAtEndOfLastPairedRestPeriod =

                    getDriveDutyElapsedAtStart(lastRestPeriodTaken)

                val ddeEndHosList =
                    processEventsInSequence(
                        hosListRemaining.toList(),
                        driveDutyElapsedAtEndOfLastPairedRestPeriod
                    )

                onResultFound(this@PotentialResult, ddeEndHosList)
            }
        }

        /**
         * Takes the next period unpaired after a completed pair, starting its totals from the last
         * period's start plus the in-between events; the last period's own events are not added.
         */
        private fun explorePathsWithLastPeriod(
            nextRestPeriod: RestPeriod,
            potentialResults: MutableList<PotentialResult>,
            eventsBetween: MutableList<IndexedValue<IRDriverHistory>>,
            lastRestPeriodTaken: RestPeriodCandidate
        ) {

            val driveDutyElapsedAtEndOfLastPairedRestPeriod =
                lastRestPeriodTaken.driveDutyElapsedAtStart.plus(
                    ctx.eventsToDriveDutyElapsed(
                        eventsBetween
                    )
                )

            addUnpairedRestPeriod(
                potentialResults,
                nextRestPeriod,
                eventsBetween,
                driveDutyElapsedAtEndOfLastPairedRestPeriod
            )
        }

        /**
         * Only path for a branch with nothing taken yet: the next period becomes an unpaired
         * candidate starting from the totals accumulated before it.
         */
        private fun usesRestPeriodAfterBetweenElapsed(
            nextRestPeriod: RestPeriod,
            potentialResults: MutableList<PotentialResult>,
            eventsBetween: MutableList<IndexedValue<IRDriverHistory>>,
            driveDutyElapsedBeforeRestPeriod: DriveDutyElapsed,
        ) {
            // Assume previous block is shift
            addUnpairedRestPeriod(
                potentialResults,
                nextRestPeriod,
                eventsBetween,
                driveDutyElapsedBeforeRestPeriod
            )
        }

        /**
         * The child gets its own copy of ddeMap, shared with its candidate, so snapshots it
         * records do not reach the parent; its event sequence resumes just after the period's last
         * event.
         */
        private fun addUnpairedRestPeriod(
            potentialResults: MutableList<PotentialResult>,
            nextRestPeriod: RestPeriod,
            eventsBetween: MutableList<IndexedValue<IRDriverHistory>>,
            driveDutyElapsedBeforeRestPeriod: DriveDutyElapsed,
        ) {

            val driveDutyElapsedMap = ddeMap.toMutableMap()

            val restPeriodCandidate = ctx.RestPeriodCandidate(
                nextRestPeriod, eventsBetween.toMutableList(),
                shiftDueToPaired = false,
                driveDutyElapsedAtStart = driveDutyElapsedBeforeRestPeriod,
                ddeMap = driveDutyElapsedMap
            )

            val potentialResult =
                PotentialResult(
                    withStartAt(hosListRemaining, nextRestPeriod.getEndingEventIndex() + 1),
                    restPeriodCandidate,
                    this@PotentialResult,
                    ddeMap = driveDutyElapsedMap
                )

            potentialResults.add(potentialResult)
        }

        /**
         * Like the unpaired case, but the child records the pair (previous, new), which
         * isCurrentPaired later checks, and its sequence is built over the same underlying list
         * starting just after the period.
         */
        private fun addPairedRestPeriod(
            potentialResults: MutableList<PotentialResult>,
            nextRestPeriod: RestPeriod,
            eventsBetween: MutableList<IndexedValue<IRDriverHistory>>,
            driveDutyElapsedAtStart: DriveDutyElapsed,
            shiftDueToPaired: Boolean,
            pairedRestPeriod: RestPeriodCandidate,
        ) {

            val driveDutyElapsedMap = ddeMap.toMutableMap()

            val restPeriodCandidate = ctx.RestPeriodCandidate(
                nextRestPeriod,
                eventsBetween.toMutableList(),
                shiftDueToPaired = shiftDueToPaired,
                driveDutyElapsedAtStart = driveDutyElapsedAtStart,
                ddeMap = driveDutyElapsedMap
            )

            val potentialResult =
                PotentialResult(
                    HosListSequence(
                        hosListRemaining.list,
                        nextRestPeriod.getEndingEventIndex() + 1,
                        ctx.instant
                    ),
                    restPeriodCandidate, this@PotentialResult,
                    ddeMap = driveDutyElapsedMap,
                    pair = pairedRestPeriod to restPeriodCandidate
                )

            potentialResults.add(potentialResult)
        }

        /**
         * Walks the events, storing in ddeMap for each event the totals before it, then adding the
         * event's own drive, duty and elapsed. Each stored snapshot gets projected
         * SHIFT_DRIVE_HOURS and SHIFT_ELAPSED_HOURS violation times; only driving events can set
         * firstViolationMap, and only the first time each rule is exceeded.
         */
        private fun processEventsInSequence(
            events: List<IndexedValue<IRDriverHistory>>,
            startingDde: DriveDutyElapsed,
            ignorePastLastRestPeriod: Boolean = false,
        ): DriveDutyElapsed {

            // Excluded time comes from the last rest period taken, except on the retry, which
            // starts it at zero.
            var dde = startingDde.copy(
                excludedTime =
                    when {
                        ignorePastLastRestPeriod -> RDuration.ZERO
                        else -> lastRestPeriodTaken?.excludedTime ?: RDuration.ZERO
                    }
            )

            for (event in events) {

                val ddeHos = dde.copy()

                ddeMap[event.value] = ddeHos

                dde = dde.plus(
                    ctx.eventToDriveDutyElapsed(
                        event.value,
                    )
                )

                val driveRemain = sleeperPairRequirements.shiftDriveLimit.minus(dde.drive)
                // An open-ended event, whose end is MAX_DATE_TIME, is measured up to ctx.instant.
                val dayEnd =
                    if (event.value.endTimestamp == RDateTime.MAX_DATE_TIME) {
                        ctx.instant
                    } else {
                        event.value.endTimestamp
                    }

                // Projected time is the event end plus the remaining allowance, never earlier than
                // the event start. With an 11 h limit and 9 h driven, an event ending at 14:00
                // projects 16:00; with 3 h over and an event from 10:00 to 12:00, 09:00 is clamped
                // to 10:00.
                val driveViolationTime = maxOf(dayEnd.plus(driveRemain), event.value.eventTime)

                ddeHos.violations.add(

                    RDriverViolation(

                        type = SHIFT_DRIVE_HOURS,
                        recapLimit = sleeperPairRequirements.shiftDriveLimit,
                        violationTime = driveViolationTime,

                    )
                )

                val elapsedRemain = sleeperPairRequirements.shiftElapsedLimit.minus(dde.optimisticElapsed)
                val elapsedViolationTime = maxOf(dayEnd.plus(elapsedRemain), event.value.eventTime)

                ddeHos.violations.add(

                    RDriverViolation(
                        type = SHIFT_ELAPSED_HOURS,
                        recapLimit = sleeperPairRequirements.shiftElapsedLimit,
                        violationTime = elapsedViolationTime
                    )
                )

                // Non-driving events still get projected times above but never record a first
                // violation.
                if (!event.value.eventType.isDriving) {
                    continue
                }

                if (driveRemain < RDuration.ZERO &&
                    !hasDrivingViolation(firstViolationMap)
                ) {
                    firstViolationMap[SHIFT_DRIVE_HOURS] = RDriverViolation(

                        type = SHIFT_DRIVE_HOURS,
                        recapLimit = sleeperPairRequirements.shiftDriveLimit,
                        violationTime = driveViolationTime,
                    )
                }

                if (elapsedRemain < RDuration.ZERO &&
                    !hasElapsedViolation(firstViolationMap)
                ) {

                    firstViolationMap[SHIFT_ELAPSED_HOURS] = RDriverViolation(
                        type = SHIFT_ELAPSED_HOURS,
                        recapLimit = sleeperPairRequirements.shiftElapsedLimit,
                        violationTime = elapsedViolationTime
                    )
                }

                // On the first pass any violation is discarded and the totals are recomputed once
                // with the retry flag, which blocks further retries and zeroes excluded time; the
                // retry walks all of hosListRemaining, its snapshots overwrite those in ddeMap,
                // and its result replaces this pass's.
                if (!ignorePastLastRestPeriod && firstViolationMap.any()) {
                    firstViolationMap.clear()

                    // if needed, try again, but without time past last rest period in elapsed
                    return if (lastRestPeriodTaken != null &&
                        !lastRestPeriodTaken.isTimeExcludedFromElapsed && !isCurrentPaired()
                    ) {
                        // While the last period is unpaired, not excluded from elapsed and not the
                        // second of the latest pair, the retry also counts that period's own
                        // events.
                        processEventsInSequence(
                            hosListRemaining.toList(),
                            startingDde.plus(ctx.eventsToDriveDutyElapsed(lastRestPeriodTaken.restPeriod.events)),
                            true
                        )
                    } else {
                        processEventsInSequence(
                            hosListRemaining.toList(),
                            startingDde,
                            true
                        )
                    }
                }

            }
            return dde
        }

        /**
         * True when the last period taken is, by identity, the second member of the most recently
         * recorded pair.
         */
        private fun isCurrentPaired(): Boolean {

            val pair = restPeriodPairsTaken.lastOrNull()

            return pair != null && pair.second === lastRestPeriodTaken
        }

        /**
         * A present key means that rule's first violation is already recorded and must not be
         * replaced.
         */
        private fun hasDrivingViolation(violations: MutableMap<RDrivingRuleType, RDriverViolation>): Boolean {
            return violations.containsKey(SHIFT_DRIVE_HOURS)
        }

        private fun hasElapsedViolation(violations: MutableMap<RDrivingRuleType, RDriverViolation>): Boolean {
            return violations.containsKey(SHIFT_ELAPSED_HOURS)
        }
    }
}
