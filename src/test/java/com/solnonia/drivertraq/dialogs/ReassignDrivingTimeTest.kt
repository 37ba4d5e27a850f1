package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.IUserSession
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Driving selected in the day's log is given to the co-driver as an edit for that driver to accept, or,
 * taken on from the unidentified driver, given back to that driver with its on-duty.
 */
@RunWith(RobolectricTestRunner::class)
class ReassignDrivingTimeTest : HosDriverSession() {
    /** The driving row selected in the day's log, the annotate button's dialog gives it to the one other driver offered, confirmed. */
    private fun reassignFromLog(note: String) {
        val log: FragmentActivity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        val list = log.findViewById<RecyclerView>(R.id.list)
        fun drivingRow() = rows(list).firstOrNull { it.findViewById<TextView>(R.id.listViewDutyChip).text == log.getString(Driving.label) }
        assertTrue(idleUntil { drivingRow() != null })
        drivingRow()!!.performClick()
        log.findViewById<View>(R.id.fabAnnotateIncorrectDrivingButton).performClick()
        idleUntil { (log.supportFragmentManager.findFragmentByTag("ReassignDrivingTimeDialog") as DialogFragment?)?.dialog != null }
        val reassign = (log.supportFragmentManager.findFragmentByTag("ReassignDrivingTimeDialog") as DialogFragment).dialog!!.window!!.decorView
        reassign.findViewById<Spinner>(R.id.driverSpinner).setSelection(1)
        reassign.findViewById<EditText>(R.id.noteET).setText(note)
        reassign.findViewById<View>(R.id.reassignOkBtn).performClick()
        idleUntil { log.supportFragmentManager.fragments.any { it is ConfirmationDialog } }
        ((log.supportFragmentManager.fragments.first { it is ConfirmationDialog } as DialogFragment).dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** An hour ago, or the start of the driver's log day when the day began less than an hour ago, so that the log shows it. */
    private fun anHourAgoToday(driver: IUserSession): RDateTime {
        val now = RDateTime.now()
        val dayStart = now.withZone(driver.userPrefs.homeTerminalTimeZone).withTimeAtStartOfDay()
        return if (now.minus(3_600_000L).isBefore(dayStart)) dayStart else now.minus(3_600_000L)
    }

    @Test
    fun drivingGivenToCoDriver() {
        val driver = login()
        login("codriver8", 8)
        appState.switchForegroundVtAccount(driver)
        // The driver drove an hour ago with the co-driver on board.
        val component = app.appComponent
        addManualEvent(driver, Driving, anHourAgoToday(driver))
        fun driving() = driver.rHosAlg.hosList.lastOrNull { it.eventType == Driving && it.recordStatus == RecordStatus.Active }
        assertTrue(idleUntil { driving() != null })
        val uuid = driving()!!.uuid
        assertEquals(listOf(8L), driving()!!.coDriverUserIds)
        val shown = driving()!!

        reassignFromLog("Co-driver drove")

        // The driving is the co-driver's, as a change for the co-driver to accept; the driver's own is replaced.
        fun proposed() = component.driverHistoryDbHelper.getChangeRequests(8L).singleOrNull { it.eventType == Driving }
        assertTrue(idleUntil { proposed() != null })
        assertEquals(listOf(7L), proposed()!!.coDriverUserIds)
        assertEquals("Co-driver drove", proposed()!!.note)
        assertEquals(RecordStatus.InactiveChanged, component.driverHistoryDbHelper.getByUuid(7L, uuid)!!.recordStatus)
        // The log's own event is left to the stored change, not made the co-driver's requested one.
        assertEquals(7L to RecordStatus.Active, shown.userServerId to shown.recordStatus)
    }

    @Test
    fun unidentifiedDrivingGivenBack() {
        val driver = login()
        // Unidentified driving of an hour ago with its on-duty after it, both taken on by the driver (as accepting leaves them).
        val start = anHourAgoToday(driver)
        val uuids = listOf(UUID.randomUUID(), UUID.randomUUID())
        for ((uuid, type, at) in listOf(Triple(uuids[0], Driving, start), Triple(uuids[1], OnDuty, start.plus((RDateTime.now().millis - start.millis) / 2)))) {
            app.appComponent.eldEventActions.addHistory(driver, DriverHistory.Builder()
                .uuid(uuid).eventType(type).eventTime(at)
                .userServerId(driver.userServerId).username(driver.username)
                .recordOrigin(RecordOrigin.FromUnidentifiedDriver).recordStatus(RecordStatus.Active).build())
        }
        assertTrue(idleUntil { driver.rHosAlg.hosList.count { it.recordOrigin == RecordOrigin.FromUnidentifiedDriver } == 2 })
        // The events the log shows.
        val shown = driver.rHosAlg.hosList

        reassignFromLog("Not me")

        // Both are the unidentified driver's again, automatic records (the note keeps the automatic prefix); the driver's log no longer holds them.
        val unidentified = appState.unidentifiedDriverSession!!
        assertTrue(idleUntil {
            unidentified.rHosAlg.hosList.filter { it.recordStatus == RecordStatus.Active && it.recordOrigin == RecordOrigin.Auto && it.note == "Automatic Transition Not me" }
                .map { it.eventType } == listOf(Driving, OnDuty)
        })
        assertEquals(listOf(RecordStatus.InactiveChanged, RecordStatus.InactiveChanged), uuids.map { app.appComponent.driverHistoryDbHelper.getByUuid(7L, it)!!.recordStatus })
        // The log's own events were not rewritten: the rules worker rebuilds from them by their ids while the change is
        // stored (the on-duty, renumbered under it, left the algorithm built then without its current duty status).
        assertEquals(listOf(7L, 7L), uuids.map { uuid -> shown.first { it.uuid == uuid }.userServerId })
    }
}
