/*
 * Exercises the Canadian additional-hours list dialog, opened from a configured dashboard button
 * while the driver is in the southern operating zone. The first test goes from the list to the
 * input dialog, through one TimePickerDialog per field, then to save and a ConfirmationDialog. It
 * then checks the stored CanAdlHoursOption2 event and the row the list's adapter builds, pairing
 * headings and values by their order inside their parents. The second test checks geometry only:
 * headings on one line in increasing x order, and the first row's values at the headings' x
 * positions.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.util.DateTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A Canadian driver's dashboard, configured with the additional hours button, lists the additional hours;
 * today's are added there (option 2: 3 hours on duty and 7 off duty in the 10-hour work shift, each typed in the
 * field of its label) and show in today's row under their columns' headings.
 */
@RunWith(RobolectricTestRunner::class)
class CanAdlHoursTest : HosDriverSession() {

    @Test
    fun additionalHoursListOpens() {
        val session = login()
        // The zone is set after login and before the button is clicked.
        session.userPrefs.operatingZone = CanSouthZone
        val list = clickConfiguredButton<CanAdlHoursListDialog>("ADDITIONAL_HOURS")
        assertTrue(list.dialog!!.isShowing)

        list.requireDialog().findViewById<View>(R.id.adlHoursAddBtn).performClick()
        // input is reassigned inside the wait, so the fragment found when its dialog first shows
        // is the one kept.
        var input: CanAdlHoursInputDialog? = null
        idleUntil {
            input = list.parentFragmentManager.fragments.filterIsInstance<CanAdlHoursInputDialog>().firstOrNull()
            input?.dialog?.isShowing == true
        }
        val form = input!!.requireDialog()
        // The field beside a label is the one in the label's row; its time picker sets the duration.
        fun type(label: Int, hours: Int) {
            // findViewsWithText can return views whose text only contains the label, EditTexts
            // included. single keeps the one non-EditText whose text equals the label exactly, and
            // fails on zero or two.
            val row = form.window!!.decorView.let { decor ->
                val labels = ArrayList<View>().also { decor.findViewsWithText(it, form.context.getString(label), View.FIND_VIEWS_WITH_TEXT) }
                labels.single { it !is EditText && (it as TextView).text.toString() == form.context.getString(label) }.parent as ViewGroup
            }
            // The row must hold exactly one EditText; clicking that field opens the time picker.
            val field = (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<EditText>().single()
            field.performClick()
            // getLatestDialog returns the most recently shown dialog, so the picker taken is the
            // one this click opened.
            idleUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            // updateTime(hours, 0) sets whole hours with zero minutes: 3 gives 3:00 on duty and 7
            // gives 7:00 off duty.
            picker.updateTime(hours, 0)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        type(R.string.OnDuty_label, 3)
        type(R.string.OffDuty_label, 7)
        form.findViewById<View>(R.id.adlHoursSaveBtn).performClick()
        // Saving asks for confirmation, so the event is checked only after the positive button has
        // been pressed.
        idleUntil { list.parentFragmentManager.fragments.any { it is ConfirmationDialog } }
        val confirm = list.parentFragmentManager.fragments.filterIsInstance<ConfirmationDialog>().single()
        (confirm.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { session.rHosAlg.hosList.any { it.eventType == CanAdlHoursOption2 && it.canAdlHoursOnDuty == RDuration.standardHours(3) } })

        // Today's row (the list's first) under the headings: the n-th duration under the n-th heading.
        val lv = list.requireDialog().findViewById<ListView>(R.id.additionalHoursLV)
        // getView(0, null, lv) builds a fresh row view from the adapter, so no laid-out child is
        // needed; the wait ends when the first row shows 3 hours on duty.
        idleUntil { lv.adapter.count > 0 && (lv.adapter.getView(0, null, lv).findViewById<TextView>(R.id.addedOnDutyHoursRow).text == DateTimeUtil.format(RDuration.standardHours(3))) }
        val row = lv.adapter.getView(0, null, lv)
        // Sorting by index in the parent gives the on-screen order whatever order the ids are
        // listed in, so the two lists can be zipped position by position.
        fun inOrder(views: List<View>) = views.sortedBy { (it.parent as ViewGroup).indexOfChild(it) }.map { (it as TextView).text.toString() }
        val headings = inOrder(listOf(R.id.addedDrivingHoursTitle, R.id.addedOffDutyHoursTitle, R.id.addedOnDutyHoursTitle, R.id.addedSleeperHoursTitle)
            .map { list.requireDialog().findViewById(it) })
        val hours = inOrder(listOf(R.id.addedDrivingHoursRow, R.id.addedOffDutyHoursRow, R.id.addedOnDutyHoursRow, R.id.addedSleeperHoursRow)
            .map { row.findViewById(it) })
        fun h(n: Long) = DateTimeUtil.format(RDuration.standardHours(n))
        // Expected, traced: driving 0, off duty 7, on duty 3 and sleeper 0, each keyed by its
        // heading's text, so a value under the wrong heading fails.
        assertEquals(
            mapOf(list.getString(R.string.Driving_label) to h(0), list.getString(R.string.OffDuty_label) to h(7),
                list.getString(R.string.OnDuty_label) to h(3), list.getString(R.string.Sleeper_label) to h(0)),
            headings.zip(hours).toMap()
        )
    }

    @Test
    fun rowsStandInTheHeadingsColumns() {
        login().userPrefs.operatingZone = CanSouthZone
        val dialog = clickConfiguredButton<CanAdlHoursListDialog>("ADDITIONAL_HOURS").requireDialog()
        val lv = dialog.findViewById<ListView>(R.id.additionalHoursLV)
        // The list's first row, laid out in the dialog.
        assertTrue(idleUntil { lv.childCount > 0 && lv.getChildAt(0).width > 0 })
        // getLocationInWindow fills the array as x then y.
        fun at(v: View) = IntArray(2).also { v.getLocationInWindow(it) }
        val headings = listOf(R.id.dateColumn, R.id.addedDrivingHoursTitle, R.id.addedOffDutyHoursTitle, R.id.addedOnDutyHoursTitle,
            R.id.addedSleeperHoursTitle, R.id.totalAddedHoursColumn).map { at(dialog.findViewById(it)) }
        val values = listOf(R.id.dateRow, R.id.addedDrivingHoursRow, R.id.addedOffDutyHoursRow, R.id.addedOnDutyHoursRow,
            R.id.addedSleeperHoursRow, R.id.totalAddedHoursRow).map { at(lv.getChildAt(0).findViewById(it))[0] }
        // The headings side by side on one line, left to right; each value under its heading.
        assertEquals(listOf(headings[0][1]), headings.map { it[1] }.distinct())
        // The x values equal their own distinct sorted list, so the headings go strictly left to
        // right and no two share an x.
        assertEquals(headings.map { it[0] }.distinct().sorted(), headings.map { it[0] })
        // Each value's x equals its heading's x, column by column, the date and total columns
        // included.
        assertEquals(headings.map { it[0] }, values)
    }
}
