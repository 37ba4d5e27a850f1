/*
 * Shows a yes/no dialog whose answer, or a local broadcast, can end personal conveyance. onCreate
 * registers the broadcast receiver, resets the stored show flag and builds the dialog. The No
 * button and the broadcast both go to clearPersonalConveyanceEvent, which posts a high-priority
 * warning, starts creating the clear event and finishes the activity. onDestroy unregisters the
 * receiver.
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
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.VtDialogActivity

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Asks the driver whether they are still in personal conveyance. If they respond "No",
 * the personal conveyance state is cleared and a warning dialog is shown.
 */
class PersonalConveyanceWarningActivityDialog : VtDialogActivity() {

    @Inject
    internal lateinit var eventFactory: EventFactory

    /**
     * Treats the finish broadcast like a No answer. The isFinishing check stops a broadcast that
     * arrives after a button click from posting a second warning and clear event.
     */
    private val finishPersonalConveyanceWarningDialog: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                clearPersonalConveyanceEvent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(finishPersonalConveyanceWarningDialog, IntentFilter("ACTION_FINISH_PERSONAL_CONVEYANCE_WARNING_DIALOG"))
        // Resets the stored flag for this user session as soon as the dialog opens, before the
        // driver answers.
        devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, false)
        setDialogTitle(appContext.getString(R.string.pc_warning_dialog_title))
        setMessage(appContext.getString(R.string.pc_warning_dialog_message))
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
        // The driver must answer with a button, because a tap outside the dialog does not dismiss
        // it.
        setFinishOnTouchOutside(false)
        // Reports the caller's request code as the result, or -1 when the intent carries none; set now, as
        // Android takes the result when the activity finishes, by a button or the broadcast.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }

    override fun onButtonClick(view: View, dialogActivityButton: DialogActivityButton) {
        // Only No clears personal conveyance. Yes goes straight to the superclass handling.
        if (dialogActivityButton == DialogActivityButton.NEGATIVE) {
            clearPersonalConveyanceEvent()
        }
        super.onButtonClick(view, dialogActivityButton)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here keeps the receiver from firing after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishPersonalConveyanceWarningDialog)
    }

    private fun clearPersonalConveyanceEvent() {
        // Reads the current vbus value before the coroutine starts, so the event carries the data
        // from the moment of the answer.
        val event: VbusChangedEvent = vbusChangedEvents.value
        val vbusData: VbusData = event.vbusData
        val initializer = appComponent.activityInitializerFactory.create(userSession)
        initializer.sendBasicWarningDialog(appContext.getString(R.string.warning),
                getString(R.string.hos3_removed_pc_notification), Priority.HIGH)
        // Creation runs asynchronously, and finish() below does not wait for it.
        applicationScope.launch {
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession,
                vbusData,
                RDateTime.now()
            )
        }
        finish()
    }

}
