/*
 * A dialog fragment that lets the user either edit the note of a driving record or reassign that
 * record to another driver. On creation it loads the record by the id from its arguments, fills a
 * driver spinner whose index 0 is a "no driver" placeholder, and pre-fills the note field. OK with
 * the placeholder selected only saves a changed note. OK with a real driver selected opens a
 * ConfirmationDialog, and its result comes back through onActivityResult under request code 1.
 * Unidentified-driver records go to the session's driver along with their following on-duty event;
 * other records swap the chosen co-driver with the current driver.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogReassignDrivingTimeBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.retainPrefix

class ReassignDrivingTimeDialog : VtDialogFragment() {

    private var _binding: DialogReassignDrivingTimeBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; any access outside that window throws
     * because of the !! assertion.
     */
    private val binding get() = _binding!!

    private lateinit var history: IDriverHistory
    private lateinit var driverIds: MutableList<Long>
    private lateinit var driverUsernames: MutableList<String>
    /**
     * Index into both driverIds and driverUsernames; index 0 is the -1 placeholder, so any value
     * <= 0 means no reassignment.
     */
    private var selectedDriverIndex: Int = 0
    /**
     * Set only for unidentified-driver records, and stays null when no matching on-duty event
     * follows the driving event.
     */
    private var correspondingOnDutyHistory: IDriverHistory? = null // Used for unidentified driver

    companion object {
        private const val PARAM_HISTORY_ID = "historyId"

        /**
         * The history id travels in the fragment arguments, so it is still available when the
         * fragment is recreated.
         */
        fun newInstance(historyId: Long): ReassignDrivingTimeDialog {
            return ReassignDrivingTimeDialog().apply {
                arguments = Bundle().apply {
                    putLong(PARAM_HISTORY_ID, historyId)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReassignDrivingTimeBinding.inflate(dialogActivityLayoutInflater)

        val historyId = arguments?.getLong(PARAM_HISTORY_ID) ?: throw IllegalArgumentException("historyId argument required")
        // Throws if no record with this id exists.
        history = rHosAlg.getHistoryById(historyId)!!

        // Initialize driver lists based on record origin
        if (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver) {
            val unidentifiedDriverSession = appState.unidentifiedDriverSession
            // Only the unidentified driver session's own user is offered; the !! assertion throws
            // if there is no such session.
            driverIds = mutableListOf(unidentifiedDriverSession!!.userServerId)
            driverUsernames = mutableListOf(unidentifiedDriverSession.username)
            val hosList = rHosAlg.hosList
            // Get the corresponding on duty event of this driving event
            correspondingOnDutyHistory = getNextOnDuty(hosList, history)
        } else {
            driverIds = history.coDriverUserIds.toMutableList()
            driverUsernames = history.coDriverUsernames.toMutableList()
        }

        // Checked before the placeholder is inserted, so the spinner is disabled when there are no
        // real candidates, while still showing "no driver".
        binding.driverSpinner.isEnabled = driverUsernames.isNotEmpty()

        // Inserting the placeholder at index 0 of both lists keeps ids and names aligned: ids [42]
        // with names [A] become [-1, 42] and [no driver, A].
        driverIds.add(0, -1L)
        driverUsernames.add(0, appContext.getString(R.string.scd_no_driver))
        binding.driverSpinner.adapter =
            ArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, driverUsernames)

        binding.driverSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The selected item's view may not exist yet before layout, hence the null check
                // before recoloring its text.
                if (parent.getChildAt(0) != null) {
                    (parent.getChildAt(0) as TextView).setTextColor(ContextCompat.getColor(appContext, R.color.White))
                }
                selectedDriverIndex = position
            }
        }

        binding.noteET.setText(
            if (appComponent.devicePrefs.appVtLanguage == VtLanguage.CANADA_FRENCH) {
                history.eventType.getDescription(appContext, history.note)
            } else {
                history.note
            }
        )

        binding.reassignOkBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // Trimmed notes of 1 to 3 characters are rejected. An empty note or one of 4 or
                // more characters passes.
                if (binding.noteET.text.toString().trim().length in 1..3) {
                    binding.noteET.error = appContext.getString(R.string.scd_note_char_limit_error)
                    return
                }

                // A placeholder selection skips confirmation and only edits the note.
                if (selectedDriverIndex <= 0) {
                    updateExistingEvent(history, binding.noteET.text.toString().trim())
                } else {
                    val dialog = ConfirmationDialog.newInstance(
                        appContext.getString(R.string.rdt_dialog_title),
                        appContext.getString(R.string.rdt_confirmation_message)
                    )
                    // Request code 1 is what onActivityResult checks for.
                    dialog.setTargetFragment(this@ReassignDrivingTimeDialog, 1)
                    dialog.show(parentFragmentManager, null)
                }
            }
        })

        binding.reassignCancelBtn.setOnClickListener { dismiss() }

        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            val success = resultCode == Activity.RESULT_OK
            if (success) {
                // Reads the note from the binding, so the view must still exist when the
                // confirmation result arrives.
                val trimmedNote = binding.noteET.text.toString().trim()
                if (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver) {
                    val selectedDriverId = driverIds[selectedDriverIndex]
                    val selectedDriverUsername = driverUsernames[selectedDriverIndex]
                    // Copies: the log's own events stay as they are while updateHistory rewrites the copies.
                    reassignEventToUnidDriver(history.copy(), correspondingOnDutyHistory?.copy(), selectedDriverId, selectedDriverUsername, trimmedNote)
                } else {
                    reassignExistingEvent(selectedDriverIndex, trimmedNote)
                }
            }
        } else {
            // Results for any other request code go to the default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun updateExistingEvent(history: IDriverHistory, trimmedNote: String) {
        // An unchanged note causes no update and no toast, but the dialog is still dismissed.
        if (trimmedNote != history.note) {
            appComponent.eldEventActions.updateHistoryAnnotation(userSession, history, trimmedNote,
                emptyList(), history.editReason)
            Toast.makeText(appContext, appContext.getString(R.string.alert_modified_exiting_event), Toast.LENGTH_SHORT).show()
        }
        dismiss()
    }

    private fun reassignEventToUnidDriver(history: IDriverHistory, corresponding: IDriverHistory?,
                                          selectedDriverId: Long, selectedDriverUsername: String,
                                          trimmedNote: String) {
        history.userServerId = selectedDriverId
        history.username = selectedDriverUsername
        // Setting the origin to Auto means getNextOnDuty, which only matches
        // FromUnidentifiedDriver records, will no longer pick these events up.
        history.recordOrigin = RecordOrigin.Auto
        history.note = trimmedNote.retainPrefix("Automatic Transition")
        appComponent.eldEventActions.updateHistory(userSession, history)

        // The paired on-duty event receives the same driver, origin and note. The step is skipped
        // when no such event was found.
        if (corresponding != null) {
            corresponding.userServerId = selectedDriverId
            corresponding.username = selectedDriverUsername
            corresponding.recordOrigin = RecordOrigin.Auto
            corresponding.note = trimmedNote.retainPrefix("Automatic Transition")
            appComponent.eldEventActions.updateHistory(userSession, corresponding)
        }

        // The sync runs only if the unidentified driver session still exists.
        appState.unidentifiedDriverSession?.let {
            appComponent.getSyncHelper().syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, it)
        }
        val txt = String.format(appContext.getString(R.string.alert_driving_time_reassigned_format), selectedDriverUsername)
        Toast.makeText(appContext, txt, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    private fun reassignExistingEvent(sep: Int, trimmedNote: String) {
        val history = history.copy()
        var selectedDriverId = driverIds[sep]
        val selectedDriverUsername = driverUsernames[sep]

        val newCodIdList = history.coDriverUserIds.toMutableList()
        val newCodNameList = history.coDriverUsernames.toMutableList()

        // Ids and names are removed separately by value, each dropping its first match, so the
        // lists stay paired only if the record's co-driver lists were paired.
        newCodIdList.remove(selectedDriverId)
        newCodNameList.remove(selectedDriverUsername)

        // The previous driver becomes the first co-driver. For example, driver 7 with co-drivers
        // [42, 55], after choosing 42, becomes driver 42 with co-drivers [7, 55].
        newCodIdList.add(0, history.userServerId)
        newCodNameList.add(0, history.username)

        history.coDriverUserIds = newCodIdList
        history.coDriverUsernames = newCodNameList

        history.userServerId = selectedDriverId
        history.username = selectedDriverUsername
        // The change is marked InactiveChangeRequested rather than written as an active record.
        history.recordStatus = RecordStatus.InactiveChangeRequested
        history.note = trimmedNote
        appComponent.eldEventActions.updateHistory(userSession, history)
        val txt = String.format(appContext.getString(R.string.alert_driving_time_reassigned_format), selectedDriverUsername)
        Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    private fun getNextOnDuty(historyList: List<IDriverHistory>, history: IDriverHistory?): IDriverHistory? { // next on duty event of the same vehicle after the history param, null if a driving event comes first
        var next: IDriverHistory? = null

        // indexOf yields -1 when the record is absent, which makes i equal 0 and starts the scan
        // at the head of the list. The range check stops the loop only when the record is last or
        // the list is empty.
        var i = historyList.indexOf(history) + 1
        val hosListSize = historyList.size

        if (i in 0 until hosListSize) {
            do {
                val driverHistory = historyList[i++]

                // Events that are inactive, belong to another vehicle, or did not come from the
                // unidentified driver are skipped without ending the search.
                if (
                    driverHistory.vehicleAssetId == history!!.vehicleAssetId
                    && driverHistory.recordOrigin === RecordOrigin.FromUnidentifiedDriver
                    && driverHistory.isActive
                ) {
                    val eventType = driverHistory.eventType
                    if (eventType == OnDuty) {
                        next = driverHistory
                        break
                    } else if (eventType == Driving) {
                        break
                    }
                }
            } while (i < hosListSize)
        }

        return next
    }

}
