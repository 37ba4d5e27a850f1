/*
 * Hosts one VbusCore at a time inside a foreground service. onCreate injects dependencies, records
 * the instance and posts the notification. onStartCommand resolves the vehicle from the intent and
 * swaps the core only when the vehicle differs. onDestroy stops the core and quits the worker
 * thread. The static runningService reference lets companion helpers stop the service without a
 * binding, and those helpers reuse the same notification id, so status messages replace the
 * foreground notification instead of adding new ones.
 */
package com.solnonia.vtlib.services.service_vbus

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.HandlerThread
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

/**
 * The foreground service that keeps the vehicle's ELD device connected: started with the asset id
 * of the vehicle (extra "vehicleAssetId"), it runs one VbusCore for that vehicle until it is
 * stopped, and its notification shows the state of the link.
 */
class VbusService : Service() {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var appState: ApplicationState

    @Inject
    lateinit var backgroundSession: IUserSession

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var eldEventActions: EldEventActions

    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var eventFactory: EventFactory

    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var vbusCoreFactory: VbusCoreFactory

    @Inject
    lateinit var workerThread: HandlerThread

    @Inject
    lateinit var vbusEvents: VbusEvents

    private var vbusCore: VbusCore? = null
    private var vbusVehicle: VbusVehicle? = null

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        // Fields are injected before anything else runs, since every lateinit property below
        // throws if read before this.
        AndroidInjection.inject(this)
        super.onCreate()
        runningService = this

        // Going foreground here, before any start command is handled, puts the notification up at
        // once in the disconnected state.
        startForeground(
            VBUS_SERVICE_NOTIFICATION_ID,
            buildNotification(this, getString(R.string.app_name), ConnectionStatus.DISCONNECTED)
        )
    }

    /**
     * A start for the vehicle already connected changes nothing; a start for another vehicle stops
     * the running core first. A start without a known vehicle with an ELD device stops the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent and a missing extra both become -1, which is treated as no vehicle, so
        // a start with a null intent stops the service.
        val vehicleAssetId = intent?.getLongExtra(EXTRA_VEHICLE_ASSET_ID, -1L) ?: -1L
        val asset = if (vehicleAssetId == -1L) null else equipmentUtil.getEquipmentById(vehicleAssetId)

        if (asset == null || asset.eldDevice == VbusDevice.NONE) {
            CrashUtils.logToDebugFile(getTAG(), "No vehicle with an ELD device for asset id $vehicleAssetId")
            stopSelf()
            return START_NOT_STICKY
        }

        val selectedVehicle = VbusVehicle.create(asset)
        // Equality of VbusVehicle decides whether a new start matters: an equal vehicle keeps the
        // current core running untouched.
        if (selectedVehicle != vbusVehicle) {
            // The old core is stopped before the new one is created, so this service never holds
            // two cores for different vehicles.
            vbusCore?.stop()
            vbusVehicle = selectedVehicle
            vbusCore = vbusCoreFactory.create(selectedVehicle).also { it.start() }
        }

        // If the process is killed, the system restarts the service with this same intent, so the
        // same vehicle is reconnected.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        vbusCore?.stop()
        vbusCore = null
        vbusVehicle = null
        // Clearing the static reference keeps stopVbusService from reaching a destroyed service.
        runningService = null

        // Passing true also removes the notification.
        stopForeground(true)
        // The cores post their last work while stopping, so the thread quits after them.
        workerThread.quitSafely()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_VEHICLE_ASSET_ID = "vehicleAssetId"

        /**
         * Shared by startForeground and showVbusNotification, so later messages replace the
         * foreground notification.
         */
        private const val VBUS_SERVICE_NOTIFICATION_ID = 177172

        /**
         * Volatile, so a helper called from any thread sees the instance most recently set or
         * cleared by the lifecycle methods.
         */
        @Volatile
        private var runningService: VbusService? = null

        /**
         * Shows message in the service's notification; alertSound, when given, is played unless
         * notification sounds are turned off.
         */
        fun showVbusNotification(
            userSession: IUserSession,
            context: Context,
            message: String,
            alertSound: Uri?,
            connectionStatus: ConnectionStatus
        ) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting with the foreground id replaces the current notification's text and progress
            // bar.
            notificationManager.notify(VBUS_SERVICE_NOTIFICATION_ID, buildNotification(context, message, connectionStatus))

            // Mute is checked for the given session; getRingtone may return null, in which case
            // nothing plays.
            if (alertSound != null && !VtApplication.instance.appComponent.appUtils.isMute(userSession)) {
                RingtoneManager.getRingtone(context, alertSound)?.play()
            }
        }

        /**
         * Tells the driver about a vbus error in a warning dialog.
         */
        fun displayVbusError(context: Context, title: String, message: String) {
            val appComponent = VtApplication.instance.appComponent
            appComponent.activityInitializerFactory.create(appComponent.applicationState.backgroundSession)
                .sendBasicWarningDialog(title, message, Priority.HIGH)
        }

        fun stopVbusService() {
            // Does nothing when no instance is running; stopSelf leads to onDestroy, which stops
            // the core.
            runningService?.stopSelf()
        }

        /**
         * The device may not be used (not activated, failed handshake): the driver is told, and
         * with stopVbusService the connection is stopped; isUserInitiated as for
         * AppUtils.stopVbusService (the connection is then not restarted by itself).
         */
        fun processSubscriptionError(
            context: Context,
            message: String,
            stopVbusService: Boolean,
            isUserInitiated: Boolean
        ) {
            displayVbusError(context, context.getString(R.string.warning), message)
            // The warning is shown either way; only the stop depends on the flag.
            if (stopVbusService) {
                val appComponent = VtApplication.instance.appComponent
                appComponent.appUtils.stopVbusService(isUserInitiated, appComponent.applicationState.backgroundSession)
            }
        }

        private fun buildNotification(context: Context, message: String, connectionStatus: ConnectionStatus): Notification {
            val intent = Intent(context, StartMainActivity::class.java)
            // These flags bring an existing StartMainActivity to the top instead of stacking a new
            // one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Request code 0 and an unchanged intent mean every build yields the same
            // PendingIntent.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

            // Each call builds a fresh notification stamped with the current time, and setOngoing
            // keeps the user from swiping it away.
            return NotificationCompat.Builder(context, "vt_service_channel")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(AppUtils.selectNotificationIcon(R.drawable.ic_logo, R.drawable.ic_stat_action_logo_white))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                // An indeterminate bar while the link is being made.
                .setProgress(0, 0, connectionStatus == ConnectionStatus.CONNECTING)
                .setGroup("VbusService")
                .build()
        }
    }
}
