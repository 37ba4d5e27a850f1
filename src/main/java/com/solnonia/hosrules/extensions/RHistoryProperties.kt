/*
 * Adds property forms over function forms defined elsewhere, plus two small time helpers, minOf
 * and withPrecision. Each property only calls its function, so its result depends on that function
 * alone.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.time.RDateTime

/*
 * Property forms of the history, algorithm and exception-set tests whose function forms are in
 * RDriverHistoryExtensions.kt, RHosAlgExtensions.kt and HosExceptionExtensions.kt.
 */

internal val IRDriverHistory.isActive: Boolean get() = isActive()
internal val IRDriverHistory.isDutyStatusType: Boolean get() = isDutyStatusType()
internal val IRDriverHistory.isDutyStatus: Boolean get() = isDutyStatus()
@JvmName("isActiveHistory") internal fun isActive(history: IRDriverHistory): Boolean = history.isActive()

internal val RHosAlg<*>.isAlaska: Boolean get() = isAlaska()
internal val RHosAlg<*>.isUsaOilFieldOperations: Boolean get() = isUsaOilFieldOperations()
internal val RHosAlg<*>.isUsa24HourRestart: Boolean get() = isUsa24HourRestart()
internal val RHosAlg<*>.isCan14DayFertilizer: Boolean get() = isCan14DayFertilizer()
internal val RHosAlg<*>.isTeamDriving: Boolean get() = isTeamDriving()
internal val RHosAlg<*>.isAdverseDrivingConditions: Boolean get() = isAdverseDrivingConditions()
internal val RHosAlg<*>.isHiRail: Boolean get() = isHiRail()
/**
 * Unlike the internal properties above, this one and the exception-set properties are visible
 * outside the module.
 */
val RHosAlg<*>.is16HourDrivingWindow: Boolean get() = is16HourDrivingWindow()

val Set<RHosException>.isAlbertaReducedRestOption: Boolean get() = isAlbertaReducedRestOption()
val Set<RHosException>.isCaliforniaTankDriver: Boolean get() = isCaliforniaTankDriver()
val Set<RHosException>.isCanAdverseDrivingConditions: Boolean get() = isCanAdverseDrivingConditions()
val Set<RHosException>.isCanSpecialPermit: Boolean get() = isCanSpecialPermit()
val Set<RHosException>.isMichiganSeasonalConstruction: Boolean get() = isMichiganSeasonalConstruction()

/** The earlier of two times; the first when they are equal. */
fun minOf(a: RDateTime, b: RDateTime): RDateTime = if (b < a) b else a

@JvmName("minOfThis")
fun RDateTime.minOf(other: RDateTime): RDateTime = minOf(this, other)

/**
 * The time cut to whole seconds for [RPrecision.SECOND]; unchanged for millisecond precision.
 */
fun RDateTime.withPrecision(precision: RPrecision): RDateTime = when (precision) {
    // For example, 10:15:30.750 becomes 10:15:30.000. The when is exhaustive, so a new RPrecision
    // value fails to compile until it is handled here.
    RPrecision.SECOND -> withMillisOfSecond(0)
    RPrecision.MILLISECOND -> this
}
