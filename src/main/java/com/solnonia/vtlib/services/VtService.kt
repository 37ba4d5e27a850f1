/*
 * Runs as a foreground service that hosts the app's background cores. onCreate injects
 * dependencies, posts the ongoing notification, sets the wake lock from the stay-awake preference,
 * listens for user preference and battery changes, asks for location permission if it is missing,
 * and starts the cores the preferences allow. Changes to the driver-logs or country preference
 * later start or stop subsets of those cores. Battery broadcasts release the wake lock at or below
 * 5% and otherwise reapply the stay-awake preference. onDestroy stops every core, releases the
 * lock, unregisters both listeners and quits the worker thread.
 */
package com.solnonia.vtlib.services

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore
import com.solnonia.vtlib.services.service_position.PositionCore
import com.solnonia.vtlib.services.service_violation.DriverViolationCore
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import dagger.android.AndroidInjection
import javax.inject.Inject

class VtService : Service() {

    @Inject
    internal lateinit var positionCore: PositionCore

    @Inject
    internal lateinit var driverStatusCore: DriverStatusCore

    @Inject
    internal lateinit var cargoSecurementCore: CargoSecurementCore

    @Inject
    internal lateinit var canPersonalConveyanceCore: CanPersonalConveyanceCore

    @Inject
    internal lateinit var driverViolationCore: DriverViolationCore

    @Inject
    internal lateinit var malfunctionCore: MalfunctionCore

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    internal lateinit var userPrefs: IUserPreferenceUtil

    @Inject
    internal lateinit var userSession: IUserSession

    private val VT_SERVICE_NOTIFICATION_ID = 177171

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var workerThread: HandlerThread

    /**
     * Set first in onDestroy so a late preference callback cannot restart cores while the service
     * is being torn down.
     */
    private var isDestroyed = false
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * A fraction of full charge, so 0.05 means 5%.
     */
    private val CRITICAL_LOW_BATTERY_THRESHOLD = .05
    private val binder = LocalBinder()

    /**
     * Stays NaN until the first battery broadcast, and is set back to NaN whenever a broadcast
     * lacks valid level or scale extras.
     */
    var batteryLevel = Double.NaN
        private set

    /**
     * Declares no members, so a bound client only gets a plain Binder handle.
     */
    private inner class LocalBinder : Binder()

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        // Injection must come before anything reads the lateinit fields below.
        AndroidInjection.inject(this)

        super.onCreate()
        showNotification()

        setStayAwake(userPrefs.isStayAwake)

        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
        // registering. Above the critical level the wake lock then follows isStayAwake.
        registerReceiver(batInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        // A Service context can only start an activity in a new task, hence
        // FLAG_ACTIVITY_NEW_TASK. The launch is posted to the main looper.
        if (!PermissionHelper.checkForLocationPermission(this)) {
            Handler(Looper.getMainLooper()).post {
                val i = Intent(this, NoLocationPermissionActivityDialog::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(i)
            }
        }

        startServices()
    }

    override fun onDestroy() {
        isDestroyed = true

        // Stops all six cores, including any that startServices skipped.
        stopServices()
        releaseWakeLock()

        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)

        stopForeground(true)
        unregisterReceiver(batInfoReceiver)
        // The worker thread is quit last, after the cores are stopped.
        workerThread.quit()
    }

    @SuppressLint("WakelockTimeout")
    private fun setStayAwake(stayAwake: Boolean) {
        if (stayAwake) {
            acquireWakeLock()
        } else {
            releaseWakeLock()
        }
    }

    private fun releaseWakeLock() {
        // Clearing the field lets acquireWakeLock create a new lock later. Because a lock is
        // acquired only while the field is null, a single release balances it.
        wakeLock?.release()
        wakeLock = null
    }

    private fun acquireWakeLock() {
        if (wakeLock == null) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolnoNia: Location Service")
            wakeLock?.acquire()
        }
    }

    private fun showNotification() {
        val intent = Intent(this, StartMainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
        // FLAG_IMMUTABLE is required on newer Android versions.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(this, "vt_service_channel").apply {
            setWhen(System.currentTimeMillis())
            setContentTitle(getString(R.string.app_name))
            setSmallIcon(AppUtils.selectNotificationIcon(R.drawable.ic_logo, R.drawable.ic_stat_action_logo_white))
            setContentText(getString(R.string.app_name) + " " + getString(R.string.service_running_format))
            setContentIntent(pendingIntent)
            setOngoing(true)
            setGroup("VtService")
        }

        val notification = builder.build()
        startForeground(VT_SERVICE_NOTIFICATION_ID, notification)
    }

    /**
     * Cargo securement needs both driver logs and Canada, and the malfunction core also needs ELD
     * enabled. The personal conveyance core starts regardless of any preference.
     */
    private fun startServices() {
        if (userPrefs.showDriverLogs) {
            if (userPrefs.country.isCanada) {
                cargoSecurementCore.start()
            }

            driverStatusCore.start()
            driverViolationCore.start()
            positionCore.start()

            if (userUtils.getEnabledFeatures(userPrefs.userServerId).isEldEnabled(devicePrefs)) {
                malfunctionCore.start()
            }
        }

        canPersonalConveyanceCore.start()
    }

    private fun stopServices() {
        cargoSecurementCore.stop()
        canPersonalConveyanceCore.stop()
        driverStatusCore.stop()
        driverViolationCore.stop()
        positionCore.stop()
        malfunctionCore.stop()
    }

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            if (isDestroyed) return

            // Keys are compared against resource strings, so only the driver-logs and country keys
            // have any effect.
            if (key == this@VtService.getString(R.string.preference_show_driverlogs_key)) {
                if (userPrefs.showDriverLogs) {
                    if (userPrefs.country.isCanada) {
                        cargoSecurementCore.start()
                    }
                    driverStatusCore.start()
                    driverViolationCore.start()
                    positionCore.start()

                    if (userUtils.getEnabledFeatures(userPrefs.userServerId).isEldEnabled(devicePrefs)) {
                        malfunctionCore.start()
                    }

                } else {
                    // Turning driver logs off leaves canPersonalConveyanceCore running, matching
                    // startServices, which starts it unconditionally.
                    cargoSecurementCore.stop()
                    driverStatusCore.stop()
                    driverViolationCore.stop()
                    positionCore.stop()
                    malfunctionCore.stop()
                }
            } else if (key == this@VtService.getString(R.string.key_prefs_country)) {
                // A country change only toggles cargo securement. For example, switching to Canada
                // with driver logs on starts it, and switching away stops it.
                if (userPrefs.showDriverLogs && userPrefs.country.isCanada) {
                    cargoSecurementCore.start()
                } else {
                    cargoSecurementCore.stop()
                }
            }
        }
    }

    private val batInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, batteryIntent: Intent) {
            // Worked example: level 4 with scale 100 gives 0.04, which releases the lock. Level 50
            // gives 0.5, so the lock follows isStayAwake.
            val rawlevel = batteryIntent.getIntExtra("level", -1)
            var scale = batteryIntent.getIntExtra("scale", -1) // Usually 100
            var levelDecimal = Double.NaN

            if (rawlevel >= 0 && scale > 0) {
                levelDecimal = rawlevel / scale.toDouble()
            }

            this@VtService.batteryLevel = levelDecimal

            // At or below the critical battery level the wake lock is released to preserve battery
            if (levelDecimal <= CRITICAL_LOW_BATTERY_THRESHOLD) {
                releaseWakeLock()
            } else {
                setStayAwake(userPrefs.isStayAwake)
            }
        }
    }
}
