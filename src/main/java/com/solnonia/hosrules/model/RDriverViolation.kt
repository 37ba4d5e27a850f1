/*
 * Holds a broken rule, its limit and its time, and is compared by those three values, not by
 * identity.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * A rule broken at [timestamp], with the [limit] that was passed. Two violations are equal when
 * rule, limit and time are equal.
 */
class RDriverViolation(type: RDrivingRuleType, recapLimit: RDuration, violationTime: RDateTime) {
    val drivingRuleType: RDrivingRuleType = type
    val limit: RDuration = recapLimit
    val timestamp: RDateTime = violationTime

    override fun equals(other: Any?): Boolean =
        other is RDriverViolation && drivingRuleType == other.drivingRuleType &&
                limit == other.limit && timestamp == other.timestamp

    /**
     * Built from the same three fields as equals, so equal violations hash alike and collapse in
     * sets and as map keys.
     */
    override fun hashCode(): Int = (drivingRuleType.hashCode() * 31 + limit.hashCode()) * 31 + timestamp.hashCode()

    override fun toString(): String = "RDriverViolation($drivingRuleType, limit=$limit, at $timestamp)"
}
