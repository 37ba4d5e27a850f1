/*
 * Runs personal conveyance and yard moves end to end against the vehicle bus simulator.
 * connectSimulator attaches the bus, simulate sets what it reports, and advanceUntil steps the
 * clock until the bus has read it. Every dialog save is awaited through rHosAlg. statusesFrom then
 * cuts the active duty status and PC/YM events from the first event of a given type, so each test
 * compares only the sequence it caused. A vehicle-limit message is caught by draining the
 * started-activity queue in each step and latching what was seen.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.view.View
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isActive
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Personal conveyance and yard moves started from the dashboard's change dialog are the driver's duty
 * status (counted as off duty and on duty) until a clear ends them with the status underneath.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalConveyanceTest : HosDriverSession() {

    /** The duty status events from the first of [type] on. */
    private fun statusesFrom(session: IUserSession, type: REventType) = session.rHosAlg.hosList
        .filter { it.recordStatus.isActive && (it.eventType.isDutyStatusType || it.eventType.isPcOrYmType) }
        .map { it.eventType }.let { it.drop(it.indexOf(type)) }

    @Test
    fun personalConveyanceIsTheDutyStatusUntilCleared() {
        val session = login()
        // The first of the pair is the bus controller, destroyed at the end of each test.
        val (vbus, _) = connectSimulator()
        // The second argument is the speed, the value the bus later reports as speedKph.
        simulate(1200.0, 0.0)
        // Waits until the bus has read the simulator, so the dialog opens with an ELD device
        // connected.
        advanceUntil { app.appComponent.vbusEvents.vbusChangedEvents.value.vbusData.odometerKm == 1000.0 }
        val dashboard = openDashboard()
        var dialog = clickForDialog<DutyStatusChangeDialog>(dashboard, R.id.dutyStatusLL, "DutyStatusChangeDialog")
        // The vehicle's ELD device is connected: nothing says that driving is not available.
        assertFalse(dialog.requireDialog().findViewById<View>(R.id.errorMessageTv).isShown)
        dialog.click(R.id.personalConveyanceCv)
        val annotation = dialog.requireDialog().findViewById<TextView>(R.id.annotationOneATV)
        // Personal conveyance needs an annotation of at least 4 characters: a shorter one keeps the dialog open.
        annotation.text = "Go"
        dialog.click(R.id.changeStatusSaveBtn)
        // The dialog still being added shows that the save was refused.
        assertTrue(dialog.isAdded)
        annotation.text = "To the motel"
        // With no GPS fix the driver types the location (ELD mode needs one of at least 5 characters).
        dialog.requireDialog().findViewById<TextView>(R.id.locationET).text = "Springfield, IL"
        dialog.click(R.id.changeStatusSaveBtn)
        // From off duty no new duty status is needed: the PC event alone, and it is the current status.
        idleUntil { session.rHosAlg.currentDutyStatusEvent.eventType == PersonalConveyance }
        val pc = session.rHosAlg.currentDutyStatusEvent
        assertEquals(PersonalConveyance, pc.eventType)
        assertTrue(pc.isPersonalConveyance)
        assertEquals("To the motel", pc.note)

        // Moving at 45 km/h in PC writes no automatic driving.
        simulate(1200.0, 45.0)
        advanceUntil { app.appComponent.vbusEvents.vbusChangedEvents.value.vbusData.speedKph == 45.0 }
        // Steps 1 s at a time, 10 steps at most, looking for automatic driving; the result is
        // discarded, so this is only a ten-second window in which driving could appear before the
        // assert below checks it did not.
        advanceUntil(Duration.ofSeconds(1), 10) { session.rHosAlg.hosList.any { it.eventType == Driving } }
        assertEquals(PersonalConveyance, session.rHosAlg.currentDutyStatusEvent.eventType)

        // In PC the dialog greys PC out; off duty ends PC: ClearPC and off duty, and only then automatic driving.
        dialog = clickForDialog(dashboard, R.id.dutyStatusLL, "DutyStatusChangeDialog")
        assertFalse(dialog.requireDialog().findViewById<View>(R.id.personalConveyanceCv).isEnabled)
        dialog.click(R.id.offDutyEventCv)
        dialog.requireDialog().findViewById<TextView>(R.id.locationET).text = "Springfield, IL"
        dialog.click(R.id.changeStatusSaveBtn)
        // Speed is still 45, so once PC ends, automatic driving should follow within 60 one-second
        // steps.
        advanceUntil(Duration.ofSeconds(1), 60) { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        vbus.destroy()
        // statusesFrom drops everything before the first PersonalConveyance: for [OnDuty, OffDuty,
        // PersonalConveyance, ClearPC, OffDuty, Driving], indexOf gives 2 and drop(2) leaves the
        // last four. With no PC event, indexOf is -1 and drop throws.
        assertEquals(listOf(PersonalConveyance, ClearPC, OffDuty, Driving), statusesFrom(session, PersonalConveyance))
        assertFalse(session.rHosAlg.currentDutyStatusEvent.isPersonalConveyance)
    }

    /** Yard moves over the yard moves speed limit (the account's 32 km/h): the app says so and clears them with on duty. */
    @Test
    fun yardMovesOverTheSpeedLimitAreCleared() {
        // Extra account properties for this login only.
        val session = login(properties = mapOf("carrierInformationList" to CARRIER, "terminalYmTransitionEnabled" to "true"))
        val (vbus, _) = connectSimulator()
        simulate(1200.0, 0.0)
        advanceUntil { app.appComponent.vbusEvents.vbusChangedEvents.value.vbusData.odometerKm == 1000.0 }
        val dialog = clickForDialog<DutyStatusChangeDialog>(openDashboard(), R.id.dutyStatusLL, "DutyStatusChangeDialog")
        dialog.click(R.id.yardMovesCv)
        dialog.requireDialog().findViewById<TextView>(R.id.annotationOneATV).text = "Moving trailers"
        dialog.requireDialog().findViewById<TextView>(R.id.locationET).text = "Springfield, IL"
        dialog.click(R.id.changeStatusSaveBtn)
        idleUntil { session.rHosAlg.currentDutyStatusEvent.eventType == YardMoves }
        assertTrue(session.rHosAlg.currentDutyStatusEvent.isYardMoves)

        // 45 km/h is above the 32 km/h yard moves limit.
        simulate(1200.0, 45.0)
        val limitMessage = app.getString(R.string.hos3_removed_ym_speed_limit_notification)
        var warned = false
        advanceUntil(Duration.ofSeconds(1), 60) {
            // nextStartedActivity consumes what it returns, so `warned ||` keeps a message seen in
            // an earlier step, and the short-circuit stops draining once it is found.
            warned = warned || generateSequence { shadowOf(app).nextStartedActivity }.any { it.getStringExtra("ARG_MESSAGE") == limitMessage }
            // The wait needs both the warning and the automatic driving that follows the clear.
            warned && session.rHosAlg.currentDutyStatusEvent.eventType == Driving
        }
        vbus.destroy()
        assertTrue(warned)
        assertEquals(listOf(YardMoves, ClearYM, OnDuty, Driving), statusesFrom(session, YardMoves))
    }

    /** In Canada, 90 km driven on PC by the ELD device's odometer: over the 75 km a day, the app clears PC and tells the driver. */
    @Test
    fun canadianPersonalConveyanceOverTheLimitIsCleared() {
        val session = login()
        // Canada is set before the service is created, so the PC core checks against the Canadian
        // limit.
        session.userPrefs.operatingZone = CanSouthZone
        // VtService's PC core checks the distance every 3 minutes; the vehicle bus reads the simulator.
        val vt = Robolectric.buildService(VtService::class.java).create()
        val (vbus, _) = connectSimulator()
        // The engine running, near Regina, SK; the looper clock moves a second a step (4 minutes at most). The
        // dialog takes its location from the position's fix (VtService's worker thread): PC needs one.
        simulate(1200.0, 0.0, 50.45, -104.6, 1000.0)
        advanceUntil(Duration.ofSeconds(1), 240) {
            app.appComponent.vbusEvents.vbusChangedEvents.value.vbusData.odometerKm == 1000.0 && appState.eldPos.gpsFix.latitude == 50.45
        }
        val dialog = clickForDialog<DutyStatusChangeDialog>(openDashboard(), R.id.dutyStatusLL, "DutyStatusChangeDialog")
        dialog.click(R.id.personalConveyanceCv)
        dialog.requireDialog().findViewById<TextView>(R.id.annotationOneATV).text = "To the motel"
        dialog.click(R.id.changeStatusSaveBtn)
        // lastActiveEvent is checked here, and the wait's result is asserted, so a save that never
        // lands fails at once.
        assertTrue(idleUntil { session.rHosAlg.lastActiveEvent.eventType == PersonalConveyance })

        // The odometer moves from 1000 to 1090 km at the same spot: 90 km on PC, 15 km over the 75
        // km a day.
        simulate(1200.0, 100.0, 50.45, -104.6, 1090.0)
        var limitShown = false
        // A check that ran before the bus read 1090 km sees no distance: the next one, 3 minutes on, does.
        advanceUntil(Duration.ofSeconds(1), 600) {
            // The same latch as for yard moves: a limit dialog started in an earlier step is kept
            // once seen.
            limitShown = limitShown || generateSequence { shadowOf(app).nextStartedActivity }
                .any { it.component?.className == PersonalConveyanceLimitActivityDialog::class.java.name }
            limitShown && session.rHosAlg.hosList.any { it.eventType == ClearPC }
        }
        vbus.destroy()
        vt.destroy()
        assertTrue(limitShown)
        // PC driven with no automatic driving, then ended with the off duty underneath.
        idleUntil { statusesFrom(session, PersonalConveyance).size >= 3 }
        assertEquals(listOf(PersonalConveyance, ClearPC, OffDuty), statusesFrom(session, PersonalConveyance).take(3))
    }
}
