/*
 * Finds and totals Canadian ADL hours stored on driver history records. retrieveCanAdlHourHistory
 * picks the single record whose workshift started on a given log date. calcAdlHours sums the
 * drive, off-duty, on-duty and sleeper durations of every active record whose workshift overlaps a
 * requested span. The object keeps no state, so calls can come in any order.
 */
package com.solnonia.hosrules.util

import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate

object CanAdlHoursUtil {

    fun retrieveCanAdlHourHistory(
        logDate: RLocalDate,
        historyList: List<IRDriverHistory>
    ): IRDriverHistory? {
        // Walking the list backwards returns the last match in list order; if entries 2 and 5 both
        // qualify, entry 5 is returned.
        for (history in historyList.reversed()) {
            if (history.isActive && history.eventType.isCanAdlHoursType) {
                // A record with no workshift start gives null here, so it never matches.
                if (history.canAdlHoursWorkShiftStart?.toRLocalDate() == logDate) {
                    return history;
                }
            }
        }

        return null;
    }

    /**
     * Calculate the total Canadian ADL hours for a workshift.
     *
     * @param beginTime the beginning of the ADL workshift
     * @param endTime the end of the ADL workshift
     * @param canAdlHoursList the list of CAN ADL hours history
     */
    fun calcAdlHours(
        beginTime: RDateTime,
        endTime: RDateTime,
        canAdlHoursList: List<IRDriverHistory>
    ): AdlHours {

        // A record only has to overlap this span, so its full hours are counted even when its
        // shift lies partly outside it.
        val workShiftInterval = RInterval(beginTime, endTime);

        // workShiftLogDate keeps its default, the current date, because nothing below sets it.
        val adlHours = AdlHours();
        // Keep only active histories whose ADL workshift overlaps the requested one
        val validHistoryList = ArrayList<IRDriverHistory>()
        canAdlHoursList.forEach { history ->
            if (history.isActive &&
                workShiftInterval.overlaps(
                    RInterval(
                        history.canAdlHoursWorkShiftStart,
                        history.canAdlHoursWorkShiftEnd
                    )
                )
            ) {
                validHistoryList.add(history)
            }
        }

        // Duplicate records in the input are each added, so their hours count more than once.
        validHistoryList.forEach { history ->
            adlHours.driveTime += history.canAdlHoursDriving

            adlHours.offDutyTime += history.canAdlHoursOffDuty
            adlHours.onDutyTime += history.canAdlHoursOnDuty
            adlHours.sleepTime += history.canAdlHoursSleeper
        }

        return adlHours;
    }

    data class AdlHours(
        val workShiftLogDate: RLocalDate = RLocalDate.now(),
        var driveTime: RDuration = RDuration.ZERO,
        var offDutyTime: RDuration = RDuration.ZERO,
        var onDutyTime: RDuration = RDuration.ZERO,
        var sleepTime: RDuration = RDuration.ZERO
    ) {
        /**
         * Sum of all four categories; 2h driving plus 1h on duty plus 8h sleeper gives 11h.
         */
        val dur: RDuration get() {
            return driveTime + offDutyTime + onDutyTime + sleepTime;
        }
    }


}
