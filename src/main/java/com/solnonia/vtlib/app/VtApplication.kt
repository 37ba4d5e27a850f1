/*
 * Sets the app up at process start. The constructor installs one error handler for both RxJava 2
 * and RxJava 3, and a default uncaught-exception handler that logs each crash before passing it to
 * the handler it replaced. onCreate then starts Firebase, the notification channels, the vehicle
 * interface and TrueTime, and builds the Dagger component. Nothing may read appComponent or the
 * injected fields before that build. After injection it removes accounts that never finished
 * logging in, then sets up geospatial, locale, application state, periodic workers, night mode,
 * logging and PDF resources. The static instance lets other code reach the application and its
 * component.
 */
package com.solnonia.vtlib.app

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.WorkerFactory

import com.google.firebase.FirebaseApp
import com.instacart.library.truetime.TrueTimeRx
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.dorderix.ultra.telematics.common.logging.LegacyFileLogger
import com.dorderix.ultra.telematics.common.logging.UltraTree
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.work.VtWorkerFactory

import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxjava3.exceptions.UndeliverableException as Rx3UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins as Rx3JavaPlugins
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketException

import javax.inject.Inject

import timber.log.Timber

class VtApplication : Application(), HasAndroidInjector, Configuration.Provider {

    /**
     * Keeps the default handler that was in place before init replaced it, so a crash still ends
     * the way the platform would end it, after being logged.
     */
    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler
    @Inject lateinit var injector: DispatchingAndroidInjector<Any>
    lateinit var appComponent: ApplicationComponent
        private set

    // Kotlin callers also read it as getAppComponent(); Java reads the property's getter.
    @JvmName("appComponentOf")
    fun getAppComponent(): ApplicationComponent = appComponent
    @Inject lateinit var workerFactory: WorkerFactory
    @Inject lateinit var devicePrefs: VtDevicePreferences

    init {
        // Set in the constructor, before onCreate runs, so instance exists earlier than
        // appComponent; reading instance.appComponent before onCreate has built it throws the
        // lateinit error.
        instance = this
        // RxJava sends here any error that no subscriber is left to receive. Without a handler
        // set, such errors would crash the thread. The app's streams are RxJava 3 and TrueTime's
        // are RxJava 2, so both versions get this handler.
        val onRxError: (Throwable) -> Unit = handler@{ e: Throwable ->
            val cause = if (e is UndeliverableException || e is Rx3UndeliverableException) e.cause else e
            // Network failures that reach here are dropped without logging.
            if (cause is IOException || cause is SocketException) {
                return@handler
            }
            // Interruptions, such as those from disposing a blocking task, are dropped as well.
            if (cause is InterruptedException) {
                return@handler
            }
            // The original e, wrapper included, goes to the current thread's handler. A thread
            // with no handler of its own sends it through its ThreadGroup to the default handler
            // installed below, which logs it and then crashes as usual.
            if (cause is NullPointerException || cause is IllegalArgumentException) {
                Thread.currentThread().uncaughtExceptionHandler
                    .uncaughtException(Thread.currentThread(), e)
                return@handler
            }
            if (cause is IllegalStateException) {
                Thread.currentThread().uncaughtExceptionHandler
                    .uncaughtException(Thread.currentThread(), e)
                return@handler
            }
            // Any cause not matched above is only logged as a warning, and the stream's error goes
            // no further.
            Log.w("RXPlugins.ErrorHandler", "Undeliverable exception received, not sure what to do", cause)
        }
        RxJavaPlugins.setErrorHandler { onRxError(it) }
        Rx3JavaPlugins.setErrorHandler { onRxError(it) }
        // The current default must be read before it is replaced. Read afterwards,
        // handleUncaughtException would get back its own lambda and call itself without end.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t: Thread, e: Throwable -> handleUncaughtException(t, e) }
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return injector
    }

    private fun handleUncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("VtApplication", "Uncaught Exception on thread [${thread.name}]: ", throwable)
        defaultUncaughtExceptionHandler.uncaughtException(thread, throwable)
    }

    /**
     * WorkManager asks for this configuration on demand. workerFactory is only injected in
     * onCreate, so a request made before that throws the lateinit error.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
    }

    /**
     * The alert channel's ID equals NOTIFICATION_CHANNEL_ALERT; the service channel's ID has no
     * constant. Creating a channel whose ID already exists does not change its importance, so new
     * importance values here do not reach devices that already have the channel.
     */
    private fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name = "Services"
            val description = "Notifications for running services."
            val importance = NotificationManager.IMPORTANCE_HIGH
            val serviceNotificationChannel = NotificationChannel("vt_service_channel", name, importance)
            serviceNotificationChannel.description = description
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(serviceNotificationChannel)

            // Create the NotificationChannel for alerts
            val alertChannelName = "Alerts"
            val alertChannelDescription = "Notifications for driving alerts."
            val alertChannelImportance = NotificationManager.IMPORTANCE_DEFAULT
            val alertNotificationChannel = NotificationChannel("vt_alert_channel", alertChannelName, alertChannelImportance)
            alertNotificationChannel.description = alertChannelDescription
            alertNotificationChannel.setShowBadge(true)
            alertNotificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(alertNotificationChannel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // FirebaseInitProvider has done this already where the platform starts providers before
        // the application; where it doesn't, the injected Firebase parts need it done here.
        FirebaseApp.initializeApp(this)
        createNotificationChannels()

        // The vehicle interface is only initialized on API 24 and above; on older devices it is
        // never initialized here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VehicleInterfaceFactory.getInstance().initialize(this)
        }

        // TrueTime syncs with the NTP host on an IO thread. Both the time and any failure are only
        // logged, and the subscription is not kept.
        TrueTimeRx.build().initializeRx("time.google.com").subscribeOn(Schedulers.io())
            .subscribe(
                { date -> Log.v("VtApplication", "TrueTime was initialized and we have a time: $date") },
                { e -> Log.e("VtApplication", "TrueTime failed to initialize: " + e.localizedMessage) }
            )

        // Builds the component and fills the @Inject fields; every later step in onCreate reads
        // through appComponent.
        appComponent = DaggerApplicationComponent.builder().app(this).build()
        appComponent.inject(this)
        val existingAccounts = appComponent.accountGeneral.vtAccounts

        // Accounts present without a completed login are removed
        if (!appComponent.devicePrefs.getHasUserLoggedIn() && existingAccounts.isNotEmpty()) {
            for (existingAccount in existingAccounts) {
                appComponent.accountGeneral.deleteAccount(existingAccount)
            }
        }

        // Setup Geospatial
        setupGeospatial()

        val devicePrefs = appComponent.devicePrefs
        VtLocale.init(this, devicePrefs)
        appComponent.applicationState.initializeApplicationState()
        // The periodic workers (a schedule already there is kept); each driver's periodic sync is
        // scheduled as the driver logs in.
        VtWorkerFactory.scheduleDeleteOldFilesTask(this)
        VtWorkerFactory.scheduleRemoveOldAccountsTask(this)
        VtWorkerFactory.scheduleVbusDataTableCleaner(this)
        VtWorkerFactory.scheduleCacheWebPagesInterval(this)

        // The first matching case wins. HOS3 always gets night mode. Otherwise auto mode with
        // night off follows the system. For example, auto on with night on skips that case and
        // lands on night mode.
        if (devicePrefs.getAppTypeIntegration().isHos3) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (devicePrefs.isDayNightModeAutoEnabled() && !devicePrefs.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else if (devicePrefs.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // Timber has no tree until this point, so Timber logging done earlier in onCreate goes
        // nowhere.
        Timber.plant(UltraTree(LegacyFileLogger(this)))

        PDFBoxResourceLoader.init(this)
    }

    private fun setupGeospatial() {
        GeoLocationsUtil.setup(this, appComponent.applicationScope, appComponent.coroutineDispatcherProvider)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes from secondary dex files can be loaded there.
        MultiDex.install(this)
    }

    companion object {
        const val NOTIFICATION_CHANNEL_ALERT = "vt_alert_channel"

        lateinit var instance: VtApplication

        // Kotlin callers also read it as getInstance(); Java reads the static field.
        @JvmName("instanceOf")
        fun getInstance(): VtApplication = instance

        /**
         * Casts the application context, so it throws ClassCastException in any process whose
         * application is not VtApplication.
         */
        fun getApplicationState(context: Context): ApplicationState {
            return (context.applicationContext as VtApplication).appComponent.applicationState
        }
    }
}
