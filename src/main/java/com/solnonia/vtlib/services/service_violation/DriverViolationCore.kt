package com.solnonia.vtlib.services.service_violation

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

/**
 * Drives the HOS recalculation tick on the worker handler while this component is started.
 */
class DriverViolationCore(
        context: Context,
        workerHandler: Handler,
        userSession: IUserSession,
        devicePrefs: VtDevicePreferences,
        sharedPrefs: SharedPreferences
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private val RECALCULATION_FREQUENCY = RDuration.standardMinutes(1)

    private val hosAlgUpdateManager = userSession.hosAlgUpdateManager

    /**
     * Reschedules itself after each run while the component is running, so the task repeats once a
     * minute until it is stopped.
     */
    private val recalculationRunnable = object : Runnable {
        override fun run() {
            hosAlgUpdateManager.launchOncePerMinuteTask()
            if (isRunning) workerHandler.postDelayed(this, RECALCULATION_FREQUENCY.millis)
        }
    }

    override fun onStart() {
        // Removing first keeps a repeated onStart from leaving two self-rescheduling chains
        // running.
        workerHandler.removeCallbacks(recalculationRunnable)
        workerHandler.post(recalculationRunnable)
    }

    override fun onStop() {
        // Removing the callbacks breaks the repost chain; a run already executing sees the
        // component stopped and does not repost.
        workerHandler.removeCallbacks(recalculationRunnable)
    }

}
