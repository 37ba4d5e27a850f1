/*
 * Shows the day held in logDate. updateUI redraws the grid and fills the list with that day's
 * entries from rHosAlg.hosList; it runs on resume, on each view-model history change, when the
 * show-all box changes and whenever editing stops. Grid callbacks and row taps set
 * selectedHistory. onCreatingCurrentEvent and onEditingHistory go through startEditing, which
 * fills the edit panel and puts handles on the grid, and the grid then reports moved handles back
 * into leftHandleTs and rightHandleTs. saveEdit hands the panel's values to the view model, and
 * stopEditing clears the edit state and redraws.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.ReassignDrivingTimeDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.util.label
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isShortHaulReadMixed
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import com.solnonia.vtlib.databinding.ListRowViewLogBinding
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import android.content.Context
import javax.inject.Inject

/**
 * One log day: its grid and its events. Tapping the grid selects an event; a long press edits it
 * (or a new event) on the grid with the handles, the status and the fields below it, and the
 * change is saved with its reason. The list's rows open the event in the edit dialog; the buttons
 * add remarks, exceptions and annotations, change the current status or defer off-duty time.
 */
class ViewLogFragment : VtFragment(), GridView.IGridViewListener {

    @Inject internal lateinit var eldEventActions: EldEventActions
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var equipmentUtil: EquipmentUtil
    @Inject internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access through the injected factory, and scoped to this fragment.
     */
    private val viewModel: LogFragmentViewModel by viewModels { viewModelFactory }

    /**
     * Non-null only between onCreateView and onDestroyView. Code that can run outside that span
     * reads _binding and returns early; the binding getter throws there.
     */
    private var _binding: FragmentViewLogBinding? = null
    private val binding get() = _binding!!

    /**
     * Set in onCreate before any view exists, and written only by changeDay afterwards.
     */
    private lateinit var logDate: RLocalDate
    /**
     * The event highlighted on the grid and in the list, and the one the annotate button acts on.
     */
    private var selectedHistory: IDriverHistory? = null

    /** True while an event is edited on the grid; [editedHistory] is null for a new event. */
    private var isEditing = false
    private var editedHistory: IDriverHistory? = null
    /**
     * The status the edit will be saved with. It is set by startEditing and by the radio group;
     * saveEdit does nothing while it is null.
     */
    private var editEventType: REventType? = null
    /** The odometer the edit field was filled with; another value is one the driver typed. */
    private var shownOdometerKm = 0.0
    /**
     * The span under edit, kept in step with the grid handles through onEditingHandlesChanged.
     */
    private var leftHandleTs = RDateTime.now()
    private var rightHandleTs = RDateTime.now()

    /**
     * One adapter for the fragment's lifetime; each new view is given the same instance.
     */
    private val adapter = EventsAdapter()

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The day shown comes from the saved state, then the arguments, then today.
        logDate = (savedInstanceState?.getString(ARG_VIEW_DATE) ?: arguments?.getString(ARG_VIEW_DATE))
            ?.takeIf { it.isNotBlank() }?.let { RLocalDate(it) }
            ?: rHosAlg.toRLocalDate(RDateTime.now())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentViewLogBinding.bind(inflater.inflate(R.layout.fragment_view_log, container, false))

        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        binding.gridView.gridViewListener = this

        // Both arrows go through changeDay, which clamps the day to today and ends any edit.
        binding.viewLogLeftArrowIB.setOnClickListener { changeDay(logDate.minusDays(1)) }
        binding.viewLogRightArrowIB.setOnClickListener { changeDay(logDate.plusDays(1)) }
        // Checking or unchecking the box only re-filters the list; the selection and any edit
        // stay.
        binding.showAllEventsCheckbox.setOnCheckedChangeListener { _, _ -> updateUI() }

        binding.statusRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            editEventType = when (checkedId) {
                R.id.offDutyEventCv -> OffDuty
                R.id.sleeperEventCv -> Sleeper
                R.id.drivingEventCv -> Driving
                R.id.onDutyEventCv -> OnDuty
                R.id.waitingAtWellEventCv -> WaitingAtSite
                else -> null
            }
            binding.gridView.setEditEventType(editEventType)
        }
        // The reasons offered for an edit are the account's, as in the edit dialog.
        binding.historyChangeReasonSp.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_item, acctPropUtils.historyEditReasons.filter { it.isEnabled }
        )
        binding.editHistorySaveBtn.setOnClickListener { saveEdit() }
        binding.editHistoryCancelBtn.setOnClickListener { stopEditing() }
        // The view-model call must come before stopEditing, because stopEditing clears
        // editedHistory. These three buttons are shown only for a stored event, so the value
        // passed is not null then.
        binding.editHistoryDeActivateBtn.setOnClickListener { viewModel.deActivateBtnPushed(editedHistory); stopEditing() }
        binding.editHistoryReActivateBtn.setOnClickListener { viewModel.reActivateBtnPushed(editedHistory); stopEditing() }
        binding.editHistoryDeleteBtn.setOnClickListener { viewModel.deleteBtnPushed(editedHistory); stopEditing() }

        // Starts the same 15-minute off-duty edit as the grid's create callback.
        binding.fabCreateDutyButton.setOnClickListener { binding.fabMenu.close(true); onCreatingCurrentEvent() }
        binding.fabRemarkButton.setOnClickListener {
            binding.fabMenu.close(true)
            AddRemarkDialog.newInstance(logDate).show(parentFragmentManager, "AddRemarkDialog")
        }
        binding.fabExceptionButton.setOnClickListener {
            binding.fabMenu.close(true)
            AddExceptionDialog.newInstance(getString(R.string.add_exception), logDate).show(parentFragmentManager, "AddExceptionDialog")
        }
        binding.fabChangeCurrentDutyButton.setOnClickListener {
            binding.fabMenu.close(true)
            // The dialog is given the type of the current duty status event as its starting point.
            DutyStatusChangeDialog.newInstance(rHosAlg.currentDutyStatusEvent.eventType).show(parentFragmentManager, "DutyStatusChangeDialog")
        }
        binding.fabAnnotateIncorrectDrivingButton.setOnClickListener {
            binding.fabMenu.close(true)
            // Driving time is annotated where it can also be given to a co-driver (nothing else opens that dialog).
            selectedHistory?.let {
                if (it.eventType == Driving) ReassignDrivingTimeDialog.newInstance(it.id).show(parentFragmentManager, "ReassignDrivingTimeDialog")
                else AnnotationDialog.newInstance(it.id).show(parentFragmentManager, "AnnotationDialog")
            }
        }
        binding.fabCanDeferOffDutyHoursButton.setOnClickListener {
            binding.fabMenu.close(true)
            CanOffDutyDeferralDialog.newInstance(logDate).show(parentFragmentManager, "CanOffDutyDeferralDialog")
        }
        // Off-duty deferral is a Canadian rule.
        binding.fabCanDeferOffDutyHoursButton.visibility =
            if (userPrefs.operatingZone.isCanada) View.VISIBLE else View.GONE

        // Bound to the view's lifecycle, so updates stop when the view is destroyed; updateUI
        // reads the list from rHosAlg rather than from the emitted value.
        viewModel.historyList.observe(viewLifecycleOwner) { updateUI() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key as the argument, so onCreate finds the restored day first.
        outState.putString(ARG_VIEW_DATE, logDate.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that the destroyed view is not kept alive by the fragment.
        _binding = null
    }

    /** Back leaves the editing or the selection first; true when it was used so. */
    fun onBackPressed(): Boolean = when {
        // An edit is left first, then the selection; only with neither does the host handle Back.
        isEditing -> { stopEditing(); true }
        selectedHistory != null -> { selectedHistory = null; updateUI(); true }
        else -> false
    }

    private fun changeDay(day: RLocalDate) {
        // No day after today.
        val today = rHosAlg.toRLocalDate(RDateTime.now())
        // For example, asking for tomorrow while viewing today keeps today. Past days are accepted
        // as given.
        logDate = if (day > today) today else day
        selectedHistory = null
        // stopEditing also calls updateUI, which is what redraws the screen for the new day.
        stopEditing()
    }

    private fun updateUI() {
        // Also called from the observer and from onResume, so it skips quietly when no view
        // exists.
        val binding = _binding ?: return
        val daily = userSession.driverDailyCache.getDaily(logDate)

        binding.viewLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(logDate, devicePrefs.appVtLanguage.locale)
        // On today or later, the right arrow is disabled.
        binding.viewLogRightArrowIB.isEnabled = logDate < rHosAlg.toRLocalDate(RDateTime.now())
        binding.gridView.set(userSession, logDate)
        binding.gridView.invalidate()

        // Inactive events (edits replaced or refused) show only when asked for.
        val begin = daily.toStartOfDay()
        val end = daily.toEndOfDay()
        // The range is half-open, so an event stamped exactly at the day's end belongs to the next
        // day. Inactive events are dropped unless the box is checked.
        adapter.events = rHosAlg.hosList.filter {
            it.eventTime >= begin && it.eventTime < end &&
                (binding.showAllEventsCheckbox.isChecked || it.recordStatus.isActive)
        }
        // Keeps the edit panel in step with isEditing after each redraw.
        binding.editEventsOnGridLL.visibility = if (isEditing) View.VISIBLE else View.GONE
    }

    // region GridView.IGridViewListener
    override fun getSelectedHistory(): IDriverHistory? = selectedHistory

    /**
     * Only the list is refreshed here; the grid reads the selection back through
     * getSelectedHistory.
     */
    override fun onSelectedHistoryChanged(histItem: IDriverHistory) {
        selectedHistory = histItem
        adapter.notifyDataSetChanged()
    }

    override fun onCreatingCurrentEvent() {
        // A new event starts as a 15-minute span ending now (or at the end of a past day).
        val daily = userSession.driverDailyCache.getDaily(logDate)
        // For example, on today at 14:00 the new span is 13:45 to 14:00; on a past day it is the
        // last 15 minutes before that day's end. It always starts as off duty.
        val end = minOf(RDateTime.now(), daily.toEndOfDay())
        startEditing(null, OffDuty, end.minus(RDuration.standardMinutes(15)), end)
    }

    override fun onEditingHistory(histItem: IDriverHistory) {
        // An event that is still going on ends now.
        val end = if (histItem.endTimestamp == RDateTime.MAX_DATE_TIME) RDateTime.now() else histItem.endTimestamp
        startEditing(histItem, histItem.eventType, histItem.eventTime, end)
    }

    override fun onEditingHandlesChanged(isShowHandles: Boolean, leftHandleTs: RDateTime, rightHandleTs: RDateTime) {
        this.leftHandleTs = leftHandleTs
        this.rightHandleTs = rightHandleTs
        showHandleTimes()
    }
    // endregion

    private fun startEditing(history: IDriverHistory?, eventType: REventType, start: RDateTime, end: RDateTime) {
        isEditing = true
        editedHistory = history
        editEventType = eventType
        leftHandleTs = start
        rightHandleTs = end

        binding.statusRadioGroup.check(
            when (eventType) {
                Sleeper -> R.id.sleeperEventCv
                Driving -> R.id.drivingEventCv
                OnDuty -> R.id.onDutyEventCv
                WaitingAtSite -> R.id.waitingAtWellEventCv
                else -> R.id.offDutyEventCv
            }
        )
        // A new event gets the name of the current ELD position, worked out with the account's
        // setting for high-resolution locations.
        binding.editEventLocationEt.setText(history?.location ?: appState.eldPos.getLocName(
            devicePrefs, userSession, acctPropUtils.useHighResolutionLocations, false
        ))
        // A new event takes the current vehicle-bus odometer. The value is remembered so that
        // saveEdit can tell whether the driver changed it.
        shownOdometerKm = history?.odometerKm ?: vbusChangedEvents.value.vbusData.odometerKm
        binding.editOdometerEt.setText(shownOdometerKm.toString())
        // Only a stored event can be deactivated, reactivated or deleted.
        binding.editHistoryDeActivateBtn.visibility = if (history?.recordStatus?.isActive == true) View.VISIBLE else View.GONE
        binding.editHistoryReActivateBtn.visibility = if (history != null && !history.recordStatus.isActive) View.VISIBLE else View.GONE
        binding.editHistoryDeleteBtn.visibility = if (history != null) View.VISIBLE else View.GONE

        binding.gridView.setEditEventType(eventType)
        // The end of an event that is still going on is now; it cannot be moved.
        binding.gridView.setEditingHandles(true, start, end, history == null || history.endTimestamp != RDateTime.MAX_DATE_TIME)
        showHandleTimes()
        binding.editEventsOnGridLL.visibility = View.VISIBLE
    }

    private fun stopEditing() {
        // Clearing editedHistory here is why button handlers must pass it to the view model before
        // calling this.
        isEditing = false
        editedHistory = null
        // Safe-called, because changeDay and the buttons may run while the view is gone.
        _binding?.gridView?.setShowHandles(false)
        updateUI()
    }

    private fun showHandleTimes() {
        val is24Hour = android.text.format.DateFormat.is24HourFormat(requireContext())
        binding.editOnGridLeftHandleTimeTv.text = DateTimeUtil.formatHhMm(leftHandleTs, is24Hour)
        binding.editOnGridRightHandleTimeTv.text = DateTimeUtil.formatHhMm(rightHandleTs, is24Hour)
        // The duration is measured from the left handle to the right one.
        binding.editOnGridDurationHandleEt.text = DateTimeUtil.format(RDuration(leftHandleTs, rightHandleTs))
    }

    private fun saveEdit() {
        // With no status chosen, nothing is saved and the panel stays open.
        val eventType = editEventType ?: return
        val pos = appState.eldPos
        // Text that does not parse as a number counts as 0.0.
        val odometerKm = binding.editOdometerEt.text.toString().toDoubleOrNull() ?: 0.0
        val saved = viewModel.saveBtnPushedSuccess(
            editedHistory,
            eventType,
            leftHandleTs,
            rightHandleTs,
            (binding.historyChangeReasonSp.selectedItem ?: "").toString(),
            pos.latitude,
            pos.longitude,
            binding.editEventLocationEt.text.toString().trim(),
            binding.annotationOneATV.text.toString().trim(),
            listOfNotNull(binding.annotationTwoATV.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }),
            binding.editEventDistanceEt.text.toString().toDoubleOrNull() ?: 0.0,
            if (odometerKm == 0.0 || odometerKm != shownOdometerKm) OdometerSource.Manual else editedHistory?.odometerSource ?: OdometerSource.ECU,
            logDate,
            RDateTime.now()
        )
        // When the view model refuses the save, the panel stays open with the driver's input
        // intact.
        if (saved) stopEditing()
    }

    private inner class EventsAdapter : RecyclerView.Adapter<EventsAdapter.Holder>() {
        /**
         * Each new list replaces the old one and redraws every row.
         */
        var events: List<IDriverHistory> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Lazy because requireContext works only once the fragment is attached, which is not yet
         * true when the adapter is constructed.
         */
        private val listViewUtil by lazy { ListViewUtil(requireContext()) }

        inner class Holder(val row: ListRowViewLogBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ListRowViewLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = events.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val history = events[position]
            val row = holder.row
            val is24Hour = android.text.format.DateFormat.is24HourFormat(requireContext())

            // Rows are numbered from 1 in list order, so hiding inactive events renumbers the
            // rest.
            row.listViewRowNumTV.text = (position + 1).toString()
            row.listViewBeginTimeTV.text = DateTimeUtil.formatHhMm(history.eventTime, is24Hour)
            row.listViewDurationTV.text =
                if (history.eventType.isDutyStatusType) DateTimeUtil.format(history.calcDuration(RDateTime.now())) else ""
            row.listViewDutyChip.text = getString(history.eventType.label)
            row.listViewLocationTV.text = history.location
            // A zero odometer is shown as blank rather than as 0.0.
            row.listViewOdometerTV.text = if (history.odometerKm == 0.0) "" else history.odometerKm.toString()
            row.listViewNotesTV.text = history.note
            row.listViewCycleResetLL.visibility = View.GONE

            // Only duty status events are edited in the dialog or deactivated.
            row.editEventsBtn.visibility = if (history.eventType.isDutyStatusType) View.VISIBLE else View.GONE
            // The delete button always follows the edit button's visibility.
            row.deleteEventsBtn.visibility = row.editEventsBtn.visibility
            row.editEventsBtn.setOnClickListener {
                HistoryChangeDialog.newEditInstance(logDate, history.id).show(parentFragmentManager, "HistoryChangeDialog")
            }
            // Despite the button's name, this deactivates the event through the view model rather
            // than deleting it.
            row.deleteEventsBtn.setOnClickListener { viewModel.deActivateBtnPushed(history) }
            row.root.setOnClickListener { onSelectedHistoryChanged(history) }
            // Compared by reference, so the row is highlighted only while the list holds that same
            // object.
            row.root.isSelected = history === selectedHistory
            listViewUtil.applyAlternateRowColors(row.root, position)
        }
    }

    companion object {
        /**
         * Serves both as the argument key and as the saved-state key.
         */
        private const val ARG_VIEW_DATE = "ARG_VIEW_DATE"

        fun newInstance(selectedDate: RLocalDate?) = ViewLogFragment().apply {
            // A null date is stored as an empty string, which onCreate reads as today.
            arguments = Bundle().apply { putString(ARG_VIEW_DATE, selectedDate?.toString().orEmpty()) }
        }

        /**
         * Under the USA non-CDL short-haul exemption (395.1(e)(2)) the time record holds on-duty
         * time only, so driving is drawn as on duty; any other day or event type is drawn as it is.
         */
        fun adjustDutyForNonCdlShortHaulExemption(
            daily: IDriverDaily,
            operatingZone: RCountry,
            eventType: REventType
        ): REventType =
            if (operatingZone == RCountry.USA && daily.exceptions.isShortHaulReadMixed() && eventType == Driving) OnDuty
            else eventType
    }
}
