/*
 * Connects to an IOSiX ELD over Bluetooth LE through the vendor EldManager and feeds its data
 * records into the VBUS reader pipeline of AbstractVbusDataReader. startReader creates the
 * manager, subscribes EldDataBleCallback for data records together with a connection-state
 * callback, and registers a local receiver for debug requests. Records flow from the callback into
 * vbusDataBuilder and processVbusDataBuilder on the worker handler, while a reported state of 0
 * posts a connection reset to the error handler. dispose undoes startReader in reverse order, then
 * runs the base cleanup, and still works if startReader never ran.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.iosix.eldblelib.EldBleConnectionStateChangeCallback
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldManager
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

class IOSiXBleDataReader(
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

) : AbstractVbusDataReader(
    appContext = appContext,
    devicePreferences = devicePreferences,
    userSession = userSession,
    workerHandler = workerHandler,
    selectedVehicle = selectedVehicle,
    managerName = managerName,
    vbusCachedDataObserver = vbusCachedDataObserver,
    vbusDataObserver = vbusDataObserver,
    errorHandler = errorHandler,
    vbusEvents = vbusEvents,
){
    /**
     * Only data records are requested here; the data callback also ignores every other broadcast
     * type.
     */
    private val desiredBroadcastTypes: Set<EldBroadcastTypes> =
        setOf(EldBroadcastTypes.ELD_DATA_RECORD)
    private val device: BluetoothDevice = btDevice
    private val debugRequestBroadcastReceiver: BroadcastReceiver =
        DebugRequestBroadcastReceiver(workerHandler, this)
    private val stateChangeCallback: EldBleConnectionStateChangeCallback =
        object : EldBleConnectionStateChangeCallback() {
            // The code treats state 0 as a disconnect and state 2 as connected, matching its log
            // texts; any other value does nothing.
            override fun onConnectionStateChange(i: Int) {
                when (i) {
                    0 -> {
                        if (devicePrefs.isDebugMode()) {
                            CrashUtils.logToDebugFile(
                                getTAG(this),
                                "gattCallback Bluetooth LE Disconnected"
                            )
                        }

                        // The reset is posted to the worker handler so it runs on the same thread
                        // that processes incoming data.
                        workerHandler.post {
                            errorHandler.resetConnection(
                                String.format(
                                    "Request time out. %s connection will be reset.",
                                    managerName
                                ), true
                            )
                        }
                    }

                    2 -> Log.i(
                        getTAG(this),
                        "Bluetooth LE Connected"
                    )

                    else -> {}
                }
            }
        }

    /**
     * Built during construction with this reader, so every record writes into this instance's
     * vbusDataBuilder.
     */
    private val eldDataBleCallback: EldDataBleCallback =
        EldDataBleCallback(workerHandler, devicePreferences, this)

    /**
     * Assigned only in startReader; calling sendDebugInfo before startReader throws, which is why
     * dispose checks isInitialized before disconnecting.
     */
    lateinit var eldManager: EldManager

    override fun startReader() {
        eldManager = EldManager.GetEldManager(appContext, "YOUR_IOSIX_API_KEY")
        eldManager.ConnectToELd(
            eldDataBleCallback, desiredBroadcastTypes, stateChangeCallback, device
        )

        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            debugRequestBroadcastReceiver, IntentFilter(
                "ACTION_IOSIX_SEND_DEBUG_DATA"
            )
        )
    }

    /**
     * Asks the ELD for debug data, then shows a toast and logs whether the request reported
     * success; startReader must have run first.
     */
    fun sendDebugInfo() {
        val sent: Boolean = eldManager.RequestDebugData()
        Toast.makeText(appContext, "Debug data sent: $sent", Toast.LENGTH_SHORT).show()
        Log.d("Debug Data Sent: ", sent.toString())
    }


    override fun dispose() {
        try{
            // An IllegalArgumentException here is swallowed so the ELD disconnect and base cleanup
            // still run.
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(debugRequestBroadcastReceiver)
        } catch (ex: IllegalArgumentException) {
            //ignore
        }
        if(::eldManager.isInitialized) eldManager.DisconnectEld()
        // Base cleanup runs last, after the receiver and the ELD connection have been released.
        super.dispose()
    }

}
