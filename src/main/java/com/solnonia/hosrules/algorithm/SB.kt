/*
 * Immutable value holding a sleeper type, a duration, a history event and drive, duty and elapsed
 * times; history and duty stay private.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDuration

internal data class SB(
    val sleepType: SleeperType,
    val dur: RDuration,
    private val history: IRDriverHistory,
    val driveTime: RDuration,
    private val dutyTime: RDuration,
    val elapsedTime: RDuration
)
