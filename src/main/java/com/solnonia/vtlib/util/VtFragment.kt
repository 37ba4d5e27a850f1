/*
 * Gives fragments access to shared app objects by copying them into properties from the
 * application-wide component and the foreground user session in onAttach. onCreate then passes the
 * same component to a hook that subclasses override for injection. The order matters because
 * onCreate reads appComponent, so it depends on the Fragment lifecycle running onAttach first.
 * Convenience getters such as userPrefs read through userSession on every access, so they reflect
 * the session captured at attach time.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * VtLib Fragment base class. All Fragments that want to access injected variables must inherit this.
 * Fragments that don't access injected variables can inherit from the native Android base classes.
 */
abstract class VtFragment : Fragment() {

    /**
     * Holds 0 until onAttach and is copied once from preferences there, so later preference
     * changes are not seen until the fragment attaches again.
     */
    var userServerId: Long = 0
        private set

    lateinit var appContext: Context
        private set
    lateinit var appState: ApplicationState
        private set
    lateinit var acctPropUtils: AccountPropertyUtil
        private set
    lateinit var crashlytics: FirebaseCrashlytics
        private set
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set

    /**
     * Component from which injections are resolved. Must always be a ApplicationComponent.
     */
    lateinit var appComponent: ApplicationComponent
        private set

    lateinit var userSession: IUserSession
        private set

    /**
     * These getters read userSession on each call, so using them before onAttach throws
     * UninitializedPropertyAccessException.
     */
    val rHosAlg: RHosAlg<IDriverHistory> get() = userSession.rHosAlg
    val hosAlgUpdateManager: IHosAlgUpdateManager get() = userSession.hosAlgUpdateManager
    val username: String get() = userSession.username
    val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs

    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set

    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set

    lateinit var applicationScope: CoroutineScope
        private set

    override fun onAttach(context: Context) {
        appComponent = VtApplication.getInstance().getAppComponent()

        // The !! turns a null result from setLocale into a NullPointerException during attach.
        appContext = LocaleHelper.setLocale(requireContext(), null, appComponent.getDevicePrefs())!!
        appState = appComponent.getApplicationState()
        applicationScope = appComponent.getApplicationScope()

        acctPropUtils = appComponent.getAccountPropertyUtil()
        crashlytics = appComponent.getFirebaseCrashlytics()
        dispatcherProvider = appComponent.getCoroutineDispatcherProvider()

        // Must be assigned before the next line, because userPrefs reads through userSession.
        userSession = appState.foregroundSession
        userServerId = userPrefs.userServerId
        vbusChangedEvents = appComponent.getVbusEvents().vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.getVbusEvents().vbusConnectionChangedEvents

        // super.onAttach runs only after every property above is assigned.
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Adds or clears the keep-screen-on window flag according to the current session's
        // preference.
        VtGlobals.keepScreenOn(requireActivity(), userPrefs)
    }

    /**
     * Hook for Dagger injection, always done with the ApplicationComponent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // appComponent was set in onAttach, so subclasses receive the same component the
        // properties came from.
        injectComponent(appComponent)
    }

    /**
     * Empty by default, so subclasses that need no injection can leave it alone.
     */
    protected open fun injectComponent(applicationComponent: ApplicationComponent) {
        // To be overridden, invoking super is not needed
    }
}
