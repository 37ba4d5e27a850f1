/*
 * Connects the vehicle-bus reader to a Bluetooth device over GATT, with subclasses supplying the
 * callback that handles the connection's events. startReader opens at most one connection, stores
 * it in gatt and clears the device's service cache right after connecting. dispose closes that
 * connection and clears the field before the parent's disposal runs.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

abstract class AbstractVbusBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    private val btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {
    /**
     * Current device Gatt server.
     */
    protected var gatt: BluetoothGatt? = null
        private set

    /**
     * Callback used for the Bluetooth GATT connection.
     */
    protected abstract fun getDeviceGattCallback(): BluetoothGattCallback

    /**
     * Connect to the device using the Bluetooth device reference.
     */
    override fun startReader() {
        // This guard turns repeated startReader calls into no-ops while a connection is held; only
        // dispose clears gatt, so reconnecting needs dispose first.
        if (gatt == null) {
            gatt = when {
                // On API 23 and up the overload with a transport argument forces the LE transport;
                // older versions lack it and use the three-argument form.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    val transport = BluetoothDevice.TRANSPORT_LE
                    // If connectGatt returns null, gatt stays null, no refresh runs, and a later
                    // startReader tries again.
                    btDevice.connectGatt(appContext, false, getDeviceGattCallback(), transport)?.also {
                        refreshDeviceCache(it)
                    }
                }
                else -> {
                    btDevice.connectGatt(appContext, false, getDeviceGattCallback())?.also { gatt ->
                        refreshDeviceCache(gatt)
                    }
                }
            }
        }
    }

    /**
     * Refresh the device cache through the hidden BluetoothGatt.refresh() method.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun refreshDeviceCache(gatt: BluetoothGatt): Boolean {
        try {
            // refresh is reached by reflection; if it is missing or throws, the error is logged,
            // false is returned and the connection is kept.
            val localMethod = gatt.javaClass.getMethod("refresh")
            return localMethod.invoke(gatt) as Boolean
        } catch (ex: Exception) {
            Log.e(TAG, "An exception occurred while refreshing device")
        }
        return false
    }

    /**
     * Close the GATT server connection and dispose the reader.
     */
    override fun dispose() {
        // Closing before clearing the field means a later startReader opens a new connection
        // rather than reusing a closed one.
        gatt?.close()
        gatt = null
        super.dispose()
    }
}
