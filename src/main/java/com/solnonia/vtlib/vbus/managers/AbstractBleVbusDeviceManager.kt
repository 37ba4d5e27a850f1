/*
 * Sits between AbstractBluetoothVbusDeviceManager and each BLE device manager: the base resolves
 * the BluetoothDevice from the vehicle's address, this class turns it into a reader through the
 * subclass's createDataReader, and setAndStartDataReader receives the result. Nothing here
 * connects or catches errors, so whatever createDataReader throws goes back to the caller of
 * connect.
 */
package com.solnonia.vtlib.vbus.managers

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
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader

/**
 * Base of the Bluetooth LE managers: the data reader opens the GATT connection to the device
 * itself, so the manager only builds and starts it.
 */
abstract class AbstractBleVbusDeviceManager(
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
        // The device reaches the subclass unchanged; no adapter or address check is repeated,
        // because the base's connect calls this only after those checks pass.
        setAndStartDataReader(createDataReader(btDevice))
    }

    /**
     * Called once for each connect that passed the base class's checks, with the device found for
     * the vehicle's address.
     */
    protected abstract fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader
}
