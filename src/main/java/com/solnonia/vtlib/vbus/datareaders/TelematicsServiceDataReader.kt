/*
 * Turns the telematics vehicle interface's event streams into vehicle-bus data for the reader base
 * class. The start method subscribes to each stream. The vehicle state, engine state, ELD motion
 * and vehicle info handlers all write into the shared vbusDataBuilder, and a 2-second interval
 * publisher reprocesses that builder. ELD motion, unassigned, engine state and diagnostic events
 * are also passed to the observers given in the constructor, after events older than 365 days are
 * dropped. A heartbeat timer, restarted by every vehicle state update, resets the connection when
 * updates stop. dispose stops the timers and subscriptions and closes the interface streams.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleState
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.milesToKm
import com.solnonia.vtlib.util.extensions.toKph
import com.solnonia.vtlib.util.extensions.toRpm
import com.solnonia.vtlib.util.extensions.toVbusData
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads vehicle data from the telematics vehicle interface event streams
 **/
class TelematicsServiceDataReader(
        appContext: Context,
        devicePreferences: VtDevicePreferences,
        userSession: IUserSession,
        workerHandler: Handler,
        selectedVehicle: VbusVehicle,
        managerName: String,
        vbusEvents: VbusEvents,
        vbusCachedDataObserver: Observer<VbusData>,
        vbusDataObserver: Observer<VbusData>,
        errorHandler: IVbusDataStreamErrorHandler,
        private val appScope: CoroutineScope,
        internal val vehicleInterface: VehicleInterface,
        private val eldMotionObserver: Observer<EldMotionStateEvent>,
        private val uvaObserver: Observer<List<UnassignedEldMotionStateEvent>>,
        private val uvaInterObserver: Observer<UnassignedIntermediateEvent>,
        private val engineStateObserver: Observer<EngineStateEvent>,
        private val diagMalfObserver: Observer<DiagnosticMalfunctionEvent>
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
     * Recomputed on every call, so the cutoff moves with the clock; it is a fixed 365 days, not a
     * calendar year.
     */
    private fun getOneYearAgo() = RDateTime.now().minusDays(365)

    private var vbusDataPublisher: Disposable? = null
    private var vehicleStateHeartbeatMonitor: Disposable? = null
    private val publisherDelay = 2L
    /**
     * Holds every stream subscription so dispose can cancel them together; the publisher and
     * heartbeat are kept separately because they are replaced or disposed on their own.
     */
    private val flowDisposables = CompositeDisposable()
    /**
     * Stays true for the first five minutes of the reader, while only the long setup timer runs
     * and a missing heartbeat does not reset the connection.
     */
    private var settingUpConnection = true
    private var lastVehicleState: VehicleState? = null
    private var lastEldMotionState: EldMotionStateEvent? = null
    private var lastEngineState: EngineStateEvent? = null

    /**
     * Hands out a copy so callers cannot change the builder that the stream handlers keep writing
     * into.
     */
    override fun initVbusData(): VbusData.Builder = vbusDataBuilder.copy()

    /**
     * Clears only the odometer, engine and position fields after a lost heartbeat; VIN, timestamp,
     * satellite count and heading keep their last values.
     */
    private fun resetVbusData() {
        vbusDataBuilder.odometerKm = null
        vbusDataBuilder.engineHours = null
        vbusDataBuilder.engineRpm = null
        vbusDataBuilder.speedKph = null
        vbusDataBuilder.latitude = null
        vbusDataBuilder.longitude = null
        vbusDataBuilder.latlonTimestamp = null
    }

    override fun startReader() {
        startVehicleStateStreamSub()
        startEldMotionStateStreamSub()
        startUvaEventStreamSub()
        startUvaInterDataStreamSub()
        startEngineStateStreamSub()
        startDiagMalfStreamSub()
        startVehicleInfoStreamSub()

        // Starts the first heartbeat timer even if no vehicle state update ever arrives.
        restartVehicleStateHeartbeatMonitor()

        startVbusDataPublisher()
    }

    private fun startVbusDataPublisher() {
        // Emits at once and then every publisherDelay seconds, replacing the shared builder with
        // the processed result each time.
        vbusDataPublisher = Observable
                .interval(0L, publisherDelay, TimeUnit.SECONDS)
                .subscribe {
                    vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                }
    }

    private fun restartVehicleStateHeartbeatMonitor() {
        // Unidentified-driver sessions get no heartbeat monitoring at all, so their connection is
        // never reset for missing updates.
        if (userSession.isUnidentifiedDriver) {
            return
        }

        //The timer interval is different before and after connection
        if (settingUpConnection) {
            // Without disposing the previous timer, this only ends the setup phase after five
            // minutes; no 30-second timer exists until the next vehicle state update takes the
            // other branch.
            vehicleStateHeartbeatMonitor = Observable
                    .timer(5, TimeUnit.MINUTES)
                    .doOnNext { settingUpConnection = false }
                    .subscribe()
        } else {
            // Disposing first is what makes this a watchdog: each update pushes the deadline 30
            // seconds ahead, and the reset fires only after 30 silent seconds.
            vehicleStateHeartbeatMonitor?.dispose()

            vehicleStateHeartbeatMonitor = Observable
                    .timer(30, TimeUnit.SECONDS)
                    .doOnNext {
                        errorHandler.resetConnection(
                                String.format("Lost heartbeat. %s connection will be reset.", managerName),
                                true
                        )
                        resetVbusData()
                    }
                    .subscribe()
        }
    }

    private fun startVehicleStateStreamSub() {
        flowDisposables.add(vehicleInterface.vehicleStateStream.subscribe {
            Log.e(TAG, "VehicleStateUpdate: $it")

            // Restarting the heartbeat before processing the update marks the connection as alive.
            restartVehicleStateHeartbeatMonitor()

            lastVehicleState = it

            // gpsDatetime is read as UTC and becomes the builder's timestamp for every field set
            // below.
            vbusDataBuilder.timestamp = RDateTime(it.gpsDatetime, RTimeZone.UTC.id)

            // Null fields leave the builder's previous value in place instead of clearing it.
            it.totalVehicleDistance?.let { distance ->
                vbusDataBuilder.odometerKm = distance.toDouble().milesToKm()
            }

            it.totalEngineHours?.let { engineHours ->
                vbusDataBuilder.engineHours = engineHours.toDouble()
            }

            it.currentEngineState?.let { engineState ->
                vbusDataBuilder.engineRpm = engineState.toRpm(vbusDataBuilder)
            }

            // The raw speed is scaled by the miles-to-km factor, so a reading of 60 becomes about
            // 96.6 kph.
            it.vehicleSpeed?.let { vehicleSpeed ->
                vbusDataBuilder.speedKph = vehicleSpeed.toDouble() * HosGlobals.MILES_TO_KM
            }

            // The builder keeps speed between updates, so this fallback to the HOS state only
            // applies while no speed has been set yet, or after a heartbeat reset.
            if (vbusDataBuilder.speedKph == null) {
                it.currentHosState?.let { hosState ->
                    vbusDataBuilder.speedKph = hosState.toKph(vbusDataBuilder)
                }
            }

            vbusDataBuilder.setPositionData(
                    it.latitude,
                    it.longitude,
                    RDateTime(
                            it.gpsDatetime,
                            RTimeZone.UTC.id
                    )
            )

            it.gpsNumberOfSatellites?.let { satellites ->
                vbusDataBuilder.satellite = satellites.toInt()
            }

            // Truncates the heading toward zero, so 179.9 becomes 179.
            it.gpsHeading?.let { heading ->
                vbusDataBuilder.heading = heading.toDouble().toInt()
            }

            // Processes at once so the update does not wait up to two seconds for the next
            // publisher tick.
            processVbusDataBuilder(vbusDataBuilder)
        })
    }

    private fun startEldMotionStateStreamSub() {
        flowDisposables.add(vehicleInterface.eldMotionStateEventStream.subscribe {
            Log.e(TAG, "EldMotionState: $it")

            val dt = RDateTime(it.gpsDatetime, RTimeZone.UTC.id)
            // Events stamped more than 365 days ago are neither forwarded nor applied.
            if (dt.isBefore(getOneYearAgo())) {
                return@subscribe
            }

            // Forwarded before the ordering check, so the observer also gets duplicate or
            // out-of-order events that do not update the builder.
            eldMotionObserver.onNext(it)
            val lastState = lastEldMotionState
            // Only a strictly newer GPS time replaces the last state, so an equal or older
            // timestamp cannot roll the builder back.
            if (lastState == null || lastState.gpsDatetime < it.gpsDatetime) {
                lastEldMotionState = it

                // The event's conversion produces new data, which replaces the shared builder with
                // a fresh builder.
                vbusDataBuilder = it.toVbusData(vbusDataBuilder, devicePrefs).copyAsBuilder()
            }
        })
    }

    private fun startUvaEventStreamSub() {
        // take(1) handles only the first list emitted and then ends this subscription.
        flowDisposables.add(
            vehicleInterface.unassignedEldMotionStateEventListStream
                .take(1)
                .subscribe { unassignedEvents ->
                    Log.e(TAG, "UVAEventStream: $unassignedEvents")
                    CrashUtils.logToDebugFile(
                        TAG,
                        "UVAEventStream: $unassignedEvents"
                    )

                    // Keeps events whose GPS time is after the 365-day cutoff.
                    val recentEvents = unassignedEvents
                        .eventList
                        .filter {
                            RDateTime(
                                it.eldMotionStateEvent.gpsDatetime,
                                RTimeZone.UTC.id
                            ).isAfter(
                                getOneYearAgo()
                            )
                        }
                    // The driver-associated subset is only logged; uvaObserver gets every recent
                    // event whether or not it is associated.
                    val events = recentEvents
                        .filter { it.uvaInfo.driverAssociated }

                    uvaObserver.onNext(recentEvents)

                    // Launched on the app scope, so the log write runs off this stream's callback.
                    appScope.launch {
                        uvaEventSubCoroutine(events)
                    }
                })
    }

    private fun startUvaInterDataStreamSub() {
        flowDisposables.add(vehicleInterface.unassignedIntermediateEventStream.subscribe {
            Log.e(TAG, "UnassignedIntermediateEvent: $it")
            uvaInterObserver.onNext(it)
        })
    }

    private fun startEngineStateStreamSub() {
        flowDisposables.add(vehicleInterface.engineStateEventStream.subscribe {
            Log.e(TAG, "EngineStateEvent: $it")

            val dt = RDateTime(it.gpsDatetime, RTimeZone.UTC.id)
            // Events older than 365 days are dropped before reaching engineStateObserver.
            if (dt.isBefore(getOneYearAgo())) {
                return@subscribe
            }

            val lastState = lastEngineState
            // Same newest-only rule as the ELD motion stream, tracked separately, so an engine
            // event is compared only with earlier engine events.
            if (lastState == null || lastState.gpsDatetime < it.gpsDatetime) {
                lastEngineState = it

                vbusDataBuilder.timestamp = RDateTime(it.gpsDatetime, RTimeZone.UTC.id)

                it.engineState?.let { engineState ->
                    vbusDataBuilder.engineRpm = engineState.toRpm(vbusDataBuilder)
                }

                it.totalVehicleDistance?.let { distance ->
                    vbusDataBuilder.odometerKm = distance.toDouble().milesToKm()
                }

                it.totalEngineHours?.let { engineHours ->
                    vbusDataBuilder.engineHours = engineHours.toDouble()
                }

                vbusDataBuilder.setPositionData(
                        it.latitude,
                        it.longitude,
                        RDateTime(
                                it.gpsDatetime,
                                RTimeZone.UTC.id
                        )
                )

                it.gpsNumberOfSatellites?.let { satellites ->
                    vbusDataBuilder.satellite = satellites.toInt()
                }

                it.gpsHeading?.let { heading ->
                    vbusDataBuilder.heading = heading.toDouble().toInt()
                }
            }
            // Unlike the ELD handler, the observer is called after the builder update, and it is
            // called even when the event was not newer.
            engineStateObserver.onNext(it)
        })
    }

    private fun startDiagMalfStreamSub() {
        flowDisposables.add(vehicleInterface.diagnosticMalfunctionEventStream.subscribe {
            Log.e(TAG, "DiagMalfEvent: $it")

            val dt = RDateTime(it.gpsDatetime, RTimeZone.UTC.id)
            if (dt.isBefore(getOneYearAgo())) {
                return@subscribe
            }

            diagMalfObserver.onNext(it)
        })
    }

    private fun startVehicleInfoStreamSub() {
        flowDisposables.add(vehicleInterface.vehicleInfoEventStream.subscribe {
            Log.e(TAG, "VehicleInfoEvent: $it")
            // The VIN is the only field this stream sets, and resetVbusData does not clear it.
            vbusDataBuilder.vin = it.vin
        })
    }

    /**
     * Events the telematics service already associated with a driver reach the processing through
     * uvaObserver like the others; this only records them in the debug log.
     */
    private fun uvaEventSubCoroutine(events: List<UnassignedEldMotionStateEvent>) {
        CrashUtils.logToDebugFile(TAG, "Driver associated UVA events: ${events.map { it.eventNumber }}")
    }

    override fun dispose() {
        // The base class is disposed first, then this reader's timers and subscriptions.
        super.dispose()

        vbusDataPublisher?.dispose()
        vehicleStateHeartbeatMonitor?.dispose()
        // clear cancels every stream subscription but keeps the container usable, so startReader
        // could add new ones.
        flowDisposables.clear()

        // Closing the interface streams after cancelling the subscriptions releases them on the
        // vehicle interface side as well.
        vehicleInterface.closeVehicleStateStream()
        vehicleInterface.closeEldMotionStateEventStream()
        vehicleInterface.closeUnassignedEldMotionStateEventStream()
        vehicleInterface.closeEngineStateEventStream()
        vehicleInterface.closeDiagnosticMalfunctionEventStream()
        vehicleInterface.closeVehicleInfoEventStream()
    }
}
