/*
 * BLE vehicle-bus manager. It passes every constructor argument unchanged, in the same order, to
 * its BLE base class. The only thing it adds is how a data reader is built for a device.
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
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

class ATrackBleManager(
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
     * Here the reader comes straight from the BluetoothDevice through the factory's BLE method. No
     * socket or stream adapter is involved, and every call goes to the factory.
     */
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        return dataReaderFactory.createBleDataReader(btDevice)
    }
}
