/*
 * Shows an activity-style dialog that warns the driver about yard moves, and provides a check for
 * whether a speed exceeds the yard-moves limit. On create, it registers a local broadcast
 * receiver, turns off the show-warning preference and sets its texts. The negative button or the
 * finish broadcast clears yard moves: a high-priority warning is sent and a clear event is
 * recorded on the application scope. The receiver is removed in onDestroy.
 */
package com.solnonia.drivertraq.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class YardMovesWarningActivityDialog : VtDialogActivity() {

    companion object {
        /**
         * In Canada, the limit is a fixed 32 kph, compared strictly, so 32.0 gives false and 40.0
         * gives true. In any other country, HOS3 with power-cycle termination never counts as over
         * the limit; otherwise, the account threshold applies only when terminal transition is
         * enabled, and the result is false when it is not.
         */
        fun isSpeedAboveLimit(
            speedKph: Double, country: RCountry, devicePrefs: VtDevicePreferences,
            userPrefs: IUserPreferenceUtil, acctPropUtil: AccountPropertyUtil
        ): Boolean {
            return if (country == RCountry.Canada) {
                speedKph > 32.0
            } else {
                if (
                    devicePrefs.getAppTypeIntegration().isHos3() &&
                    userPrefs.yardMovesTerminationType == YardMovesTerminationType.POWER_CYCLE
                ) {
                    false
                } else if (acctPropUtil.terminalYmTransitionEnabled) {
                    speedKph > acctPropUtil.getYardMovesSpeedThresholdKph()
                } else {
                    false
                }
            }
        }
    }

    @Inject
    internal lateinit var eventFactory: EventFactory

    /**
     * This is skipped once the activity is finishing, so a broadcast that arrives after the
     * negative button has already cleared yard moves does not clear them again.
     */
    private val finishYardMovesWarningDialog: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                clearYardMovesEvent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so eventFactory is set before any other setup
        // here.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        LocalBroadcastManager.getInstance(this).registerReceiver(
            finishYardMovesWarningDialog,
            IntentFilter("ACTION_FINISH_YARD_MOVES_WARNING_DIALOG")
        )
        // The preference is turned off as soon as the dialog is created, whatever the driver
        // answers.
        devicePrefs.setShowYardMovesWarningDialog(userSession, false)
        setDialogTitle(appContext.getString(R.string.ym_warning_dialog_title))
        setMessage(appContext.getString(R.string.ym_warning_dialog_message))
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
        setFinishOnTouchOutside(false)
        // Result is the request code passed in, or -1 if none was given; set now, as Android
        // takes the result when the activity finishes, whichever way it closes.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Only the negative answer clears yard moves; the positive answer goes straight to the
        // parent handling.
        if (which == DialogActivityButton.NEGATIVE) {
            clearYardMovesEvent()
        }
        super.onButtonClick(v, which)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishYardMovesWarningDialog)
    }

    private fun clearYardMovesEvent() {
        // The vbus data is read before launching, so the event records the data from when the
        // clear was asked for, not from when the coroutine runs.
        var vbusData = vbusChangedEvents.value.vbusData

        // The work is launched on applicationScope, and finish() below runs right away without
        // waiting for it.
        applicationScope.launch {
            // The time is taken when the coroutine starts, before the notification is sent, and
            // that time is stamped on the clear event.
            val eventTime = RDateTime.now()
            appComponent.activityInitializerFactory.create(userSession).sendBasicWarningDialog(
                appContext.getString(R.string.warning),
                appContext.getString(R.string.hos3_removed_ym_notification),
                Priority.HIGH
            )
            eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, eventTime)
        }
        finish()
    }
}
