/*
 * Puts a logged-in driver on duty through the event factory, then starts a break from the
 * dashboard's break button and the StartBreakDialog it opens. The result is read from rHosAlg's
 * current event and from userPrefs' break duration.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An on-duty driver starts the dashboard's default break. */
@RunWith(RobolectricTestRunner::class)
class StartBreakTest : HosDriverSession() {

    @Test
    fun startBreakFromDashboard() {
        val session = login()
        val component = VtApplication.getInstance().appComponent
        runBlocking {
            // runBlocking waits for the event to be created before the dashboard opens, so the
            // dashboard already sees the driver on duty; the event is back-dated by 3_600_000 from
            // now.
            component.eventFactory.createDriverOnDutyEvent(
                session, component.vbusEvents.vbusChangedEvents.value.vbusData, "", RDateTime.now().minus(3_600_000L)
            )
        }
        // The StartBreakDialog is found under the tag "DutyStatusChangeDialog".
        val dialog = clickForDialog<StartBreakDialog>(openDashboard(), R.id.startBreakBtn, "DutyStatusChangeDialog")
        // The button with the same id inside the dialog confirms the default choice.
        dialog.click(R.id.startBreakBtn)
        idleUntil { session.rHosAlg.currentDutyStatusEvent.eventType == OffDuty }
        // USA's default choice is the second, "30 min": an off-duty break of 30 minutes.
        assertEquals(OffDuty, session.rHosAlg.currentDutyStatusEvent.eventType)
        assertEquals(RDuration.standardMinutes(30), session.userPrefs.breakDuration)
        // The note carries the chosen length, so a different default changes both it and the
        // duration above.
        assertEquals("Starting 30 min Break", session.rHosAlg.currentDutyStatusEvent.note)
    }
}
