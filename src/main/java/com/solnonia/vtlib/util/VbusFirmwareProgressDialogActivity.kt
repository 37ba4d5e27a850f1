/*
 * Drives a firmware update through local broadcasts on FW_UPGRADE_ACTION; both the commands it
 * sends and the reports it hears carry their kind in FW_UPGRADE_MESSAGE. onCreate sets up the
 * dialog, registers the receiver and sends the start command. Progress reports update the message,
 * completion closes the dialog, and failure shows the failure text and hides cancel. Cancel sends
 * the stop command and closes the dialog. The receiver stays registered from onCreate to
 * onDestroy.
 */
package com.solnonia.vtlib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.vtlib.R
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * Starts the firmware update of the selected vehicle's ELD device and shows how far it got; it
 * closes when the update is done (the updater then shows its own completion dialog) and says so
 * when it failed. The updater (AbstractVbusFirmwareUpdater) is told and heard through local
 * broadcasts of FW_UPGRADE_ACTION.
 */
class VbusFirmwareProgressDialogActivity : VtDialogActivity() {

    private val firmwareReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The dialog's own start and stop commands arrive here on the same action and match no
            // branch, so they are ignored like any other kind; a progress report without
            // PERCENTAGE shows 0.
            when (intent.getStringExtra(FW_UPGRADE_MESSAGE)) {
                "FW_UPGRADE_PROGRESS" -> setMessage(
                    getString(R.string.vbus_firmware_progress, intent.getIntExtra("PERCENTAGE", 0))
                )
                "FW_UPGRADE_COMPLETED" -> finish()
                "FW_UPGRADE_FAILED" -> {
                    setMessage(getString(R.string.vbus_firmware_failed))
                    // After a failure the cancel button is hidden, so the OK button is the only
                    // one left.
                    setNeutralButton(getString(R.string.cancel), View.GONE)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no selected vehicle or device, the title uses the label of VbusDevice.NONE.
        val vbusDevice = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE

        setDialogTitle(String.format(getString(R.string.vbus_firmware_prompt), vbusDevice.label))
        setMessage(getString(R.string.vbus_firmware_progress, 0))
        setPositiveButton(getString(R.string.ok), View.VISIBLE)
        setNeutralButton(getString(R.string.cancel), View.VISIBLE)
        // The dialog then closes only through its buttons or a completion report.
        setCancelable(false)

        val broadcastManager = LocalBroadcastManager.getInstance(this)
        // The receiver is registered before the start command is sent.
        broadcastManager.registerReceiver(firmwareReceiver, IntentFilter(FW_UPGRADE_ACTION))
        // A recreated dialog follows the update already going on.
        if (savedInstanceState == null) send("FW_UPGRADE_START_UPGRADE")
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firmwareReceiver)
        super.onDestroy()
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Cancel sends the stop command before closing; OK and any other button keep the base
        // class's handling.
        if (which == DialogActivityButton.NEUTRAL) {
            send("FW_UPGRADE_STOP_UPGRADE")
            finish()
        } else {
            super.onButtonClick(v, which)
        }
    }

    private fun send(message: String) {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(FW_UPGRADE_ACTION).putExtra(FW_UPGRADE_MESSAGE, message))
    }

    private companion object {
        const val FW_UPGRADE_ACTION = "com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"
        const val FW_UPGRADE_MESSAGE = "FW_UPGRADE_MESSAGE"
    }
}
