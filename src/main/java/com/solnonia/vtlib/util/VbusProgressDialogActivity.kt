/*
 * Shows a progress dialog for a device connection with three steps: device found, connected and
 * GPS acquired. Each connection status, the current one at start and every later event, ticks off
 * the steps it reaches. The dialog closes on OK, five seconds after a connected status, or when a
 * login-result broadcast arrives. The neutral button stops the service and the negative one opens
 * a debug screen. The view and vbusDevice fields must be set in onCreate before the first status
 * update, because the step setters read both.
 */
package com.solnonia.vtlib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import io.reactivex.Observable
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.TimeUnit

class VbusProgressDialogActivity : VtDialogActivity() {

    /**
     * Closes the dialog on any broadcast it receives. It is registered for the login-result action
     * in onCreate and unregistered in onDestroy.
     */
    private val eldLoginBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before updateProgressMessage runs, since setDeviceFound formats this
        // device's label.
        vbusDevice = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE

        view = dialogActivityLayoutInflater.inflate(R.layout.vbus_connection_progress_dialog_layout, null)
        view.findViewById<TextView>(R.id.lookingForDeviceTV).text = String.format(
            appContext.getString(R.string.vbus_progress_msg_step_1),
            vbusDevice.label
        )

        setDialogTitle(appContext.getString(R.string.vbus_progress))
        setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)
        setNeutralButton(appContext.getString(R.string.stop_connection), View.VISIBLE)
        setNegativeButton(appContext.getString(R.string.debug), View.VISIBLE)
        setCustomView(view)
        // Tapping outside does not dismiss the dialog, so it can only close through a button, the
        // broadcast or the connect timer.
        setFinishOnTouchOutside(false)

        registerReceiver(eldLoginBroadcastReceiver, IntentFilter("com.solnonia.intent.action.HOS_ELD_LOGIN_RESULT"))

        // Applies the status already reached before the dialog opened, so earlier steps show as
        // done at once rather than waiting for the next event.
        updateProgressMessage(vbusConnectionChangedEvents.value.connectionStatus)

        // Collection is tied to lifecycleScope and ends with the activity; whenStarted holds each
        // view update until the activity is at least started.
        vbusConnectionChangedEvents.onEach { event ->
            whenStarted {
                updateProgressMessage(event.connectionStatus)
            }
        }.launchIn(lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(eldLoginBroadcastReceiver)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                finish()
            }

            DialogActivityButton.NEGATIVE -> {
                startActivity(Intent(this, VbusServiceDebugActivity::class.java))
            }

            DialogActivityButton.NEUTRAL -> {
                // Clears the stored started flag, then stops the service for the user session
                // before closing.
                devicePrefs.setVbusPreviouslyStarted(false)

                appComponent.appUtils.stopVbusService(false, userSession)
                finish()
            }

            else -> { }
        }
    }

    private lateinit var view: View

    /**
     * Steps are only ever ticked, never reset. Step one uses enum order, so any status declared at
     * or after DEVICE_FOUND ticks it, even one that is not connected. Step two follows
     * isConnected, and step three only the exact GPS_ACQUIRED value.
     */
    private fun updateProgressMessage(status: ConnectionStatus) {
        if (status.ordinal >= ConnectionStatus.DEVICE_FOUND.ordinal) {
            setDeviceFound()
        }

        if (status.isConnected) {
            setConnected()
        }

        if (status == ConnectionStatus.GPS_ACQUIRED) {
            setGpsAcquired()
        }

        if (status.isConnected) {
            // Every connected status starts its own five-second timer. The isFinishing check stops
            // a later timer from finishing again once a button or an earlier timer has already
            // closed the dialog.
            Observable.timer(5L, TimeUnit.SECONDS).subscribe {
                if (!isFinishing) {
                    finish()
                }
            }
        }
    }

    private lateinit var vbusDevice: VbusDevice

    private fun setDeviceFound() {
        view.findViewById<View>(R.id.lookingForDevicePB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.lookingForDeviceCheck).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.lookingForDeviceTV).text = String.format(
            appContext.getString(R.string.vbus_progress_msg_step_1_completed),
            vbusDevice.label
        )
    }

    private fun setConnected() {
        view.findViewById<View>(R.id.connectingPB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.connectingCheck).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.connectingTV).text =
            appContext.getString(R.string.vbus_progress_msg_step_2_completed)
    }

    private fun setGpsAcquired() {
        view.findViewById<View>(R.id.waitingForGpsPB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.waitingForGpsCheck).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.waitingForGpsTV).text =
            appContext.getString(R.string.vbus_progress_msg_step_3_completed)
    }
}
