/*
 * Runs the timing and power compliance checks by building them directly from the app component's
 * parts, then checks what eldMalfunctionDbHelper holds. The timing test causes a drift, lists the
 * resulting malfunction in MalfunctionListActivity, then clears it with a smaller drift. The power
 * test inserts power diagnostics at set offsets and expects the check to pass or fail on the
 * minutes that fall inside the last 24 hours. login, selectNewVehicle, appState, USER_SERVER_ID
 * and idleUntil come from HosDriverSession.
 */
package com.solnonia.vtlib.compliance_tests

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.EldMalfunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A timing malfunction detected, listed in MalfunctionListActivity, and cleared once the clock agrees again. */
@RunWith(RobolectricTestRunner::class)
class MalfunctionsTest : HosDriverSession() {
    /**
     * A getter, so each read uses the current application's component.
     */
    private val appComponent get() = VtApplication.instance.appComponent


    /** The timing check as PositionCore runs it, with the server's time [driftMinutes] away from the device's. */
    private fun timingCheck(driftMinutes: Long): Boolean {
        // Gives the check a server time of now minus driftMinutes and a 10-minute limit. With a
        // drift of 20 the gap is 20 minutes and executeTest returns true; with a drift of 5 it
        // returns false.
        val now = RDateTime.now()
        val vbusEvents = appComponent.vbusEvents
        return TimingComplianceTest(
            appComponent.applicationScope, appComponent.applicationState.foregroundSession,
            appComponent.eldMalfunctionDbHelper, appComponent.devicePrefs,
            now.minus(RDuration.standardMinutes(driftMinutes)), now, RDuration.standardMinutes(10),
            appComponent.syncHelper, vbusEvents.vbusConnectionChangedEvents, vbusEvents.vbusChangedEvents
        ).executeTest()
    }

    @Test
    fun clockDriftMalfunctionIsListedThenCleared() {
        login()
        val vehicleId = selectNewVehicle().id
        val malfunctions = appComponent.eldMalfunctionDbHelper

        // 20 minutes apart is over the 10-minute limit: a timing malfunction for the vehicle.
        assertTrue(timingCheck(20))
        // The malfunction is stored asynchronously, so the test waits for it before opening the
        // list.
        idleUntil(10_000) { malfunctions.hasMalfunction(vehicleId, MalTime) }

        val intent = Intent(RuntimeEnvironment.getApplication(), MalfunctionListActivity::class.java)
            .putExtra("vehicle_asset_id", vehicleId).putExtra("is_requested", true).putExtra("data_type", "MALFUNCTIONS")
        val activity = Robolectric.buildActivity(MalfunctionListActivity::class.java, intent).setup().get()
        // The activity shows its list in a dialog fragment under this tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("MALFUNCTION_LIST_DIALOG_TAG") as MalfunctionListDialog
        lateinit var list: ListView
        // Reads the list view again on each try until its adapter has rows, since the dialog's
        // content loads later.
        idleUntil(10_000) {
            list = dialog.dialog!!.findViewById(R.id.list)
            list.adapter.count > 0
        }
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        // The row's code column shows MalTime's malfunction code as text.
        assertEquals(MalTime.malDiagCode.toString(), row.findViewById<TextView>(R.id.mf_code).text.toString())

        // 5 minutes apart is within the limit: the open malfunction is cleared.
        assertFalse(timingCheck(5))
        idleUntil(10_000) { !malfunctions.hasMalfunction(vehicleId, MalTime) }
        assertFalse(malfunctions.hasMalfunction(vehicleId, MalTime))
    }

    /** The power check sums only the part of each power diagnostic inside the last 24 hours, also of one that began before them. */
    @Test
    fun powerDiagnosticsCountOnlyWithinTheLast24Hours() {
        login()
        val vehicleId = selectNewVehicle().id
        appState.setVehiclePowerOn(true)
        val malfunctions = appComponent.eldMalfunctionDbHelper
        val now = RDateTime.now()
        // Inserts a finished DiagPower diagnostic for this vehicle and user, with its begin and
        // end given as minutes before the fixed now.
        fun powerDiagnostic(beganMinutesAgo: Long, endedMinutesAgo: Long) = malfunctions.insert(EldMalfunction().apply {
            vehicleAssetId = vehicleId
            eventType = DiagPower
            userServerId = USER_SERVER_ID
            beginTimestamp = now.minus(RDuration.standardMinutes(beganMinutesAgo))
            endTimestamp = now.minus(RDuration.standardMinutes(endedMinutesAgo))
        })
        // As AddMalfunctionEvent runs it after a power diagnostic.
        fun powerCheck() = PowerComplianceTest_b(
            appComponent.applicationScope, appState.foregroundSession, null, malfunctions,
            appComponent.driverHistoryDbHelper, appComponent.devicePrefs, appComponent.syncHelper,
            appComponent.vbusEvents.vbusConnectionChangedEvents, appComponent.vbusEvents.vbusChangedEvents
        ).executeTest()

        // 70 minutes long, but only its last 10 within the 24 hours: under the 30-minute limit.
        powerDiagnostic(25 * 60, 23 * 60 + 50)
        assertFalse(powerCheck())
        // One that began 20 minutes before the 24 hours, 40 minutes of it within them: 50 minutes, a power malfunction.
        powerDiagnostic(24 * 60 + 20, 23 * 60 + 20)
        assertTrue(powerCheck())
        // The MalPower record is written after the check returns, so the test waits for it.
        assertTrue(idleUntil(10_000) { malfunctions.hasMalfunction(vehicleId, MalPower) })
    }
}
