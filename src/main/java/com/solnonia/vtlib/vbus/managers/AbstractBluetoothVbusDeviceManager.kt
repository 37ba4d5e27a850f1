/*
 * Every connect follows one sequence: the base class's connect first, then checks in a fixed order
 * (adapter present, adapter enabled, address valid), each failure ending in resetConnection with
 * its own message and false. Only when all three pass does the subclass get the device through
 * startBluetoothConnection. The classic, BLE and TIO managers therefore differ only in what they
 * do with that BluetoothDevice.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the Bluetooth managers: each connect looks up the vehicle's device by its MAC address
 * and hands it to startBluetoothConnection. With no adapter, Bluetooth off or no valid address the
 * connection is reset, which tries again later.
 */
abstract class AbstractBluetoothVbusDeviceManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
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

    override fun connect() {
        // Runs before any check, so whatever the base class does on connect happens even when this
        // attempt is about to be reset.
        super.connect()

        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        // Uppercased because checkBluetoothAddress accepts only upper-case hex in the form
        // "AA:BB:CC:DD:EE:FF"; a lower-case stored address would otherwise fail the check.
        val macAddress = selectedVehicle.eldMacAddress.uppercase()
        // The first true branch wins, so a null adapter is caught before isEnabled is read on it,
        // and a bad address is reported only when Bluetooth is on.
        when {
            btAdapter == null ->
                resetConnection(String.format("No Bluetooth adapter. %s connection will be reset.", managerName), false)
            !btAdapter.isEnabled ->
                resetConnection(String.format("Bluetooth is off. %s connection will be reset.", managerName), false)
            // Checked before getRemoteDevice, which throws IllegalArgumentException on a malformed
            // address; getRemoteDevice does not contact the device, so whether it can be reached
            // is first learned in startBluetoothConnection.
            !BluetoothAdapter.checkBluetoothAddress(macAddress) ->
                resetConnection(String.format("No valid %s address. Connection will be reset.", managerName), false)
            else -> startBluetoothConnection(btAdapter.getRemoteDevice(macAddress))
        }
    }

    /**
     * Called at most once per connect, and only with a device from a valid upper-case address on
     * an enabled adapter.
     */
    protected abstract fun startBluetoothConnection(btDevice: BluetoothDevice)
}
