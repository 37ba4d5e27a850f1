package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriodCandidate
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation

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
)
