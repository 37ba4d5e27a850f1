/*
 * A Bluetooth LE reader whose logic is the single GATT callback returned by getDeviceGattCallback,
 * through which the base class delivers every link event. A connect starts service discovery,
 * discovery only logs the service UUIDs, and a drop is handed to the error handler on the worker
 * thread. Nothing here touches a characteristic, so the observers from the constructor are only
 * passed to the base class.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import android.content.Context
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

/**
 * CalAmp LMU (3640, 4230 BLE) and GPSI 5000 reader over Bluetooth LE: keeps the GATT link, discovers the device's services and resets
 * the connection when the link drops. The device's data characteristics are not known here, so it
 * subscribes to none and publishes no readings.
 */
class CalAmp4230BleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusBleDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    btDevice,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {
    /**
     * Created once with the reader and returned on every getDeviceGattCallback call, so the same
     * object sees all of this link's events.
     */
    private val deviceGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Only connected and disconnected act; the connecting and disconnecting states pass
            // through the when unchanged.
            when (newState) {
                // Services are known only after discovery completes, so their list is read in
                // onServicesDiscovered rather than here.
                BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
                // GATT callbacks arrive on a binder thread; posting keeps resetConnection on the
                // worker handler's thread with the rest of the reader's work.
                BluetoothProfile.STATE_DISCONNECTED -> workerHandler.post {
                    errorHandler.resetConnection(
                        String.format("Disconnected from %s. Connection will be reset.", managerName),
                        true
                    )
                }
            }
        }

        // The discovery status is not checked, so the UUID list is logged whatever discovery
        // returned, and an empty list logs as [].
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            Log.d(TAG, "$managerName services: ${gatt.services.map { it.uuid }}")
        }
    }

    override fun getDeviceGattCallback(): BluetoothGattCallback = deviceGattCallback
}
