/*
 * Shows pending driver-history change requests and unidentified-driver Driving records as a list.
 * Each row has accept and reject buttons that open AcceptHistoryDialog. updateListViewAdapter
 * builds the rows and pairs each unidentified Driving record with the next OnDuty record of the
 * same vehicle, so the pair's ids travel together and paired OnDuty records are hidden from the
 * list. A content observer, registered between onResume and onPause, reruns that rebuild whenever
 * driver history changes. The dialog dismisses itself once the list is empty, and the selected row
 * position survives recreation through the saved-state bundle.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.formatTime

class ViewHistorySuggestionsDialog : VtDialogFragment(), MessageDialog.MessageDialogListener {

    /**
     * Called after the base dismiss handling; the Boolean is true when rows were still listed at
     * the moment of dismissal.
     */
    var onDismissListener: ((DialogInterface, hasSuggestions: Boolean) -> Unit)? = null

    private lateinit var resolver: ContentResolver
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var driverHistoryDbHelper: DriverHistoryDbHelper
    /**
     * Keys are unidentified Driving records. Each value is the OnDuty record paired with its key,
     * or null when no OnDuty follows or an earlier Driving record already claimed it. Replaced on
     * every list rebuild.
     */
    private lateinit var unidentifiedDrivingToOndutyMap: HashMap<IDriverHistory, IDriverHistory?>
    private lateinit var historySuggestionsAdapter: HistorySuggestionsAdapter

    override fun onMessageDialogDismiss(fragment: DialogFragment) = super.onMessageDialogDismiss(fragment)

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_view_history_suggestions, null)
        // -1 means no row selected; it is used both when there is no saved state and when the key
        // is absent.
        val lastSelectedPosition = savedInstanceState?.getInt(ARG_LAST_SELECTED_POSITION, -1) ?: -1

        historySuggestionsAdapter = HistorySuggestionsAdapter(
            requireContext(),
            0,
            ArrayList(),
            lastSelectedPosition,
            dialogActivityLayoutInflater
        )

        with(rootView.findViewById<ListView>(android.R.id.list)) {
            adapter = historySuggestionsAdapter
            emptyView = rootView.findViewById<View>(android.R.id.empty)
            // A row tap opens the suggestion in VIEW mode, passing along the paired OnDuty id when
            // the map holds one.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, listPos, _ ->
                val suggestion = historySuggestionsAdapter.getItem(listPos)!!
                AcceptHistoryDialog.newInstance(
                    suggestion.id,
                    unidentifiedDrivingToOndutyMap[suggestion]?.id,
                    AcceptHistoryDialog.ChangeType.VIEW
                ).show(parentFragmentManager, "EditSuggestionView")
            }
        }

        // Reads devicePrefs and driverHistoryDbHelper, which onAttach sets before onCreateDialog
        // runs. If nothing is pending, this call already dismisses the dialog.
        updateListViewAdapter()

        val builder =
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large))
                .setView(rootView)

        // With the HOS3 integration, back and outside touches cannot close the dialog and no
        // Cancel button is added. It then closes only through a dismiss call, such as the one
        // updateListViewAdapter makes when the list empties.
        if (devicePrefs.getAppTypeIntegration().isHos3) {
            isCancelable = false
            builder.setCancelable(false)
        } else {
            builder.setNegativeButton(getString(R.string.cancel), null)
        }

        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fills the lateinit fields before onCreateDialog and onResume read them.
        resolver = appContext.contentResolver
        devicePrefs = appComponent.devicePrefs
        driverHistoryDbHelper = appComponent.driverHistoryDbHelper
    }

    override fun onResume() {
        super.onResume()
        val resolver = resolver
        // The true flag also delivers changes to descendant URIs, so updates to a single row's URI
        // under the table trigger a rebuild as well.
        resolver.registerContentObserver(
            VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI,
            true,
            observer
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreateDialog as the adapter's starting selection.
        outState.putInt(ARG_LAST_SELECTED_POSITION, historySuggestionsAdapter.selectedPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        val resolver = resolver
        resolver.unregisterContentObserver(observer)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(dialog, !historySuggestionsAdapter.isEmpty)
    }

    /**
     * Opens the accept flow for the row whose accept or reject button was pressed last (or the
     * restored position), together with its paired OnDuty id.
     */
    override fun onDialogButtonClick(fragment: DialogFragment) {
        val position = historySuggestionsAdapter.selectedPosition
        val suggestion = historySuggestionsAdapter.getItem(position)!!

        AcceptHistoryDialog.newInstance(
            suggestion.id,
            unidentifiedDrivingToOndutyMap[suggestion]?.id,
            AcceptHistoryDialog.ChangeType.ACCEPT
        ).show(parentFragmentManager, "EditSuggestionAccept")
    }

    private fun updateListViewAdapter() {
        // oldestAllowedDate is the start of the oldest day in the log window. With 8 log days it
        // is today's start minus 7 days, so today counts as one of the eight.
        val today = userSession.driverDailyCache.getDaily(RDateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(today, userPrefs.country)
        val oldestAllowedDate = today.toStartOfDay().minusDays(logDays - 1)

        val changeRequests = driverHistoryDbHelper.getChangeRequests(userServerId)
        // Sorted by time so that getNextOnDuty's forward scan finds the OnDuty that follows each
        // Driving record.
        val unidentifiedRecords = changeRequests
            .filter { it.recordOrigin == RecordOrigin.FromUnidentifiedDriver }
            .sortedBy { it.eventTime }
        val unidentifiedDrivingRecords = unidentifiedRecords
            .filter { it.eventType == Driving }
        unidentifiedDrivingToOndutyMap = HashMap()
        unidentifiedDrivingRecords.forEach {
            val ondutyRecord = getNextOnDuty(unidentifiedRecords, it)
            // Each OnDuty is paired with at most one Driving record. Given D1 then D2, both before
            // O, D1 takes O and D2 maps to null.
            if (unidentifiedDrivingToOndutyMap.containsValue(ondutyRecord)) {
                unidentifiedDrivingToOndutyMap[it] = null
            } else {
                unidentifiedDrivingToOndutyMap[it] = ondutyRecord
            }
        }

        historySuggestionsAdapter.apply {
            clear()
            // Paired OnDuty records are left out. They are reached only through their Driving row,
            // whose dialogs receive the OnDuty id.
            addAll(
                changeRequests
                    .filter { !unidentifiedDrivingToOndutyMap.containsValue(it) }
            )
            // Vehicle records are added only when a vehicle is selected. -1 is passed as the
            // unidentified user id when no unidentified session is active.
            appState.selectedVehicleId?.let { vehicleId ->
                val unidentifiedUserServerId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
                val sortedRecords = driverHistoryDbHelper.getUnidentifiedDriverRecords(
                    vehicleId,
                    unidentifiedUserServerId,
                    userPrefs.userServerId,
                    oldestAllowedDate,
                    null,
                    true
                ).sortedBy { it.eventTime }
                val records = sortedRecords
                    .filter { it.eventType == Driving }

                // Uses the same pairing as above, but into the map that already holds the
                // change-request pairs, so an OnDuty claimed there cannot be claimed again.
                records.forEach {
                    val ondutyRecord = getNextOnDuty(sortedRecords, it)
                    if (unidentifiedDrivingToOndutyMap.containsValue(ondutyRecord)) {
                        unidentifiedDrivingToOndutyMap[it] = null
                    } else {
                        unidentifiedDrivingToOndutyMap[it] = ondutyRecord
                    }
                }

                // Only Driving records are added here; OnDuty records from this query never become
                // rows.
                addAll(
                    records.sortedBy { it.eventTime }
                )
            }
        }

        // An empty list reports 0 under this key to dialogClosedListener, then dismisses, so
        // onDismiss passes hasSuggestions as false. This can happen on the first build or on any
        // observer-triggered rebuild.
        if (historySuggestionsAdapter.isEmpty) {
            val bundle = Bundle().apply {
                putInt("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS", 0)
            }
            dialogClosedListener?.onFinish(this@ViewHistorySuggestionsDialog, bundle)
            dismiss()
        } else historySuggestionsAdapter.notifyDataSetChanged()
    }

    /**
     * Scans forward from eventRecord's own index and returns the first OnDuty record with the same
     * vehicleAssetId, or null. For example, from D1 (vehicle 5) in [D1 v5, O v7, O v5], it returns
     * the third record. The starting record is Driving, so it never matches itself.
     */
    private fun getNextOnDuty(recordList: List<IDriverHistory>, eventRecord: IDriverHistory): IDriverHistory? {
        var index: Int = recordList.indexOf(eventRecord)
        while (index < recordList.size) {
            val record = recordList[index++]
            if (record.eventType == OnDuty && record.vehicleAssetId == eventRecord.vehicleAssetId) return record
        }
        return null
    }

    /**
     * Registered in onResume and unregistered in onPause, so the list reloads on driver-history
     * changes, the table's or a row's (accept and reject update rows by their id URI), only while
     * the dialog is in the foreground.
     */
    private val observer = object : ContentObserver(Handler()) {
        // The older one-argument callback is routed to the two-argument form, so both rebuild the
        // list.
        override fun onChange(selfChange: Boolean) {
            this.onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            updateListViewAdapter()
        }
    }

    /**
     * selectedPosition is written by the row buttons and read by onDialogButtonClick and
     * onSaveInstanceState. The resource argument 0 goes unused because getView inflates its own
     * layout.
     */
    private inner class HistorySuggestionsAdapter(
        context: Context,
        resource: Int,
        historySuggestions: List<IDriverHistory>,
        var selectedPosition: Int,
        private val inflater: LayoutInflater
    ) : ArrayAdapter<IDriverHistory>(context, resource, historySuggestions) {

        /**
         * Row ids are the history record ids.
         */
        override fun getItemId(position: Int): Long {
            return getItem(position)!!.id
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row =
                convertView ?: inflater.inflate(
                    R.layout.dialog_view_history_suggestions_list_row,
                    parent,
                    false
                )
            // The Holder is cached in the row's tag, so a recycled row skips the findViewById
            // lookups.
            val holder = row.tag as Holder? ?: Holder(row)
            row.tag = holder
            val record = getItem(position)!!
            val is24Hour = DateFormat.is24HourFormat(appContext)
            val eventType = getString(record.eventType.label)

            holder.tvDate.text = DateTimeUtil.formatMonthDayYear(
                record.eventTime.toRLocalDate(),
                devicePrefs.appVtLanguage.locale
            )
            holder.tvEventType.text = eventType
            holder.tvStartTime.text = record.eventTime.formatTime(is24Hour, userPrefs.isDisplayTimeWithSeconds)
            // One-based row number.
            holder.tvRowNum.text = (position + 1).toString()
            // Null when no unidentified-driver session is active, so no row is labelled as
            // unidentified.
            val unidentifiedDriverUserId = appState.unidentifiedDriverSession?.userPrefs?.userServerId
            // Labels the row's source. A record belonging to the active unidentified driver comes
            // first; then edit requests show as personnel and driver-origin records as co-driver;
            // any other origin uses its own label.
            holder.tvFrom.text = when {
                unidentifiedDriverUserId == record.userServerId -> getString(R.string.unidentified)
                record.recordOrigin == RecordOrigin.EditRequest -> getString(R.string.personnel)
                record.recordOrigin == RecordOrigin.Driver -> getString(R.string.co_driver)
                else -> record.recordOrigin.label
            }

            holder.acceptBtn.setOnClickListener {
                selectedPosition = position

                val recordDay = userSession.driverDailyCache.getDaily(record.eventTime)
                val recordInterval = RInterval(recordDay.toStartOfDay(), recordDay.toEndOfDay())
                val today = userSession.driverDailyCache.getDaily(RDateTime.now())
                val logDays =
                    DriverDailyUtil.calcLogDays(today, userSession.userPrefs.country)
                val oldestAllowedDate = today.toStartOfDay().minusDays(logDays - 1)
                // Any record on an uncertified day can be accepted. On a certified day the time
                // condition must hold; otherwise the driver is first asked to uncertify that day.
                val canAccept =
                    (record.eventTime >= oldestAllowedDate && !recordInterval.contains(record.eventTime))
                            || !recordDay.certified

                if (canAccept) {
                    AcceptHistoryDialog.newInstance(
                        record.id,
                        unidentifiedDrivingToOndutyMap[record]?.id,
                        AcceptHistoryDialog.ChangeType.ACCEPT
                    ).show(parentFragmentManager, "EditSuggestionAccept")
                } else {
                    // A certified day has to be uncertified before the suggestion can be accepted
                    val args = Bundle().apply {
                        putString(
                            "message_success",
                            getString(R.string.uncertify_old_log_success_message)
                        )
                    }
                    // Shown through this fragment's child manager; the success text travels in
                    // args under the message_success key.
                    ConfirmUncertifyDialog.newInstance(record.eventTime.toRLocalDate(), args)
                        .show(childFragmentManager, "ConfirmUncertifyDialog")
                }
            }

            holder.rejectBtn.setOnClickListener {
                selectedPosition = position
                AcceptHistoryDialog.newInstance(
                    record.id,
                    unidentifiedDrivingToOndutyMap[record]?.id,
                    AcceptHistoryDialog.ChangeType.REJECT
                ).show(parentFragmentManager, "EditSuggestionReject")
            }

            // Backgrounds alternate by position parity: position 0 gets the even drawable and
            // position 1 the odd one.
            if (position % 2 == 0) {
                row.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return row
        }

        private inner class Holder(row: View) {
            val tvDate: TextView = row.findViewById(R.id.listViewDateTV)
            val tvEventType: TextView = row.findViewById(R.id.listViewEventTypeTV)
            val tvFrom: TextView = row.findViewById(R.id.listViewFromTV)
            val tvRowNum: TextView = row.findViewById(R.id.listViewRowNumTV)
            val tvStartTime: TextView = row.findViewById(R.id.listViewStartTimeTV)
            val acceptBtn: Button = row.findViewById(R.id.listViewAcceptBtn)
            val rejectBtn: Button = row.findViewById(R.id.listViewRejectBtn)
        }
    }

    companion object {
        private const val ARG_LAST_SELECTED_POSITION = "ARG_LAST_SELECTED_POSITION"

        /**
         * Takes no arguments; all state is loaded in onAttach and onCreateDialog.
         */
        fun newInstance(): ViewHistorySuggestionsDialog {
            return ViewHistorySuggestionsDialog()
        }
    }
}
