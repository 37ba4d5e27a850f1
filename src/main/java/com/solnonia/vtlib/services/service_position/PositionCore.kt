/*
 * Picks the source of the ELD position and keeps applicationState.eldPos current. The source is
 * the phone's fused location, vehicle bus data, or whichever reports first. Fixes from both
 * sources go into one PublishSubject that is observed on the worker looper. Each fix rebuilds
 * eldPos, records which source produced it, runs the air-mile and border checks, and manages a
 * source-timeout timer and a network-time check. Every vbus update goes through a second subject,
 * which reruns the position compliance test and rebuilds eldPos from the cached fix. onStart must
 * run before any event is handled because it sets the lateinit vbusData and the GPS interval;
 * onStop disposes the subscriptions and unregisters the content observer.
 */
package com.solnonia.vtlib.services.service_position

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.util.Log

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.instacart.library.truetime.TrueTime
import com.instacart.library.truetime.TrueTimeRx
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.hosrules.time.getSeconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest
import com.solnonia.vtlib.compliance_tests.TimingComplianceTest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.BorderCrossingUtil
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PositionCore(
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    context: Context,
    workerHandler: Handler,
    userSession: IUserSession,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    private val borderCrossingUtil: BorderCrossingUtil,
    val positionComplianceTest: PositionComplianceTest,
    private val positionCoreUtil: PositionCoreUtil,
    private val userUtils: UserUtils,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val syncHelper: SyncHelper
) :
    AbstractServiceComponent(context, workerHandler, userSession, devicePrefs,sharedPrefs) {

    /**
     * Source of the last accepted fix. Null means no source is locked in, so under EITHER_DEVICE
     * both useMobileGps and useVbusGps return true. It is written on the worker looper and also by
     * the timeout timer, which runs on an RxJava scheduler thread.
     */
    @Volatile
    private var currentGpsSource: GpsSource? = null
    /**
     * Disposed, but never nulled, by stopCurrentSourceGpsTimeoutSubscription; the start method
     * always disposes the old timer before replacing it.
     */
    private var currentGpsSourceTimeoutSubscription: Disposable? = null
    /**
     * Set in setTimeoutLimits; startMobileGps reads it as the location request interval, so it
     * must be set before mobile GPS starts.
     */
    private lateinit var gpsCallbackFrequency: RDuration
    private var gpsFixSubscription: Disposable? = null
    private lateinit var malfunctionThresholdForDeviceClockDrift: RDuration
    private var networkTimeLookupTimerSubscription: Disposable? = null
    /**
     * Previous accepted mobile location, passed to GpsFix.fromLocation; only the continuous
     * listener advances it.
     */
    private var prevLoc: Location? = null
    private var previousGpsSource: GpsSource? = null
    /**
     * Filled in onStart from the StateFlow's current value; the location listener reads it, so no
     * fix can be built before onStart.
     */
    private lateinit var vbusData: VbusData
    private var vbusSubscription: Disposable? = null

    private val GPS_CALLBACK_FREQUENCY_DEBUG =
        RDuration.standardSeconds(0)
    private val GPS_CALLBACK_FREQUENCY = getSeconds(30)
    private val MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT = getMinutes(10)
    /**
     * Under EITHER_DEVICE, if no fix arrives within this window, currentGpsSource is cleared so
     * either source may supply the next fix.
     */
    private val CURRENT_GPS_TIMEOUT_LIMIT = getMinutes(3)
    /**
     * Period, in minutes, of the network-time check timer.
     */
    private val NETWORK_TIME_REQUEST_INTERVAL = 1L

    // Fixes from both the mobile device and the vbus device are published here
    private val gpsFixPublishSubject: PublishSubject<GpsFix> = PublishSubject.create()

    /**
     * Receives every vbus update, whether or not the vbus is the active GPS source.
     */
    private val vbusPublishSubject: PublishSubject<VbusData> = PublishSubject.create()

    // Kept so a change of the selected vehicle can be detected
    private var selectedVehicle: IAsset? = applicationState.selectedVehicle
    private val resolver = context.contentResolver
    /**
     * Minus one when the user record is missing; refreshed by the content observer when user data
     * changes.
     */
    private var homeTerminalId: Long = -1
    /**
     * Read once at construction; used to skip the air-mile check for DVIR-only feature sets.
     */
    private var enabledVtFeatures: Set<VtFeature> = userUtils.getEnabledFeatures(userSession.userServerId)

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the observer's callbacks are delivered there.
     */
    private val handler = Handler()
    private val observer = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            // Forwards with a null uri, which matches neither branch below, so this legacy
            // callback has no effect.
            this.onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            when (uri) {
                VtContract.DbUser.USER_CONTENT_URI -> homeTerminalId =
                    userUtils.getUserByServerId(userSession.userServerId)?.homeTerminalId ?: -1
                // A terminal change only drops the helper's cached home terminal; the id itself is
                // refreshed only through the user URI branch.
                VtContract.DbTerminal.TERMINAL_CONTENT_URI ->
                    positionCoreUtil.clearHomeTerminalCached()
            }
        }
    }

    private val locationListener = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let {
                val maxTeleportKm = HosGlobals.MILES_TO_KM * 1000
                // The useMobileGps check is repeated because updates keep arriving after the vbus
                // becomes the current source; those fixes are dropped here. Fixes whose reported
                // accuracy is not below half of maxTeleportKm are also dropped.
                if (useMobileGps() && it.accuracy < maxTeleportKm / 2) {
                    val gpsFix = GpsFix.fromLocation(
                        prevLoc,
                        it,
                        if (vbusData.odometerKm != 0.0) vbusData.odometerKm else Float.NaN.toDouble()
                    )
                    // Only accepted fixes advance prevLoc.
                    prevLoc = it

                    gpsFixPublishSubject.onNext(gpsFix)
                }

                super.onLocationResult(locationResult)
            }
        }
    }

    // Falls back to either device when no vehicle is selected
    private var gpsSource: GpsSource = selectedVehicle?.gpsSource ?: GpsSource.EITHER_DEVICE

    init {
        homeTerminalId = userUtils.getUserByServerId(userSession.userServerId)?.homeTerminalId ?: -1L
    }

    private var fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(appContext)

    /**
     * Caches prior gps fix information.  It's needed for odometer-to-gps delta calculation.
     */
    private var gpsFix: GpsFix? = applicationState.eldPos.gpsFix.let {
        // A stored fix with latitude or longitude exactly 0.0 counts as no fix. This cached fix is
        // the baseline for isGoodLoc's timestamp check and for the odometer deltas.
        if (it.latitude != 0.0 && it.longitude != 0.0) applicationState.eldPos.gpsFix else null
    }

    override fun onStart() {
        setTimeoutLimits(devicePrefs.isDebugModeInternal)

        // Must precede both subscriptions and startMobileGps, because the listener and the
        // subscriptions read vbusData.
        vbusData = vbusChangedEvents.value.vbusData

        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbTerminal.TERMINAL_CONTENT_URI, false, observer)

        // Both subjects are subscribed before any source can emit, because a PublishSubject drops
        // items that arrive while it has no subscriber.
        startGpsFixSubscription()
        startVbusSubscription()

        if (useMobileGps()) {
            startMobileGps()
        }

        // Subscriptions to StateFlows
        vehicleUpdatedEvents.onEach {
            // Collecting a StateFlow delivers its current value first, so this runs once right
            // away and restarts mobile GPS for the current vehicle.
            processVehicleUpdated(it.vehicle)
        }.launchIn(coroutineScope)

        vbusChangedEvents.onEach {
            // Also runs immediately with the current vbus value, so a vbus fix can be published as
            // soon as the component starts.
            processVbusChangedEvent(it)
        }.launchIn(coroutineScope)
    }

    override fun onStop() {
        // Location updates are removed first so no new fix reaches the subject while the
        // subscriptions are being disposed.
        stopMobileGps()

        resolver.unregisterContentObserver(observer)

        stopGpsFixSubscription()
        stopVbusSubscription()
        stopCurrentSourceGpsTimeoutSubscription()
        stopGpsTimeRequestTimer()
    }

    private fun setTimeoutLimits(debugMode: Boolean) {
        gpsCallbackFrequency = if (debugMode) {
            GPS_CALLBACK_FREQUENCY_DEBUG
        } else {
            GPS_CALLBACK_FREQUENCY
        }

        malfunctionThresholdForDeviceClockDrift = MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT
    }

    @SuppressLint("MissingPermission")
    private fun startMobileGps() {
        // Without GPS hardware or location permission, nothing is requested and the phone supplies
        // no fixes.
        if (HardwareUtils.hasGps(appContext) && PermissionHelper.checkForLocationPermission(appContext)) {
            // Publish the last known location right away
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                location?.let {
                    // The last known location is published without updating prevLoc, so the first
                    // continuous update is still compared against the older prevLoc.
                    val gpsFix = GpsFix.fromLocation(
                        prevLoc,
                        location,
                        if (vbusData.odometerKm != 0.0) vbusData.odometerKm else Float.NaN.toDouble()
                    )
                    gpsFixPublishSubject.onNext(gpsFix)
                }
            }

            // Get continuous position updates
            val locationRequest = LocationRequest()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // The interval is in milliseconds. In debug mode it is 0, which asks for updates as
            // fast as the provider delivers them.
            locationRequest.interval = gpsCallbackFrequency.millis

            // Callbacks run on the worker looper, the same thread the fix subscription observes
            // on.
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationListener,
                workerHandler.looper
            )
        }
    }

    private fun stopMobileGps() {
        // Removal is only attempted while the location permission is held.
        if (PermissionHelper.checkForLocationPermission(appContext)) {
            fusedLocationClient.removeLocationUpdates(locationListener)
        }
    }

    private fun processVbusChangedEvent(vbusChangedEvent: VbusChangedEvent) {
        // The vbus snapshot is updated even when the vbus is not the GPS source, because mobile
        // fixes also read its odometer.
        vbusData = vbusChangedEvent.vbusData

        if (useVbusGps()) {
            if (isGoodLoc(vbusData)) {
                val gpsFix = GpsFix.fromVbusData(vbusData)
                gpsFixPublishSubject.onNext(gpsFix)
            }
        }

        // Every update is forwarded so that compliance testing and the eldPos refresh run for each
        // vbus reading.
        vbusPublishSubject.onNext(vbusData)
    }

    private fun isGoodLoc(vbusData: VbusData): Boolean {
        if (vbusData.latitude != null) {
            if (vbusData.longitude != null) {
                if (vbusData.latitude != 0.0 && vbusData.longitude != 0.0) {
                    // Only a position strictly newer than the cached fix is accepted. The time
                    // used is latlonTimestamp, or timestamp when that is null, and with no cached
                    // fix the comparison is against EPOCH. A resent position with the same
                    // timestamp is therefore rejected.
                    if ((vbusData.latlonTimestamp ?: vbusData.timestamp)
                            .isAfter(gpsFix?.gpsFixTimestamp ?: RDateTime.EPOCH)
                    ) {
                        return true
                    }
                }
            }
        }

        return false
    }

    private fun processVehicleUpdated(vehicle: IAsset?) {
        stopMobileGps()
        // Clearing the locked source makes both sources eligible until the next fix arrives.
        currentGpsSource = null

        // The cached fix is dropped only when the vehicle actually changed, so a repeat event for
        // the same vehicle keeps the odometer baseline.
        if (selectedVehicle != vehicle) {
            gpsFix = null
            selectedVehicle = vehicle
        }

        gpsSource = selectedVehicle?.gpsSource ?: GpsSource.EITHER_DEVICE

        if (useMobileGps()) startMobileGps()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        super.onSharedPreferenceChanged(sharedPreferences, key)
        val isDebugModeKey = appContext.resources.getString(R.string.preference_is_debug_mode_key)
        // Only gpsCallbackFrequency changes here. An active location request keeps its old
        // interval until startMobileGps runs again, for example after a vehicle update.
        if (key == isDebugModeKey) setTimeoutLimits(devicePrefs.isDebugModeInternal)
    }

    private fun startGpsFixSubscription() {
        // Disposing first prevents two subscriptions from processing the same fix twice.
        stopGpsFixSubscription()

        // The steps for each fix run in this order on the worker looper. They stop the source
        // timeout under EITHER_DEVICE, ensure the time check timer is running, rebuild eldPos,
        // cache the fix and source, run the air-mile and border checks, and restart the timeout.
        // The stop-then-start pair means every fix resets the timeout window.
        gpsFixSubscription = gpsFixPublishSubject
            .observeOn(AndroidSchedulers.from(workerHandler.looper))
            .doOnNext {
                // A fix arrived, so the current source has not timed out
                if (gpsSource == GpsSource.EITHER_DEVICE) stopCurrentSourceGpsTimeoutSubscription()
            }
            .doOnNext { startGpsTimeRequestTimer() }
            .doOnNext {
                // Distance driven since the fix was taken
                val odometerDeltaKm = if (!it.odometerKmAtFix.isNaN())
                    (vbusData.odometerKm - it.odometerKmAtFix)
                else 0.0

                // The fault flag is reset before EldPos is built, so the values read next reflect
                // the reset.
                positionComplianceTest.setInPosComplianceFault(false)

                // Example: with the vbus odometer at 1250.4 and the fix taken at 1250.0, the delta
                // is 0.4 km. A NaN odometer at the fix gives a delta of 0.0.
                applicationState.eldPos = EldPos(
                    it,
                    odometerDeltaKm,
                    positionComplianceTest.isInPosComplianceFault(),
                    positionComplianceTest.getPosComplianceFaultTs(),
                    dispatcherProvider
                )
            }
            .doOnNext {
                gpsFix = it

                previousGpsSource = currentGpsSource
                currentGpsSource = it.gpsSource

                // This also logs the first fix after a reset, when the previous source is null.
                if (previousGpsSource != currentGpsSource) {
                    CrashUtils.logToDebugFile(
                        getTAG(this),
                        "switching to gpsSource: ${currentGpsSource?.name} from ${previousGpsSource?.name}"
                    )
                }
            }
            .doOnNext {
                // We don't want to check for air miles if the driver is an unidentified one
                if (!userSession.isUnidentifiedDriver && !enabledVtFeatures.isDvirOnly()) {
                    // Uses homeTerminalId as maintained by the content observer, so it is -1 when
                    // the user record is missing.
                    positionCoreUtil.checkForAirMileDistanceByRules(
                        userSession,
                        homeTerminalId,
                        it.latitude,
                        it.longitude
                    )
                }
            }
            .doOnNext { borderCrossingUtil.checkForBorderCrossedAndUpdateRules(vbusData, it.latitude, it.longitude) }
            .doOnNext { if (gpsSource == GpsSource.EITHER_DEVICE) startCurrentSourceGpsTimeoutSubscription() }
            .subscribe()
    }

    private fun stopGpsFixSubscription() {
        gpsFixSubscription?.dispose()
        gpsFixSubscription = null
    }

    private fun startGpsTimeRequestTimer() {
        // Returns while a timer is running, so fixes don't stack timers. A null or disposed
        // subscription starts a new one.
        if (networkTimeLookupTimerSubscription?.isDisposed == false) return

        // The first tick comes one interval after the timer starts.
        networkTimeLookupTimerSubscription = Observable
            .interval(NETWORK_TIME_REQUEST_INTERVAL, TimeUnit.MINUTES)
            .subscribe(
                {
                    // If TrueTime is not initialized, now() throws. The interval then ends through
                    // the error branch and its subscription becomes disposed, so the next fix
                    // starts a new timer.
                    timingComplianceTest(RDateTime(TrueTime.now().time))
                },
                {
                    // Starts TrueTime initialization on the io scheduler; the result is only
                    // logged, and later ticks use the initialized time.
                    TrueTimeRx.build().initializeRx("time.google.com").subscribeOn(Schedulers.io())
                        .subscribe(
                            { date: Date? ->
                                Log.v(getTAG(this), "TrueTime was initialized and we have a time: $date")
                            }
                        ) { throwable: Throwable ->
                            Log.e(getTAG(this), "TrueTime failed to initialize: ${throwable.localizedMessage}")
                        }
                }
            )
    }

    private fun stopGpsTimeRequestTimer() {
        networkTimeLookupTimerSubscription?.dispose()
        networkTimeLookupTimerSubscription = null
    }

    /**
     * The device time defaults to the moment of the call. The test is given the drift threshold
     * from setTimeoutLimits.
     */
    private fun timingComplianceTest(serverTime: RDateTime, deviceTime: RDateTime = RDateTime.now()) {
        val timingComplianceTest = TimingComplianceTest(
            applicationScope,
            userSession,
            eldMalfunctionDbHelper,
            devicePrefs,
            serverTime,
            deviceTime,
            malfunctionThresholdForDeviceClockDrift,
            syncHelper,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )

        timingComplianceTest.executeTest()
    }

    private fun startVbusSubscription() {
        stopVbusSubscription()

        // For each vbus reading, the compliance test runs first and eldPos is then rebuilt against
        // the cached fix. Nothing happens while there is no cached fix.
        vbusSubscription = vbusPublishSubject
            .observeOn(AndroidSchedulers.from(workerHandler.looper))
            .doOnNext { testPositionCompliance(it) }
            .doOnNext { vbusData ->
                gpsFix?.let { gpsFix ->

                    // Distance driven since the cached fix was taken
                    val odometerDeltaKm = if (!gpsFix.odometerKmAtFix.isNaN())
                        // Example: cached fix at 800.0 km and vbus at 812.5 km gives 12.5 km
                        // driven since the fix.
                        vbusData.odometerKm - gpsFix.odometerKmAtFix
                    else
                        0.0

                    // update the ELD position with current data
                    applicationState.eldPos =
                        EldPos(
                            gpsFix,
                            odometerDeltaKm,
                            positionComplianceTest.isInPosComplianceFault(),
                            positionComplianceTest.getPosComplianceFaultTs(),
                            dispatcherProvider
                        )
                }
            }
            .subscribe()
    }

    private fun stopVbusSubscription() {
        vbusSubscription?.dispose()
        vbusSubscription = null
    }

    private fun testPositionCompliance(vbusData: VbusData) {
        gpsFix?.let {
            // This return exits testPositionCompliance itself, so no test runs without an odometer
            // baseline.
            if (it.odometerKmAtFix.isNaN()) return

            val odometerDeltaKm = vbusData.odometerKm - it.odometerKmAtFix
            positionComplianceTest.executeTest(odometerDeltaKm)
        }
    }

    private fun useMobileGps(): Boolean {
        // Mobile is used when it is the configured source. Under EITHER_DEVICE it is also used
        // while no source is locked or while mobile is the current source.
        return gpsSource == GpsSource.MOBILE_DEVICE
                || (gpsSource == GpsSource.EITHER_DEVICE
                && (currentGpsSource == null || currentGpsSource == GpsSource.MOBILE_DEVICE))
    }

    private fun useVbusGps(): Boolean {
        // Mirrors useMobileGps for the vbus. With EITHER_DEVICE and no current source both return
        // true, and the first fix through the subject locks the source.
        return gpsSource == GpsSource.VBUS_DEVICE
                || (gpsSource == GpsSource.EITHER_DEVICE
                && (currentGpsSource == null || currentGpsSource == GpsSource.VBUS_DEVICE))
    }

    private fun startCurrentSourceGpsTimeoutSubscription() {
        stopCurrentSourceGpsTimeoutSubscription()

        // Observable.timer emits once after three minutes on an RxJava scheduler thread, not on
        // the worker looper.
        currentGpsSourceTimeoutSubscription = Observable
            .timer(CURRENT_GPS_TIMEOUT_LIMIT.millis, TimeUnit.MILLISECONDS)
            .doOnNext {
                CrashUtils.logToDebugFile(getTAG(this), "current GPS Source lost: ${currentGpsSource?.name}")
                // Once the field is cleared, the mobile listener's useMobileGps check accepts
                // fixes again if mobile updates are running, and vbus fixes pass useVbusGps.
                currentGpsSource = null
            }
            .subscribe()
    }

    private fun stopCurrentSourceGpsTimeoutSubscription() {
        currentGpsSourceTimeoutSubscription?.dispose()
    }

}
