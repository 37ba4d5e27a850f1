/*
 * Processes the live vehicle-bus reading stream for one session. Readings from the manager's
 * observable are held back until a first GPS fix arrives, or until a one-minute timer gives up
 * waiting. Each accepted reading then passes in order through VIN handling, RPM power-on/off
 * detection, speed and motion detection, integration publishing and compliance timers, and a
 * time-sampled subset is saved. Debouncers, sliding buffers and flags carry state from one reading
 * to the next, and several Rx timers are restarted on every reading. dispose stops every
 * subscription and unregisters the preference listener.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VbusStreamProcessing(
    assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
    connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    eldEventActions: EldEventActions,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    syncHelper: SyncHelper,
    userSession: IUserSession,
    vbusVehicle: VbusVehicle,
    vbusDataDbHelper: VbusDataDbHelper,
    vbusManager: IVbusManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    vbusEvents: VbusEvents,
) : AbstractVbusProcessing(
    assetDbHelper,
    applicationScope,
    connStatusDbHelper,
    devicePrefs,
    dispatcherProvider,
    eldEventActions,
    eldMalfunctionDbHelper,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    syncHelper,
    userSession,
    vbusVehicle,
    vbusDataDbHelper,
    vbusManager,
    vbusProcessingDvirHelper,
    vbusEvents
) {

    /**
     * Volatile because the stream callbacks may read it on another thread. Once dispose sets it,
     * late readings no longer re-arm the engine-sync timer or the cache and sync-failure steps.
     */
    @Volatile
    private var isDisposing = false
    private var vbusDataSubscription: Disposable? = null
    private var engineSyncTimeoutComplianceTestSubscription: Disposable? = null
    private var firstGpsFixTimeoutSubscription: Disposable? = null

    private val vbusDataObservable = vbusManager.observable
    /**
     * Built with the threshold current at construction time; updateSpeedThreshold and the
     * preference listener later push new values through setThreshold.
     */
    private val vehicleSpeedDebounce =
        OverUnderDebounce(speedThresholdKph, vbusManager.speedDebounceCount)
    private val isPowerOnDebounce =
        OverUnderDebounce(acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount)
    /**
     * Flips only in processRpm, and each flip creates a PowerOn or PowerOff event.
     */
    private var isPowerOn = false
    private val gpsSource = vbusVehicle.gpsSource
    /**
     * Starts true. Once it is false, the GPS filter passes every reading straight through.
     */
    private var waitForGpsFix = true
    private var isMoving = false
    /**
     * These four buffers keep the last 15 values and timestamps, written to the debug file when a
     * power or auto-driving event occurs.
     */
    private val recentSpeedValues = SlidingBuffer<Double>(15)
    private val recentRpmValues = SlidingBuffer<Double>(15)
    private val recentSpeedTimestamps = SlidingBuffer<RDateTime>(15)
    private val recentRPMTimestamps = SlidingBuffer<RDateTime>(15)

    /**
     * Captured from the asset status on the first data and at power-off, then handed to the power
     * compliance check at the next power-on.
     */
    private var previousConnectionData: PreviousConnectionData? = null

    private val streamUserPrefsChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            // Applies only in logbook mode. The threshold is in odometer units and is multiplied
            // by the unit's kilometre factor, so the debouncer always compares in kph.
            if (key == appContext.getString(R.string.preference_vbus_speed_threshold_aobrd_key)) {
                if (isLogbook) {
                    speedThresholdKph =
                        (if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtil.aobrdSpeedThreshold) * VtGlobals.convUnitToKm(
                            odometerUnits
                        )
                    vehicleSpeedDebounce.setThreshold(speedThresholdKph)
                }
            } else if (key == appContext.getString(R.string.operating_zone_change)) {
                // Restarts only when a timeout is pending. A null subscription makes the
                // comparison false. The latest changed event supplies the vbusData for the new
                // timer.
                if (engineSyncTimeoutComplianceTestSubscription?.isDisposed == false) {
                    // We want to restart engine sync timeout subscription with updated interval
                    (vbusEvents.vbusChangedEvents.value as VbusChangedEvent).apply {
                        stopEngineSyncTimeoutSubscription()
                        startEngineSyncTimeoutSubscription(vbusData)
                    }
                }
            }
        }
    }

    /**
     * The stream subscribes before the listeners are registered, so readings can arrive before the
     * first vehicle update has set the threshold.
     */
    init {
        startVbusDataSubscription()

        userSession.userPrefs.registerUserPreferenceChangeListener(streamUserPrefsChangedListener)

        // Each vehicle update can change the logbook mode or the units, so the threshold is
        // recomputed after the update is applied.
        vehicleEvents.vehicleUpdatedEvents.onEach {
            onVehicleUpdatedEvent(it)
            updateSpeedThreshold()
        }.launchIn(coroutineScope)
    }

    override fun dispose() {
        super.dispose()

        // Set after the base dispose, and before the subscriptions below are cancelled.
        isDisposing = true
        userPrefs.unregisterUserPreferenceChangeListener(streamUserPrefsChangedListener)

        stopVbusDataSubscription()
        stopFirstGpsFixTimeoutSubscription()
        stopEngineSyncTimeoutSubscription()

        stopTwoMinutePcYmVbusInterruptionSub()
        setPcYmWarnings(false)

        CrashUtils.logToDebugFile(getTAG(this), "ending dispose VbusProcessing objectId=$this")
    }

    private fun updateSpeedThreshold() {
        speedThresholdKph = if (isLogbook) {
            (if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtil.aobrdSpeedThreshold) * VtGlobals.convUnitToKm(
                odometerUnits
            )
        } else {
            // ELD mode uses the account's kilometre threshold directly, with no unit conversion.
            acctPropUtil.eldSpeedThresholdKm
        }

        vehicleSpeedDebounce.setThreshold(speedThresholdKph)
    }

    fun startVbusDataSubscription() {
        // Makes the call idempotent, so a second start does not leave two stream subscriptions
        // running.
        stopVbusDataSubscription() // cancel any existing subscriptions

        // The GPS-fix and no-connection timers run before any data arrives, so a silent device is
        // still detected.
        startFirstGpsFixTimeoutSubscription()
        startFiveMinuteNoVbusConnectionSub()
        startTwoMinutePcYmVbusInterruptionSub()

        // Now, when we receive data from the Vbus, process it

        vbusDataSubscription = vbusDataObservable
            .doOnNext {
                // Every reading cancels the pending engine-sync timeout, and it is re-armed
                // further down the chain. The timeout therefore fires only after readings stop for
                // its full duration.
                stopEngineSyncTimeoutSubscription()
                killGoOnDutyDialog(true)

                // Every time we receive vbus data, reset the no-connection subscriptions.
                startFiveMinuteNoVbusConnectionSub()
                startTwoMinutePcYmVbusInterruptionSub()

            }.filter {

                // After the wait has ended, this early return means GPS_ACQUIRED below is
                // published only on the reading that ends the wait. It is never published when the
                // one-minute timer ends the wait.
                if (!waitForGpsFix) {
                    return@filter true
                }

                // One non-null coordinate from the bus is enough to count as a fix.
                val hasVbusGpsFix = it.longitude != null || it.latitude != null
                // The mobile position counts as a fix unless both coordinates equal the no-fix
                // sentinel.
                val hasMobileGpsFix =
                    !(appState.eldPos.latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX &&
                        appState.eldPos.longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX)

                // Detect if we have an initial gps fix
                if (waitForGpsFix) {
                    // Example: with EITHER_DEVICE, no mobile fix and a non-null bus latitude, this
                    // gives false && !true = false, so the wait ends.
                    waitForGpsFix = when (gpsSource) {
                        GpsSource.MOBILE_DEVICE -> !hasMobileGpsFix
                        GpsSource.VBUS_DEVICE -> !hasVbusGpsFix
                        GpsSource.EITHER_DEVICE -> !hasMobileGpsFix && !hasVbusGpsFix
                    }
                }

                if (!waitForGpsFix) {
                    vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
                }

                // Process the data as soon as we get a valid gps fix
                !waitForGpsFix

            }.doOnNext { vbusData ->
                vbusEvents.publishVbusChangedEvent(vbusData)

                // Runs once per subscription, on the first reading that passes the GPS filter.
                if (!isFirstDataReceived) {
                    // The capture happens in an asynchronous callback, so previousConnectionData
                    // may still be null when the first power-on check runs.
                    appState.requestAssetStatusUpdate { previousConnectionData = captureDataFromLastConnection(it) }
                    vbusManager.onDeviceConnected(
                        String.format(
                            appContext.getString(R.string.notification_connected_to_vbus),
                            vbusManager.managerName
                        )
                    )

                    checkElapsedVehicleStationaryTime(vbusData.speedKph)
                    clearAllDiagMalfs(DiagSync, vbusData)

                    isFirstDataReceived = true
                }

                // Set the VIN.
            }.doOnNext {
                // Readings without a VIN leave the stored VIN alone.
                it.vin?.apply {
                    processVin(this)
                }
            }.doOnNext { vbusData ->
                processRpm(vbusData)

            }.doOnNext { vbusData ->
                processSpeedAndMoving(vbusData)

            }.doOnNext { vbusData ->
                integrationPointsPublisher.publishVbusDataUpdates(vbusData, isMoving, appState)

            }.doOnNext {
                // Stops timers from being re-armed after dispose, since readings already in flight
                // can still pass through the chain.
                if (!isDisposing) {
                    startEngineSyncTimeoutSubscription(it)
                    startInvalidateCachedVbusDataTimer()
                    terminateSyncFailureMonitoringEventAndClearDiags(RDateTime.now(), it)
                }
            }.sample(vbusSaveDataInterval.millis, TimeUnit.MILLISECONDS) // Save only a sample of the data
            .subscribe {
                // sample emits only the latest reading in each interval window. A null duty id
                // marks a routine save, unlike the auto-driving save in processSpeedAndMoving.
                saveVbusData(it, null)
            }
    }

    private fun stopVbusDataSubscription() {
        vbusDataSubscription?.dispose()
    }

    private fun processRpm(vbusData: VbusData) {
        // Readings above 10000 RPM are dropped entirely. They are not buffered, not debounced, and
        // cannot change the power state.
        if (vbusData.engineRpm > 10000.0) {
            return
        }

        recentRpmValues.add(vbusData.engineRpm)
        recentRPMTimestamps.add(vbusData.engineRpmTimestamp)

        isPowerOnDebounce.processValue(vbusData.engineRpm)

        val startedPowerOn = isPowerOn
        val speed = vbusData.speedKph

        when {
            // Power goes off only when RPM is debounced under the threshold and speed is exactly
            // 0.0. Low RPM while still moving keeps power on, and between the debounced states the
            // value stays unchanged.
            isPowerOnDebounce.isOver() -> isPowerOn = true
            isPowerOnDebounce.isUnder() && speed == 0.0 -> isPowerOn = false
        }

        // Events are created only on a transition, so steady readings produce nothing.
        if (startedPowerOn != isPowerOn) {
            val timestamp = RDateTime.now()
            val event = if (isPowerOn) PowerOn else PowerOff
            Log.i(getTAG(this), "$event: ${timestamp.toString("hh:mm:ss")}")

            // With team driving, each open session gets its own power event. Otherwise only this
            // processor's session gets one.
            if (appState.allUserSessions.isNotEmpty() && acctPropUtil.isTeamDrivingSupported) {
                for (userSess in appState.allUserSessions) {
                    applicationScope.launch {
                        eventFactory.createAutoPowerEvent(
                            userSess,
                            event,
                            vbusData,
                            assetDbHelper,
                            timestamp
                        )
                    }

                }
            } else {
                applicationScope.launch {
                    eventFactory.createAutoPowerEvent(
                        userSession,
                        event,
                        vbusData,
                        assetDbHelper,
                        timestamp
                    )
                }
            }

            // Power-on compares against the data captured earlier. Power-off captures fresh data
            // for the next power-on.
            if (isPowerOn) {
                initiatePowerComplianceCheck(previousConnectionData, vbusData)
            } else {
                appState.requestAssetStatusUpdate { previousConnectionData = captureDataFromLastConnection(it) }
            }

            CrashUtils.logToDebugFile("$event Event, recent RPM values: ", recentRpmValues.toString())
            CrashUtils.logToDebugFile("$event Event, recent timestamps: ", recentRPMTimestamps.toString())
        }
    }

    private fun processSpeedAndMoving(vbusData: VbusData) {
        // Speeds above 165 kph are discarded before they reach the buffers or the debouncer.
        if (vbusData.speedKph > 165.0) {
            return
        }

        recentSpeedValues.add(vbusData.speedKph)
        recentSpeedTimestamps.add(vbusData.speedKphTimestamp)

        vehicleSpeedDebounce.processValue(vbusData.speedKph)
        // isNotZero and isZero can both be false while the debounce settles. In that case isMoving
        // and the related timers stay as they were.
        val isNotStationary = vehicleSpeedDebounce.isNotZero()

        if (isNotStationary) {

            isMoving = true
            stopSwitchToOnDutyInFiveMinutesSubscription()
            killGoOnDutyDialog(false)

        } else if (vehicleSpeedDebounce.isZero()) {

            // Only a change from moving to stopped starts the five-minute switch to on-duty, and
            // repeated stopped readings do not restart it.
            if (isMoving) {
                startSwitchToOnDutyInFiveMinutesSubscription()
            }

            isMoving = false
            stopUnidentifiedDriverWarn()
        }

        // Driving logic needs both a debounced speed over the threshold and power on.
        if (vehicleSpeedDebounce.isOver() && isPowerOn) {
            startUnidentifiedDriverWarn()
            checkYmThresholdExceeded(vbusData)

            // When an auto-driving status is set, the reading is saved outside the sample window
            // and linked to the new duty record.
            if (setUserAutoDriving(RDateTime.now(), vbusData)) {
                CrashUtils.logToDebugFile("Auto Driving Event, recent speed values: ", recentSpeedValues.toString())
                CrashUtils.logToDebugFile("Auto Driving Event, recent timestamps: ", recentSpeedTimestamps.toString())
                saveVbusData(vbusData, vbusLastHistoryDuty?.id)
            }

            vbusProcessingInterHelper.checkIntermediateThreshold()
        }

        handleDismissPcAndYmDialogs(vbusData.speedKph)
        dismissExportedActivity(vbusData.speedKph)

        // The DVIR feature check runs on every speed reading.
        val appComponent = VtApplication.instance.appComponent
        val dvirEnabled =
            appComponent.userUtils.getEnabledFeatures(userSession.userServerId).isDvirEnabled(
                devicePrefs
            )
        // The pre-trip reminder applies only to identified drivers who are moving, with DVIR
        // enabled and the account remark set.
        if (!userSession.isUnidentifiedDriver && dvirEnabled && isMoving && acctPropUtil.dvirPreTripReminderRemark) {
            vbusProcessingDvirHelper.checkPreTripDvirPerformed(
                userSession, userSession.rHosAlg, appComponent.dvirUtil, vbusData
            )
        }

        // Published on every reading that passes the speed check, even when the value has not
        // changed.
        vehicleEvents.publishVehicleMovementEvent(isMoving)
    }

    private fun startEngineSyncTimeoutSubscription(vbusData: VbusData) {
        val userServerId = userPrefs.userServerId
        // Armed only in ELD mode with power on, and only while no sync malfunction is recorded for
        // this vehicle. Otherwise any previous timer stays cancelled.
        if (!isLogbook && isPowerOn && !eldMalfunctionDbHelper.hasMalfunction(
                vehicleAssetId,
                MalSync
            )
        ) {
            // The operating-zone listener restarts this timer, so a country change takes effect
            // while a timeout is pending.
            val syncTimeoutDur =
                if (userPrefs.country == RCountry.Canada) acctPropUtil.engineSyncDiagCanDuration else acctPropUtil.engineSyncDiagDuration
            engineSyncTimeoutComplianceTestSubscription =
                Observable.timer(syncTimeoutDur.millis, TimeUnit.MILLISECONDS)
                    .subscribe {
                        CrashUtils.logToDebugFile(getTAG(this), "sync timeout fired ")
                        // A timeout forces the vehicle to stationary, because without engine data
                        // motion cannot be confirmed.
                        isMoving = false
                        vehicleEvents.publishVehicleMovementEvent(false)

                        // userServerId is read when the timer is armed, not when it fires.
                        insertSyncFailureMonitoringEvent(userServerId, RDateTime.now(), vbusData)
                    }
        }
    }

    private fun stopEngineSyncTimeoutSubscription() {
        engineSyncTimeoutComplianceTestSubscription?.dispose()
        // Set to null so the listener's isDisposed == false check sees no pending timer.
        engineSyncTimeoutComplianceTestSubscription = null
    }

    private fun startFirstGpsFixTimeoutSubscription() {
        // Give up looking for a gps fix after 1 minute
        firstGpsFixTimeoutSubscription = Observable.timer(1, TimeUnit.MINUTES).subscribe {
            // Takes effect on the next reading, which the filter then passes straight through.
            waitForGpsFix = false
        }
    }

    private fun stopFirstGpsFixTimeoutSubscription() {
        firstGpsFixTimeoutSubscription?.dispose()
        firstGpsFixTimeoutSubscription = null
    }
}
