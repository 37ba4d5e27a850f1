/*
 * Manages a Geometris device over Bluetooth, using the Geometris library's Wqa and
 * WherequbeService singletons. Construction initializes both with appContext, and dispose()
 * destroys WherequbeService. startBluetoothConnection builds the Geometris data reader straight
 * from the given device. leScanCallback offers another path: when a legacy LE scan reports the
 * device stored in btDeviceToConnect, it stops the scan and builds the reader. Both paths store
 * the reader in geometrisBleSmartDataReader and pass it to setAndStartDataReader.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothAdapter.LeScanCallback
import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.geometris.wqlib.WherequbeService
import com.geometris.wqlib.Wqa
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

/**
 * Device manager for the Geometris BLE Smart device. Uses the legacy
 * BluetoothAdapter.LeScanCallback for device scanning.
 */
@Suppress("DEPRECATION")
class GeometrisBleSmartManager(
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
) : AbstractBluetoothVbusDeviceManager(selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope) {

    /**
     * Holds the most recently built reader and is replaced on each connection attempt.
     */
    private lateinit var geometrisBleSmartDataReader: IVbusDataReader
    /**
     * Must be set before any scan result is delivered. Reading a lateinit property before it is
     * assigned throws.
     */
    private lateinit var btDeviceToConnect: BluetoothDevice

    /**
     * Scan callbacks arrive on a Bluetooth thread. Posting to workerHandler runs the address check
     * and reader start in order on the worker thread.
     */
    private val leScanCallback = LeScanCallback { device, rssi, scanRecord ->
        workerHandler.post {

            // Once a connection exists or the manager is shut down, further scanning is stopped.
            if (isConnected || isShutdown) {
                stopScanLeDevice()
            }

            val deviceAddress = device.address

            // Advertisements from any other address are ignored. The scan is stopped first, so
            // later results for this same device do not build a second reader.
            if (deviceAddress == btDeviceToConnect.address) {
                stopScanLeDevice()
                geometrisBleSmartDataReader = dataReaderFactory.createGeometrisDataReader(btDeviceToConnect)
                setAndStartDataReader(geometrisBleSmartDataReader)
            }
        }
    }

    /**
     * Runs after the superclass constructor, so appContext is already available.
     */
    init {
        Wqa.getInstance().initialize(appContext)
        WherequbeService.getInstance().initialize(appContext)
    }

    /**
     * Skips scanning and builds the reader directly from the device passed in.
     */
    override fun startBluetoothConnection(btDevice: BluetoothDevice) {
        // Logs the adapter state to the debug file only when debug mode is on.
        if(devicePrefs.isDebugMode()) CrashUtils.logToDebugFile(TAG, "startBluetoothConnection starting btAdapter.getState()=${BluetoothAdapter.getDefaultAdapter().state}")

        geometrisBleSmartDataReader = dataReaderFactory.createGeometrisDataReader(btDevice)
        setAndStartDataReader(geometrisBleSmartDataReader)
    }

    /**
     * The base cleanup runs first, then the LE scan is stopped, then WherequbeService is
     * destroyed, matching its initialization in init.
     */
    override fun dispose() {
        super.dispose()
        stopScanLeDevice()
        WherequbeService.getInstance().destroy(appContext)
    }

    /**
     * The safe call makes this a no-op when the device has no default Bluetooth adapter.
     */
    private fun stopScanLeDevice() {
        BluetoothAdapter.getDefaultAdapter()?.stopLeScan(leScanCallback)
    }
}
