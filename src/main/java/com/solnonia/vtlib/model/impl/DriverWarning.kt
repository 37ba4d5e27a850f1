/*
 * Wraps a rules-engine warning with the time it was raised, its band and its display text. The
 * rule type and break time are read live from dw. The ordering lets a sorted collection put the
 * soonest break first.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * A warning shown to the driver at [createdAt] that the rule of [dw] will be broken within
 * [warnInterval] (one of the warning bands), with the text shown for it. Warnings are ordered by
 * when the rule is broken, then by rule and band.
 */
class DriverWarning(
    val dw: RDriverWarning,
    val createdAt: RDateTime,
    val warnInterval: RDuration,
    val warnMessage: String
) : Comparable<DriverWarning> {

    val drivingRuleType: RDrivingRuleType
        get() = dw.drivingRuleType

    val timestamp: RDateTime
        get() = dw.timestamp

    /**
     * createdAt and warnMessage play no part here, so two warnings with the same time, rule and
     * band compare as 0 even when their text differs.
     */
    override fun compareTo(other: DriverWarning): Int =
        compareValuesBy(this, other, { it.timestamp }, { it.drivingRuleType }, { it.warnInterval })

    override fun toString(): String = "DriverWarning($drivingRuleType at $timestamp, within $warnInterval)"
}
