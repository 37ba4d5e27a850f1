/*
 * Provides the Xirgo device manager, which reuses the shared BLE manager base and decides only how
 * its data reader is created.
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
 * Every constructor parameter is passed straight through to AbstractBleVbusDeviceManager in the
 * same order, and this class adds no fields of its own.
 */
class XirgoBleManager(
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
     * Returns a generic BLE reader for the given device from the inherited factory. When
     * VbusManagerFactory builds this manager, that factory has already had the vehicle and handler
     * set on it.
     */
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        return dataReaderFactory.createBleDataReader(btDevice)
    }
}
