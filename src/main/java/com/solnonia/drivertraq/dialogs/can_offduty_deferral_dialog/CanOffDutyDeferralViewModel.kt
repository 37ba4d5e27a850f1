/*
 * Holds the log day being edited and writes the driver's deferral choice. Setting logDate makes
 * daily look that day up in the session's driver daily cache; update then sets the day's defer
 * flag, saves it through driverDailyUtil and records a Day1 or None event on applicationScope.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CanOffDutyDeferralViewModel(
    private val eventFactory: EventFactory,
    private val driverDailyUtil: DriverDailyUtil,
    userSession: IUserSession,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    private val logDate = MutableLiveData<RLocalDate>()

    /**
     * The lookup runs only while daily is observed, which the dialog does from onAttach.
     */
    val daily: LiveData<IDriverDaily> = logDate.map {
        userSession.driverDailyCache.getDaily(it)
    }

    fun setLogDate(logDate: RLocalDate) {
        this.logDate.value = logDate
    }

    fun update(deferDay: CanOffDutyDeferDay, timeDeferred: RDuration) {
        // update requires that setLogDate was called and daily has produced a value.
        val d = daily.value ?: throw RuntimeException("$TAG daily.value is null")
        // An unchanged choice, where both the defer day and the stored deferred time match,
        // returns with no save and no event; the cast needs rHosAlg to be an RHosAlgCan.
        if (deferDay == d.canOffDutyDeferDay && timeDeferred == (rHosAlg as RHosAlgCan).canOffDutyDeferralList.getCanOffDutyTimeDeferred(d, userSession.driverDailyCache)) return

        d.canOffDutyDeferDay = deferDay
        driverDailyUtil.updateDaily(userSession, d)
        // The vehicle data is read now, so the event carries the values from the moment of saving.
        val vbusData = vbusChangedEvents.value.vbusData

        // Only the Day1 event carries the deferred duration; the None event records just the time.
        if (deferDay == CanOffDutyDeferDay.Day1) {
            // Event creation runs asynchronously after the daily has already been saved.
            applicationScope.launch {
                eventFactory.createCanOffDutyDeferDay1Event(
                    userSession, vbusData,
                    RDateTime.now(), timeDeferred
                )
            }
        } else {
            applicationScope.launch {
                eventFactory.createCanOffDutyDeferNoneEvent(userSession, vbusData, RDateTime.now())
            }

        }
    }
}
