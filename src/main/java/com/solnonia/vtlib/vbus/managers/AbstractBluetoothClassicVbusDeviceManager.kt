/*
 * Connecting happens in place: startBluetoothConnection blocks in BluetoothSocket.connect until
 * the link is up or fails, and only then builds the reader. The socket is the hand-off point: on
 * success it goes to the subclass's createDataReader and is not closed here; on failure it is
 * closed here and never leaves the method. Subclasses only choose the reader, so every classic
 * device shares the same connect and failure handling.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.util.Log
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
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import java.io.IOException
import java.util.UUID

/**
 * Base of the Bluetooth classic managers: connects a serial port (SPP) socket to the device on the
 * worker thread and builds the reader over it. A failed connect resets the connection.
 */
abstract class AbstractBluetoothClassicVbusDeviceManager(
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
        // Discovery slows a connect down, so it is stopped first.
        BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()

        // Declared outside the try so it is still usable afterwards; the compiler accepts the
        // later use because every catch path returns.
        val btSocket: BluetoothSocket
        try {
            // Opens the socket for the serial port service record, so the channel is the one the
            // device advertises for that UUID; creating it can itself throw IOException, which the
            // outer catch handles.
            btSocket = btDevice.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
            try {
                // Blocks until the link is made or fails with IOException.
                btSocket.connect()
            } catch (e: IOException) {
                // The half-open socket is closed before the error travels on, so a failed attempt
                // leaves no socket behind; a failure to close is only logged, so the original
                // connect error is the one handled.
                try {
                    btSocket.close()
                } catch (closeError: IOException) {
                    Log.w(getTAG(), "Could not close Bluetooth socket", closeError)
                }
                // Rethrown so that both failure points, creating and connecting, meet in one
                // handler.
                throw e
            }
        } catch (e: IOException) {
            Log.e(getTAG(), "Bluetooth connect failed", e)
            // Passes false as resetConnection's second argument, as the base class does for a
            // missing adapter or a bad address, whereas the BLE readers pass true when their link
            // drops.
            resetConnection(String.format("Could not connect to %s. Connection will be reset.", managerName), false)
            // Returning here keeps createDataReader from ever seeing a socket that failed to
            // connect.
            return
        }

        setAndStartDataReader(createDataReader(btSocket))
    }

    /**
     * Receives only a socket whose connect succeeded.
     */
    protected abstract fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader

    companion object {
        /**
         * The Bluetooth serial port profile.
         */
        private val SERIAL_PORT_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
