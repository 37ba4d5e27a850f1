/*
 * Feeds simulated vehicle-bus data into the shared reader pipeline. After startReader, a
 * one-second interval on the worker handler's looper sends random highway-driving builders through
 * processVbusDataBuilder. A local broadcast with the update action takes over that stream. A
 * connection broadcast either restarts the random stream or disposes it and asks the error handler
 * to reset the connection. Any other broadcast starts a one-second stream that repeats the
 * broadcast's fixed values. Every stream is kept in the same vbusDataSubscription slot, and
 * dispose unregisters the receiver before stopping whatever stream is running.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.HighwayDrivingRandom

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * These are the extra keys the receiver reads; a missing extra falls back to false or 0.0, except
 * ignition, which falls back to true.
 */
private const val VBUS_SIM_CONNECTION = "VBUS_SIM_CONNECTION"
private const val VBUS_SIM_LOSE_CONNECTION = "VBUS_SIM_LOSE_CONNECTION"
private const val VBUS_SIM_ENGINE_RPM = "VBUS_SIM_ENGINE_RPM"
private const val VBUS_SIM_IGNITION = "VBUS_SIM_IGNITION"
private const val VBUS_SIM_LAT = "VBUS_SIM_LAT"
private const val VBUS_SIM_LONG = "VBUS_SIM_LONG"
private const val VBUS_SIM_ODO_KM = "VBUS_SIM_ODO_KM"
private const val VBUS_SIM_THROTTLE = "VBUS_SIM_THROTTLE"
private const val VBUS_SIM_TRIP_ODO_KM = "VBUS_SIM_TRIP_ODO_KM"
private const val VBUS_SIM_SPEED_KPH = "VBUS_SIM_SPEED_KPH"

/**
 * Public so senders can build the broadcast, but only local broadcasts reach the receiver because
 * it is registered with LocalBroadcastManager.
 */
const val ACTION_UPDATE_VBUS_SIM_VALUES = "ACTION_UPDATE_VBUS_SIM_VALUES"

@Suppress("UNUSED")
class SimulatorDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(appContext, devicePreferences, userSession, workerHandler, selectedVehicle, managerName, vbusCachedDataObserver, vbusDataObserver, errorHandler, vbusEvents) {

    /**
     * Values from the latest broadcast; the fixed-value stream reads these fields on every tick
     * instead of capturing them, so each tick emits whatever the last broadcast set.
     */
    private var isConnection = false
    private var loseConnection = false
    private var engineRpmInput = 0.0
    private var ignitionInput = false
    private var latitudeInput = 0.0
    private var longitudeInput = 0.0
    private var odoKmInput = 0.0
    private var throttleInput = 0.0
    private var tripOdoInput = 0.0
    private var speedInput = 0.0
    private val randomVbusGenerator = HighwayDrivingRandom()
    /**
     * Both the random and the fixed-value streams are stored here, so only one stream is tracked
     * at a time.
     */
    private var vbusDataSubscription: Disposable? = null

    private var updateSimulatorData: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Stops whichever stream is running before any new one starts, so two streams never
            // tick through this slot together.
            vbusDataSubscription?.dispose()

            isConnection = intent.getBooleanExtra(VBUS_SIM_CONNECTION, false)
            loseConnection = intent.getBooleanExtra(VBUS_SIM_LOSE_CONNECTION, false)
            engineRpmInput = intent.getDoubleExtra(VBUS_SIM_ENGINE_RPM, 0.0)
            ignitionInput = intent.getBooleanExtra(VBUS_SIM_IGNITION, true)
            latitudeInput = intent.getDoubleExtra(VBUS_SIM_LAT, 0.0)
            longitudeInput = intent.getDoubleExtra(VBUS_SIM_LONG, 0.0)
            odoKmInput = intent.getDoubleExtra(VBUS_SIM_ODO_KM, 0.0)
            throttleInput = intent.getDoubleExtra(VBUS_SIM_THROTTLE, 0.0)
            tripOdoInput = intent.getDoubleExtra(VBUS_SIM_TRIP_ODO_KM, 0.0)
            speedInput = intent.getDoubleExtra(VBUS_SIM_SPEED_KPH, 0.0)

            // Connection broadcasts only toggle the random stream; otherwise emit the received fixed values
            if (isConnection) {
                // For example, connection=true with lose=true leaves no stream running and posts a
                // reset, while connection=true with lose=false restarts the random stream.
                if (loseConnection) {
                    disableObservable()
                } else {
                    enableObservable()
                }

                return
            }

            // The interval runs on the worker looper, so ticks share a thread with workerHandler
            // posts; the first value comes one second after the broadcast.
            vbusDataSubscription = Observable.interval(
                1,
                TimeUnit.SECONDS,
                AndroidSchedulers.from(workerHandler.looper)
            ).subscribe {
                // A copy: the builder the stream already holds, published again, is no change to its collectors.
                val vdb = vbusEvents.unverifiedVbusChangedEvents.value!!.vbusDataBuilder.copy()

                // Fields not assigned here keep what the copied builder held, and only the
                // location timestamp is refreshed on each tick.
                with(vdb) {
                    firmwareVersion = "1.0.0"
                    engineRpm = engineRpmInput
                    ignition = ignitionInput
                    latitude = latitudeInput
                    longitude = longitudeInput
                    latlonTimestamp = RDateTime.now()
                    odometerKm = odoKmInput
                    throttle = throttleInput
                    tripOdometerKm = tripOdoInput
                    speedKph = speedInput
                    vin = "3B7HC13Z2WG155910"
                    // The right-hand managerName is the constructor parameter, which as a local
                    // wins over the builder's own property inside this block.
                    this.managerName = managerName
                }

                processVbusDataBuilder(vdb)
            }
        }
    }

    /**
     * The receiver is registered before the random stream starts, so a broadcast can replace it at
     * any point afterwards.
     */
    override fun startReader() {
        val vbusDataFilter = IntentFilter()
        vbusDataFilter.addAction(ACTION_UPDATE_VBUS_SIM_VALUES)
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(updateSimulatorData, vbusDataFilter)

        enableObservable()
    }

    /**
     * The subscription is overwritten without disposing the old one, which is why the receiver
     * disposes before it calls here.
     */
    fun enableObservable() {
        vbusDataSubscription = Observable.interval(
            1,
            TimeUnit.SECONDS,
            AndroidSchedulers.from(workerHandler.looper)
        ).subscribe {
            val vdb = randomVbusGenerator.getRandomVbusDataBuilder().apply { managerName = this@SimulatorDataReader.managerName }
            processVbusDataBuilder(vdb)
        }

        isEnabled = true
    }

    /**
     * Disposal happens at once, while the reset is queued on the worker handler so it runs on the
     * worker thread after messages already waiting there.
     */
    fun disableObservable() {
        vbusDataSubscription?.dispose()

        workerHandler.post {
            errorHandler.resetConnection("SIMULATOR RESET CONNECTION", false)
        }
    }

    /**
     * Unregistering first means no late broadcast can start a new stream after disposal.
     */
    override fun dispose() {
        LocalBroadcastManager.getInstance(appContext)
            .unregisterReceiver(updateSimulatorData)
        disableObservable()
    }

    /**
     * Shared by all instances; only enableObservable writes it, and it only ever sets it to true.
     */
    companion object {
        var isEnabled = true
            private set
    }
}
