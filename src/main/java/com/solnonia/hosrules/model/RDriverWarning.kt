package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Notice that the [limit] of a rule will be reached at [timestamp].
 */
data class RDriverWarning(val drivingRuleType: RDrivingRuleType, val limit: RDuration, val timestamp: RDateTime)
