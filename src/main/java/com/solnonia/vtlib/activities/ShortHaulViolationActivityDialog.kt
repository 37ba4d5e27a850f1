/*
 * Shows a notice that cannot be dismissed, with its title and text taken from the launching
 * intent, and on acknowledgement strips the short-haul exceptions from the current driver daily.
 * The click handler edits the cached daily and saves it through the driver daily util. It then
 * copies the remaining exceptions into user preferences and requests an incremental sync. Finally
 * it records a remark for the exceptions it actually removed.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

/**
 * Dialog that informs the driver that a short haul protection failed.
 */
class ShortHaulViolationActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing TITLE extra falls back to the generic warning string, and a missing MESSAGE
        // leaves the body empty.
        val title = intent.extras?.getString("TITLE")
            ?: appContext.getString(R.string.warning)
        val message = intent.extras?.getString("MESSAGE") ?: ""

        setTitle(title)
        setFinishOnTouchOutside(false)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // This cleanup runs for whichever button is clicked, but only a positive button is set up.
        val now = RDateTime.now()
        // Update the daily and remove the exceptions.
        val nonShortHaulExceptions = setOf(
            RHosException.ShortHaul12HourNoBreak,
            RHosException.ShortHaulNoBreak,
            RHosException.ShortHaulNoLog,
            RHosException.ShortHaulReadyMixed
        )
        val daily = userSession.getDriverDailyCache()
            .getDaily(now)
        val updatedExceptions = daily.exceptions.toMutableSet()
        updatedExceptions.removeAll(nonShortHaulExceptions)
        // The original list minus the kept set leaves only the short-haul entries that were
        // present. For example, {ShortHaulNoBreak, E} keeps {E} and removes [ShortHaulNoBreak]. If
        // none were present, the remark gets an empty set.
        val removedExceptions = daily.exceptions.toMutableList()
        removedExceptions.removeAll(updatedExceptions)

        daily.exceptions = updatedExceptions

        val driverDailyUtil = appComponent.getDriverDailyUtil()
        driverDailyUtil.updateDaily(userSession, daily)

        // Update user preferences.
        userPrefs.hosExceptions = updatedExceptions
        appComponent.getSyncHelper()
            .syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Make remark events.
        val eventFactory = appComponent.getEventFactory()
        // Vehicle data is read at click time, while the remark timestamp is taken later, inside
        // the coroutine.
        val vehicle = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            val rDateTime = RDateTime.now()
            eventFactory.createRemovedExceptionRemarkEvent(userSession, vehicle, rDateTime, removedExceptions.toSet())
        }
        super.onButtonClick(v, which)
    }

    /**
     * Override to prevent short haul driver from dismissing the message
     * until they've acknowledged it.
     */
    override fun onBackPressed() {
        // Prevent Back button press.
    }
}
