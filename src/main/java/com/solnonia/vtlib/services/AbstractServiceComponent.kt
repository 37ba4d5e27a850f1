/*
 * Gives subclasses a start/stop lifecycle that ties a component to preference changes and to a
 * worker thread. start() registers listeners on the shared preferences and on the session's user
 * preferences, then calls onStart(). stop() unregisters both listeners, clears the worker
 * handler's queue, cancels running coroutines and then calls onStop(). The isRunning flag guards
 * both calls, so each side of the lifecycle runs once per transition. Preference changes arrive
 * through the two listener fields and are forwarded to the overridable hooks.
 */
package com.solnonia.vtlib.services

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren

abstract class AbstractServiceComponent(
    context: Context,
    protected val workerHandler: Handler,
    open val userSession: IUserSession,
    protected val devicePrefs: VtDevicePreferences,
    private val sharedPrefs: SharedPreferences
) {
    val appContext: Context = context.applicationContext
    /**
     * Coroutines run on the worker handler's thread. SupervisorJob keeps one failing child from
     * cancelling the scope, and stop() cancels only the children, so the scope can be reused after
     * a later start().
     */
    protected val coroutineScope: CoroutineScope =
        CoroutineScope(workerHandler.asCoroutineDispatcher() + SupervisorJob())

    open val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    open var isRunning = false

    open fun start() {
        // A repeated start() returns early, so the listeners are never registered twice.
        if (isRunning) return

        isRunning = true
        sharedPrefs.registerOnSharedPreferenceChangeListener(sharedPrefChangedListener)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        onStart()
    }

    open fun stop() {
        if (!isRunning) return

        isRunning = false
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(sharedPrefChangedListener)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        // A null token removes every pending callback and message on this handler, not only ones
        // posted by this component.
        workerHandler.removeCallbacksAndMessages(null)
        coroutineScope.coroutineContext.cancelChildren()
        onStop()
    }

    protected abstract fun onStart()

    protected open fun onStop() {
    }

    protected open fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
    }

    protected open fun onUserPreferenceChanged(key: String) {
    }

    /**
     * The same listener instance must be passed to register and unregister, so it is created once
     * and kept in a field.
     */
    private val sharedPrefChangedListener =
        SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            onSharedPreferenceChanged(preferences, key)
        }

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            this@AbstractServiceComponent.onUserPreferenceChanged(key)
        }
    }
}
