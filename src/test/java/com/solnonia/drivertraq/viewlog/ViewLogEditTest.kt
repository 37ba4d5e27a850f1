package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.dialogs.EditReasonDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EditReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The day's grid and its events list show in the activity's window, the rows without the buttons and
 * fields that nothing wires; a duty status inserted on the grid with a reason, its location typed in its row's edit
 * dialog (the edit keeps it), then deactivated there.
 */
@RunWith(RobolectricTestRunner::class)
class ViewLogEditTest : HosDriverSession() {
    /** The edit dialog that [row]'s edit button opens on [log]. */
    private fun editDialogOf(log: FragmentActivity, row: View): HistoryChangeDialog {
        row.findViewById<View>(R.id.editEventsBtn).performClick()
        idleUntil { (log.supportFragmentManager.findFragmentByTag("HistoryChangeDialog") as HistoryChangeDialog?)?.dialog?.isShowing == true }
        return log.supportFragmentManager.findFragmentByTag("HistoryChangeDialog") as HistoryChangeDialog
    }

    /** The day's log opened, a new event begun on its grid and made on duty. */
    private fun onDutyBegunOnGrid(): FragmentActivity {
        val log: FragmentActivity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        idleUntil { log.findViewById<View>(R.id.fabCreateDutyButton) != null }
        assertTrue(idleUntil { log.findViewById<View>(R.id.gridView).height > 0 })
        log.findViewById<View>(R.id.fabCreateDutyButton).performClick()
        log.findViewById<View>(R.id.onDutyEventCv).performClick()
        return log
    }

    @Test
    fun insertOnGridThenDeactivateInDialog() {
        val session = login()
        // A new event on the grid: 15 minutes ending now, made on duty, saved with the first reason offered.
        val log = onDutyBegunOnGrid()
        log.findViewById<View>(R.id.editHistorySaveBtn).performClick()
        fun onDuty() = session.rHosAlg.hosList.lastOrNull { it.eventType == OnDuty }
        assertTrue(idleUntil { onDuty()?.recordStatus?.isActive == true })
        assertEquals("Wrong status", onDuty()!!.editReason)

        // Its row in the day's list, as the activity's window lays the screen out, opens the edit dialog.
        val list = log.findViewById<RecyclerView>(R.id.list)
        fun shownRows(): List<View> {
            val decor = log.window.decorView
            decor.measure(MeasureSpec.makeMeasureSpec(decor.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(decor.height, MeasureSpec.EXACTLY))
            decor.layout(0, 0, decor.width, decor.height)
            return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isShown && it.height > 0 }
        }
        fun onDutyRow() = shownRows().firstOrNull { it.findViewById<TextView>(R.id.listViewDutyChip).text == log.getString(OnDuty.label) }
        assertTrue(idleUntil { onDutyRow() != null })
        assertTrue(list.height > 0)
        // A row shows no edit history or cycle reset button and no cycle reset field: nothing on the screen wires or fills them.
        val unused = listOf(R.id.expandEditHistoryBtn, R.id.collapseEditHistoryBtn, R.id.editCycleResetBtn, R.id.tvCycleHours,
            R.id.tvCycleResetRowNum, R.id.tvCycleResetStatus, R.id.tvCycleResetTimestamp, R.id.tvCycleText)
        assertTrue(shownRows().none { row -> unused.any { row.findViewById<View>(it).isShown } })
        // Deactivate is offered where Edit is: on the duty status row, not on the driver's authentication row.
        fun authenticatedRow() = shownRows().firstOrNull { it.findViewById<TextView>(R.id.listViewDutyChip).text == log.getString(EldAuthentication.label) }
        assertTrue(idleUntil { authenticatedRow() != null })
        assertTrue(onDutyRow()!!.findViewById<View>(R.id.deleteEventsBtn).isShown)
        assertTrue(!authenticatedRow()!!.findViewById<View>(R.id.deleteEventsBtn).isShown)
        fun editDialog() = editDialogOf(log, onDutyRow()!!)

        // A location typed there is saved with the edit, at the manual entry's coordinates.
        val typed = editDialog()
        typed.dialog!!.findViewById<EditText>(R.id.locationET).setText("Joliet, IL")
        typed.dialog!!.findViewById<View>(R.id.PositiveBtn).performClick()
        fun edited() = session.rHosAlg.hosList.lastOrNull { it.eventType == OnDuty && it.recordStatus.isActive }
        assertTrue(idleUntil { edited()?.location == "Joliet, IL" && log.supportFragmentManager.findFragmentByTag("HistoryChangeDialog") == null })
        assertEquals(HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, edited()!!.latitude, 0.0)
        assertEquals(HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, edited()!!.longitude, 0.0)
        assertEquals("Wrong status", edited()!!.editReason)

        // The dialog's third button deactivates it.
        val onDutyId = edited()!!.id
        editDialog().dialog!!.findViewById<View>(R.id.NeutralBtn).performClick()
        assertTrue(idleUntil { session.rHosAlg.hosList.none { it.id == onDutyId && it.recordStatus.isActive } })

        // Not editing, the screen shows none of the grid's edit controls; editing a new event, they show.
        val editControls = listOf(R.id.statusRadioGroup, R.id.editOnGridLeftHandleTimeTv, R.id.editOnGridDurationHandleEt,
            R.id.editOnGridRightHandleTimeTv, R.id.editEventLocationIl, R.id.distanceLabel, R.id.odometerLabel,
            R.id.annotationOneWrapper, R.id.annotationTwoWrapper, R.id.editReasonFieldWrapper, R.id.editHistorySaveBtn, R.id.editHistoryCancelBtn)
        assertTrue(editControls.none { log.findViewById<View>(it).isShown })
        log.findViewById<View>(R.id.fabCreateDutyButton).performClick()
        assertTrue(idleUntil { editControls.all { log.findViewById<View>(it).isShown } })
    }

    /** An odometer the driver types for an event made on the grid is saved as a manual reading. */
    @Test
    fun typedOdometerOnGridIsManual() {
        val session = login()
        val log = onDutyBegunOnGrid()
        log.findViewById<EditText>(R.id.editOdometerEt).setText("123456")
        log.findViewById<View>(R.id.editHistorySaveBtn).performClick()
        fun onDuty() = session.rHosAlg.hosList.lastOrNull { it.eventType == OnDuty && it.recordStatus.isActive }
        assertTrue(idleUntil { onDuty() != null })
        assertEquals(OdometerSource.Manual, onDuty()!!.odometerSource)
    }

    /** The account's "Other" reason asks for the driver's own reason, which the edit keeps. */
    @Test
    fun otherReasonTypedForAnEdit() {
        val session = login(properties = mapOf("carrierInformationList" to CARRIER, "historyEditReasons" to """[{"reason":"Other","isEnabled":true}]"""))
        addManualEvent(session, OnDuty, RDateTime.now().minus(60_000L))
        val log: FragmentActivity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        val list = log.findViewById<RecyclerView>(R.id.list)
        idleUntil { rows(list).any { it.findViewById<TextView>(R.id.listViewDutyChip).text == log.getString(OnDuty.label) } }
        val edit = editDialogOf(log, rows(list).first { it.findViewById<TextView>(R.id.listViewDutyChip).text == log.getString(OnDuty.label) })

        // Picking "Other" opens the reason dialog; the reason typed there is the one saved.
        val reasons = edit.dialog!!.findViewById<Spinner>(R.id.history_change_reasonSP)
        reasons.setSelection((0 until reasons.count).first { (reasons.getItemAtPosition(it) as EditReason).reason == "Other" })
        assertTrue(idleUntil { (log.supportFragmentManager.findFragmentByTag("EditReasonDialog") as EditReasonDialog?)?.dialog?.isShowing == true })
        val other = (log.supportFragmentManager.findFragmentByTag("EditReasonDialog") as EditReasonDialog).dialog!!
        other.findViewById<EditText>(R.id.editReasonET).setText("Logged on the wrong truck")
        other.findViewById<View>(R.id.inputReasonConfirm).performClick()
        edit.dialog!!.findViewById<View>(R.id.PositiveBtn).performClick()
        fun edited() = session.rHosAlg.hosList.lastOrNull { it.eventType == OnDuty && it.recordStatus.isActive }
        assertTrue(idleUntil { edited()?.editReason == "Logged on the wrong truck" })
    }

    /** A history's id kept in a bundle, as a screen's saved state keeps it, is read back once the bundle has been written out. */
    @Test
    fun historyIdReadBackFromABundle() {
        val saved = Bundle().apply { putParcelable("history", ParcelableHistory(42L)) }
        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readBundle(ParcelableHistory::class.java.classLoader)!!
        parcel.recycle()
        assertEquals(42L, restored.getParcelable<ParcelableHistory>("history")!!.id)
    }
}
