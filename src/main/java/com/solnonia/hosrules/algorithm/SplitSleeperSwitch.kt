package com.solnonia.hosrules.algorithm

/**
 * The split sleeper switch held by RHosAlgUsaKt: true for the SplitSleeper search, false for the
 * legacy calculations.
 */
internal val SSB_USE_NEW_IMPLEMENTATION: Boolean get() = RHosAlgUsaKt.getSSB_USE_NEW_IMPLEMENTATION()
