/*
 * Seeds two change requests into the session the way a sync stores them, then certifies the first
 * log card and works through the suggestions dialog that appears. dialog waits until a tagged
 * DialogFragment has its dialog and returns the fragment itself. The list is measured and laid out
 * by hand because a ListView creates its row views only during layout. The accept dialog is then
 * checked for hidden rows, for a refused short note and for a saved long one. Acceptance is traced
 * through hosList and through the row left in the list.
 */
package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DriverHistory
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Certifying a day with edits proposed for it shows the proposals first; the driver accepts one (a note too
 * short is refused in the open dialog) and the list keeps only the other.
 */
@RunWith(RobolectricTestRunner::class)
class LogSuggestionsTest : HosDriverSession() {
    private fun dialog(log: FragmentActivity, tag: String): DialogFragment {
        idleUntil { (log.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog != null }
        return log.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    @Test
    fun proposedEditAcceptedBeforeCertifying() {
        val session = login()
        // On-duty statuses the office proposes for one and two minutes ago, as the sync brings them: change requests.
        for (minutes in 1L..2L) {
            // Each proposal gets a fresh UUID, so the two are separate records. Both are owned by
            // the logged-in user through userServerId and username.
            val proposed = DriverHistory.Builder()
                .uuid(UUID.randomUUID())
                .eventType(OnDuty)
                .eventTime(RDateTime.now().minus(RDuration.standardMinutes(minutes)))
                .userServerId(session.userServerId)
                .username(session.username)
                .recordOrigin(RecordOrigin.EditRequest)
                .recordStatus(RecordStatus.InactiveChangeRequested)
                .build()
            app.appComponent.eldEventActions.addHistory(session, proposed)
        }
        // The wait makes sure both proposals are in hosList before the card screen is opened.
        assertTrue(idleUntil { session.rHosAlg.hosList.count { it.recordStatus == RecordStatus.InactiveChangeRequested } == 2 })

        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.certifyBT).performClick()

        val suggestions = dialog(cards, "ViewHistorySuggestionsDialog").dialog!!.findViewById<ListView>(android.R.id.list)
        // Exact specs of 1080 by 4000 pixels give the list a fixed size; without measure and
        // layout, getChildAt(0) would be null.
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        suggestions.layout(0, 0, 1080, 4000)
        suggestions.getChildAt(0).findViewById<View>(R.id.listViewAcceptBtn).performClick()

        // Row 0 is the one whose accept button was clicked, so its item id identifies the accepted
        // proposal for the final comparison.
        val accepted = suggestions.adapter.getItemId(0)
        val accept = dialog(cards, "EditSuggestionAccept").dialog as AlertDialog
        // A USA on-duty edit with no original: no Canadian additional hours, unidentified driving, co-driver or original rows.
        val hidden = listOf(
            R.id.workShiftStartTV, R.id.workShiftEndTV, R.id.workShiftDurationTV, R.id.offDutyDurationTV, R.id.onDutyDurationTV,
            R.id.drivingDurationTV, R.id.sleeperDurationTV, R.id.eventEndTimeLL, R.id.eventLocationFromLL, R.id.eventLocationToLL,
            R.id.eventVehicleMilesLL, R.id.eventVinLL, R.id.eventEquipmentIdLL, R.id.eventCoDriverNameLL, R.id.eventHeaderLL,
            R.id.eventFromOriginalTV, R.id.eventTypeOriginalTV,
        )
        // Each row still shown is mapped to its resource entry name, so a failure names it; an
        // empty list means every row is hidden. The !! fails if a row is absent from the layout.
        assertEquals(emptyList<String>(), hidden.filter { accept.findViewById<View>(it)!!.isShown }.map { cards.resources.getResourceEntryName(it) })
        val note = accept.findViewById<EditText>(R.id.annotationOneATV)!!
        note.setText("ok")
        accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The looper is drained so that the click's handling has run before the dialog's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // With the two-character note, the dialog stays open and the field carries
        // scd_annotation_error as its error.
        assertTrue(accept.isShowing)
        assertEquals(cards.getString(R.string.scd_annotation_error), note.error?.toString())
        note.setText("Forgot the fuel stop")
        accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil {
            session.rHosAlg.hosList.any { it.eventType == OnDuty && it.recordStatus == RecordStatus.Active && it.note == "Forgot the fuel stop" }
        })
        // One of the two proposals remains, and its id differs from the accepted one.
        assertTrue(idleUntil { suggestions.adapter.count == 1 })
        assertNotEquals(accepted, suggestions.adapter.getItemId(0))
    }
}
