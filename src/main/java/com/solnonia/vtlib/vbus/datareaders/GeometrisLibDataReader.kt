/*
 * Reads vehicle bus data from a Bluetooth device through the singleton WherequbeService and feeds
 * it into the shared data builder inherited from AbstractVbusDataReader. startReader schedules the
 * connect, registers a state observer and installs a request handler; each GeoData that handler
 * receives is posted to the worker handler and copied into vbusDataBuilder by populateVbus.
 * Disconnect and error callbacks both ask the error handler to reset the connection with
 * reconnect. dispose disconnects, unregisters the observer and then calls the base dispose.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.util.Log
import com.geometris.wqlib.AbstractWherequbeStateObserver
import com.geometris.wqlib.GeoData
import com.geometris.wqlib.RequestHandler
import com.geometris.wqlib.WQError
import com.geometris.wqlib.WherequbeService
import com.solnonia.hos.util.toRDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

class GeometrisLibDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    val btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(appContext, devicePreferences, userSession, workerHandler, selectedVehicle, managerName, vbusCachedDataObserver, vbusDataObserver, errorHandler, vbusEvents) {

    /**
     * Engine RPM of the last frame that passed the filters in populateVbus; null until then, so
     * the first frame is never dropped by the repeat check.
     */
    private var prevEngineRpm: Double? = null

    /**
     * Only request id 2 is handled; its payload is cast to GeoData and posted to the worker
     * handler, so every builder update runs on that one thread.
     */
    private val eventHandler: RequestHandler = RequestHandler { _, req ->
        if (req.requestId == 2) {
            req.getObject()?.let {
                val data = it as GeoData
                workerHandler.post {
                    populateVbus(data)
                }
            }
        }
    }

    override fun startReader() {

        try {
            // The connect runs 5000 ms later, and only when the service is initialized and not
            // already connected; any other state just logs.
            workerHandler.postDelayed({
                if (WherequbeService.getInstance().isServiceInitialized && WherequbeService.getInstance().isConnected == false) {
                    WherequbeService.getInstance().connect(btDevice.address)
                } else {
                    Log.e(TAG, "Failed to connect, Geometris service not started")
                }
            }, 5000)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.message ?: "")
            if (devicePrefs.isDebugMode()) CrashUtils.logToDebugFile(e)
        }

        // Registration and the handler are set at once, not after the delay, so callbacks are in
        // place before the delayed connect runs.
        geometrisStateObserver.register(appContext)
        WherequbeService.getInstance().setReqHandler(2, eventHandler)
    }

    private val geometrisStateObserver = object : AbstractWherequbeStateObserver() {

        override fun onConnected() {
            //Noop
        }

        override fun onDiscovered() {
        }

        override fun onSynced() {
        }

        override fun onDisconnected() {
            val disconnectedMessage = "ClientDeviceHandler.handleMessage GeometrisBleSmartDataReader.MESSAGE_DISCONNECTED" +
                " btAdapter.getState()=${BluetoothAdapter.getDefaultAdapter().state}"
            Log.e(TAG, disconnectedMessage)

            // Reset is posted to the worker handler so it runs in order with pending data updates.
            workerHandler.post {
                errorHandler.resetConnection("ClientDeviceHandler.MESSAGE_DISCONNECTED", reconnect = true)
            }
        }

        // The cause is logged only when present, but the reset runs for every error, including a
        // null one.
        override fun onError(e: WQError?) {
            e?.mCause?.let {
                Log.e(TAG, it)
                if (devicePreferences.isDebugMode()) CrashUtils.logToDebugFile(TAG, it)
            }
            workerHandler.post {
                errorHandler.resetConnection("ClientDeviceHandler.MESSAGE_DISCONNECTED", reconnect = true)
            }
        }
    }

    private fun populateVbus(data: GeoData) {
        // Drops a frame with zero odometer and zero engine hours whose RPM equals the previous
        // frame's, e.g. 0.0, 0.0 and 800.0 after an 800.0 frame.
        if (data.odometer == 0.0 &&
            data.engTotalHours == 0.0 &&
            data.engineRPM == prevEngineRpm
        ) {
            return
        }
        // Also drops frames with a blank VIN and RPM exactly 0.0.
        if (data.vin.isNullOrBlank() && data.engineRPM == 0.0) {
            return
        }

        vbusDataBuilder.vin = data.vin

        // This odometer reading is never passed on
        if (data.odometer.toInt() != 6912079) {
            vbusDataBuilder.odometerKm = data.odometer
            vbusDataBuilder.odometerKmTimestamp = data.odometerTimestamp?.toRDateTime()
        }

        vbusDataBuilder.engineHours = data.engTotalHours
        vbusDataBuilder.engineHoursTimestamp = data.engTotalHoursTimestamp?.toRDateTime()

        vbusDataBuilder.engineRpm = data.engineRPM
        vbusDataBuilder.engineRpmTimestamp = data.engineRpmTimestamp?.toRDateTime()
        // Updated only for frames that got past both filters.
        prevEngineRpm = vbusDataBuilder.engineRpm

        vbusDataBuilder.speedKph = data.vehicleSpeed
        vbusDataBuilder.speedKphTimestamp = data.vehicleSpeedTimestamp?.toRDateTime()

        vbusDataBuilder.latitude = data.latitude
        vbusDataBuilder.longitude = data.longitude
        // GPS time is turned into a Long and used directly as an RDateTime.
        data.gpsTime?.toLong()?.let { vbusDataBuilder.latlonTimestamp = RDateTime(it) }

        vbusDataBuilder.firmwareVersion = data.protocol?.toString()

        vbusDataBuilder.timestamp = data.timeStamp?.toRDateTime()

        // The returned builder replaces the field, so the next frame writes into it.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    override fun dispose() {

        // An IllegalStateException from disconnect is logged and teardown continues, so the
        // observer is still unregistered and the base dispose still runs.
        try {
            WherequbeService.getInstance().disconnect()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Failed to disconnect")
            if (devicePrefs.isDebugMode()) CrashUtils.logToDebugFile(e)
        }

        geometrisStateObserver.unregister(appContext)
        super.dispose()
    }
}
