/*
 * Provides the BLE device manager for the Cypress device. Scanning, connecting and lifecycle all
 * come from AbstractBleVbusDeviceManager. This class only chooses which data reader a found device
 * gets: the factory's generic BLE reader, the same one Genx6BleManager uses.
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

/**
 * The constructor parameters are in alphabetical order, unlike the sibling managers. Positional
 * callers must follow this order. The superclass call below puts them back into the base class's
 * order.
 */
class CypressBleManager(
    applicationScope: CoroutineScope,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    dataReaderFactory: VbusDataReaderFactory,
    devicePrefs: VtDevicePreferences,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    vbusEvents: VbusEvents,
    workerHandler: Handler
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
     * Builds a new reader on every call, so each connection attempt gets its own reader instance.
     */
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        return dataReaderFactory.createBleDataReader(btDevice)
    }
}
