package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: personal conveyance started from the dashboard's change dialog rides on off duty. */
@RunWith(RobolectricTestRunner::class)
class PersonalConveyanceTest : HosDriverSession() {

    @Test
    fun personalConveyanceStartsFromOffDuty() {
        val session = login()
        val dialog = clickForDialog<DutyStatusChangeDialog>(openDashboard(), R.id.dutyStatusLL, "DutyStatusChangeDialog")
        dialog.click(R.id.personalConveyanceCv)
        val annotation = dialog.requireDialog().findViewById<TextView>(R.id.annotationOneATV)
        // Personal conveyance needs an annotation of at least 4 characters: a shorter one keeps the dialog open.
        annotation.text = "Go"
        dialog.click(R.id.changeStatusSaveBtn)
        assertTrue(dialog.isAdded)
        annotation.text = "To the motel"
        dialog.click(R.id.changeStatusSaveBtn)
        // From off duty no new duty status is needed: the PC event alone, and what follows it is PC.
        idleUntil { session.rHosAlg.lastActiveEvent.eventType == PersonalConveyance }
        assertEquals(PersonalConveyance, session.rHosAlg.lastActiveEvent.eventType)
        assertEquals(OffDuty, session.rHosAlg.currentDutyStatusEvent.eventType)
        assertTrue(session.rHosAlg.lastActiveEvent.isPersonalConveyance)
        assertEquals("To the motel", session.rHosAlg.lastActiveEvent.note)
    }
}
