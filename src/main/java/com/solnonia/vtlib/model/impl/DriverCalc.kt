/*
 * Data class whose primary-constructor values make up equals, hashCode, copy and toString. clocks
 * lives in the body, so copy() drops it. The Builder mirrors those values with defaults, can start
 * from an existing calculation, and build() puts clocks back onto the new instance.
 * driverHistoryId is the only var among the constructor values, so it can be reassigned after
 * construction, and doing so changes equality and the hash code, for example while the object sits
 * in a hash set.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime

/**
 * The HOS calculation's result for one driver-history record: the rules it ran under (cargo,
 * cycle, exceptions, zone), the break, shift and cycle resets reached and the violations. Two
 * calculations are equal when these values are; the ids, sync state and clocks don't count.
 * The clocks are only kept in memory for the record's next violation.
 */
data class DriverCalc(
    val userServerId: Long,
    var driverHistoryId: Long,
    val cargo: RCargo,
    val cycle: RCycle,
    val exceptions: Set<RHosException>,
    val operatingZone: ROperatingZone,
    val breakResetTs: RDateTime?,
    val cycleResetTs: RDateTime?,
    val shiftResetTs: RDateTime?,
    val cycleResetNo: Int,
    val shiftResetNo: Int,
    val violations: List<RDriverViolation>
) : Model() {

    @Expose(serialize = false, deserialize = false)
    var clocks: List<RClock> = emptyList()

    /**
     * Two parameter names differ from the class: cargoType feeds cargo, and shiftOffResetNo feeds
     * shiftResetNo.
     */
    class Builder(
        var userServerId: Long = 0,
        var driverHistoryId: Long = 0,
        var cargoType: RCargo = RCargo.PROPERTY,
        var cycle: RCycle = RCycle.US70hr8days,
        var exceptions: Set<RHosException> = emptySet(),
        var operatingZone: ROperatingZone = USAZone,
        var breakResetTs: RDateTime? = null,
        var cycleResetTs: RDateTime? = null,
        var shiftResetTs: RDateTime? = null,
        var cycleResetNo: Int = 0,
        var shiftOffResetNo: Int = 0,
        var violations: List<RDriverViolation> = emptyList(),
        var clocks: List<RClock> = emptyList()
    ) {
        /**
         * Starts from the values of [calc]; its ids and sync state are not taken over.
         */
        constructor(calc: DriverCalc) : this(
            calc.userServerId, calc.driverHistoryId, calc.cargo, calc.cycle, calc.exceptions,
            calc.operatingZone, calc.breakResetTs, calc.cycleResetTs, calc.shiftResetTs,
            calc.cycleResetNo, calc.shiftResetNo, calc.violations, calc.clocks
        )

        // Only violations and clocks have chainable setters, as in
        // Builder(calc).violations(newList).build(). The other values are set through the public
        // vars.
        fun violations(value: List<RDriverViolation>) = apply { violations = value }

        fun clocks(value: List<RClock>) = apply { clocks = value }

        // clocks is not a constructor value, so it is assigned to each new instance after
        // construction.
        fun build() = DriverCalc(
            userServerId, driverHistoryId, cargoType, cycle, exceptions, operatingZone,
            breakResetTs, cycleResetTs, shiftResetTs, cycleResetNo, shiftOffResetNo, violations
        ).also { it.clocks = clocks }
    }
}
