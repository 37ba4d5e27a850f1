/*
 * Moves the user's USA cycle to the one RDriveLimits gives for the state passed in extras, keeping
 * the current cycle's day count. When a cycle is found, it launches a cycle-changed remark in the
 * application scope. It then writes the new cycle to preferences and to today's daily, persists
 * the daily, and starts an incremental preference sync. Whether or not a cycle is found, it adds
 * the username to the request intent and reports success.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchToIntrastateReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val extras: Bundle,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Fetched once at construction for the day current then, and go mutates this same object.
     */
    private val daily: IDriverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())

    override fun go() {
        val currentCycle = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
        val stateString = extras.getString(SwitchToIntrastateDialogActivity.ARG_STATE)
        val state = RStateCountry.valueOf(stateString ?: "")
        // The current cycle's day count is passed through, so the state lookup keeps the cycle
        // length. A null result skips every update below, yet success is still sent.
        val newCycle = RDriveLimits.getCycleForState(state, currentCycle.days)

        newCycle?.let {
            // The vbus data is read here, before launching, so the remark uses the snapshot taken
            // when go ran.
            val vbusData = vbusChangedEvents.value.vbusData
            val oldCycle = userPrefs.cycleUsa
            applicationScope.launch {
                val eventFactory = appComponent.eventFactory
                val time = RDateTime.now()
                eventFactory.createCycleChangedRemarkEvent(userSession, vbusData, time, oldCycle, newCycle)
            }

            userPrefs.cycleUsa = newCycle
            daily.cycleUsa = newCycle

            val driverDailyUtil = appComponent.driverDailyUtil
            // The daily is persisted after cycleUsa is set on it, so the stored daily carries the
            // new cycle.
            driverDailyUtil.updateDaily(userSession, daily)

            val syncHelper = appComponent.syncHelper
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }

        // The username is added to the request intent itself before sendSuccess is called.
        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }
}
