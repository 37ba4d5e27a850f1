package com.solnonia.vtlib.vbus.firmware_updater

import android.content.Context
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.vbus.managers.PacificTrackBleManager
import kotlinx.coroutines.CoroutineScope

/**
 * Firmware of the Pacific Track trackers: the tracker SDK checks for and installs updates by
 * itself while connected and reports them through the manager's callbacks (update started,
 * progress, completed, failed, up to date), so the app never offers or starts one.
 */
class PacificTrackFirmwareUpdater(
    context: Context,
    private val vtManager: PacificTrackBleManager,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : AbstractVbusFirmwareUpdater(context) {

    override fun checkIfFirmwareUpgradeIsAvailable() {
        onFwUpgradeAvailableAnswer(false)
    }

    override fun startFirmwareUpgrade() {}
}
