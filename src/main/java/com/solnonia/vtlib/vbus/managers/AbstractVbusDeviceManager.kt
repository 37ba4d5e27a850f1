/*
 * Base for a vehicle-bus device manager. It keeps one connection status (DISCONNECTED, CONNECTING
 * or CONNECTED) and changes it under a lock. Each change is written to the connection-status
 * table, published to VbusEvents and the integration points, and shown in the service
 * notification. startVbusManager posts connect on the worker handler, and a data reader is
 * attached with setAndStartDataReader. resetConnection stops the reader and posts connect again
 * after a delay until the account's connection timeout runs out, and then the manager shuts itself
 * down. dispose sets a shutdown flag that blocks every later status change, and a five-minute
 * timer after a real disconnect writes a disconnect remark.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils.logToDebugFile
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Registers itself as the data reader factory's error handler in init. Both observables are passed
 * straight through from that factory, so they are shared with whatever else holds it.
 */
abstract class AbstractVbusDeviceManager(
    val selectedVehicle: VbusVehicle,
    val userSession: IUserSession,
    val workerHandler: Handler,
    private val connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    val devicePrefs: VtDevicePreferences,
    protected val dataReaderFactory: VbusDataReaderFactory,
    private val eventFactory: EventFactory,
    private val vbusEvents: VbusEvents,
    val applicationScope: CoroutineScope
) : IVbusManager, IVbusDataStreamErrorHandler {

    /**
     * Wait between a reset and the next connect attempt: 2 seconds, so postDelayed receives 2000
     * ms.
     */
    private val RECONNECTION_DELAY = RDuration.standardSeconds(2L)
    private val SPEED_DEBOUNCE_COUNT: Int = 2

    override val speedDebounceCount: Int
        get() = SPEED_DEBOUNCE_COUNT
    /**
     * Taken from the device label and also copied into the data reader factory in init.
     */
    final override val managerName: String = selectedVehicle.vbusDevice.label

    /**
     * Only dispose sets this, and nothing sets it back to false. It is volatile because
     * startVbusManager and the disconnect-remark timer read it without holding the lock.
     */
    @Volatile
    protected var isShutdown: Boolean = false
        private set
    /**
     * Guards status changes, and starting and stopping the data reader, in resetConnection,
     * dispose and startDataReader.
     */
    private val lock = Any()
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending connect before another
     * is posted.
     */
    private val connectRunnable = Runnable { connect() }

    val appContext: Context
    protected val acctPropUtils: AccountPropertyUtil
    private val integrationPointsPublisher: IntegrationPointsPublisher
    private val firmwareUpdateTimer: Disposable

    /**
     * Assigned only while null by setAndStartDataReader. stopDataReader sets it back to null.
     */
    protected var dataReader: IVbusDataReader? = null
    /**
     * Never cleared, so a second startVbusManager call on the same instance does nothing.
     */
    private var isStarted: Boolean = false
    /**
     * Time of the first reset in the current run of failed reconnects. A successful connect or the
     * timeout dialog clears it.
     */
    private var reconnectionTimestamp: RDateTime? = null
    private var fiveMinuteVbusDisconnectedSubscription: Disposable? = null
    /**
     * Volatile so the isConnected, isConnecting and isDisconnected getters see changes made under
     * the lock from other threads.
     */
    @Volatile
    protected var connectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED
        private set

    override val cachedDataObservable: Observable<VbusData>
        get() = dataReaderFactory.cachedDataObservable
    override val observable: Observable<VbusData>
        get() = dataReaderFactory.observable

    private val userPrefs: IUserPreferenceUtil
        get() = userSession.getUserPrefs()

    private var vbusDeviceConnectListener: VbusDeviceConnectListener? = null

    val isConnected: Boolean
        get() = connectionStatus == ConnectionStatus.CONNECTED

    val isConnecting: Boolean
        get() = connectionStatus == ConnectionStatus.CONNECTING

    val isDisconnected: Boolean
        get() = connectionStatus == ConnectionStatus.DISCONNECTED

    /**
     * The factory gets its name and error handler before anything else runs, so readers it creates
     * can report back to this manager.
     */
    init {
        dataReaderFactory.managerName = managerName
        dataReaderFactory.errorHandler = this

        val appComponent = VtApplication.Companion.getInstance().getAppComponent()
        appContext = appComponent.applicationContext

        acctPropUtils = appComponent.accountPropertyUtil
        integrationPointsPublisher = appComponent.integrationPointsPublisher

        // The first tick comes 18 hours after subscribing, not at once. It runs on RxJava's
        // computation scheduler, not on the worker handler. Each connect also calls
        // onStartFirmwareUpdater.
        firmwareUpdateTimer = Observable.interval(18L, TimeUnit.HOURS).subscribe({ onStartFirmwareUpdater() })
    }

    /**
     * When a reader is already set, the new one is neither stored nor started.
     */
    protected fun setAndStartDataReader(dataReader: IVbusDataReader) {
        if (this.dataReader == null) {
            this.dataReader = dataReader
            startDataReader()
        }
    }

    /**
     * Runs at most once per instance and never after dispose. The hook runs on the caller's
     * thread, and connect runs later on the worker handler.
     */
    override fun startVbusManager() {
        if (isStarted || isShutdown) {
            return
        }

        isStarted = true
        onVbusManagerStarted()
        workerHandler.post(connectRunnable)
    }

    protected open fun onVbusManagerStarted() {

    }

    override fun setVbusDeviceConnectListener(vbusDeviceConnectListener: VbusDeviceConnectListener) {
        this.vbusDeviceConnectListener = vbusDeviceConnectListener
    }

    open fun onStartFirmwareUpdater() {

    }

    /**
     * Runs on the worker handler. It tells the listener first, then moves the status to
     * CONNECTING. It is open so a subclass can add its own steps.
     */
    protected open fun connect() {
        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "CONNECT connect starting connectionStatus=$connectionStatus")
        }
        if (vbusDeviceConnectListener != null) {
            vbusDeviceConnectListener!!.onVbusDeviceConnect()
        }

        onDeviceConnecting("Connecting to " + selectedVehicle.vbusDevice.label)
        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "connect finishing connectionStatus: $connectionStatus")
        }
    }

    /**
     * Example: with a 60 s account timeout, the first reset at t0 stores t0. A reset at t0+70s is
     * past the timeout, so the manager disposes itself, stops the service and shows the timeout
     * dialog. A timeout of zero or less turns this check off.
     */
    override fun resetConnection(message: String, showDialog: Boolean) {
        if (reconnectionTimestamp == null) {
            reconnectionTimestamp = RDateTime.now()
        }
        val reconnectionDuration = RDuration(reconnectionTimestamp!!, RDateTime.now())
        if (acctPropUtils!!.getVbusConnectionTimeout().isLongerThan(RDuration.ZERO) && reconnectionDuration.isLongerThan(acctPropUtils!!.getVbusConnectionTimeout())) {
            dispose()
            devicePrefs.setVbusPreviouslyStarted(false)
            VtApplication.Companion.getInstance().getAppComponent().appUtils.stopVbusService(false, userSession)
            showVbusConnectionTimeoutDialog()
        } else {
            Log.d(getTAG(this), "resetConnection: " + message)
            if (devicePrefs.isDebugMode()) {
                logToDebugFile(getTAG(this), "RESET CONNECTION starting. device=" + selectedVehicle.vbusDevice.label + " connectionStatus=" + connectionStatus + " message=" + message)
            }

            synchronized(lock) {
                if (isShutdown) {
                    return
                }

                // Only a CONNECTED status is ended here. A CONNECTING status stays as it is, so
                // the reposted connect finds isConnecting and leaves the status unchanged.
                if (isConnected) {
                    onDeviceDisconnected("Disconnected")
                }
                if (showDialog) {
                    showVbusConnectionResetDialog()
                }
                showLossOfDataDialog()
                stopDataReader()
                updateVbusServiceNotification(message)

                // Removing the runnable first means repeated resets leave only one pending
                // connect, 2 s after the latest reset.
                workerHandler.removeCallbacks(connectRunnable)
                workerHandler.postDelayed(connectRunnable, RECONNECTION_DELAY.millis)
            }
            if (devicePrefs.isDebugMode()) {
                logToDebugFile(getTAG(this), "resetConnection finishing. connectionStatus=" + connectionStatus + " message=" + message)
            }
        }
    }

    private fun showVbusConnectionTimeoutDialog() {
        val activityFactory = VtApplication.Companion.getInstance().getAppComponent().activityInitializerFactory.create(userSession)
        activityFactory.sendVbusConnectionTimeoutDialog()
        // Cleared so the next run of resets starts its timeout from zero.
        reconnectionTimestamp = null
    }

    /**
     * Ignores duplicate connects and any connect after shutdown. The first connect is stored,
     * published, written as an open connection row, and announced with the connect sound.
     */
    override fun onDeviceConnected(message: String) {
        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "onDeviceConnected starting connectionStatus=$connectionStatus message=" + message)
        }

        synchronized(lock) {
            if (isConnected || isShutdown) {
                return
            }

            connectionStatus = ConnectionStatus.CONNECTED
            val vehicleServerId = selectedVehicle.vehicleId
            connectionStatusDbHelper.insertCurrentConnectionStatus(ConnectionStatus.CONNECTED, userPrefs.userServerId, vehicleServerId)
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.CONNECTED)
            // A successful connect ends the current run of resets, so a later failure starts a new
            // timeout period.
            reconnectionTimestamp = null

            logVbusConnected(vehicleServerId)
            updateVbusServiceNotification(message, Uri.parse("android.resource://" + appContext!!.packageName + "/" + R.raw.alert_connect_sound))
            onStartFirmwareUpdater()

            // The link came back, so the pending five-minute disconnect remark is cancelled.
            stopFiveMinuteVbusDisconnectedSubscription()

            // Skipped while a disconnect remark timer is still pending.
            if (acctPropUtils!!.getCreateVbusConnectionRemark() && !userSession.isUnidentifiedDriver && fiveMinuteVbusDisconnectedSubscription == null) {
                // The vbus data is read before launch, so the event carries the values as they
                // were at connect time.
                val vbusData = vbusEvents.vbusChangedEvents.value.vbusData

                applicationScope.launch {
                    eventFactory.createVbusConnectedEvent(userSession, vbusData, RDateTime.now())
                }
            }
        }

        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "onDeviceConnected finishing connectionStatus=$connectionStatus")
        }
    }

    /**
     * Called only from resetConnection and dispose, both of which already hold the lock. JVM
     * monitors are reentrant, so taking the lock again here does not block.
     */
    private fun onDeviceDisconnected(message: String) {
        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "onDeviceDisconnected starting connectionStatus=$connectionStatus message=" + message)
        }

        synchronized(lock) {
            if (isDisconnected) {
                return
            }

            val vehicleServerId = selectedVehicle.vehicleId
            connectionStatusDbHelper.insertCurrentConnectionStatus(ConnectionStatus.DISCONNECTED, userPrefs.userServerId, vehicleServerId)
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DISCONNECTED)

            //Notify all Integration Points that Vbus Connection is now DISCONNECTED
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.DISCONNECTED)

            logVbusDisconnected()
            // Checked before the status is overwritten, so the disconnect sound and the remark
            // timer happen only when leaving CONNECTED, not CONNECTING.
            if (isConnected) {
                updateVbusServiceNotification(message, Uri.parse("android.resource://" + appContext!!.packageName + "/" + R.raw.alert_disconnect_sound))
                startFiveMinuteVbusDisconnectedSubscription()
            }
            connectionStatus = ConnectionStatus.DISCONNECTED
        }

        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "onDeviceDisconnected finishing connectionStatus=$connectionStatus message=$message")
        }
    }

    /**
     * Ignored while already connecting or connected, or after shutdown. The notification for this
     * change has no sound.
     */
    private fun onDeviceConnecting(message: String) {
        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "onDeviceConnecting starting connectionStatus=$connectionStatus message=" + message)
        }

        synchronized(lock) {
            if (isConnecting || isConnected || isShutdown) {
                return
            }

            connectionStatus = ConnectionStatus.CONNECTING
            val vehicleServerId = selectedVehicle.vehicleId
            connectionStatusDbHelper.insertCurrentConnectionStatus(ConnectionStatus.CONNECTING, userPrefs.userServerId, vehicleServerId)
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTING)

            //Notify all Integration Points that Vbus Connection is currently CONNECTING
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.CONNECTING)
            updateVbusServiceNotification(message, null)
        }

        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "onDeviceConnecting finishing connectionStatus=$connectionStatus message=$message")
        }
    }

    /**
     * The disconnect event is skipped for an unidentified driver. The vbus data is read before
     * launch, so it reflects the moment of the call.
     */
    private fun addVbusDisconnectedEvent(disconnectTime: RDateTime) {
        if (userSession.isUnidentifiedDriver) {
            return
        }

        val vbusData = vbusEvents.vbusChangedEvents.value.vbusData

        applicationScope.launch {
            eventFactory.createVbusDisconnectedEvent(userSession, vbusData, disconnectTime)
        }
    }

    /**
     * Any earlier timer is disposed first, so at most one remark timer is pending.
     */
    private fun startFiveMinuteVbusDisconnectedSubscription() {
        stopFiveMinuteVbusDisconnectedSubscription()

        if (!acctPropUtils!!.getCreateVbusConnectionRemark()) {
            return
        }

        // After shutdown, no timer is left behind; the remark is written at once with the current
        // time.
        if (isShutdown) {
            //  We got disposed so let's go ahead and save the remark.
            addVbusDisconnectedEvent(RDateTime.now())
            return
        }

        // The start time is saved so the remark shows the disconnect time: a disconnect at 10:00
        // fires at 10:05 but records 10:00.
        val timerStarted = RDateTime.now()
        // Observable.timer fires on RxJava's computation scheduler. The field is set to null only
        // when the timer fires.
        fiveMinuteVbusDisconnectedSubscription = Observable.timer(5L, TimeUnit.MINUTES).subscribe({
            Log.i(getTAG(this), "fiveMinuteVbusDisconnectedTimer: " + RDateTime.now().toString("hh:mm:ss"))
            addVbusDisconnectedEvent(timerStarted)
            fiveMinuteVbusDisconnectedSubscription = null
        })
    }

    /**
     * Disposes any pending timer but leaves the field holding the disposed subscription.
     */
    private fun stopFiveMinuteVbusDisconnectedSubscription() {
        fiveMinuteVbusDisconnectedSubscription?.dispose()
    }

    /**
     * Opens a VbusConnected malfunction record that starts now. logVbusDisconnected ends the open
     * record.
     */
    private fun logVbusConnected(vehicleServerId: Long) {
        val builder = EldMalfunction.Builder()
        builder.eventType(VbusConnected)
        builder.beginTimestamp(RDateTime.now())

        eldMalfunctionDbHelper.insertVbusConnectionStatus(builder.build(), RDateTime.now(), userPrefs.userServerId, vehicleServerId)
    }

    private fun logVbusDisconnected() {
        eldMalfunctionDbHelper.endVbusConnectionStatus()
    }

    /**
     * Overload without a sound, for callers outside this class in the same module.
     */
    internal fun updateVbusServiceNotification(message: String) {
        updateVbusServiceNotification(message, null)
    }

    private fun updateVbusServiceNotification(message: String, alertSound: Uri?) {
        // Passes the value connectionStatus holds at the moment of the call to the notification.
        VbusService.showVbusNotification(userSession, appContext!!, message, alertSound, connectionStatus)
    }

    /**
     * True only when the driver's current duty status event is Driving.
     */
    protected val isDriving: Boolean
        get() = userSession.rHosAlg.currentDutyStatusEvent.eventType == Driving

    /**
     * The firmware timer is disposed outside the lock. Inside the lock, isShutdown is set first,
     * so connect, reset and reader-start paths that reach the lock later see the shutdown.
     */
    override fun dispose() {
        Log.d(getTAG(this), "AbstractVbusDeviceManager.Dispose")

        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "dispose starting connectionStatus=$connectionStatus")
        }

        firmwareUpdateTimer.dispose()

        synchronized(lock) {
            isShutdown = true
            connectionStatusDbHelper.endActiveConnectionStatus()
            workerHandler.removeCallbacks(connectRunnable)
            // Unlike resetConnection, a CONNECTING status is also ended here.
            if (isConnected || isConnecting) {
                onDeviceDisconnected("Disconnected")
            }
            stopDataReader()
        }
        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "dispose finishing connectionStatus=$connectionStatus")
        }
    }

    /**
     * Throws when no reader is set. If shutdown happened first, the reader is disposed rather than
     * started. DEVICE_FOUND is only published and does not change connectionStatus.
     */
    private fun startDataReader() {
        if (dataReader == null) {
            throw IllegalStateException("A data reader must be assigned first before calling this method.")
        }

        synchronized(lock) {
            if (isShutdown) {
                stopDataReader()
            } else {
                vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DEVICE_FOUND)
                dataReader?.startReader()
            }
        }
    }

    /**
     * Takes no lock of its own; the class's own callers already hold it. Calling it when no reader
     * is set does nothing.
     */
    open fun stopDataReader() {
        if (devicePrefs.isDebugMode()) {
            logToDebugFile(getTAG(this), "stopDataReader")
        }
        dataReader?.dispose()
        dataReader = null
    }

    /**
     * Skipped for an unidentified driver, like the other dialogs.
     */
    private fun showVbusConnectionResetDialog() {
        if (userSession.isUnidentifiedDriver) {
            return
        }

        val activityFactory = VtApplication.Companion.getInstance().getAppComponent().activityInitializerFactory.create(userSession)
        activityFactory.sendVbusConnectionFailedDialog(selectedVehicle.vbusDevice.label)
    }

    /**
     * Shown only for an identified driver in an ELD regulation mode.
     */
    private fun showLossOfDataDialog() {
        if (userSession.isUnidentifiedDriver || selectedVehicle.regulationMode.isNotELD()) {
            // Not shown for unidentified drivers or non-ELD regulation modes.
            return
        }

        // Returns while the stored alert time is now or later. This method does not update that
        // stored time itself.
        val lastLossOfDataAlert = devicePrefs.getLastUnableToEstablishLinkAlertDateTime(userSession)
        if (lastLossOfDataAlert >= RDateTime.now()) {
            return
        }

        val alertMessage = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
        val activityFactory = VtApplication.Companion.getInstance().getAppComponent().activityInitializerFactory.create(userSession)
        activityFactory.sendVbusDataLossWarnDialog(alertMessage)
    }

    /**
     * Its single callback runs at the start of every connect, including each reconnect posted by
     * resetConnection.
     */
    interface VbusDeviceConnectListener {
        fun onVbusDeviceConnect()
    }
}
