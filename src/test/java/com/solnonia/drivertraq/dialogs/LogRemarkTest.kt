/*
 * Adds a remark through the view-log screen's dialog, then replaces that remark's note through the
 * annotation dialog, reading each result back from the session's event list. dialogView waits
 * until a tagged DialogFragment has its dialog and returns that window's decor view, so fields are
 * looked up inside the shown dialog. The annotation step needs the remark selected first through
 * ViewLogFragment.onSelectedHistoryChanged. The short note is checked against the ErrorDialog text
 * before the valid note is sent.
 */
package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hosrules.model.Remark
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A remark added from the day's log; a note put on it once selected (a note too short refused). */
@RunWith(RobolectricTestRunner::class)
class LogRemarkTest : HosDriverSession() {
    /**
     * The lookup goes by tag, so a fragment of another type under that tag fails the cast; the
     * decor view is the root of the dialog window and holds every field.
     */
    private fun dialogView(log: FragmentActivity, tag: String): View {
        idleUntil { (log.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog != null }
        return (log.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
    }

    @Test
    fun remarkThenAnnotation() {
        val session = login()
        val log: FragmentActivity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        idleUntil { log.findViewById<View>(R.id.fabRemarkButton) != null }

        log.findViewById<View>(R.id.fabRemarkButton).performClick()
        val remark = dialogView(log, "AddRemarkDialog")
        remark.findViewById<EditText>(R.id.driverOptionRemarkLocationEt).setText("Springfield, IL")
        remark.findViewById<EditText>(R.id.driverOptionRemarkTextEt).setText("Scale closed")
        remark.findViewById<View>(R.id.addRemarkOkBtn).performClick()
        // Declared as a function so each call re-reads hosList, which grows after the save;
        // matching on the note picks this remark out of any others.
        fun added() = session.rHosAlg.hosList.lastOrNull { it.eventType == Remark && it.note == "Scale closed" }
        // The failure message lists every remark note, so a failed wait shows what was saved
        // instead.
        assertTrue("remarks: " + session.rHosAlg.hosList.filter { it.eventType == Remark }.map { it.note }, idleUntil { added() != null })
        assertEquals("Springfield, IL", added()!!.location)

        // The remark tapped on the grid, the annotate button opens its note: a note too short is refused with a message
        // that says so; the new note is kept (4 characters at least).
        val id = added()!!.id
        (log.supportFragmentManager.findFragmentById(android.R.id.content) as ViewLogFragment).onSelectedHistoryChanged(added()!!)
        fun annotate(note: String) {
            log.findViewById<View>(R.id.fabAnnotateIncorrectDrivingButton).performClick()
            dialogView(log, "AnnotationDialog").findViewById<EditText>(R.id.noteET).setText(note)
            ((log.supportFragmentManager.findFragmentByTag("AnnotationDialog") as DialogFragment).dialog as AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // "ok" has 2 characters, under the 4 required, so the ErrorDialog is expected rather than
        // a saved note.
        annotate("ok")
        assertEquals("The note must have at least 4 characters", dialogView(log, "ErrorDialog").findViewById<TextView>(android.R.id.message).text.toString())
        annotate("Scale closed, waited")
        assertTrue(idleUntil { session.rHosAlg.hosList.any { it.id == id && it.note == "Scale closed, waited" } })
    }
}
