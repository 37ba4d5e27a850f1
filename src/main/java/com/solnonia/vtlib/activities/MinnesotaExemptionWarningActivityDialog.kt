/*
 * A warning dialog whose OK button removes the Minnesota construction HOS exception from the
 * driver's current daily record. The click handler saves the changed daily, copies the remaining
 * exceptions into user preferences, requests an incremental preference sync and launches creation
 * of a remark event for the removal. It then passes the click to the base class. Back presses are
 * swallowed and outside touches do not finish it, so OK is the way out.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

class MinnesotaExemptionWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras

        var title = appContext.getString(R.string.warning)
        extras?.let {
            title = it.getString("TITLE", title) ?: title
        }

        val message = extras?.getString("MESSAGE", "") ?: ""
        setTitle(title)
        // Making this dialog not finish on touch outside since it requires user interaction (button OK click).
        setFinishOnTouchOutside(false)
        setMessage(message)

        val positiveButtonText = appContext.getString(R.string.ok)
        setPositiveButton(positiveButtonText, 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        val now = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(now)
        // Builds a new mutable set, so the daily's original set is not edited in place; removing
        // an absent exception leaves the set unchanged.
        val exceptions = daily.exceptions.toMutableSet().apply { remove(RHosException.MinnesotaConstruction) }

        daily.exceptions = exceptions

        val driverDailyUtil = appComponent.driverDailyUtil

        driverDailyUtil.updateDaily(userSession, daily)

        // Preferences receive the same set as the daily, so both agree after the removal.
        userPrefs.hosExceptions = exceptions

        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val eventFactory = appComponent.eventFactory
        // The vehicle bus data is read before launching, so the event uses the snapshot taken at
        // click time.
        val vbusData = vbusChangedEvents.value.vbusData

        applicationScope.launch {
            eventFactory.createRemovedExceptionRemarkEvent(
                userSession,
                vbusData,
                RDateTime.now(),
                setOf(RHosException.MinnesotaConstruction)
            )
        }

        // The base handling runs only after all updates have been issued.
        super.onButtonClick(v, which)
    }

    override fun onBackPressed() {
        // Intentionally empty to prevent going back without the user clicking OK
    }
}
