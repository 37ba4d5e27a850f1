/*
 * Drives firmware updates through the iOSiX library's EldManager. An availability check runs on
 * the IO dispatcher in the application scope, stores the target version the library returns and
 * broadcasts a yes/no answer. Starting an update reuses that stored version, so a check has to
 * finish first. Progress of the update arrives as text notifications, which the callback turns
 * into failure or completion reports.
 */
package com.solnonia.vtlib.vbus.firmware_updater

import android.content.Context

import com.iosix.eldblelib.EldFirmwareUpdateCallback
import com.iosix.eldblelib.EldManager
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.vbus.managers.IOSiXBleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class IosixFirmwareUpdater(
    context: Context,
    vtManager: IOSiXBleManager,
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) : AbstractVbusFirmwareUpdater(context) {
    /**
     * Written only by the availability check; if startFirmwareUpgrade runs before any check has
     * finished, reading it throws UninitializedPropertyAccessException, which is caught below as a
     * failure.
     */
    private lateinit var targetFirmwareVersion: String
    private val eldManager: EldManager
    private val dispatcherProvider: CoroutineDispatcherProvider
    private val applicationScope: CoroutineScope
    override fun checkIfFirmwareUpgradeIsAvailable() {
        var isAvailable = false
        // launch returns at once, so callers learn the result only from the broadcast sent inside
        // the coroutine.
        applicationScope.launch(dispatcherProvider.io) {

            // "0" means no firmware update is available
            targetFirmwareVersion = eldManager.CheckFirmwareUpdate()
            isAvailable = targetFirmwareVersion != "0"
            onFwUpgradeAvailableAnswer(isAvailable)
        }
    }

    public override fun startFirmwareUpgrade() {
        // An IllegalStateException here, an unset target version or none available ("0") stops the
        // update and reports failure instead of crashing the receiver.
        try {
            check(targetFirmwareVersion != "0")
            eldManager.StartUpdate(eldFirmwareUpdateCallback, targetFirmwareVersion)
        } catch (e: IllegalStateException) {
            this.stopFirmwareUpgrade();
            this.onFwUpgradeFailed()
        } catch (e: UninitializedPropertyAccessException) {
            this.stopFirmwareUpgrade();
            this.onFwUpgradeFailed()
        }
    }

    private val eldFirmwareUpdateCallback: EldFirmwareUpdateCallback =
        object : EldFirmwareUpdateCallback {
            // Matching is by substring: a null notification counts as empty and triggers nothing,
            // and a text containing both markers reports failure and then completion.
            override fun onUpdateNotification(s: String?) {
                if ((s
                        ?: "").contains("Error")
                ) {
                    this@IosixFirmwareUpdater.onFwUpgradeFailed()
                }
                if ((s ?: "").contains("Status: Update completed")) {
                    this@IosixFirmwareUpdater.onFwUpgradeCompleted()
                }
            }
        }

    init {
        eldManager = EldManager.GetEldManager(context, "YOUR_IOSIX_API_KEY")
        this.dispatcherProvider = dispatcherProvider
        this.applicationScope = applicationScope
    }
}
