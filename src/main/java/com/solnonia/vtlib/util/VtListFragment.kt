/*
 * ListFragment base that attaches the same shared objects as VtFragment, with fewer of them:
 * scope, dispatchers, localized context, session and vehicle-bus event flows. The order differs:
 * super.onAttach runs first, the passed-in context is localized, and a null locale result raises a
 * RuntimeException. The session comes from VtApplication.getApplicationState using the localized
 * context, not from the component. onCreate then hands appComponent to the injectComponent hook,
 * which relies on onAttach having run earlier in the lifecycle.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.ListFragment

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtListFragment : ListFragment() {

    /**
     * Holds 0 until onAttach and is copied once from preferences there.
     */
    var userServerId: Long = 0
        private set

    /**
     * Component from which injections are resolved. Must always be a ApplicationComponent.
     */
    lateinit var appComponent: ApplicationComponent
        private set

    lateinit var applicationScope: CoroutineScope
        private set
    lateinit var appContext: Context
        private set

    lateinit var userSession: IUserSession
        private set

    val rHosAlg: RHosAlg<IDriverHistory> get() = userSession.rHosAlg
    /**
     * Reads through userSession, so it fails if used before onAttach.
     */
    val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs

    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set

    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set

    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set

    override fun onAttach(context: Context) {
        // Called first here, before any property is assigned.
        super.onAttach(context)

        appComponent = VtApplication.getInstance().getAppComponent()
        applicationScope = appComponent.getApplicationScope()
        dispatcherProvider = appComponent.getCoroutineDispatcherProvider()

        // Uses the passed-in context and default arguments for the rest of setLocale's parameters.
        appContext = LocaleHelper.setLocale(context, devicePrefs = appComponent.getDevicePrefs())
            ?: throw RuntimeException("appContext is null")

        // Must come before the next line, because userPrefs depends on userSession.
        userSession = VtApplication.getApplicationState(appContext).foregroundSession
        userServerId = userPrefs.userServerId

        vbusChangedEvents = appComponent.getVbusEvents().vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.getVbusEvents().vbusConnectionChangedEvents
    }

    /**
     * Hook for Dagger injection, always done with the ApplicationComponent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses receive the component that onAttach stored.
        injectComponent(appComponent)
    }

    /**
     * The parameter shadows the appComponent property, and here both refer to the same object.
     */
    protected open fun injectComponent(appComponent: ApplicationComponent) {
        // To be overridden, invoking super is not needed
    }
}
