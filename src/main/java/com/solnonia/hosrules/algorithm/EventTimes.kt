package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriodCandidate
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.time.RDuration

/**
 * Times from the algorithm
 */
data class EventTimes(
    val dde: RHosAlg.DriveDutyElapsed = RHosAlg.DriveDutyElapsed(),
    val firstViolationOccurrences: List<RDriverViolation> = emptyList(),
    private val pairedRestPeriods: List<Pair<RestPeriodCandidate, RestPeriodCandidate>> = emptyList(),
    private val currentRestPeriod: RestPeriodCandidate? = null,
    private val excludedPeriod: ShortOrLong? = null,
    val ddeMap: Map<IRDriverHistory, RHosAlg.DriveDutyElapsed> = emptyMap()
) {
    /**
     * Driving that no longer counts because the count resumed after a sleeper pair: for each pair
     * taken, the driving before its first rest period.
     */
    val drivePastResume: RDuration
        get() = pairedRestPeriods.fold(RDuration.ZERO) { sum, pair -> sum + pair.first.driveDutyElapsedAtStart.drive }

    /**
     * The first driving event after the last rest period taken, or after the start when none was
     * taken.
     */
    val firstMovingEvent: IRDriverHistory?
        get() {
            val resumedAt = currentRestPeriod?.restPeriod?.events?.last()?.value?.endTimestamp
            return ddeMap.keys
                .filter { it.eventType.isDriving && (resumedAt == null || it.eventTime >= resumedAt) }
                .minByOrNull { it.eventTime }
        }
}

/**
 * The driving time of a driving event; zero for any other event.
 */
internal fun IRDriverHistory.calcDriving(): RDuration = if (eventType.isDriving) calcDuration() else RDuration.ZERO
