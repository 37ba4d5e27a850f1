/*
 * Every function returns the property of the same name, except toRCountry, the exact-cycle checks,
 * the cargo checks and isInactiveChangeRejected, which test values directly. The cycle filters
 * keep the input order and return an empty list when no cycle matches.
 */
package com.solnonia.hosrules.model

/*
 * The predicates of ModelPredicates.kt as functions, in both call forms: country.isCanada() and
 * isCanada(country).
 */

fun RCountry.isCanada(): Boolean = isCanada
fun RCountry.isUSA(): Boolean = isUSA
fun RCountry.isMexico(): Boolean = isMexico
@JvmName("isCanadaCountry") fun isCanada(country: RCountry): Boolean = country.isCanada
@JvmName("isUSACountry") fun isUSA(country: RCountry): Boolean = country.isUSA

fun ROperatingZone.isCanada(): Boolean = isCanada
fun ROperatingZone.isUSA(): Boolean = isUSA
fun ROperatingZone.isMexico(): Boolean = isMexico
fun ROperatingZone.isCanSouth(): Boolean = isCanSouth
fun ROperatingZone.isCanNorth(): Boolean = isCanNorth
@JvmName("isCanadaZone") fun isCanada(zone: ROperatingZone): Boolean = zone.isCanada
@JvmName("isUSAZone") fun isUSA(zone: ROperatingZone): Boolean = zone.isUSA

/**
 * Exhaustive over the sealed zone group, so a new zone fails to compile until it is mapped here;
 * both Canadian zones map to Canada.
 */
fun ROperatingZone.toRCountry(): RCountry = when (this) {
    CanSouthZone, CanNorthZone -> RCountry.Canada
    USAZone -> RCountry.USA
    MexZone -> RCountry.Mexico
}

fun RCycle.isCanada(): Boolean = isCanada
fun RCycle.isUSA(): Boolean = isUSA
fun RCycle.isMexico(): Boolean = isMexico
fun RCycle.isCanSouth(): Boolean = isCanSouth
fun RCycle.isCanNorth(): Boolean = isCanNorth
fun RCycle.isCycle1(): Boolean = isCycle1
fun RCycle.isCycle2(): Boolean = isCycle2
/**
 * These test exact cycles, unlike isCanSouth and isCycle1, which each accept two.
 */
fun RCycle.isCan70hr7daysSouth(): Boolean = this == RCycle.Can70hr7daysSouth
fun RCycle.isCan80hr7daysNorth(): Boolean = this == RCycle.Can80hr7daysNorth
fun RCycle.isCan120hr14daysSouth(): Boolean = this == RCycle.Can120hr14daysSouth
fun RCycle.isCan120hr14daysNorth(): Boolean = this == RCycle.Can120hr14daysNorth
@JvmName("isCanadaCycle") fun isCanada(cycle: RCycle): Boolean = cycle.isCanada
@JvmName("isUSACycle") fun isUSA(cycle: RCycle): Boolean = cycle.isUSA
@JvmName("isCycle1Of") fun isCycle1(cycle: RCycle): Boolean = cycle.isCycle1
@JvmName("isCycle2Of") fun isCycle2(cycle: RCycle): Boolean = cycle.isCycle2

/** The cycles of one country, in their given order. */
fun Iterable<RCycle>.getUsaCycles(): List<RCycle> = filter { it.isUSA }
/**
 * Filters on the cycle's country. For example, [Can70hr7daysSouth, a USA cycle,
 * Can120hr14daysNorth] gives the two Canadian cycles in that order.
 */
fun Iterable<RCycle>.getCanCycles(): List<RCycle> = filter { it.isCanada }
fun Iterable<RCycle>.getMexCycles(): List<RCycle> = filter { it.isMexico }
@JvmName("usaCyclesOf") fun getUsaCycles(cycles: Iterable<RCycle>): List<RCycle> = cycles.getUsaCycles()
@JvmName("canCyclesOf") fun getCanCycles(cycles: Iterable<RCycle>): List<RCycle> = cycles.getCanCycles()
@JvmName("mexCyclesOf") fun getMexCycles(cycles: Iterable<RCycle>): List<RCycle> = cycles.getMexCycles()

fun RCargo.isPassenger(): Boolean = this == RCargo.PASSENGER
fun RCargo.isProperty(): Boolean = this == RCargo.PROPERTY

fun RecordStatus.isActive(): Boolean = isActive
fun RecordStatus.isNotActive(): Boolean = isNotActive
/**
 * One particular inactive status; isNotActive is also true for it.
 */
fun RecordStatus.isInactiveChangeRejected(): Boolean = this == RecordStatus.InactiveChangeRejected
@JvmName("isActiveStatus") fun isActive(status: RecordStatus): Boolean = status.isActive
@JvmName("isNotActiveStatus") fun isNotActive(status: RecordStatus): Boolean = status.isNotActive

fun CanOffDutyDeferDay.isDay2(): Boolean = isDay2
