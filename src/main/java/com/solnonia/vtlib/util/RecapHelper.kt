/*
 * Derives recap figures from the HOS algorithm: time worked over a range, cycle time used at an
 * instant, cycle time left when the instant's day ends, and the first cycle reset within a window.
 * Every method is stateless and reads only the given RHosAlg, plus the session's daily cache for
 * the next-day figure.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.model.IUserSession

object RecapHelper {

    fun getTotalHoursWorkedByRange(
        rHosAlg: RHosAlg<IDriverHistory>,
        beginTime: RDateTime,
        endTime: RDateTime
    ): RDuration {
        // Worked time counts both on-duty and drive time, so 3 h on duty and 8 h driving in the
        // range give 11 h.
        val hosSum = rHosAlg.calcHosSum(beginTime, endTime)
        return hosSum.onDutyTime + hosSum.driveTime
    }

    fun getTotalHoursWorkedTilThisInstant(
        rHosAlg: RHosAlg<IDriverHistory>,
        instant: RDateTime
    ): RDuration {
        return rHosAlg.calcCycleDutyClock(instant).used
    }

    fun getTotalHoursAvailableTomorrow(
        userSession: IUserSession,
        rHosAlg: RHosAlg<IDriverHistory>,
        instant: RDateTime
    ): RDuration {
        val driverDailyCache = userSession.driverDailyCache
        val currentDaily = driverDailyCache.getDaily(instant)
        // The clock is read at the end of the day that contains the instant, so the time it
        // reports as left is what remains in the cycle when that day closes.
        val endOfDay = currentDaily.toEndOfDay()
        return rHosAlg.calcCycleDutyClock(endOfDay).left
    }

    fun checkForCycleReset(
        rHosAlg: RHosAlg<IDriverHistory>,
        beginTime: RDateTime,
        endTime: RDateTime
    ): RDateTime? {
        val driverHistoryList: List<IDriverHistory> = rHosAlg.hosList.getFilteredHistoryForDriver(
            beginTime, endTime,
            true,
            false,
            false,
            false
        )
        // Keeps only active duty-status events and takes the cycle reset timestamps that are set.
        // It returns the first of these, in history-list order, that lies inside the interval, or
        // null if none does.
        return driverHistoryList
            .asSequence()
            .filter { event: IDriverHistory ->
                event.eventType.isDutyStatusType() && event.isActive
            }
            .mapNotNull { event: IDriverHistory ->
                event.driverCalc.cycleResetTs
            } //Type RDateTime
            .firstOrNull { cycleResetTimeDateTime: RDateTime ->
                // Check if there is a cycle reset time BETWEEN begin time and end time
                RInterval(beginTime, endTime).contains(cycleResetTimeDateTime)
            }
    }
}
