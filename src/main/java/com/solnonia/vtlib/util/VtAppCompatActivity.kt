/*
 * Base activity that takes shared objects from the application component when it is created. When
 * a foreground session exists, onCreate also fills the fields that depend on the session, applies
 * the stored theme and font style, records the night-mode bits and calls injectComponent. While
 * the activity is resumed, a five-minute timer re-applies day/night and recreates the activity if
 * the night bits change. onRestart relaunches the activity when the stored theme or font style
 * differs from the one applied.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtAppCompatActivity : AppCompatActivity() {
    lateinit var appContext: Context
        private set

    lateinit var appUtils: AppUtils
        private set
    lateinit var appState: ApplicationState
        private set
    lateinit var userSession: IUserSession
        protected set
    lateinit var devicePrefs: VtDevicePreferences
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    lateinit var applicationScope: CoroutineScope
        private set

    lateinit var appComponent: ApplicationComponent
        private set
    /**
     * Theme and font style resource ids set by applyTheme. onRestart compares them with the stored
     * preferences.
     */
    var currentTheme: Int = 0
    var currentFontStyle: Int = 0

    /**
     * Night-mode bits of uiMode as last seen. A change in them is what triggers recreation.
     */
    private var lastResMode: Int = 0
    private var dayNightThemeCheckSubscription: Disposable? = null

    /**
     * These getters all read the lateinit userSession. They throw if used before onCreate sets it,
     * as happens when no foreground session exists.
     */
    val userServerId: Long
        get() = userPrefs.userServerId

    val hosContainer: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val username: String
        get() = userSession.username

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val isPersonalConveyance: Boolean
        get() = userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    val isYardMoves: Boolean
        get() = userSession.rHosAlg.currentDutyStatusEvent.isYardMoves

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VTUncaughtExceptionHandler.registerExceptionHandler(applicationContext)
        appComponent = (application as VtApplication).appComponent
        appUtils = appComponent.appUtils
        applicationScope = appComponent.applicationScope

        appState = appComponent.applicationState
        appContext = LocaleHelper.setLocale(this, null, appComponent.devicePrefs) ?: throw RuntimeException("appContext is null")
        // With no driver logged in the rest is left unset: the subclass answers that first (ExportedActivity).
        userSession = appState.optionalForegroundSession ?: return
        devicePrefs = appComponent.devicePrefs
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents

        VtGlobals.keepScreenOn(this, userPrefs)

        applyTheme()

        val resources: Resources = resources
        val configuration: Configuration = resources.configuration
        // The mask keeps only the night bits, so later comparisons ignore the other uiMode flags.
        lastResMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        // Called last, so a subclass that injects here sees every field above already set. It is
        // skipped when there is no session.
        injectComponent(appComponent)
    }

    protected open fun injectComponent(applicationComponent: ApplicationComponent) {}

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the timer runs only while the activity is resumed, and each
        // resume starts a fresh five-minute wait.
        startDayNightThemeCheckSubscription()
    }

    override fun onPause() {
        super.onPause()
        stopDayNightThemeCheckSubscription()
    }

    override fun onRestart() {
        // Restart the activity so a changed theme or font style takes effect
        if (currentTheme != devicePrefs.getThemeResId() || currentFontStyle != devicePrefs.getFontStyleResId()) {
            // The saved state is carried on the same intent under the "bundle" extra to the
            // instance started after finish.
            val state = Bundle()
            onSaveInstanceState(state)
            intent.putExtra("bundle", state)
            finish()
            startActivity(intent)
        }

        VtGlobals.keepScreenOn(this, userPrefs)

        super.onRestart()
    }

    private fun startDayNightThemeCheckSubscription() {
        // Disposing any earlier subscription first keeps at most one timer alive.
        stopDayNightThemeCheckSubscription()

        // The first tick comes five minutes after subscribing. A tick is dropped unless
        // isDayNightModeAutoEnabled() is true and isNightMode() is false, and only the check runs
        // on the main thread.
        dayNightThemeCheckSubscription =
            Observable.interval(FIVE_MINUTES.millis, TimeUnit.MILLISECONDS)
                .filter { devicePrefs.isDayNightModeAutoEnabled() && !devicePrefs.isNightMode() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { checkAndUpdateDayNightTheme() }
    }

    private fun checkAndUpdateDayNightTheme() {
        // This may change the configuration that is read just below.
        delegate.applyDayNight()

        val resources: Resources = resources
        val configuration: Configuration = resources.configuration
        val currentResMode: Int = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        // For example, a lastResMode of UI_MODE_NIGHT_NO and a current value of UI_MODE_NIGHT_YES
        // differ, so the new value is stored and the activity is recreated.
        if (lastResMode != currentResMode) {
            lastResMode = currentResMode
            ActivityCompat.recreate(this)
        }
    }

    private fun stopDayNightThemeCheckSubscription() {
        dayNightThemeCheckSubscription?.dispose()
        dayNightThemeCheckSubscription = null
    }

    private fun applyTheme() {
        currentTheme = devicePrefs.getThemeResId()
        currentFontStyle = devicePrefs.getFontStyleResId()
        setTheme(currentTheme)
        // Passing true lets the font style override attributes the theme already set.
        theme.applyStyle(currentFontStyle, true)
    }

    companion object {
        private val FIVE_MINUTES: RDuration = 5.minutes
    }
}
