/*
 * Groups four immutable durations: a cumulative minimum plus driving, duty and elapsed maximums.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.time.RDuration

class Limits(
    val cumulativeMin: RDuration,
    val drivingMax: RDuration,
    val dutyMax: RDuration,
    val elapsedMax: RDuration,
)
