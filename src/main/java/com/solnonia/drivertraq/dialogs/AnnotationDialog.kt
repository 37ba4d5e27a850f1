/*
 * Edits the note on a single driver history event, looked up by an id passed in the fragment
 * arguments. onCreateDialog finds the event, fills the note field and titles the dialog with the
 * event type. The OK button calls updateExistingEvent, which checks the length of the new note and
 * saves it through the injected event actions only when it has changed.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class AnnotationDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Null when no history with the given id is found.
     */
    private var history: IDriverHistory? = null
    private lateinit var noteET: EditText
    private var canEditNote: Boolean = true

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    /**
     * Injects before super.onAttach so that eldEventActions is ready before any later lifecycle
     * step uses it.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val customView = dialogActivityLayoutInflater.inflate(R.layout.dialog_annotation, null)
        val historyId = requireArguments().getLong(ARG_HISTORY_ID)
        history = rHosAlg.getHistoryById(historyId)

        val title = getString(R.string.aod_title_format)
        // Stays empty when the history is missing, so the title is formatted with a blank event
        // name.
        var eventTypeName = ""

        noteET = customView.findViewById(R.id.noteET)

        history?.let {
            noteET.setText(it.note)
            eventTypeName = appContext.getString(it.eventType.label)
            // Notes on DiagMissing events are shown read-only; every other event type can be
            // edited.
            canEditNote = it.eventType != DiagMissing
        }

        noteET.isEnabled = canEditNote

        val dialogBuilder = AlertDialog.Builder(requireContext())

        dialogBuilder.setTitle(String.format(title, eventTypeName))
        dialogBuilder.setView(customView)
        dialogBuilder.setPositiveButton(R.string.ok, this)
        // A null listener means Cancel only closes the dialog.
        dialogBuilder.setNegativeButton(android.R.string.cancel, null)

        return dialogBuilder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> updateExistingEvent()
        }
    }

    private fun updateExistingEvent() {
        // Trims every character at or below a space, which covers control characters as well as
        // blanks.
        val newNote = noteET.text.toString().trim { it <= ' ' }

        // Throws IllegalStateException when the event was not found, even though the dialog opened
        // with an empty field.
        val historyEvent = checkNotNull(history)

        // Rejects notes of 1 to 3 characters but allows an empty one. For example, "ab" shows the
        // error and saves nothing, while "" or "late" go on to the save check.
        if (newNote.length in 1..3) {
            ErrorDialog.newInstance(getString(R.string.scd_note_char_limit_error)).show(requireFragmentManager(), "ErrorDialog")
            return
        }

        // Saves only a changed note, passing no extra items and keeping the event's existing edit
        // reason.
        if (newNote != history?.note) {
            eldEventActions.updateHistoryAnnotation(userSession, historyEvent, newNote, emptyList(), historyEvent.editReason)
            Toast.makeText(activity, getString(R.string.alert_modified_event_note), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val ARG_HISTORY_ID = "historyId"

        /**
         * The id goes into the arguments so that it survives the fragment being recreated.
         */
        fun newInstance(historyId: Long): AnnotationDialog {
            val args = Bundle()
            args.putLong(ARG_HISTORY_ID, historyId)
            val dialog = AnnotationDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
