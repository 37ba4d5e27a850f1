/*
 * Asks the driver to confirm going on duty after the vehicle has been stationary or has sent no
 * vbus data, and the title shows which case applies. onCreate takes the mode and the timer start
 * time from the extras. Yes adds a DriverOnDutyEvent, and either button then broadcasts a stop for
 * the timer chain that matches the mode. A local KILL_CONFIRM_ON_DUTY_DIALOG broadcast closes the
 * dialog when its NO_VBUS_DATA_RECEIVED flag matches this dialog's mode.
 */
package com.solnonia.vtlib.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.launch

class OneMinuteConfirmOnDutyActivityDialog : VtDialogActivity() {

    /**
     * This stays false unless the caller passes NO_VBUS_DATA_RECEIVED. It picks the title, the
     * chain that is stopped and which kill broadcasts apply.
     */
    private var noVbusDataReceived = false
    private lateinit var onDutyTimerStartTime: RDateTime

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        if (intent != null) {
            // extras!! throws if the intent carries no extras, while a missing
            // ON_DUTY_TIMER_START_TIME alone yields 0 from getLong.
            onDutyTimerStartTime = RDateTime(intent.extras!!.getLong("ON_DUTY_TIMER_START_TIME"))
            noVbusDataReceived = intent.getBooleanExtra("NO_VBUS_DATA_RECEIVED", false)
        }
        val title = appContext.getString(
            if (noVbusDataReceived) R.string.vehicle_no_vbus_data_title 
            else R.string.vehicle_stationary)
        setDialogTitle(title)
        val message = appContext.getString(R.string.vehicle_stationary_message)
        setMessage(message)
        setCancelable(false)

        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            killOnDutyMessageReceiver, IntentFilter(
                "KILL_CONFIRM_ON_DUTY_DIALOG"
            )
        )
        // The result code is the caller's REQUEST_CODE extra, or -1 if it is absent; set now, as
        // Android takes the result when the activity finishes, by a button or a kill broadcast.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            goOnDutyDriver()
        }
        // The chain is stopped on both Yes and No. On Yes, this happens after the on-duty event
        // has been launched.
        terminateAutoOnDutyTimer()
        super.onButtonClick(v, which)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killOnDutyMessageReceiver)
        super.onDestroy()
    }

    private fun goOnDutyDriver() {
        Log.i(TAG, "Go OnDuty: ${RDateTime.now().toString("hh:mm:ss")}")
        // The vbus data is read at click time, not when the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        // The event is built and added inside a coroutine on applicationScope, so the click
        // handler does not wait for it.
        applicationScope.launch {
            DriverOnDutyEvent(
                appState.getBackgroundSession(), applicationScope, vbusData, onDutyTimerStartTime,
                vbusConnectionChangedEvents, vbusChangedEvents
            ).addEvent()
        }
    }

    private fun terminateAutoOnDutyTimer() {
        // For example, a dialog opened with NO_VBUS_DATA_RECEIVED=true sends
        // STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION, and any other dialog sends STOP_ON_DUTY_CHAIN.
        val killChain = Intent(if (noVbusDataReceived) "STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" 
        else "STOP_ON_DUTY_CHAIN")
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(killChain)
    }

    private val killOnDutyMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the flag counts as false, so it closes a stationary-mode dialog
            // but not a no-vbus-data one.
            if (intent.getBooleanExtra("NO_VBUS_DATA_RECEIVED", false) == noVbusDataReceived) {
                finish()
            }
        }
    }
}
