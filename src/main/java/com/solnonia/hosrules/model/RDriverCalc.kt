/*
 * Built through Builder, whose fields start empty, null and zero and are set one by one as a
 * calculation goes.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime

/**
 * What the rules engine worked out for one event: the exceptions in force, the break, shift and
 * cycle reset times reached during it, the shift and cycle it belongs to, and the clocks of every
 * rule at its start.
 */
class RDriverCalc(
    val exceptions: Set<RHosException>,
    val breakResetTs: RDateTime?,
    val shiftResetTs: RDateTime?,
    val cycleResetTs: RDateTime?,
    val cycleResetNo: Int,
    val shiftResetNo: Int,
    val clocks: List<RClock>
) {
    /**
     * Recomputed on each read from clocks, one entry per clock that has a violation, in clock
     * order.
     */
    val violations: List<RDriverViolation> get() = clocks.mapNotNull { it.vio }
    val warnings: List<RDriverWarning> get() = clocks.mapNotNull { it.warn }

    /**
     * Mutable so that results can be set one at a time.
     */
    class Builder {
        var exceptions: Set<RHosException> = emptySet()
        var breakResetTs: RDateTime? = null
        var shiftResetTs: RDateTime? = null
        var cycleResetTs: RDateTime? = null
        var cycleResetNo: Int = 0
        var shiftResetNo: Int = 0
        var clocks: List<RClock> = emptyList()

        /**
         * Takes the current values of the fields; the builder stays usable and can build again.
         */
        fun build() = RDriverCalc(exceptions, breakResetTs, shiftResetTs, cycleResetTs, cycleResetNo, shiftResetNo, clocks)
    }
}
