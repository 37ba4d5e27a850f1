/*
 * Immutable pair of a sleeper type and its duration, compared by value.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.time.RDuration

internal data class SleeperTypeAndDur(val sleepType: SleeperType, val dur: RDuration)
