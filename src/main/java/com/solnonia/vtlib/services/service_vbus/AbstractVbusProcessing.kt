/*
 * Base for the code that turns vehicle-bus readings into hours-of-service actions: it keeps the
 * cached user settings and HOS exceptions up to date, works out the driver's duty status, and
 * reacts to readings through dialogs, broadcasts and events from eventFactory. Subclasses feed it
 * by calling the protected methods as readings arrive: VIN checks, auto-driving, yard-move limits,
 * timers for stopping or losing data, power and sync diagnostics, and saving readings. RxJava
 * timers handle the waiting cases: going on duty after the vehicle stops, losing bus data,
 * interrupted personal conveyance or yard moves, and expiry of cached data. State shared across
 * these paths is vbusLastHistoryDuty, the stationary timestamp kept in devicePrefs, and the
 * activeEngineSync flag. The constructor registers receivers, the preference listener and the bus
 * manager, and dispose must run to undo that and stop every timer.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.util.description
import com.solnonia.hos.util.findDutyStatusAtRDateTime
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.hosrules.time.getSeconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.utils.NotLoggedInDialogActivity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Holds the collaborators and the cached per-session settings that the protected helpers read.
 * Subclasses decide when each helper runs, based on the readings they receive.
 */
abstract class AbstractVbusProcessing(
    protected val assetDbHelper: AssetDbHelper,
    protected val applicationScope: CoroutineScope,
    private val connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    protected val devicePrefs: VtDevicePreferences,
    protected val dispatcherProvider: CoroutineDispatcherProvider,
    protected val eldEventActions: EldEventActions,
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    val eventFactory: EventFactory,
    protected val activityInitializerFactory: ActivityInitializerFactory,
    protected val integrationPointsPublisher: IntegrationPointsPublisher,
    private val syncHelper: SyncHelper,
    val userSession: IUserSession,
    protected var vbusVehicle: VbusVehicle,
    private val vbusDataDbHelper: VbusDataDbHelper,
    protected val vbusManager: IVbusManager,
    protected val vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    protected val vbusEvents: VbusEvents
) {
    /**
     * Uses a context set to the user's locale so the getString calls return localized dialog text.
     * It falls back to the plain application context when LocaleHelper returns null.
     */
    protected val appContext: Context =
        LocaleHelper.setLocale(VtApplication.instance.appComponent.applicationContext, null, devicePrefs)
            ?: VtApplication.instance.appComponent.applicationContext
    protected val acctPropUtil = VtApplication.instance.appComponent.accountPropertyUtil
    protected val appState = VtApplication.instance.appComponent.applicationState

    init {
        RLocalDate(0L)
    }

    protected val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    /**
     * True for AOBRD or LOGBOOK vehicles. onVehicleUpdatedEvent recomputes it when the vehicle
     * record changes.
     */
    protected var isLogbook: Boolean = vbusVehicle.regulationMode == RegulationMode.AOBRD ||
        vbusVehicle.regulationMode == RegulationMode.LOGBOOK
    /**
     * The three exception flags are copied from the preferences here and refreshed by
     * userPrefsChangedListener. When any of them is set, auto-driving and auto on-duty are
     * suppressed.
     */
    protected var isNotCmvException: Boolean = userPrefs.hosExceptions.contains(RHosException.NotCmv)
    protected var isAgriculturalOperation = userPrefs.hosExceptions.contains(RHosException.Agricultural)
    protected var isStateOfEmergencyException = userPrefs.hosExceptions.contains(RHosException.StateOfEmergency)
    protected var odometerUnits: OdometerUnits = userPrefs.odometerUnits
    /**
     * In logbook mode the AOBRD threshold comes from the user when the user may set it, otherwise
     * from the account, and is converted to km by the odometer unit factor; for example, a
     * threshold of 10 in a unit whose factor is 1.609 gives about 16.09 kph. ELD vehicles use the
     * account's km threshold unchanged.
     */
    protected var speedThresholdKph: Double = if (isLogbook) {
        (
            if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold
            } else {
                acctPropUtil.aobrdSpeedThreshold
            }
            ) * VtGlobals.convUnitToKm(userPrefs.odometerUnits)
    } else {
        acctPropUtil.eldSpeedThresholdKm
    }
    protected val vehicleAssetId: Long = vbusVehicle.vehicleId
    /**
     * Refreshed when the save-interval preference changes.
     */
    protected var vbusSaveDataInterval: RDuration = getSeconds(userPrefs.vbusUpdateInterval)
    private var invalidateVbusDataSubscription: Disposable? = null
    private var twoMinutePcYmVbusInterruptionSubscription: Disposable? = null

    /**
     * Holds the newest duty event this class created. It is written inside runBlocking, including
     * from RxJava timer callbacks that run off the caller's thread, so it is volatile.
     * getDutyForTimestamp prefers it while it is newer than the event from rHosAlg.
     */
    @Volatile
    protected var vbusLastHistoryDuty: IDriverHistory? = null
    /**
     * Set once a sync diagnostic event has been created.
     * terminateSyncFailureMonitoringEventAndClearDiags uses it to know there are DiagSync
     * diagnostics to clear.
     */
    protected var activeEngineSync = false
    /**
     * Has its own SupervisorJob, so one failing child does not cancel the others. dispose cancels
     * the whole scope.
     */
    protected val coroutineScope = CoroutineScope(SupervisorJob())

    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null
    private var fiveMinuteNoVbusConnectionSubscription: Disposable? = null
    /**
     * Records that the not-logged-in dialog was shown, so internal debug mode shows it only once
     * until stopUnidentifiedDriverWarn resets it.
     */
    private var isNotLoggedInWarningExecuted = false
    protected var isFirstDataReceived = false
    /**
     * Remembers the last VIN handled, so repeated reports of the same VIN do not show the mismatch
     * dialog again.
     */
    private var lastProcessedVin: String? = null

    /**
     * Lets other components stop the no-data timer or the auto on-duty timer through local
     * broadcasts, without holding a reference to this object.
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.i(
                getTAG(this),
                "stopOnDutyTimeoutChainAndDriverChangeReceiver: " + RDateTime.now().toString("hh:mm:ss")
            )
            when (intent.action) {
                "STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" -> {
                    stopFiveMinuteNoVbusConnectionSub()
                }
                "STOP_ON_DUTY_CHAIN" -> {
                    stopSwitchToOnDutyInFiveMinutesSubscription()
                }
            }
        }
    }

    /**
     * Rebuilds vbusProcessingInterHelper on login and logout broadcasts, so it is created again
     * from the current vbusVehicle and session. Other actions that pass the filter are ignored by
     * the early return.
     */
    private val broadcastReceiver = object :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.solnonia.intent.action.HOS_LOGIN_DETAILS" &&
                intent.action != "com.solnonia.intent.action.HOS_LOGOUT_DETAILS"
            ) return
            vbusProcessingInterHelper = VbusProcessingInterHelper(
                applicationScope,
                devicePrefs,
                dispatcherProvider,
                eventFactory,
                userSession,
                vbusVehicle,
                vbusEvents.vbusChangedEvents
            )
        }
    }

    /**
     * Keys are compared with resource strings, so only the three listed preferences update the
     * cached fields; any other key is ignored.
     */
    private val userPrefsChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            when (key) {
                appContext.getString(R.string.key_prefs_hos_exceptions) -> {
                    isAgriculturalOperation = userPrefs.hosExceptions.contains(RHosException.Agricultural)
                    isStateOfEmergencyException = userPrefs.hosExceptions.contains(RHosException.StateOfEmergency)
                    isNotCmvException = userPrefs.hosExceptions.contains(RHosException.NotCmv)
                }
                appContext.getString(R.string.preference_unit_of_distance_key) -> {
                    odometerUnits = userPrefs.odometerUnits
                }
                appContext.getString(R.string.preference_vbus_save_interval_key) -> {
                    // Recomputes the interval from the new preference value in whole seconds.
                    vbusSaveDataInterval = RDuration.standardSeconds(userPrefs.vbusUpdateInterval.toLong())
                }
            }
        }
    }

    /**
     * Cancels coroutines first, then unregisters the listener and receivers so no callback can
     * restart a timer while they are being stopped. It then publishes null vbus data, ends the
     * open connection-status record, and disposes the bus manager last.
     */
    open fun dispose() {
        CrashUtils.logToDebugFile(getTAG(this), "starting dispose VbusProcessing objectId=$this")
        this.coroutineScope.cancel()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefsChangedListener)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localBroadcastReceiver)
        appContext.unregisterReceiver(broadcastReceiver)
        stopFiveMinuteNoVbusConnectionSub()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        stopUnidentifiedDriverWarn()
        twoMinutePcYmVbusInterruptionSubscription?.dispose()
        stopInvalidateCachedVbusDataTimer()
        invalidateVbusData()
        connStatusDbHelper.endActiveConnectionStatus()
        vbusManager.dispose()
    }

    /**
     * Runs after the property initializers above it, so appContext and userPrefs are already set
     * when the receivers and listener are registered.
     */
    init {
        CrashUtils.logToDebugFile(getTAG(this), "VbusProcessing() objectId=$this")
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            localBroadcastReceiver,
            IntentFilter().apply {
                addAction("STOP_ON_DUTY_CHAIN")
                addAction("STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION")
            }
        )
        appContext.registerReceiver(
            broadcastReceiver,
            IntentFilter().apply {
                addAction("com.solnonia.intent.action.HOS_LOGIN_DETAILS")
                addAction("com.solnonia.intent.action.HOS_LOGOUT_DETAILS")
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
                addAction(Intent.ACTION_TIME_CHANGED)
            }
        )
        // Clears isFirstDataReceived on every device connect, so subclasses treat the next reading
        // as the first after reconnection.
        vbusManager.setVbusDeviceConnectListener(object : AbstractVbusDeviceManager.VbusDeviceConnectListener {
            override fun onVbusDeviceConnect() {
                isFirstDataReceived = false
            }
        })
        // Starts the bus manager only after the connect listener is attached, so the first
        // connection is not missed.
        vbusManager.startVbusManager()
        userSession.userPrefs.registerUserPreferenceChangeListener(userPrefsChangedListener)
    }

    protected var vbusProcessingInterHelper = VbusProcessingInterHelper(
        applicationScope,
        devicePrefs,
        dispatcherProvider,
        eventFactory,
        userSession,
        vbusVehicle,
        vbusEvents.vbusChangedEvents
    )

    /**
     * Compares an upper-cased, valid bus VIN with the vehicle's VIN, dropping a leading "-" from
     * the vehicle's VIN first; for example, a vehicle VIN "-1abc" is compared as "1ABC". A
     * mismatch shows the warning dialog unless this is the unidentified-driver session. A match
     * against a "-"-prefixed vehicle VIN syncs the daily vehicle VIN instead. In both cases
     * lastProcessedVin is updated, so each distinct VIN is handled once.
     */
    protected fun processVin(vin: String) {
        val vinUpper = vin.uppercase(Locale.getDefault())
        if (vinUpper != lastProcessedVin && VinUtil.isValidVin(vinUpper)) {
            val vehicleVin = if (vbusVehicle.vin.startsWith("-")) {
                vbusVehicle.vin.substring(1).uppercase(Locale.getDefault())
            } else {
                vbusVehicle.vin.uppercase(Locale.getDefault())
            }
            if (vinUpper != vehicleVin && userSession != appState.unidentifiedDriverSession) {
                showVinWarningDialog(vinUpper, vehicleVin)
            } else if (vbusVehicle.vin.startsWith("-") && vinUpper == vehicleVin) {
                appState.syncDailyVehicleVin(vehicleVin)
            }
            lastProcessedVin = vinUpper
        }
    }

    protected fun isPersonalConveyance(): Boolean {
        return this.getDutyForTimestamp().eventType == PersonalConveyance
    }

    protected fun isYardMoves(): Boolean {
        return this.getDutyForTimestamp().eventType == YardMoves
    }

    private fun isUserAutoDriving(): Boolean {
        val event = this.getDutyForTimestamp()
        return event.eventType == Driving && event.recordOrigin === RecordOrigin.Auto
    }

    private fun isUserDriving(): Boolean {
        return this.getDutyForTimestamp().eventType == Driving
    }

    /**
     * Takes the current duty event from rHosAlg, or the one in effect at time when a time is
     * given. A locally created event in vbusLastHistoryDuty wins only when it is strictly newer;
     * equal times return the rHosAlg event.
     */
    protected fun getDutyForTimestamp(time: RDateTime? = null): IDriverHistory {
        val currentEvent = if (time == null) {
            userSession.rHosAlg.currentDutyStatusEvent
        } else {
            userSession.rHosAlg.findDutyStatusAtRDateTime(time)
        }
        val lastDuty = vbusLastHistoryDuty
        return when {
            (
                lastDuty != null &&
                    currentEvent.eventTime < lastDuty.eventTime
                ) -> {
                lastDuty
            }
            else -> {
                currentEvent
            }
        }
    }

    /**
     * Only acts when the speed is above the yard-moves limit for the user's country and settings
     * and the driver is in yard moves. It warns the driver, then blocks the calling thread until
     * the clear-yard-moves event exists, and stores that event as the latest local duty. Returns
     * true when yard moves were cleared.
     */
    protected fun checkYmThresholdExceeded(vbusData: VbusData): Boolean {
        if (YardMovesWarningActivityDialog.isSpeedAboveLimit(
                vbusData.speedKph,
                userPrefs.country,
                devicePrefs,
                userPrefs,
                acctPropUtil
            ) &&
            isYardMoves()
        ) {
            activityInitializerFactory.create(userSession).sendBasicWarningDialog(
                appContext.getString(R.string.warning),
                appContext.getString(R.string.hos3_removed_ym_speed_limit_notification),
                Priority.HIGH
            )
            runBlocking {
                vbusLastHistoryDuty = eventFactory.createDriverClearYardMovesEvent(
                    userSession,
                    vbusData,
                    RDateTime.now()
                )
            }
            return true
        }
        return false
    }

    /**
     * Creates an auto-driving event only for a driver who is not already auto-driving, not in yard
     * moves or personal conveyance, and has none of the three exceptions. The duty status is set
     * only when an event was created, but vbusLastHistoryDuty takes the result even when it is
     * null, and getDutyForTimestamp then falls back to rHosAlg. Returns whether an attempt was
     * made.
     */
    protected fun setUserAutoDriving(eventTime: RDateTime, vbusData: VbusData): Boolean {
        if (userSession.isDriver &&
            !isUserAutoDriving() && !isYardMoves() && !isPersonalConveyance() &&
            !isNotCmvException &&
            !isAgriculturalOperation &&
            !isStateOfEmergencyException
        ) {
            runBlocking {
                val autoDriving = eventFactory.createAutoDrivingEvent(
                    userSession,
                    vbusData,
                    eventTime
                )
                autoDriving?.let {
                    vbusProcessingInterHelper.setDutyStatusForUser(userSession, it)
                }
                vbusLastHistoryDuty = autoDriving
            }
            return true
        }
        return false
    }

    /**
     * Tells the go-on-duty dialog to close. The extra says whether it closes because bus data
     * stopped or because the one-minute wait ended.
     */
    protected fun killGoOnDutyDialog(noVbusDataReceived: Boolean) {
        val intent = Intent("KILL_CONFIRM_ON_DUTY_DIALOG")
        intent.putExtra("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * A null vehicle is only reported to Crashlytics. A different vehicle id shows an error and
     * stops the service; an inactive vehicle stops the service without a message. Otherwise the
     * new vehicle data replaces vbusVehicle and isLogbook is recomputed, while speedThresholdKph
     * keeps its earlier value.
     */
    protected fun onVehicleUpdatedEvent(event: VehicleUpdatedEvent) {
        if (event.vehicle == null) {
            FirebaseCrashlytics.getInstance().recordException(
                VtReportErrorException("VbusProcessing: Unknown vehicle update", null)
            )
        } else if (vbusVehicle.vehicleId != event.vehicle!!.id) {
            VbusService.displayVbusError(
                appContext,
                appContext.getString(R.string.error_title_vbus_vehicle_changed),
                appContext.getString(R.string.error_message_vbus_vehicle_changed)
            )
            VbusService.stopVbusService()
        } else if (!event.vehicle!!.isActive()) {
            VbusService.stopVbusService()
        } else {
            vbusVehicle = VbusVehicle.create(event.vehicle!!)
            isLogbook = vbusVehicle.regulationMode == RegulationMode.AOBRD ||
                vbusVehicle.regulationMode == RegulationMode.LOGBOOK
        }
    }

    /**
     * Shows the dialog only for an identified user who is in the foreground and still driving, so
     * every timer that calls it is filtered the same way.
     */
    fun showOneMinuteGoOnDutyDialog(onDutyTimerStartTime: RDateTime, noVbusData: Boolean) {
        if (userSession.isForeground && !userSession.isUnidentifiedDriver && this.isUserDriving()) {
            Log.i(getTAG(this), "showGoOnDutyDialog: " + RDateTime.now().toString("hh:mm:ss"))
            CrashUtils.logToDebugFile(getTAG(this), "showGoOnDutyDialog: " + RDateTime.now().toString("hh:mm:ss"))
            activityInitializerFactory.create(userSession).sendGoOnDutyDialog(onDutyTimerStartTime, noVbusData)
        }
    }

    /**
     * Passes both VINs to the dialog activity and lets it offer a vehicle switch only to an
     * identified driver. NEW_TASK is needed because it starts from an application context.
     */
    private fun showVinWarningDialog(vin: String, vehicleVin: String) {
        val message = String.format(
            appContext.getString(R.string.warning_vin_mismatch),
            vin,
            vehicleVin
        )
        CrashUtils.logToDebugFile(getTAG(this), message)
        if (VtApplication.instance.appComponent.devicePrefs.isDebugMode()) {
            CrashUtils.logToDebugFile(getTAG(this), "AbstractVbusProcessing.showVinWarningDialog $message")
        }
        val intent = Intent(appContext, VinMismatchDialogActivity::class.java).apply {
            putExtra("ARG_VIN_NUMBER", vin)
            putExtra("ARG_VEHICLE_VIN_NUMBER", vehicleVin)
            putExtra("ARG_ALLOW_SWITCH_VEHICLE", !userSession.isUnidentifiedDriver)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        appContext.startActivity(intent)
    }

    /**
     * Does nothing while a previous timer is still running, or when auto on-duty does not apply.
     * Because && binds tighter than ||, the last condition means a non-ELD vehicle whose account
     * has auto on-duty turned off. The wait is the stationary timeout minus the time already spent
     * stationary; for example, a 300 s timeout and 120 s elapsed fire after 180 s.
     */
    protected fun startSwitchToOnDutyInFiveMinutesSubscription(
        elapsedStationaryTime: RDuration = getSeconds(0)
    ) {
        if (switchToOnDutyInFiveMinutesSubscription != null && !switchToOnDutyInFiveMinutesSubscription!!.isDisposed) return
        if (!userSession.isDriver || isAgriculturalOperation ||
            isPersonalConveyance() || isStateOfEmergencyException || isYardMoves() ||
            isNotCmvException || !isUserDriving() || vbusVehicle.regulationMode != RegulationMode.ELD &&
            !acctPropUtil.aobrdPerformAutoOnDuty
        ) {
            return
        }
        // Captured when the timer starts, so the on-duty record can be backdated to this moment
        // when the timestamp refund is enabled.
        val copyTime = RDateTime.now()

        switchToOnDutyInFiveMinutesSubscription = Observable
            .timer(
                devicePrefs.getVehicleStationaryTimeoutSeconds().millis - elapsedStationaryTime.millis,
                TimeUnit.MILLISECONDS
            )
            .doOnNext {
                Log.i(getTAG(this), "fiveMinuteStoppedTimer: " + RDateTime.now().toString("hh:mm:ss"))
                CrashUtils.logToDebugFile(
                    getTAG(this),
                    "fiveMinuteStoppedTimer: " + RDateTime.now().toString("hh:mm:ss")
                )
                // If GPS shows movement, disposing the chain here also drops the delayed step, so
                // no dialog appears and no on-duty event is made.
                if (!vehicleConfirmedStationaryWithGps()) {
                    stopSwitchToOnDutyInFiveMinutesSubscription()
                } else {
                    // Outside Canada with the refund enabled, the dialog is given the start time;
                    // otherwise it is given the current time.
                    showOneMinuteGoOnDutyDialog(
                        if (!acctPropUtil.enableOnDutyNDTimeStampRefund ||
                            isCanada(userPrefs.operatingZone)
                        ) RDateTime.now() else copyTime,
                        false
                    )
                }
            }
            .delay(1, TimeUnit.MINUTES)
            .subscribe {
                killGoOnDutyDialog(noVbusDataReceived = false)
                if (this.isUserDriving()) {
                    val recordTime = if (!acctPropUtil.enableOnDutyNDTimeStampRefund ||
                        isCanada(userPrefs.operatingZone)
                    ) RDateTime.now() else copyTime
                    CrashUtils.logToDebugFile(
                        getTAG(this),
                        "Sending to Onduty " + RDateTime.now().toString("hh:mm:ss")
                    )
                    goOnDutyAuto(recordTime)
                }
            }
        Log.i(getTAG(this), "We reset our timestamp by running service" + RDateTime.now().toString("hh:mm:ss"))
        // Marks now as the start of the stationary period, so a later
        // checkElapsedVehicleStationaryTime measures elapsed time from here.
        devicePrefs.setVehicleStationaryTimestamp(RDateTime.now())
        Log.i(getTAG(this), "Stationary Timer: " + RDateTime.now().toString("hh:mm:ss"))
        CrashUtils.logToDebugFile(getTAG(this), "Stationary Timer: " + RDateTime.now().toString("hh:mm:ss"))
    }

    protected fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    /**
     * MAX_DATE_TIME in the stored timestamp means no stationary period is being tracked, so
     * elapsed time is zero. At speed 0 while driving, five or more minutes stationary shows the
     * dialog at once; less than five starts the timer for the remaining time. For example, a
     * timestamp 3 minutes old starts a timer for the timeout minus 3 minutes. Any other speed or
     * duty ends the stationary period.
     */
    fun checkElapsedVehicleStationaryTime(speedKph: Double) {
        val stationaryTimestamp = devicePrefs.getVehicleStationaryTimestamp()
        val elapsedStationaryTime = if (stationaryTimestamp == RDateTime.MAX_DATE_TIME) {
            getSeconds(0)
        } else {
            RDuration(stationaryTimestamp, RDateTime.now())
        }
        val isDrivingEvent = this@AbstractVbusProcessing.getDutyForTimestamp(
            RDateTime.now()
        ).isCurrentDrivingEvent()
        // There should be a 5min countdown dialog when stopping
        if (speedKph == 0.0 && isDrivingEvent) {
            if (elapsedStationaryTime >= getMinutes(5)) {
                stopSwitchToOnDutyInFiveMinutesSubscription()
                // The stationary timestamp is read before resetElapsedStationaryTime clears it,
                // because after the reset it holds only the MAX_DATE_TIME value.
                val recordTime = if (!acctPropUtil.enableOnDutyNDTimeStampRefund ||
                    isCanada(userPrefs.operatingZone)
                ) RDateTime.now() else devicePrefs.getVehicleStationaryTimestamp()
                resetElapsedStationaryTime()
                CrashUtils.logToDebugFile(
                    getTAG(this),
                    "Sending to Onduty " + RDateTime.now().toString("hh:mm:ss")
                )
                showOneMinuteGoOnDutyDialog(recordTime, false)
            } else if (elapsedStationaryTime < getMinutes(5)) {
                startSwitchToOnDutyInFiveMinutesSubscription(
                    elapsedStationaryTime
                )
            } else {
                resetElapsedStationaryTime()
            }
        } else {
            resetElapsedStationaryTime()
        }
    }

    // We want to reset the current elapsed time that we were previously using,
    // because we will not reuse this time from here on out
    private fun resetElapsedStationaryTime() {
        // Skips the write and the log when no stationary period is being tracked.
        if (devicePrefs.getVehicleStationaryTimestamp() == RDateTime.MAX_DATE_TIME) return
        devicePrefs.setVehicleStationaryTimestamp(RDateTime.MAX_DATE_TIME)
        Log.i(getTAG(this), "We reset our timestamp by speed" + RDateTime.now().toString("hh:mm:ss"))
    }

    /**
     * Restarts from scratch on every call, taking the current time as the moment data was lost.
     * When the timeout passes, auto-driving is ended at that moment. If GPS still shows movement,
     * the whole wait restarts with a new record time, so the end timestamp moves forward each
     * round. Otherwise the go-on-duty dialog is shown, flagged as caused by missing bus data.
     */
    protected fun startFiveMinuteNoVbusConnectionSub() {
        stopFiveMinuteNoVbusConnectionSub()
        val recordTime = RDateTime.now()
        fiveMinuteNoVbusConnectionSubscription = Observable
            .timer(devicePrefs.getVehicleStationaryTimeoutSeconds().millis, TimeUnit.MILLISECONDS)
            .subscribe {
                Log.i(getTAG(this), "fiveMinuteNoVbusDataTimer: " + RDateTime.now().toString("hh:mm:ss"))
                CrashUtils.logToDebugFile(
                    getTAG(this),
                    "fiveMinuteNoVbusDataTimer: " + RDateTime.now().toString("hh:mm:ss")
                )
                eldEventActions.updateAutoDrivingEndTimestamp(userSession, recordTime)
                if (!vehicleConfirmedStationaryWithGps()) {
                    startFiveMinuteNoVbusConnectionSub()
                } else {
                    if (userSession.isForeground && !userSession.isUnidentifiedDriver && this.isUserDriving()) {
                        showOneMinuteGoOnDutyDialog(
                            if (!acctPropUtil.enableOnDutyNDTimeStampRefund ||
                                isCanada(userPrefs.operatingZone)
                            ) RDateTime.now() else recordTime,
                            true
                        )
                    }
                }
            }
    }

    private fun stopFiveMinuteNoVbusConnectionSub() {
        fiveMinuteNoVbusConnectionSubscription?.dispose()
    }

    /**
     * Stopping first also clears the connection-lost flag. Nothing is scheduled unless the driver
     * is in yard moves or personal conveyance. After restartDelay the flag is set, and after two
     * more minutes the warnings for the current status are sent. The method then reschedules
     * itself with zero delay, so warnings repeat every two minutes while the status lasts. Once
     * the status has ended, the rescheduled call clears the flag and returns.
     */
    protected fun startTwoMinutePcYmVbusInterruptionSub(restartDelay: RDuration = RDuration.standardSeconds(3)) {
        stopTwoMinutePcYmVbusInterruptionSub()
        if (!isYardMoves() && !isPersonalConveyance()) return
        twoMinutePcYmVbusInterruptionSubscription = Observable
            .timer(restartDelay.millis, TimeUnit.MILLISECONDS)
            .doOnNext {
                Log.i(getTAG(this), "startTwoMinutePcYmVbusInterruptionSub: " + RDateTime.now().toString("hh:mm:ss"))
                CrashUtils.logToDebugFile(
                    getTAG(this),
                    "startTwoMinutePcYmVbusInterruptionSub: " + RDateTime.now().toString("hh:mm:ss")
                )
                setPcYmWarnings(true)
            }
            .delay(2, TimeUnit.MINUTES)
            .subscribe {
                Log.i(
                    getTAG(this),
                    "startTwoMinutePcYmVbusInterruptionSub Driver disconnected for more than 2 minutes: " +
                        RDateTime.now().toString("hh:mm:ss")
                )
                CrashUtils.logToDebugFile(
                    getTAG(this),
                    "startTwoMinutePcYmVbusInterruptionSub Driver disconnected for more than 2 minutes: " +
                        RDateTime.now().toString("hh:mm:ss")
                )
                // Reads the latest published reading when the timer fires, not when it was
                // scheduled, so the yard-moves clear event uses current data.
                val vbusData = (vbusEvents.vbusChangedEvents.value as VbusChangedEvent).vbusData
                with(activityInitializerFactory.create(userSession)) {
                    if (isYardMoves()) {
                        if (userPrefs.country == RCountry.Canada) {
                            sendYmWarningDialog()
                        } else {
                            // HOS3 users whose yard moves end by speed get no message here, and
                            // the early return also skips rescheduling, so the connection-lost
                            // flag stays set.
                            if (isHos3(devicePrefs.getAppTypeIntegration()) &&
                                userPrefs.yardMovesTerminationType === YardMovesTerminationType.SPEED
                            ) return@subscribe
                            activityInitializerFactory.create(userSession).sendBasicWarningDialog(
                                appContext.getString(R.string.warning),
                                appContext.getString(R.string.hos3_removed_ym_notification),
                                Priority.HIGH
                            )
                            // Blocks the timer thread until yard moves are cleared, so the
                            // isPersonalConveyance check and the restart below see the updated
                            // duty.
                            runBlocking { clearYardMovesAfterInterruption(this@AbstractVbusProcessing, vbusData) }
                        }
                    }
                    if (isPersonalConveyance()) {
                        sendPcWarningDialog()
                    }
                }
                startTwoMinutePcYmVbusInterruptionSub(RDuration.ZERO)
            }
    }

    protected fun stopTwoMinutePcYmVbusInterruptionSub() {
        twoMinutePcYmVbusInterruptionSubscription?.dispose()
        setPcYmWarnings(false)
    }

    /**
     * Stored per session in device preferences, where other code reads it as whether the
     * connection was lost during personal conveyance or yard moves.
     */
    protected fun setPcYmWarnings(connectionLost: Boolean) {
        devicePrefs.setConnectionLostPcYm(userSession, connectionLost)
    }

    /**
     * Nothing happens until the bus has been started before. For the unidentified driver the
     * dialog appears on every call, except in internal debug mode, where it appears only once
     * until stopUnidentifiedDriverWarn runs.
     */
    protected fun startUnidentifiedDriverWarn() {
        if (!devicePrefs.isVbusPreviouslyStarted()) return
        if (userSession.isUnidentifiedDriver &&
            (!devicePrefs.isDebugModeInternal || !isNotLoggedInWarningExecuted)
        ) {
            showDriverNotLoggedInDialogActivity()
        }
    }

    protected fun stopUnidentifiedDriverWarn() {
        dismissDriverNotLoggedInDialogActivity()
        this.isNotLoggedInWarningExecuted = false
    }

    /**
     * GPS is consulted only when the account asks for it, the device has GPS and location
     * permission is granted; in every other case the vehicle counts as stationary. Android reports
     * speed in metres per second, so up to 9 m/s (about 32 km/h) still counts as stationary. A
     * missing location or one without speed also returns true. The last-location call blocks the
     * calling thread.
     */
    private fun vehicleConfirmedStationaryWithGps(): Boolean {
        if (acctPropUtil.useGpsToVerifyStationary &&
            HardwareUtils.hasGps(appContext) &&
            PermissionHelper.checkForLocationPermission(appContext)
        ) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext)
            var lastLocation: Location? = null
            runBlocking {
                lastLocation = fusedLocationClient.requestLastLocation()
            }
            lastLocation?.let {
                return if (it.hasSpeed()) {
                    it.speed <= 9.0f
                } else {
                    true
                }
            }
            return true
        }
        return true
    }

    /**
     * Checks driving again, because the status may have changed during the one-minute wait. The
     * on-duty event is stored as the latest local duty so getDutyForTimestamp sees it at once.
     */
    private fun goOnDutyAuto(time: RDateTime) {
        Log.i(getTAG(this), "goOnDutyAuto: " + RDateTime.now().toString("hh:mm:ss"))
        if (isUserDriving()) {
            val vbusData = (vbusEvents.vbusChangedEvents.value as VbusChangedEvent).vbusData
            runBlocking {
                vbusLastHistoryDuty = eventFactory.createAutoOnDutyEvent(
                    userSession,
                    vbusData,
                    time
                )
            }
        }
    }

    /**
     * Will remove PC and YM warnings from the activity stack if the driver has met the distance
     * requirement to end the pc/ym.
     */
    protected fun handleDismissPcAndYmDialogs(distance: Double) {
        // Personal conveyance is checked first, so only one of the two dialogs is considered per
        // call.
        if (isPersonalConveyance()) {
            dismissPersonalConveyanceWarningDialog(distance)
        } else if (isYardMoves()) {
            dismissYardMovesWarningDialog(distance)
        }
    }

    /**
     * Converts the km distance to miles and closes the dialog from 5 miles (about 8.05 km) on.
     */
    private fun dismissPersonalConveyanceWarningDialog(distance: Double) {
        val convertedDistance =
            AppUtils.convertValueToUnit(distance, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
        if (convertedDistance >= 5.0) {
            LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(Intent("ACTION_FINISH_PERSONAL_CONVEYANCE_WARNING_DIALOG"))
        }
    }

    /**
     * Uses the value as given, with no unit conversion, and closes the dialog only above 8.0.
     */
    private fun dismissYardMovesWarningDialog(speedKm: Double) {
        if (speedKm > 8.0) {
            LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(Intent("ACTION_FINISH_YARD_MOVES_WARNING_DIALOG"))
        }
    }

    /**
     * Same 5-mile rule as for personal conveyance, but the broadcast is skipped in debug mode.
     */
    protected fun dismissExportedActivity(distance: Double) {
        val convertedDistance =
            AppUtils.convertValueToUnit(distance, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
        val isTest = devicePrefs.isDebugMode()
        if (convertedDistance >= 5.0 && !isTest) {
            Log.i(
                getTAG(this), "Closing Exported Activity" + RDateTime.now().toString("hh:mm:ss")
            )
            LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(Intent("ACTION_FINISH_EXPORTED_ACTIVITY"))
        }
    }

    private fun showDriverNotLoggedInDialogActivity() {
        appContext.startActivity(
            Intent(
                appContext,
                NotLoggedInDialogActivity::class.java
            ).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
        isNotLoggedInWarningExecuted = true
    }

    /**
     * Sends a broadcast instead of finishing the activity directly, because this class holds no
     * reference to it.
     */
    private fun dismissDriverNotLoggedInDialogActivity() {
        LocalBroadcastManager.getInstance(appContext)
            .sendBroadcast(Intent(NotLoggedInDialogActivity.KILL_AUDIBLE_WARNING))
    }

    /**
     * Looks up the latest SyncEngine malfunction for this vehicle. A new one is inserted, marked
     * DIRTY for sync and optionally already ended, only when none exists or the last one has
     * ended, so at most one stays open at a time. Every insert also tries to add a sync
     * diagnostic, which is limited to one per minute. Returns true only when a malfunction was
     * inserted.
     */
    protected fun insertSyncFailureMonitoringEvent(
        userServerId: Long,
        eventTime: RDateTime,
        vbusData: VbusData,
        endTime: RDateTime? = null
    ): Boolean {
        val syncFail = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, SyncEngine)
        CrashUtils.logToDebugFile(
            getTAG(this),
            "insertSyncFailureMonitoringEvent syncFail=" + if (syncFail == null) "null" else syncFail.toString()
        )
        //we only insert a new malfunction if the old one has been terminated
        if ((syncFail == null) || (syncFail.endTimestamp != null)) {
            CrashUtils.logToDebugFile(getTAG(this), "syncFail.getEndTimestamp()=" + syncFail?.endTimestamp)
            val newMalfunction = EldMalfunction.Builder().apply {
                beginTimestamp(eventTime)
                description(appContext.getString(SyncEngine.description))
                eventType(SyncEngine)
                this.userServerId(userServerId)
                vehicleAssetId(vehicleAssetId)
                restState(RestState.DIRTY)
                endTime?.let {
                    endTimestamp(it)
                }
            }
            CrashUtils.logToDebugFile(getTAG(this), "SyncEngine inserted")
            eldMalfunctionDbHelper.insert(newMalfunction.build())
            CrashUtils.logToDebugFile(getTAG(this), "didCreateNewMalfunction: true, adding Sync Diagnostic")
            addSyncDiagnostic(vbusData, eventTime, userSession)
            return true
        }
        CrashUtils.logToDebugFile(getTAG(this), "didCreateNewMalfunction: false")
        return false
    }

    /**
     * Ends the open SyncEngine malfunction at timestamp, if there is one, and marks it DIRTY. Sync
     * diagnostics are cleared in the background only if one was created since the last clear, and
     * the flag is reset right after the launch.
     */
    protected fun terminateSyncFailureMonitoringEventAndClearDiags(timestamp: RDateTime, vbusData: VbusData) {
        val syncFail = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, SyncEngine)
        if (syncFail != null && syncFail.endTimestamp == null) {
            val updatedMalfunction = EldMalfunction.Builder(syncFail).apply {
                restState(RestState.DIRTY)
                endTimestamp(timestamp)
            }
            eldMalfunctionDbHelper.update(updatedMalfunction.build())
        }
        if (activeEngineSync) {
            applicationScope.launch { clearAllDiagMalfs(DiagSync, vbusData) }
            activeEngineSync = false
        }
    }

    /**
     * Allows at most one diagnostic per minute per session; for example, a last diagnostic at
     * 10:00:30 blocks new ones until after 10:01:30. The message states 60 seconds for Canada and
     * 5 elsewhere. lastSyncDiagnostic is updated at once, but activeEngineSync is set only after
     * the event has been created in the coroutine.
     */
    private fun addSyncDiagnostic(vbusData: VbusData, time: RDateTime, userSession: IUserSession) {
        CrashUtils.logToDebugFile(
            getTAG(this),
            "userSession.getLastSyncDiagnostic()=" + userSession.lastSyncDiagnostic +
                " now: " + RDateTime.now() +
                " before: " + (
                userSession.lastSyncDiagnostic.plus(
                    RDuration.standardMinutes(1)
                ) < RDateTime.now()
                )
        )
        if (userSession.lastSyncDiagnostic.plus(RDuration.standardMinutes(1)) < RDateTime.now()) {
            CrashUtils.logToDebugFile(getTAG(this), "adding sync diagnostic")
            val limit = if (userPrefs.country == RCountry.Canada) 60 else 5
            val diagMessage =
                String.format("Engine Sync Diagnostic (did not acquire data fields within %1d seconds)", limit)
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(
                    eventSession = userSession,
                    vbusData = vbusData,
                    eventType = DiagSync,
                    text = diagMessage,
                    time = time
                )
                activeEngineSync = true
            }
            userSession.lastSyncDiagnostic = time
        }
    }

    /**
     * Picks the newer of the server asset status and the newest stored reading for this vehicle.
     * For example, an asset status at 10:05 beats a stored reading at 10:00, while equal times
     * choose the stored reading. Returns null only when both are missing.
     */
    protected fun captureDataFromLastConnection(assetStatus: AssetStatus?): PreviousConnectionData? {
        val dbData = vbusDataDbHelper.getNewestForVehicle(vehicleAssetId)
        return if (assetStatus != null && dbData != null) {
            assetStatus.takeIf { it.eventTime > dbData.timestamp }
                ?.let {
                    PreviousConnectionData(
                        it.eventTime,
                        it.totalEngineHours,
                        it.totalOdometerKm
                    )
                }
                ?: PreviousConnectionData(
                    dbData.timestamp,
                    dbData.engineHours.getHours(),
                    dbData.odometerKm
                )
        } else if (assetStatus != null) {
            PreviousConnectionData(
                assetStatus.eventTime,
                assetStatus.totalEngineHours,
                assetStatus.totalOdometerKm
            )
        } else {
            dbData?.let {
                PreviousConnectionData(
                    it.timestamp,
                    it.engineHours.getHours(),
                    it.odometerKm
                )
            }
        }
    }

    /**
     * This function will compare the previous data from the [lastConnectionData] to the [vbusData]
     * and then determine if there was a possible cause for concern.
     *
     * @param vbusData is the vbus data from the currently-connected device
     */
    protected fun initiatePowerComplianceCheck(lastConnectionData: PreviousConnectionData?, vbusData: VbusData) {
        // Gives up when the engine-hours gain exceeds the wall-clock time between the two
        // readings. For example, 1000 km and 100 h at 08:00 followed by 1030 km and 100.5 h at
        // 12:00 gives a 30-minute gain within 4 hours, so the check proceeds and, being over the
        // 10-minute threshold, logs a power diagnostic.
        if (lastConnectionData != null) {
            val engineHoursDiscrepancy = vbusData.engineHours.getHours() - lastConnectionData.engineHours
            val odometerKmDiscrepancy = vbusData.odometerKm - lastConnectionData.odometerKm

            val timeDiffDuration = RDuration(vbusData.timestamp.millis - lastConnectionData.timestamp.millis)
            if (engineHoursDiscrepancy > timeDiffDuration) return

            checkForPowerComplianceFault(engineHoursDiscrepancy, odometerKmDiscrepancy, vbusData)
        }
    }

    /**
     * If the ELD is disconnected during shutdown, a diagnostic start and clear event are logged.
     * This logs a power diagnostic starting at the GPS time of the start event. Since the length
     * of the shutdown is unknown, the drive time is estimated from the distance covered between
     * the two events at 48 km/h.
     */
    protected fun initiatePowerComplianceCheck(
        startEvent: DiagnosticMalfunctionEvent,
        clearEvent: DiagnosticMalfunctionEvent,
        vbusData: VbusData
    ) {
        if (startEvent.totalVehicleDistance == null || startEvent.totalEngineHours == null ||
            clearEvent.totalVehicleDistance == null || clearEvent.totalEngineHours == null
        ) return

        // If any reading is missing the method returns before this point, so the !! operators do
        // not fail here.
        val engineHoursDiscrepancy = clearEvent.totalEngineHours!! - startEvent.totalEngineHours!!
        val engineHoursDiscrepancyDuration = engineHoursDiscrepancy.getHours()

        val odometerKmDiscrepancy = clearEvent.totalVehicleDistance!! - startEvent.totalVehicleDistance!!

        // The start event's GPS time is read in UTC and used as the diagnostic start.
        val startEventGpsTime = RDateTime(startEvent.gpsDatetime, RTimeZone.UTC.id)
        // Drive time is estimated at 48 km/h; for example, 24 km gives 0.5 h, so the diagnostic
        // spans 30 minutes from the start event.
        val diffVal = odometerKmDiscrepancy / 48.0
        val duration = diffVal.getHours()
        applicationScope.launch {
            eventFactory.createDiagMalfunctionEvent(
                eventSession = userSession,
                vbusData = vbusData,
                eventType = DiagPower,
                text = "",
                time = startEventGpsTime,
                diagEndTime = startEventGpsTime.plus(duration)
            )
        }

        // The sync malfunction is placed 5 ms after the diagnostic start, so it sorts after it.
        insertSyncFailureMonitoringEvent(
            userSession.userServerId,
            startEventGpsTime.plusMillis(5),
            vbusData
        )
        return
    }

    /**
     * This function will check two values provided from a last known connection and from the connection
     * to the Vbus and see if there is a discrepancy reported between the odometer and the previous
     * data. If none are found it will just return and carry on as if nothind happened.
     *
     * @param eldMalDeviceDisconnectTime is used if a previous [DiagnosticMalfunctionEvent] event was logged,
     * we dont want to compare an incorrect datetime across devices because it will cause incorrect
     * power computations
     */
    private fun checkForPowerComplianceFault(
        engineHoursDiscrepancy: RDuration,
        odometerKmDiscrepancy: Double,
        vbusData: VbusData,
        eldMalDeviceDisconnectTime: RDateTime? = null
    ) {
        // Only ELD vehicles get power diagnostics. An engine-hours gain of 10 minutes or less is
        // ignored, which also rules out dividing by zero below.
        if (vbusVehicle.regulationMode != RegulationMode.ELD) return

        if (engineHoursDiscrepancy > engHoursDiscrepancyThreshold) {
            Log.e(
                getTAG(this),
                "Adding Power Diagnostic, engineHoursDiscrepancy in minutes: ${engineHoursDiscrepancy.standardMinutes}, odometerKmDiscrepancy: $odometerKmDiscrepancy"
            )
            CrashUtils.logToDebugFile(
                getTAG(this),
                "Adding Power Diagnostic, engineHoursDiscrepancy in minutes: ${engineHoursDiscrepancy.standardMinutes}, odometerKmDiscrepancy: $odometerKmDiscrepancy"
            )
            // Without a disconnect time the diagnostic starts now.
            val powerEventDate = (eldMalDeviceDisconnectTime ?: RDateTime.now())

            // This is the average speed in km/h over the engine-hours gain. For example, 40 km in
            // 30 minutes gives 80 km/h, above 48, so the diagnostic lasts the 30 engine minutes.
            // 12 km in 30 minutes gives 24 km/h, so it lasts 12 / 48 = 0.25 h, that is 15 minutes.
            val hourEquivalentFromDistance = odometerKmDiscrepancy / (engineHoursDiscrepancy.standardMinutes / 60.0)

            val duration = if (hourEquivalentFromDistance > 48.0) {
                engineHoursDiscrepancy
            } else {
                (odometerKmDiscrepancy / 48.0).getHours()
            }
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(
                    eventSession = userSession,
                    vbusData = vbusData,
                    eventType = DiagPower,
                    text = "",
                    time = powerEventDate,
                    diagEndTime = powerEventDate.plus(duration)
                )
            }

            // Log a malfunction 5 ms after the power diagnostic
            insertSyncFailureMonitoringEvent(
                userSession.userServerId,
                powerEventDate.plusMillis(5),
                vbusData
            )
        }
    }

    /**
     * The active malfunctions are read before the coroutine starts and removed inside it. The
     * incremental sync is requested only when that list was not empty.
     */
    protected fun clearAllDiagMalfs(eventType: MalDiag, vbusData: VbusData) {
        val activeMalfunctions = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId, eventType)
        applicationScope.launch {
            removeMalfunctions(
                items = activeMalfunctions,
                vbusProcessing = this@AbstractVbusProcessing,
                vbusData = vbusData
            )
        }
        if (activeMalfunctions.isNotEmpty()) syncHelper.syncEldMalfunction(
            SyncRequestType.INCREMENTAL_SYNC, userSession
        )
    }

    /**
     * Only readings whose id is 0 are stored, so a reading is not saved twice. It is stamped with
     * the odometer record id when given, the vehicle and the user. It is marked DIRTY only when
     * data sync is enabled, and each insert requests an incremental sync.
     */
    protected fun saveVbusData(vbusData: VbusData?, odometerId: Long?) {
        vbusData?.apply {
            if (id == 0L) {
                odometerId?.let { this.driverHistoryId = it }
                vehicleAssetId = this@AbstractVbusProcessing.vehicleAssetId
                userServerId = userPrefs.userServerId
                if (userPrefs.vbusDataSyncEnabled) {
                    restState = RestState.DIRTY
                }
                vbusDataDbHelper.insert(this)
                syncHelper.syncVbusData(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    /**
     * Each call restarts the 60-second timer, so cached data is cleared only after a full minute
     * with no restart.
     */
    protected fun startInvalidateCachedVbusDataTimer() {
        stopInvalidateCachedVbusDataTimer()
        invalidateVbusDataSubscription = Observable.timer(60, TimeUnit.SECONDS)
            .doOnNext {
                invalidateVbusData()
            }
            .subscribe()
    }

    private fun stopInvalidateCachedVbusDataTimer() {
        invalidateVbusDataSubscription?.dispose()
        invalidateVbusDataSubscription = null
    }

    /**
     * Publishing null clears the cached reading for subscribers of vbusEvents.
     */
    private fun invalidateVbusData() {
        vbusEvents.publishVbusChangedEvent(null)
    }

    /**
     * Snapshot of the previous connection's time, total engine hours and odometer, used by the
     * power compliance check.
     */
    protected data class PreviousConnectionData(
        val timestamp: RDateTime,
        val engineHours: RDuration,
        val odometerKm: Double
    )

    companion object {
        /**
         * Engine-hours gains up to this value do not produce a power diagnostic.
         */
        private val engHoursDiscrepancyThreshold = getMinutes(10)
    }
}
