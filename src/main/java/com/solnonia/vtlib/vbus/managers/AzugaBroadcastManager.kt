/*
 * Follows an external app's connection state through broadcasts instead of opening a device link
 * itself. connect() registers connectionStatusReceiver and then broadcasts a status request. Each
 * CONNECTION_UPDATED broadcast either starts a broadcast-based data reader or resets the
 * connection. dispose() unregisters the receiver.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

class AzugaBroadcastManager(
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
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope,
) {
    /**
     * The last connection state acted on. Each broadcast is compared with it so that repeats are
     * ignored.
     */
    private var isAzugaConnected: Boolean = false
    /**
     * Forces the first broadcast to be acted on even when it matches the default false state.
     */
    private var isFirstTime: Boolean = true

    private val connectionStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.azuga.eld.action.CONNECTION_UPDATED" == intent.action) {
                val isConnected =
                    intent.getBooleanExtra("isBlackBoxConnected", false)
                Log.d(getTAG(), "Azuga connection status received. Connected: $isConnected")
                // Example: a first broadcast of false resets the connection. A second false is
                // ignored. A true then starts a reader, and a repeated true is ignored.
                if (isAzugaConnected != isConnected || isFirstTime) {
                    isFirstTime = false
                    isAzugaConnected = isConnected
                    if (isAzugaConnected) {
                        setAndStartDataReader(dataReaderFactory.createBroadcastDataReader())
                    } else {
                        resetConnection("Disconnected from Azuga device", true)
                    }
                }
            }
        }
    }

    override fun connect() {
        super.connect()
        // Registered before the status request below so that any update that follows finds the
        // receiver already in place.
        appContext.registerReceiver(
            connectionStatusReceiver,
            IntentFilter("com.azuga.eld.action.CONNECTION_UPDATED")
        )
        appContext.sendBroadcast(Intent("com.azuga.eld.action.CONNECTION_STATUS"))
    }

    override fun dispose() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is recorded to Crashlytics and disposal continues.
            appContext.unregisterReceiver(connectionStatusReceiver)
        } catch ( e: IllegalArgumentException ) {
            FirebaseCrashlytics.getInstance().recordException( e )
        }
        super.dispose()
    }
}
