package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.vtlib.R
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    /** In Canada, 90 km driven on PC by the ELD device's odometer: over the 75 km a day, the app clears PC and tells the driver. */
    @Test
    fun canadianPersonalConveyanceOverTheLimitIsCleared() {
        val session = login()
        session.userPrefs.operatingZone = CanSouthZone
        // VtService's PC core checks the distance every 3 minutes; the vehicle bus reads the simulator.
        val vt = Robolectric.buildService(VtService::class.java).create()
        val (vbus, _) = connectSimulator()
        // The engine running, near Regina, SK; the looper clock moves a second a step (4 minutes at most).
        simulate(1200.0, 0.0, 50.45, -104.6, 1000.0)
        advanceUntil(Duration.ofSeconds(1), 240) { app.appComponent.vbusEvents.vbusChangedEvents.value.vbusData.odometerKm == 1000.0 }
        val dialog = clickForDialog<DutyStatusChangeDialog>(openDashboard(), R.id.dutyStatusLL, "DutyStatusChangeDialog")
        dialog.click(R.id.personalConveyanceCv)
        dialog.requireDialog().findViewById<TextView>(R.id.annotationOneATV).text = "To the motel"
        dialog.click(R.id.changeStatusSaveBtn)
        idleUntil { session.rHosAlg.lastActiveEvent.eventType == PersonalConveyance }

        simulate(1200.0, 100.0, 50.45, -104.6, 1090.0)
        var limitShown = false
        advanceUntil(Duration.ofSeconds(1), 240) {
            limitShown = limitShown || generateSequence { shadowOf(app).nextStartedActivity }
                .any { it.component?.className == PersonalConveyanceLimitActivityDialog::class.java.name }
            limitShown && session.rHosAlg.hosList.any { it.eventType == ClearPC }
        }
        vbus.destroy()
        vt.destroy()
        assertTrue(limitShown)
        val events = session.rHosAlg.hosList
        assertTrue(events.indexOfFirst { it.eventType == PersonalConveyance } in 0 until events.indexOfFirst { it.eventType == ClearPC })
    }
}
