/*
 * Adapts the activity lifecycle callbacks to a single function: only creation is passed on, with
 * the created activity, and every other event is ignored. Nothing happens until it is registered
 * with the Application.
 */
package com.solnonia.language

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Calls [onActivityCreated] for each activity as it is created, so the stored locale is applied
 * before the activity shows anything.
 */
class LocaleActivityLifecycleCallbacks(
    private val onActivityCreated: (Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {

    /**
     * savedInstanceState is not passed on, so first creation and recreation are handled alike.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onActivityCreated.invoke(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
