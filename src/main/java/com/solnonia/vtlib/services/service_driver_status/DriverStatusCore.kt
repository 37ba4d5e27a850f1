/*
 * A runnable on the worker handler sends the status of every user session at once on start and
 * again after each interval, while a collector on the device connection flow sends extra updates
 * between runs. Both paths end in sendDriverStatus, and onStop removes only the pending runnable.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.AccountPropertyUtil

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Sends the logged-in drivers' status (duty status, clocks, position, vehicle) to the server at
 * the account's update frequency, and at once when the ELD device connects or disconnects.
 */
class DriverStatusCore(
    context: Context,
    private val accountPropertyUtil: AccountPropertyUtil,
    devicePrefs: VtDevicePreferences,
    private val driverStatusSender: DriverStatusSender,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private val sendRunnable = object : Runnable {
        override fun run() {
            try {
                sendDriverStatus()
            } finally {
                workerHandler.removeCallbacks(this)
                // The frequency is read on each run, so a changed account property applies from
                // the next scheduling on.
                if (isRunning) workerHandler.postDelayed(this, accountPropertyUtil.driverStatusUpdateFrequency.millis)
            }
        }
    }

    override fun onStart() {
        workerHandler.post(sendRunnable)
        // The StateFlow gives its current value on collect, which drop(1) skips; after that, only
        // a change of isConnected, such as connected to disconnected, sends, and changes in other
        // fields do not.
        vbusConnectionChangedEvents
            .distinctUntilChangedBy { it.connectionStatus.isConnected }
            .drop(1)
            .onEach { sendDriverStatus() }
            .launchIn(coroutineScope)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(sendRunnable)
    }

    private fun sendDriverStatus() {
        val sessions = VtApplication.getApplicationState(appContext).allUserSessions
        // With no sessions nothing is sent, but the runnable still reschedules.
        if (sessions.isNotEmpty()) driverStatusSender.processDriverStatusUpdates(sessions, true)
    }
}
