/*
 * Turns cached vehicle-bus readings into automatic duty events for the unidentified driver
 * session: power on or off from engine RPM, driving from speed, and on-duty once a driving vehicle
 * stands still. Readings pass through one Rx subscription, and only while the selected vehicle is
 * in ELD mode. Each reading goes through a gap check, then RPM handling, then speed handling, and
 * is then kept as the last reading. Debouncers gate the power and speed transitions. A stationary
 * timer starts while speed is zero and is cancelled by movement. The current duty is whichever is
 * newer of the foreground session's calculation list and the unidentified driver's last stored
 * duty; that stored duty is refreshed after each driving or on-duty event and after each vehicle
 * update.
 */
package com.solnonia.vtlib.services.service_vbus

import android.annotation.SuppressLint
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode.AOBRD
import com.solnonia.hos.model.impl.RegulationMode.ELD
import com.solnonia.hos.model.impl.RegulationMode.LOGBOOK
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * selectedVehicle is replaced on every non-null vehicle update; userPrefs is read only for the
 * operating zone when choosing the on-duty time.
 */
@SuppressLint("LogNotTimber")
@Suppress("LongParameterList")
class VbusCacheProcessing(
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eventFactory: EventFactory,
    private var selectedVehicle: VbusVehicle,
    private var userPrefs: IUserPreferenceUtil,
    vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusManager: IVbusManager,
) {

    private val appComponent = VtApplication.getInstance().appComponent
    private val appState = appComponent.applicationState

    private val acctPropUtil = appComponent.accountPropertyUtil
    private val driverHistoryDbHelper = appComponent.driverHistoryDbHelper
    private val foregroundUserSession = appState.foregroundSession
    /**
     * The !! makes construction throw if there is no unidentified-driver session, since every
     * automatic event is created against it.
     */
    private val unidentifiedDriverSession = appState.unidentifiedDriverSession!!

    /**
     * Starts false, so the first RPM reading that debounces over produces a PowerOn event.
     */
    private var isPowerOn = false

    /**
     * Last duty recorded for the unidentified driver on the selected vehicle, read from the db.
     */
    @Volatile
    private var unidDriverLastHosDuty = getUnidDriverLastHosDuty()

    private var vbusCachedDataSubscription: Disposable? = null
    /**
     * A non-null, non-disposed value means a stationary timer is pending; the start method relies
     * on this to avoid a second timer.
     */
    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null

    /**
     * Same rule as updateSpeedThreshold: for AOBRD or LOGBOOK the user or account threshold is
     * multiplied by the odometer-unit factor, so a threshold of 10 with a factor of 2 gives 20
     * kph; otherwise the account's ELD threshold in km is used as is.
     */
    private var speedThresholdKph = if (selectedVehicle.regulationMode == AOBRD || selectedVehicle.regulationMode == LOGBOOK) {
        val speedThreshold = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
            unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold
        } else {
            acctPropUtil.aobrdSpeedThreshold
        }

        val unit = VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
        speedThreshold * unit
    } else {
        acctPropUtil.eldSpeedThresholdKm
    }

    private val vbusCachedDataObservable = vbusManager.cachedDataObservable
    /**
     * Its threshold is reset by updateSpeedThreshold, while the RPM debouncer below keeps the
     * account values read at construction.
     */
    private val vehicleSpeedDebounce = OverUnderDebounce(speedThresholdKph, vbusManager.speedDebounceCount)
    private val isPowerOnDebounce = OverUnderDebounce(acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount)
    /**
     * These buffers hold the last 15 accepted values only so that they can be written to the debug
     * file when an event fires.
     */
    private val recentSpeedValues = SlidingBuffer<Double>(RECENT_SIZE)
    private val recentRpmValues = SlidingBuffer<Double>(RECENT_SIZE)
    private val recentSpeedTimestamps = SlidingBuffer<RDateTime>(RECENT_SIZE)
    private val recentRPMTimestamps = SlidingBuffer<RDateTime>(RECENT_SIZE)

    /**
     * Previous accepted reading, used for the gap check and as the data attached to automatic
     * on-duty events.
     */
    private var lastVbusCachedData: VbusData? = null

    /**
     * No dispatcher is given, so work runs on Dispatchers.Default; dispose cancels this scope, but
     * not jobs launched on applicationScope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Property initializers and init run in source order, so this block must stay below every
     * field the subscription and collector touch.
     */
    init {
        CrashUtils.logToDebugFile(TAG, "VbusCacheProcessing() objectId=$this")
        startVbusCachedDataSubscription()
        vehicleUpdatedEvents
            .onEach {
                // A StateFlow emits its current value first, so this block also runs once right
                // after construction.
                if (it.vehicle == null) {
                    FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("VbusCacheProcessing: Unknown vehicle update", null))
                    return@onEach
                }
                selectedVehicle = VbusVehicle.create(it.vehicle)
                // The stored duty is looked up per vehicle, so it must be re-read when the vehicle
                // changes.
                unidDriverLastHosDuty = getUnidDriverLastHosDuty()
                updateSpeedThreshold()
            }
            .launchIn(coroutineScope)
    }

    /**
     * Read live from the foreground session on every check, not cached.
     */
    private val isPersonalConveyance: Boolean
        get() = foregroundUserSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    private val isYardMoves: Boolean
        get() = foregroundUserSession.rHosAlg.currentDutyStatusEvent.isYardMoves

    fun dispose() {
        CrashUtils.logToDebugFile(TAG, "starting dispose VbusCacheProcessing objectId=$this")
        coroutineScope.cancel()
        stopVbusCachedDataSubscription()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        CrashUtils.logToDebugFile(TAG, "ending dispose VbusCacheProcessing objectId=$this")
    }

    /**
     * Example: the list's latest calculation event at or before value is Driving at 10:00, and the
     * unidentified driver's stored duty is OnDuty at 10:05, so OnDuty is returned. With neither
     * available the result is OffDuty. An unidentified foreground session skips the list entirely.
     */
    private fun getDuty(value: RDateTime): REventType {
        val lastHosDuty = if (foregroundUserSession.isUnidentifiedDriver) {
            null
        } else {
            // If we have a foreground driver session, we have a rHos computation list to search for duty
            foregroundUserSession.rHosAlg.hosList.reversed().asSequence()
                .filter { it.isCalculationType }
                .firstOrNull { it.eventTime <= value }
        }

        // Local copy of the volatile field, so that the same value is compared and returned even
        // if another thread writes it meanwhile.
        val unidDriverLastHosDuty = unidDriverLastHosDuty

        // Use the unidentified driver's last duty when it is more recent than the duty from the calculation list
        return if (unidDriverLastHosDuty != null && (lastHosDuty == null || lastHosDuty.eventTime < unidDriverLastHosDuty.eventTime)) {
            unidDriverLastHosDuty
        } else {
            lastHosDuty
        }.let { it?.eventType } ?: OffDuty
    }

    /**
     * A null result makes getDuty fall back to the calculation list or to OffDuty.
     */
    private fun getUnidDriverLastHosDuty(): IDriverHistory? {
        val unidentifiedDriverId = unidentifiedDriverSession.userPrefs.userServerId
        return driverHistoryDbHelper.getLastHistoryDutyByAssetId(unidentifiedDriverId, selectedVehicle.vehicleId)
    }

    private fun isUserDriving(value: RDateTime) = getDuty(value) == Driving

    private fun updateSpeedThreshold() {
        speedThresholdKph = if (selectedVehicle.regulationMode == AOBRD || selectedVehicle.regulationMode == LOGBOOK) {
            val speedThreshold = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
                unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold
            } else {
                acctPropUtil.aobrdSpeedThreshold
            }
            val unit = VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
            speedThreshold * unit
        } else {
            acctPropUtil.eldSpeedThresholdKm
        }

        // Only the speed debouncer is updated; the RPM debouncer's threshold is never changed
        // here.
        vehicleSpeedDebounce.setThreshold(speedThresholdKph)
    }

    private fun startVbusCachedDataSubscription() {
        stopVbusCachedDataSubscription()

        // Readings from non-ELD vehicles are dropped before any step, so they neither feed the
        // debouncers nor replace lastVbusCachedData. The last step stores the reading, so the gap
        // check always compares against the previous one.
        vbusCachedDataSubscription = vbusCachedDataObservable
            .filter { selectedVehicle.regulationMode == ELD }
            .doOnNext {
                // Example: with a 5-minute timeout, the last reading at 10:00 gives a limit of
                // 10:06; if the duty at 10:06 is Driving and the next reading comes at 10:07,
                // on-duty is recorded at 10:06.
                lastVbusCachedData?.timestamp?.let { lastTimestamp ->
                    val vehicleStationaryTimeout = devicePrefs.getVehicleStationaryTimeoutSeconds() + RDuration.standardMinutes(1)
                    val limit = lastTimestamp + vehicleStationaryTimeout

                    if (isUserDriving(limit)) {
                        val span = RDuration(lastTimestamp, it.timestamp)
                        if (span >= vehicleStationaryTimeout) {
                            goOnDutyAuto(limit)
                        }
                    }
                }
            }
            .doOnNext { processRpm(it.engineRpm, it) }
            .doOnNext { processSpeedAndMoving(it.speedKph, it) }
            .doOnNext { lastVbusCachedData = it }
            .subscribe()
    }

    private fun stopVbusCachedDataSubscription() {
        vbusCachedDataSubscription?.dispose()
    }

    /**
     * Readings above MAX_RPM are dropped entirely, so they reach neither the buffer nor the
     * debouncer.
     */
    private fun processRpm(rpm: Double, data: VbusData) {
        if (rpm > MAX_RPM) {
            return
        }

        recentRpmValues.add(rpm)
        val timestamp = data.engineRpmTimestamp
        recentRPMTimestamps.add(timestamp)
        isPowerOnDebounce.processValue(rpm)

        val oldIsPowerOn = isPowerOn

        val speed = data.speedKph

        if (isPowerOnDebounce.isOver()) {
            isPowerOn = true
        } else if (isPowerOnDebounce.isUnder() && (speed == 0.0)) {
            isPowerOn = false
        }

        // An event is created only on a change of state, never for repeated readings in the same
        // state.
        if (oldIsPowerOn != isPowerOn) {
            val cachedDateTime = data.timestamp
            val type = if (isPowerOn) PowerOn else PowerOff
            Log.i(TAG, "$type cached date: ${cachedDateTime.toString("hh:mm:ss")}")

            // Launched without waiting and without updating unidDriverLastHosDuty, so duty lookups
            // are not affected by power events.
            applicationScope.launch {
                eventFactory.createAutoPowerEvent(unidentifiedDriverSession, type, data, assetDbHelper, cachedDateTime)
            }

            CrashUtils.logToDebugFile("$type Event, recent cached RPM values: ", recentRpmValues.toString())
            CrashUtils.logToDebugFile("$type Event, recent cached timestamps: ", recentRPMTimestamps.toString())
        }
    }

    /**
     * Readings above MAX_SPEED are dropped before buffering and debouncing, so they cannot start
     * or stop the stationary timer.
     */
    private fun processSpeedAndMoving(speed: Double, data: VbusData) {
        if (speed > MAX_SPEED) {
            return
        }

        // periodically update recent speed values, in case we need to report why driving start was triggered.
        recentSpeedValues.add(speed)
        val timestamp = data.speedKphTimestamp
        recentSpeedTimestamps.add(timestamp)

        vehicleSpeedDebounce.processValue(speed)

        // While the speed stays at 0, run the stationary timer that switches to OnDuty; any movement stops it.
        if (vehicleSpeedDebounce.isNotZero()) {
            stopSwitchToOnDutyInFiveMinutesSubscription()
        } else if (vehicleSpeedDebounce.isZero()) {
            startSwitchToOnDutyInFiveMinutesSubscription()
        }
        // Driving is created only when the speed debouncer is over and the engine is powered, by
        // the RPM state set just before in the same reading.
        if (vehicleSpeedDebounce.isOver() && isPowerOn) {
            // For a named driver, yard moves, personal conveyance and the NotCmv, Agricultural and
            // StateOfEmergency exceptions all block auto driving.
            if (!foregroundUserSession.isUnidentifiedDriver &&
                (isYardMoves || isPersonalConveyance ||
                    foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.NotCmv) ||
                    foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.Agricultural) ||
                    foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.StateOfEmergency))
            ) {
                // Do not override personal conveyance or yard moves
                return
            }

            val driverEventTime = data.timestamp

            // Prevents creating a second driving event while the duty at this time is already
            // Driving.
            if (!isUserDriving(driverEventTime)) {
                CrashUtils.logToDebugFile("Auto Driving Event, recent cache speed values: ", recentSpeedValues.toString())
                CrashUtils.logToDebugFile("Auto Driving Event, recent cache timestamps: ", recentSpeedTimestamps.toString())

                // runBlocking holds the Rx thread until the event exists, so the next reading's
                // duty lookup already sees the stored result.
                unidDriverLastHosDuty = runBlocking {
                    eventFactory.createAutoDrivingEvent(unidentifiedDriverSession, data, driverEventTime)
                }
            }
        }
    }

    private fun startSwitchToOnDutyInFiveMinutesSubscription() {
        // A pending timer is kept rather than restarted, so the wait counts from the first
        // zero-speed reading.
        switchToOnDutyInFiveMinutesSubscription?.let {
            if (!it.isDisposed) {
                return
            }
        }

        // This check lists yard moves, personal conveyance, NotCmv and Agricultural, but not
        // StateOfEmergency.
        if (!foregroundUserSession.isUnidentifiedDriver &&
            (isYardMoves || isPersonalConveyance || foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.NotCmv) ||
                foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.Agricultural))
        ) {
            // Do not override personal conveyance or yard moves
            return
        }

        // The timestamp is captured when the timer starts and checked again when it fires, so a
        // duty change after that moment cancels the switch. With a 300-second timeout plus the
        // one-minute delay, it fires 6 minutes after the start.
        RDateTime.now().let { timestamp ->
            if (isUserDriving(timestamp) &&
                (selectedVehicle.regulationMode == ELD || acctPropUtil.aobrdPerformAutoOnDuty)
            ) {
                // if we are driving
                switchToOnDutyInFiveMinutesSubscription = Observable.timer(devicePrefs.getVehicleStationaryTimeoutSeconds().millis, TimeUnit.MILLISECONDS)
                    .delay(1, TimeUnit.MINUTES)
                    .subscribe { if (isUserDriving(timestamp)) goOnDutyAuto(timestamp) }

                Log.i(TAG, "Stationary Timer: ${RDateTime.now().toString("hh:mm:ss")}")
            }
        }
    }

    /**
     * Disposal leaves the field set, and the isDisposed check at start then allows a new timer.
     */
    private fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    private fun goOnDutyAuto(eventTime: RDateTime) {
        if (!foregroundUserSession.isUnidentifiedDriver &&
            (isYardMoves || isPersonalConveyance || foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.NotCmv) ||
                foregroundUserSession.userPrefs.hosExceptions.contains(RHosException.Agricultural))
        ) {
            // Do not override personal conveyance or yard moves
            return
        }

        Log.i(TAG, "goOnDutyAuto: ${RDateTime.now().toString("hh:mm:ss")}")

        // In a Canadian operating zone without backdating permission, on-duty is stamped with the
        // current time instead of the stop time passed in.
        val onDutyEventTime = if (isCanada(userPrefs.operatingZone) && !acctPropUtil.allowDutyBackdatedToStopTime) {
            RDateTime.now()
        } else {
            eventTime
        }

        // lastVbusCachedData is read when the coroutine runs, so it may be a later reading than
        // the one that triggered this; with no kept reading, nothing is created.
        applicationScope.launch(dispatcherProvider.io) {
            lastVbusCachedData?.let {
                unidDriverLastHosDuty = eventFactory.createAutoOnDutyEvent(unidentifiedDriverSession, it, onDutyEventTime)
            }
        }
    }

    /**
     * RECENT_SIZE sets the length of the debug buffers; MAX_RPM and MAX_SPEED are the bounds above
     * which a reading is ignored.
     */
    companion object {
        private const val RECENT_SIZE = 15
        private const val MAX_RPM = 10000.0
        private const val MAX_SPEED = 165.0
    }
}
