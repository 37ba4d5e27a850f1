/*
 * Algorithm variant that forwards every constructor argument unchanged to RHosAlgUsa, including
 * its defaults for time zone, day start, current time and the two feature flags, and replaces the
 * rule list with two USA checks.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RUser
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

class RHosAlgMex<H : ToRDriverHistory>(
    hosList: List<H>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<RUser>,
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    terminalTimeZone: RTimeZone = RTimeZone.getDefault(),
    startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
    shiftRestartFeature: Boolean = false,
    carrierExpanded16HourDutyDay: Boolean = true,
    currentTime: RDateTime = RDateTime.now()
) : RHosAlgUsa<H>(
    hosList,
    cargo,
    cycle,
    coDrivers,
    exceptions,
    operatingZone,
    terminalTimeZone,
    startTimeOfDay,
    shiftRestartFeature,
    carrierExpanded16HourDutyDay,
    currentTime
) {
    /**
     * Exactly two rules are returned, the break drive-hours and shift drive-hours functions; each
     * takes the algorithm and an evaluation time and yields an RClock.
     */
    override fun rules(): List<(RHosAlg<*>, RDateTime) -> RClock> = listOf(::usaBreakDriveHours, ::usaShiftDriveHours)
}
