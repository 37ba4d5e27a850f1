/*
 * Checks the duty status change dialog on a session with no vehicle or ELD device connected.
 * clickForDialog opens the dialog from the dashboard by its tag, the dialog's own views are read
 * through requireDialog, and the save is awaited through the session's rHosAlg.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.view.View
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The dashboard's duty status opens the change dialog; with no vehicle selected it says why driving is not
 * available (and no break length is asked before Start break is chosen); saving on duty makes it the driver's status.
 */
@RunWith(RobolectricTestRunner::class)
class DutyStatusChangeTest : HosDriverSession() {

    @Test
    fun dashboardChangesStatusToOnDuty() {
        val session = login()
        // The tag passed is the one the dialog is found by after the click.
        val dialog = clickForDialog<DutyStatusChangeDialog>(openDashboard(), R.id.dutyStatusLL, "DutyStatusChangeDialog")
        val drivingError = dialog.requireDialog().findViewById<TextView>(R.id.errorMessageTv)
        assertTrue(drivingError.isShown)
        // The error text is compared with the string resource, so it must be the no-vehicle
        // message itself, not just any error shown.
        assertEquals(app.getString(R.string.duty_status_driving_unavailable), drivingError.text.toString())
        // The break length is asked only once Start break is chosen.
        assertFalse(dialog.requireDialog().findViewById<View>(R.id.startBreakWrapper).isShown)
        dialog.click(R.id.onDutyEventCv)
        dialog.click(R.id.changeStatusSaveBtn)
        // The save is not applied at once: the wait holds until rHosAlg's current duty status has
        // become on duty, and the assert after it fails if it never did.
        idleUntil { session.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        assertEquals(OnDuty, session.rHosAlg.currentDutyStatusEvent.eventType)
    }
}
