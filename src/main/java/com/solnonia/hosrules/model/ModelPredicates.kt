/*
 * Zone and cycle groups are tested by listing their members, so a new zone or cycle joins a group
 * only when it is added to these lists. The country tests on RCycle go through its country
 * instead.
 */
package com.solnonia.hosrules.model

/*
 * Predicates on the model enums and zones, as properties (country.isCanada). The same tests as
 * functions (country.isCanada(), isCanada(country)) are in ModelPredicateFunctions.kt.
 */

val RCountry.isCanada: Boolean get() = this == RCountry.Canada
val RCountry.isUSA: Boolean get() = this == RCountry.USA
val RCountry.isMexico: Boolean get() = this == RCountry.Mexico

/**
 * CanSouthZone or CanNorthZone; the USA and Mexico zones are not Canada.
 */
val ROperatingZone.isCanada: Boolean get() = this == CanSouthZone || this == CanNorthZone
val ROperatingZone.isUSA: Boolean get() = this == USAZone
val ROperatingZone.isMexico: Boolean get() = this == MexZone
val ROperatingZone.isCanSouth: Boolean get() = this == CanSouthZone
val ROperatingZone.isCanNorth: Boolean get() = this == CanNorthZone

/**
 * Uses the cycle's own country, so every Canadian cycle counts without being listed.
 */
val RCycle.isCanada: Boolean get() = country == RCountry.Canada
val RCycle.isUSA: Boolean get() = country == RCountry.USA
val RCycle.isMexico: Boolean get() = country == RCountry.Mexico
/**
 * Each of the four named Canadian cycles is in exactly one of isCanSouth and isCanNorth, and in
 * exactly one of isCycle1 and isCycle2.
 */
val RCycle.isCanSouth: Boolean get() = this == RCycle.Can70hr7daysSouth || this == RCycle.Can120hr14daysSouth
val RCycle.isCanNorth: Boolean get() = this == RCycle.Can80hr7daysNorth || this == RCycle.Can120hr14daysNorth

/** Canadian cycle 1: 70 hours in 7 days south, 80 hours in 7 days north. */
val RCycle.isCycle1: Boolean get() = this == RCycle.Can70hr7daysSouth || this == RCycle.Can80hr7daysNorth

/** Canadian cycle 2: 120 hours in 14 days. */
val RCycle.isCycle2: Boolean get() = this == RCycle.Can120hr14daysSouth || this == RCycle.Can120hr14daysNorth

/**
 * Only RecordStatus.Active counts; isNotActive is its exact negation.
 */
val RecordStatus.isActive: Boolean get() = this == RecordStatus.Active
val RecordStatus.isNotActive: Boolean get() = this != RecordStatus.Active

val CanOffDutyDeferDay.isDay2: Boolean get() = this == CanOffDutyDeferDay.Day2

/** The optimistic variant of a rule that also has a pessimistic one. */
val RDrivingRuleType.isOptimistic: Boolean
    get() = this == RDrivingRuleType.SHIFT_ELAPSED_HOURS || this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS

/**
 * The pessimistic variant, which counts a rest still in progress as not yet taken.
 */
val RDrivingRuleType.isPessimistic: Boolean
    get() = this == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC ||
            this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
