/*
 * Holds the start-break logic behind the dialog's View interface. setView stores the view, sets
 * the alarm switch from the saved preference and fills the spinner for the user's country.
 * startBreak turns the spinner id into a break duration and event type and saves both preferences.
 * It then closes the view, shows a toast and leaves event creation to StartBreakUtil with the
 * application scope and vbus state flows. setView must run before cancel or startBreak, because
 * both use the lateinit view.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.content.Context
import android.widget.Toast
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.StartBreakUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartBreakPresenter(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val userSession: IUserSession,
    private val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : StartBreakContract.Presenter {

    lateinit var startBreakView: StartBreakContract.View
    private val userPrefs = userSession.userPrefs
    /**
     * Read once at construction. startBreak always passes this same instance.
     */
    private val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg

    override fun cancel() {
        startBreakView.cancel()
    }

    override fun setView(view: StartBreakContract.View) {
        startBreakView = view

        if (userPrefs.shouldSetBreakAlarm) {
            startBreakView.setAlarmSwitchOn()
        } else {
            startBreakView.setAlarmSwitchOff()
        }

        startBreakView.populateSpinners(userPrefs.country)
    }

    /**
     * spinnerId is the spinner position. Both lookups read userPrefs.country, so they must index
     * the same per-country list that populateSpinners showed.
     */
    override fun startBreak(spinnerId: Long, breakNote: String, shouldSetAlarm: Boolean) {
        val breakDuration =
            StartBreakUtil.getBreakDurationFromSpinnerId(userPrefs.country, spinnerId)

        val eventType = StartBreakUtil.getEventTypeFromSpinnerId(userPrefs.country, spinnerId)

        // These values are saved before the dialog closes, so the next setView restores the alarm
        // switch from this choice.
        userPrefs.shouldSetBreakAlarm = shouldSetAlarm
        userPrefs.breakDuration = breakDuration

        startBreakView.dismissDialog()

        Toast.makeText(
            appContext,
            appContext.getString(R.string.alert_break_time_started),
            Toast.LENGTH_SHORT
        )
            .show()

        // The note embeds the spinner label, so label "X" gives "Starting X Break".
        StartBreakUtil.createBreakEvent(
            appState,
            applicationScope,
            userSession,
            rHosAlg,
            eventType,
            "Starting $breakNote Break",
            eventFactory,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )
    }
}
