/*
 * Manages a BLE vehicle-bus device through AbstractBleVbusDeviceManager and adds firmware
 * upgrades. Data readers are built for a BluetoothDevice by the factory's BLE reader. The manager
 * owns one IosixFirmwareUpdater, which the upgrade request drives and dispose tears down before
 * the base cleanup runs.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.firmware_updater.IosixFirmwareUpdater

import kotlinx.coroutines.CoroutineScope

class IOSiXBleManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) : AbstractBleVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {
    /**
     * This initializer runs after the base constructor, so appContext from the base class is
     * already set here. The updater also receives a reference to this manager, the application
     * scope and the dispatcher provider.
     */
    private val iosixFirmwareUpdater =
        IosixFirmwareUpdater(appContext, this, applicationScope, dispatcherProvider)

    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader =
        dataReaderFactory.createBleDataReader(btDevice)

    /**
     * When isDriving is true the request returns early with no dialog, so it is dropped rather
     * than deferred. Otherwise the upgrade dialog opens.
     */
    override fun onStartFirmwareUpdater() {
        if (isDriving) {
            return
        }

        iosixFirmwareUpdater.launchFwUpgradeDialog()
    }

    /**
     * The updater is destroyed first, while the base manager is still intact, and super.dispose
     * runs last.
     */
    override fun dispose() {
        iosixFirmwareUpdater.onDestroy()
        super.dispose()
    }
}
