/*
 * Bridges firmware-update commands and results between local broadcasts and a device-specific
 * updater. On construction it subscribes a receiver to one action string. Incoming start, stop and
 * availability-check messages go to the subclass hooks. The subclass reports back through the
 * on... methods, which broadcast on that same action. Completion and failure also unregister the
 * receiver, so after either one the instance ignores further commands.
 */
package com.solnonia.vtlib.vbus.firmware_updater

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.VbusFirmwareUpdateCompleteDialogActivity

abstract class AbstractVbusFirmwareUpdater(protected val context: Context) {
    /**
     * Any other message matches no branch and is ignored, including the completed, failed,
     * progress and answer messages this class broadcasts on the same action; a missing extra gives
     * null, which also matches nothing.
     */
    private val fwBroadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.getStringExtra("FW_UPGRADE_MESSAGE")) {
                    "FW_UPGRADE_START_UPGRADE" -> startFirmwareUpgrade()
                    "FW_UPGRADE_STOP_UPGRADE" -> stopFirmwareUpgrade()
                    "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE" -> {
                        Log.e(
                            "AbstractVbusFirmwareUp",
                            "Check if upgrade available"
                        )
                        checkIfFirmwareUpgradeIsAvailable()
                    }
                }
            }
        }

    /**
     * Each instance stays subscribed until onDestroy runs, either directly or through the
     * completion or failure reports.
     */
    init {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                fwBroadcastReceiver,
                IntentFilter("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
            )
    }

    protected abstract fun startFirmwareUpgrade()

    protected abstract fun checkIfFirmwareUpgradeIsAvailable()

    protected open fun stopFirmwareUpgrade() {}

    fun onDestroy() {
        // An IllegalArgumentException from unregistering is swallowed, so running onDestroy more
        // than once does not throw it.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(fwBroadcastReceiver)
        } catch (_: IllegalArgumentException) {
        }
    }

    fun launchFwUpgradeDialog() {
        val dialogIntent = Intent(context, VbusFirmwareProgressDialogActivity::class.java)
        // NEW_TASK is needed because context need not be an Activity, and starting an activity
        // from a non-Activity context without it fails.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(dialogIntent)
    }

    /**
     * Listeners hear FW_UPGRADE_COMPLETED first, then the completion dialog opens, and only then
     * does the receiver unregister.
     */
    fun onFwUpgradeCompleted() {
        val firmwareUpgradeIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        firmwareUpgradeIntent.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_COMPLETED")
        LocalBroadcastManager.getInstance(context).sendBroadcast(firmwareUpgradeIntent)
        val dialogIntent =
            Intent(context, VbusFirmwareUpdateCompleteDialogActivity::class.java)
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(dialogIntent)
        this.onDestroy()
    }

    fun onFwUpgradeFailed() {
        val firmwareUpgradeIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        firmwareUpgradeIntent.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_FAILED")
        LocalBroadcastManager.getInstance(context).sendBroadcast(firmwareUpgradeIntent)
        this.onDestroy()
    }

    fun onFwUpgradeAvailableAnswer(isAvailable: Boolean) {
        val answer = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        answer.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER")
        answer.putExtra("FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER", isAvailable)
        LocalBroadcastManager.getInstance(context).sendBroadcast(answer)
    }

    fun onFwUpgradeProgress(integer: Int?) {
        val firmwareUpgradeIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        firmwareUpgradeIntent.putExtra(
            "FW_UPGRADE_MESSAGE",
            "FW_UPGRADE_PROGRESS"
        )
        // Each call sends one progress broadcast; the value is passed through as given, with no
        // range check.
        firmwareUpgradeIntent.putExtra("PERCENTAGE", integer)
        LocalBroadcastManager.getInstance(context).sendBroadcast(firmwareUpgradeIntent)
    }
}
