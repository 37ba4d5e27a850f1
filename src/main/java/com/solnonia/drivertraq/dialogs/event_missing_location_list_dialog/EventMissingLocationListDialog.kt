/*
 * Lists the driver's duty-status histories that lack a location within the cycle, and lets the
 * driver type one per row and save. The view model supplies a cached list of copies, and the
 * adapter binds each copy to a row. Text watchers write typed text back into those copies and
 * toggle the save button through the interface. Save keeps the non-blank entries, checks their
 * length, stamps latitude and longitude with compliance codes, and hands them to the view model.
 * Dismissal notifies dialogClosedListener and finishes the host activity unless it is an
 * ExportedActivity.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.getLabel
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogEventsMissingLocationListBinding
import com.solnonia.vtlib.util.DateTimeUtil
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class EventMissingLocationListDialog : VtDialogFragment() {
    private var _binding: DialogEventsMissingLocationListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!
    /**
     * Created on first access with the injected factory, so it must not be touched before onAttach
     * has run the injection.
     */
    private val eventMissingLocationViewModel by viewModels<EventMissingLocationViewModel> { viewModelFactory }
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {
        fun newInstance(cycleDays: Int): EventMissingLocationListDialog {
            val b = Bundle()
            // Read back under the same key in onCreateView; arguments survive the fragment being
            // recreated.
            b.putInt("cycleDays", cycleDays)
            val fragment = EventMissingLocationListDialog()
            fragment.arguments = b
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogEventsMissingLocationListBinding.inflate(dialogActivityLayoutInflater, container, false)

        var cycleDays = 0
        arguments?.let { cycleDays = it.getInt("cycleDays", 0) }
        // Must come before the adapter reads missingLocHistories, because the lazy list is built
        // on first access from this value. On recreation the list is already cached, and a new
        // value has no effect on it.
        eventMissingLocationViewModel.setCycleDays(cycleDays)
        val itemDecor = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        binding.missingLocationsLV.addItemDecoration(itemDecor)
        binding.missingLocationsLV.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The adapter gets the same list instance the view model caches, so adapter positions and
        // the view model's indices match.
        binding.missingLocationsLV.adapter = EventsMissingLocationAdapter(eventMissingLocationViewModel.missingLocHistories, object :
            MissingLocationListDialogInterface {
            override fun enableSaveBtn() {
               binding.missingLocationsBtn.isEnabled = true
            }

            override fun disableSaveBtn() {
                binding.missingLocationsBtn.isEnabled = false
            }
        })
        binding.missingLocationsCancelBtn.setOnClickListener {
            // The listener is told before the typed locations are blanked and before the dialog is
            // dismissed.
            dialogClosedListener?.onFinish(this)
            // Cancel blanks every typed location on the rows' copies of the histories.
            eventMissingLocationViewModel.missingLocHistories.forEach {
                it.location = ""
            }
            dismiss()
        }
        binding.missingLocationsBtn.setOnClickListener {

            // Only rows with typed text are saved: with three rows and one filled in, the list
            // holds one item.
            val editedHistoryList = eventMissingLocationViewModel.missingLocHistories.filter {
                it.location.isNotBlank()
            }.toMutableList()

            // Ensure we have an item in list to work on
            if (editedHistoryList.isEmpty()) {
                Toast.makeText(appContext, getString(R.string.no_changes), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            /*
            * A location shorter than 5 characters is refused with a message and nothing is saved.
            * Otherwise the position is marked as a manual entry when the ELD
            * position has no GPS fix and is in a position compliance fault,
            * otherwise it is marked as a malfunction.
            */
            editedHistoryList.toList().forEach { item ->
                if (item.location.length < 5) {
                    // For example, a location of 4 characters is refused here, while one of 5
                    // characters passes.
                    Toast.makeText(appContext, getString(R.string.es_error_message_location_too_short), Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                } else {
                    var hasLatOut = false
                    var hasLongOut = false
                    val hasMalfunction = appState.eldPos.isInPosComplianceFault

                    if (appState.eldPos.latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX) hasLatOut =
                        true
                    if (appState.eldPos.longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX) hasLongOut =
                        true

                    // Both parts are needed for the manual-entry code: no fix on either axis and a
                    // compliance fault. A fault with both axes fixed, or a missing fix with no
                    // fault, gets the malfunction code.
                    if ((hasLatOut || hasLongOut) && hasMalfunction) {
                        item.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                        item.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY

                    } else {
                        item.longitude = HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                        item.latitude = HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                    }
                }
            }
            // Clears each item's missing-location diagnostic, saves it, then starts incremental
            // syncs of histories and malfunctions.
            eventMissingLocationViewModel.updateHistory(editedHistoryList)
            dialogClosedListener?.onFinish(this)
            dismiss()
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Drops the dialog's title bar so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        //Need to close if everything has been filled out
        if (eventMissingLocationViewModel.missingLocHistories.isEmpty()) {
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so the fragment does not hold them after its view is destroyed.
        _binding = null
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Finish in case activity is event missing location
        // independent of the main activity
        if (requireActivity() !is ExportedActivity) {
            activity?.finish()
        }
    }

    /**
     * getItemCount uses the list passed in, while onBindViewHolder indexes the view model's list.
     * They are the same instance, so the two agree.
     */
    inner class EventsMissingLocationAdapter(
        histories: List<IDriverHistory>, val missingLocationListDialogInterface: MissingLocationListDialogInterface
    ) :
        RecyclerView.Adapter<EventsMissingLocationAdapter.Holder>() {
        private val histories: List<IDriverHistory>

        init {
            this.histories = histories
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val row =
                dialogActivityLayoutInflater.inflate(R.layout.dialog_events_missing_location_row, parent, false)
            return Holder(row)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val history = eventMissingLocationViewModel.missingLocHistories[position]
            holder.dateRow.text = DateTimeUtil.formatEEEMMMyyHHmm(history.eventTime,false, appComponent.devicePrefs.appVtLanguage.locale)
            holder.statusRow.text = appContext.getString(history.eventType.getLabel())
            // The tag is set before setText. When setText fires watchers left from earlier binds,
            // those watchers see a different id and return without writing.
            holder.locationRow.tag = history.id
            holder.locationRow.setText(history.location)
            // A new watcher is added on every bind, and older ones stay on the EditText; the tag
            // check confines each watcher to the history the row currently shows.
            holder.locationRow.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Recycled rows keep older watchers, so only update the history this row shows
                    if (holder.locationRow.tag != history.id) return
                    // Writes into the view model's copy; a null Editable becomes an empty
                    // location.
                    history.location = s?.toString() ?: ""
                    // Scans every row, so clearing the last filled row disables save again.
                    if (eventMissingLocationViewModel.missingLocHistories.any { it.location.isNotBlank() }) {
                        missingLocationListDialogInterface.enableSaveBtn()
                    } else {
                        missingLocationListDialogInterface.disableSaveBtn()
                    }
                }
            })
            val util = ListViewUtil(appContext)
            // Row shading follows the adapter position, so it stays consistent when rows are
            // recycled.
            util.applyAlternateRowColors(holder.itemView, position)
        }

        override fun getItemCount(): Int {
            return histories.size
        }

        inner class Holder(row: View) : RecyclerView.ViewHolder(row) {
            val dateRow: TextView = row.findViewById(R.id.dateRow)
            val statusRow: TextView = row.findViewById(R.id.statusRow)
            val locationRow: EditText = row.findViewById(R.id.locationET)
        }
    }

    /**
     * Lets the adapter switch the save button on and off without reaching into the dialog's
     * binding.
     */
    interface MissingLocationListDialogInterface {
        fun enableSaveBtn()
        fun disableSaveBtn()
    }
}
