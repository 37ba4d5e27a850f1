/*
 * Tracks the connection state of a CalAmp LMU through CMF broadcasts and starts or tears down the
 * vehicle-bus data reader to match. connect() registers lmuConnectStatusReceiver and then
 * broadcasts a status request, so the receiver learns the current state without waiting for it to
 * change. The receiver keeps isLmuConnected and isFirstTime between broadcasts and acts only when
 * the state changes, or on the first report. On a connect it posts the CMF data reader setup to
 * workerHandler. On a disconnect it calls resetConnection. dispose() unregisters the receiver
 * before the base class cleans up.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BadParcelableException
import android.os.Handler
import android.os.Parcelable
import android.util.Log

import com.calamp.mdt.cmfapi.CmfConnectionStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

class CalAmpCmfManager(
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
) : AbstractVbusDeviceManager(selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope) {

    /**
     * Last LMU state reported by a broadcast, written only by the receiver and compared against
     * each new report to drop repeats.
     */
    private var isLmuConnected = false
    /**
     * Makes sure the first status report is acted on even when it matches the default false, so a
     * manager that starts disconnected still runs resetConnection once.
     */
    private var isFirstTime = true

    /**
     * Registered in connect() without a Handler, so onReceive runs on the app's main thread; the
     * reader setup is therefore posted to workerHandler.
     */
    private val lmuConnectStatusReceiver = object : BroadcastReceiver() {
        // Called when our broadcast is complete and our data has been collected
        override fun onReceive(context: Context, rxIntent: Intent) {
            var rxData: Parcelable? = null
            var newConnectionStatus: CmfConnectionStatus? = null

            try {
                // If the parcel's class cannot be unmarshalled, getParcelableExtra throws
                // BadParcelableException; rxData then stays null and the broadcast is ignored.
                rxData = rxIntent.getParcelableExtra("com.calamp.mdt.cmf.extra.DATA_NAME")
            }
            catch (ex: BadParcelableException) {
                Log.i(TAG, "encountered a bad parcel. unknown msg type.")
            }

            // Only a CmfConnectionStatus payload is handled; a null or other payload falls through
            // and changes nothing.
            if (rxData is CmfConnectionStatus) {
                newConnectionStatus = rxData

                Log.d(TAG, "LMU connection status received.")

                // If the connection status is identical to our current status, and this is not the first broadcast of connection status,
                // then return. There is no additional work to do!
                if ((newConnectionStatus == null || isLmuConnected == newConnectionStatus.isConnectedToLmu) && !isFirstTime)
                    return

                // Cleared before the state is stored. For example, if the first report is
                // connected=false, it still reaches resetConnection, and a second false report
                // then returns early.
                isFirstTime = false
                isLmuConnected = newConnectionStatus?.isConnectedToLmu ?: false

                // If the connection status has been set to 'connected', update the data reader collections and start the appropriate data reader thread.
                if (isLmuConnected) {
                    // The data reader is created and started on the worker thread, reading the CMF
                    // variable map from acctPropUtils at that moment.
                    workerHandler.post {
                        setAndStartDataReader(dataReaderFactory.createCMFDataReader(acctPropUtils.calampCmfVariableMap))
                    }
                } else {
                    // Any report of a lost LMU link hands teardown to the base class's
                    // resetConnection with this reason text.
                    resetConnection("Disconnected from LMU4230", true)
                }
            }
        }
    }

    /**
     * The base connect runs first. Registration must come before the request broadcast, or the
     * status reply could arrive with no receiver to catch it.
     */
    override fun connect() {
        super.connect()

        // Register to be notified on LMU connection events
        appContext.registerReceiver(lmuConnectStatusReceiver, IntentFilter("com.calamp.mdt.cmf.action.RECEIVED_LMU_CONNECT_STATUS"))
        // The reply to this request comes back through the RECEIVED_LMU_CONNECT_STATUS filter
        // registered just above.
        var intentToSend = Intent("com.calamp.mdt.cmf.action.REQUEST_LMU_CONNECT_STATUS")
        appContext.sendBroadcast(intentToSend)
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, for
     * example when connect() never ran or dispose() is called twice. The exception is recorded
     * rather than rethrown, so super.dispose() still runs.
     */
    override fun dispose() {
        try {
            appContext.unregisterReceiver(lmuConnectStatusReceiver)
        } catch (ex: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        // Runs after unregistering, so no later status broadcast can post a new data reader during
        // or after the base teardown.
        super.dispose()
    }
}
