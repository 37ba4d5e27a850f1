/*
 * Once the base class has found the BluetoothDevice from the vehicle's address, this manager's
 * only step is to wrap it in a TIOPeripheral and hand it to the reader factory. No socket or GATT
 * connection is opened here: it extends AbstractBluetoothVbusDeviceManager directly, not the
 * classic or BLE base, so connecting is left entirely to the reader the factory returns.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import com.telit.terminalio.TIOPeripheral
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
 * Manager of the ATrack and Axis devices that speak Telit TerminalIO over Bluetooth LE; the reader
 * connects the peripheral and configures the device.
 */
class ATrackTIOManager(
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
) : AbstractBluetoothVbusDeviceManager(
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

    override fun startBluetoothConnection(btDevice: BluetoothDevice) {
        // A new TIOPeripheral is built on every connect, on appContext, so each attempt gets its
        // own peripheral object; the factory's reader goes straight to setAndStartDataReader.
        setAndStartDataReader(dataReaderFactory.createAtrackTIODataReader(TIOPeripheral(appContext, btDevice)))
    }
}
