/*
 * Measures driver history events against one fixed instant and sorts each duration into drive,
 * duty and elapsed totals, with Alaska and Texas flags changing what counts as elapsed. The inner
 * classes build on those durations to model sleeper-berth split rest. A RestPeriodRequirement
 * grades an event, or a growing run of events, against a minimum length and type restriction.
 * SleeperPairRequirements holds the short and long requirements and the combined pair minimum, and
 * RestPeriod gathers contiguous events and tests whether two periods pair. RestPeriodCandidate
 * writes per-event DriveDutyElapsed entries into a caller's map as it is constructed, so every
 * nested object shares the outer instant and flags.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

/**
 * All of the global state for the ELD algorithm.
 */
class CalculationContext(
    private val isAlaska: Boolean,
    val isOilField: Boolean,
    private val isTexas: Boolean,
    val instant: RDateTime,
) {

    /**
     * Every duration in this context passes through here, so all sums and requirement checks
     * measure events against the same instant.
     */
    fun eventDuration(event: IRDriverHistory): RDuration {
        return event.calcDuration(instant)
    }

    fun eventDuration(event: IndexedValue<IRDriverHistory>): RDuration {
        return eventDuration(event.value)
    }

    /**
     * Each of the three components gets either the event's whole duration or zero. For example, a
     * 3-hour driving event gives 3h drive and 3h duty, and its elapsed part is 3h or zero as
     * getContributesToElapsed decides.
     */
    fun eventToDriveDutyElapsed(event: IRDriverHistory): RHosAlg.DriveDutyElapsed {
        val duration = eventDuration(event)
        return RHosAlg.DriveDutyElapsed(
            if (getContributesToDrive(event.eventType)) duration else RDuration.ZERO,
            if (getContributesToDuty(event.eventType)) duration else RDuration.ZERO,
            if (getContributesToElapsed(event.eventType)) duration else RDuration.ZERO)
    }

    /**
     * Indices are ignored and only the events are summed with DriveDutyElapsed's plus, so an empty
     * list returns the default-constructed value.
     */
    fun eventsToDriveDutyElapsed(events: List<IndexedValue<IRDriverHistory>>): RHosAlg.DriveDutyElapsed {
        var dde = RHosAlg.DriveDutyElapsed()
        for (e in events) {
            dde += eventToDriveDutyElapsed(e.value)
        }
        return dde
    }

    /**
     * Driving also counts as duty, so duty is always at least drive for any event.
     */
    private fun getContributesToDuty(type: REventType): Boolean {
        return type.isDriving() || type.isOnDutyType()
    }

    private fun getContributesToDrive(type: REventType): Boolean {
        return type.isDriving()
    }

    /**
     * When isAlaska or isTexas is set, off-duty and sleeper time stops counting toward elapsed.
     * Waiting-at-site, agricultural and state-of-emergency events never count, and neither does
     * anything that is not a duty status type. For example, a sleeper event with isTexas true
     * returns false.
     */
    private fun getContributesToElapsed(type: REventType): Boolean {
        return (!isAlaska || !(type.isOffDutyType() || type.isSleeper()))
                && (!isTexas || !(type.isOffDutyType() || type.isSleeper()))
                && !type.isWaitingAtSite()
                && !type.isAgriculturalOperations()
                && !type.isStateOfEmergency()
                && type.isDutyStatusType()
    }

    /**
     * Minimum duration and type restriction for one rest period of a sleeper pair.
     */
    inner class RestPeriodRequirement(val duration: RDuration, val type: SplitSleeperTypeRestriction) {
        /**
         * The type restriction is checked first, so an event of the wrong type is NoMatch however
         * long it is. For example, against a 7h requirement a qualifying 5h event gives
         * AlmostMatches and an 8h one gives Matches.
         */
        fun matches(event: IRDriverHistory): RequirementMatch {
            return if (!type.matches(event))
                RequirementMatch.NoMatch
            else if (eventDuration(event) >= duration)
                RequirementMatch.Matches
            else
                RequirementMatch.AlmostMatches
        }

        fun matches(indexedEvent: IndexedValue<IRDriverHistory>): RequirementMatch {
            return matches(indexedEvent.value)
        }

        /**
         * Grades extending the run in others by indexedEvent, with the requirement applied to the
         * combined length rather than to the event alone.
         */
        fun candidateMatches(
            indexedEvent: IndexedValue<IRDriverHistory>,
            others: List<IndexedValue<IRDriverHistory>>
        ): RequirementMatch {
            // Only an explicit false rejects here; a null result from indexAbuts falls through to
            // the type check.
            return if (others.indexAbuts(indexedEvent.index) == false) {
                RequirementMatch.NoMatch
            } else if (!type.candidateMatches(indexedEvent.value, others)) {
                RequirementMatch.NoMatch
            } else {
                val duration = eventDuration(indexedEvent)
                // For example, others of 1.5h and 0.5h plus a 1h candidate total 3h, which is
                // Matches against a 2h requirement.
                val durationOfOthers = others.fold(RDuration.ZERO) { sum, cur -> sum + eventDuration(cur) }
                if (duration + durationOfOthers >= this.duration) {
                    RequirementMatch.Matches
                } else {
                    RequirementMatch.AlmostMatches
                }
            }
        }
    }

    /**
     * The short and long rest period requirements, along with the pairing
     * requirement.
     */
    inner class SleeperPairRequirements(
        private val short: RestPeriodRequirement,
        private val long: RestPeriodRequirement,
        val sleeperBerthPairDurationRequirement: RDuration,
        val driveLimits: RDriveLimits,
        val hosAlg: RHosAlg<*>
    ) {
        /**
         * Both limits are computed once, on first access, from the hosAlg passed in.
         */
        val shiftElapsedLimit: RDuration by lazy { driveLimits.getShiftElapsedLimit(hosAlg) }
        val shiftDriveLimit: RDuration by lazy { driveLimits.getShiftDriveLimit(hosAlg) }

        /**
         * Short values always come from limits, but an oil-field context replaces the long period
         * with 2 hours and a Homogeneous restriction, whatever limits says.
         */
        constructor(limits: RDriveLimits, hosAlg: RHosAlg<*>) :
                this(
                    RestPeriodRequirement(
                        limits.sleeperPeriodShortHours,
                        limits.sleeperPeriodShortHoursType
                    ),
                    RestPeriodRequirement(
                        if (isOilField) 2.hours else limits.sleeperPeriodLongHours,
                        if (isOilField) SplitSleeperTypeRestriction.Homogeneous else limits.sleeperPeriodLongHoursType
                    ),
                    limits.splitSleeperCumulativeLimit,
                    limits,
                    hosAlg
                )

        fun get(which: ShortOrLong): RestPeriodRequirement {
            return when (which) {
                ShortOrLong.Short -> this.short
                ShortOrLong.Long -> this.long
            }
        }

        override fun toString(): String {
            return "(${this.short.type} short >= ${this.short.duration})" +
                    " + (${this.long.type} long >= ${this.long.duration})" +
                    " >= ${this.sleeperBerthPairDurationRequirement}"
        }
    }

    /**
     * A contiguous rest period.
     */
    inner class RestPeriod(
        val events: MutableList<IndexedValue<IRDriverHistory>>,
        private val sleeperPairRequirements: SleeperPairRequirements,
        val which: ShortOrLong,
        val isEndingShiftReset: Boolean,
    ) {
        /**
         * Resolved on each access from which, so it is always the short or long requirement that
         * matches this period's role.
         */
        private val restPeriodRequirement: RestPeriodRequirement
            get() = sleeperPairRequirements.get(which)

        /**
         * Sums through the context's eventDuration, so an empty period has ZERO length.
         */
        fun getDuration(): RDuration {
            var ret = RDuration.ZERO
            for (e in events) {
                ret += eventDuration(e)
            }
            return ret
        }

        /**
         * Uses first(), which throws on an empty events list.
         */
        fun getStartingEvent(): IRDriverHistory {
            return events.first().value
        }

        /**
         * Uses last(), which also throws when events is empty.
         */
        fun getEndingEventIndex(): Int {
            return events.last().index
        }

        /**
         * Checks how well the event would extend this rest period
         * towards its requirement.
         */
        fun tryAddMore(indexedEvent: IndexedValue<IRDriverHistory>): RequirementMatch {
            // Treats this period's current events as the run being extended, graded against the
            // requirement for its own which.
            val ret = restPeriodRequirement.candidateMatches(indexedEvent, this.events)
            return when (ret) {
                RequirementMatch.NoMatch -> ret
                RequirementMatch.AlmostMatches -> ret
                RequirementMatch.Matches -> ret
            }
        }

        /**
         * A pair needs one short and one long period whose combined length reaches the pair
         * requirement. For example, 2h plus 8h pairs against a 10h requirement.
         */
        fun canPairWith(otherRestPeriod: RestPeriod): Boolean {
            return (this.which != otherRestPeriod.which)
                    && (this.getDuration() + otherRestPeriod.getDuration()>= sleeperPairRequirements.sleeperBerthPairDurationRequirement)
        }

        override fun toString(): String {
            return "${getDuration()} out of ${restPeriodRequirement.duration} $which candidate"
        }
    }

    inner class RestPeriodCandidate(
        val restPeriod: RestPeriod,
        beforeEvents: MutableList<IndexedValue<IRDriverHistory>> = ArrayList(),
        shiftDueToPaired: Boolean = false,
        val driveDutyElapsedAtStart: RHosAlg.DriveDutyElapsed = RHosAlg.DriveDutyElapsed(),
        ddeMap: MutableMap<IRDriverHistory, RHosAlg.DriveDutyElapsed> = mutableMapOf()
    ) {
        /**
         * Read by calculateRestPeriodDde during init, so its starting value decides how the map
         * entries are written.
         */
        var isTimeExcludedFromElapsed: Boolean = shiftDueToPaired
        val excludedTime: RDuration
        val isEndingShiftReset: Boolean

        /**
         * The map entries are written first, and then excludedTime becomes ZERO for a paired shift
         * or the whole rest duration otherwise.
         */
        init {
            this.calculateRestPeriodDde(ddeMap)
            excludedTime = if (this.isTimeExcludedFromElapsed) RDuration.ZERO else restPeriod.getDuration()
            isEndingShiftReset = restPeriod.isEndingShiftReset
        }

        fun calculateRestPeriodDde(
            driveDutyElapsedMap: MutableMap<IRDriverHistory, RHosAlg.DriveDutyElapsed>
        ) {
            // In a paired shift every event gets the start snapshot with zero excluded time,
            // marked as not contributing to elapsed.
            if (this.isTimeExcludedFromElapsed) {
                for (e in restPeriod.events) {
                    driveDutyElapsedMap[e.value] = driveDutyElapsedAtStart.copy(
                        excludedTime = RDuration.ZERO,
                        isElapsedContributingsEvent = false,
                        isElapsedTimeExcluded = true
                    )
                }
            } else {
                // Otherwise each event records the rest time excluded before it. For example,
                // events of 1h and 2h get entries of 0 and 1h.
                var excluded = RDuration.ZERO
                for (i in restPeriod.events.indices) {
                    val e = restPeriod.events[i]
                    val eDur = eventDuration(e)
                    driveDutyElapsedMap[e.value] = driveDutyElapsedAtStart.copy(
                        excludedTime = excluded,
                        isElapsedContributingsEvent = true,
                        isElapsedTimeExcluded = true
                    )
                    excluded += eDur
                }
            }
        }

        fun canPairWith(otherRestPeriod: RestPeriod): Boolean {
            return restPeriod.canPairWith(otherRestPeriod)
        }

        override fun toString(): String {
            return restPeriod.toString()
        }

        /**
         * True when this period's last event ends at or after the other period's first event
         * starts, so both periods must be non-empty.
         */
        fun isAfter(otherRestPeriod: RestPeriod): Boolean {
            return restPeriod.let { it.events.last().value.endTimestamp >= otherRestPeriod.events.first().value.eventTime }
        }
    }
}
