package com.solnonia.hosrules.algorithm

/**
 * A null candidate yields a default, so callers always get a value.
 */
fun getDriveDutyElapsedAtStart(candidate: CalculationContext.RestPeriodCandidate?): RHosAlg.DriveDutyElapsed {
    return candidate?.driveDutyElapsedAtStart ?: RHosAlg.DriveDutyElapsed()
}

/**
 * Null on an empty list, otherwise whether the last entry's index is exactly i - 1; e.g. a last
 * index of 4 abuts i = 5.
 */
fun <H> List<IndexedValue<H>>.indexAbuts(i: Int): Boolean? {
    return lastOrNull()?.let { it.index == i - 1 }
}
