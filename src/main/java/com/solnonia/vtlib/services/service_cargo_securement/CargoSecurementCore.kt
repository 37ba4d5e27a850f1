/*
 * A runnable on the worker handler checks once a minute whether an inspection reminder is due,
 * while inspection events from the flow move the reference time forward. onStart starts collecting
 * those events and posts the first check, and onStop removes the pending check. The check and the
 * collector share lastInspection and isReminded, so the dialog shows once per overdue period and
 * shows again only after a new inspection event arrives.
 */
package com.solnonia.vtlib.services.service_cargo_securement

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Canada's cargo securement rule: the driver inspects the cargo again after each three hours of
 * driving. While the driver drives in Canada with cargo securement on, this asks for an
 * inspection once three hours have gone by since the last one (or since the driving began).
 */
class CargoSecurementCore(
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val cargoSecurementEvents: Flow<IDriverHistory?>,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * Time of the latest inspection event; it stays null until the flow gives one, and until then
     * the check counts from the start of the current driving event.
     */
    private var lastInspection: RDateTime? = null
    /**
     * Set when the dialog is shown, and cleared only by a new inspection event, so stopping and
     * resuming driving does not bring a second reminder.
     */
    private var isReminded = false

    private val checkRunnable = object : Runnable {
        override fun run() {
            try {
                checkInspectionDue(RDateTime.now())
            } finally {
                // Removing this first keeps at most one copy queued; being in finally, the next
                // check is still scheduled when the check throws, and scheduling ends only once
                // isRunning is false.
                workerHandler.removeCallbacks(this)
                if (isRunning) workerHandler.postDelayed(this, CHECK_INTERVAL.millis)
            }
        }
    }

    override fun onStart() {
        cargoSecurementEvents
            .filterNotNull()
            .onEach {
                lastInspection = it.eventTime
                isReminded = false
            }
            .launchIn(coroutineScope)
        workerHandler.postDelayed(checkRunnable, CHECK_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(checkRunnable)
    }

    private fun checkInspectionDue(now: RDateTime) {
        if (!userPrefs.isCargoSecurementEnabled || userPrefs.country != RCountry.Canada) return
        val current = userSession.rHosAlg.currentDutyStatusEvent
        if (current.eventType != Driving) {
            return
        }
        // The later of the two times counts: an inspection at 08:00 with driving since 09:00 gives
        // 09:00, so the dialog comes at the first minute check after 12:00.
        val since = lastInspection?.let { maxOf(it, current.eventTime) } ?: current.eventTime
        if (!isReminded && RDuration(since, now).isLongerThan(INSPECTION_INTERVAL)) {
            isReminded = true
            activityInitializerFactory.create(userSession).sendCargoSecurementCoreDialog()
        }
    }

    private companion object {
        val INSPECTION_INTERVAL = 3.hours
        val CHECK_INTERVAL = 1.minutes
    }
}
