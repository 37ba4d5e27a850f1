/*
 * Holds the time spent in each duty status over one window, as built by calcRHosSum, and derives
 * their combined total once when the object is built.
 */
package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.time.RDuration

data class RHosSum(
        val driveTime: RDuration,
        val offDutyTime: RDuration,
        val onDutyTime: RDuration,
        val sleepTime: RDuration,
        val waitingAtWellSiteTime: RDuration
) {
    /**
     * Declared in the class body rather than the constructor, so it is left out of equals,
     * hashCode, copy and the custom toString.
     */
    val totalTime = driveTime + offDutyTime + onDutyTime + sleepTime + waitingAtWellSiteTime

    override fun toString(): String {
        return "RHosSum(driveTime=$driveTime, offDutyTime=$offDutyTime, onDutyTime=$onDutyTime, sleepTime=$sleepTime, waitingAtWellSiteTime=$waitingAtWellSiteTime)"
    }

}
