/*
 * Shows a dialog in which the driver picks hours-of-service exceptions for one daily log, writes a
 * remark and saves. onCreateDialog loads the daily for the date argument, builds the candidate
 * list from account, user, cycle and cargo filters, and pre-selects the daily's current
 * exceptions. Each newly ticked row runs a rule check that may ask for confirmation or untick it
 * again. Saving compares the selection with the daily's exceptions, creates remark and duty events
 * for added and removed ones on applicationScope, stores the daily and preferences, then notifies
 * the target fragment and closes. A content observer, active between onResume and onPause, reloads
 * the daily and discards pending ticks when the stored record changes.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getLastActiveDuty
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.isCanOffDutyDeferDay1
import com.solnonia.hos.model.isCanOffDutyDeferDay2
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.getHours
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerAddExceptionDialogComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosExceptionUtil
import com.solnonia.vtlib.util.format

import java.util.LinkedHashSet

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Hosts the exception picker; the time-picker callback changes the event time, and the
 * data-changed callback reloads the daily when its stored row changes.
 */
open class AddExceptionDialog : VtDialogFragment(), TimePickerDialogFragment.OnTimeSetDialogListener,
    DataChangeHelper.DataChangedListener {

    @Inject
    internal lateinit var syncHelper: SyncHelper

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var driverDailyDbHelper: DriverDailyDbHelper

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    /**
     * Daily being edited; replaced in onDataChanged when its stored row changes.
     */
    private lateinit var daily: IDriverDaily
    /**
     * Exceptions the daily held when loaded, plus Agricultural when an agriculture span reaches
     * the day's end; it is the baseline for the added/removed comparison, and during save it is
     * reduced to the removed entries.
     */
    private lateinit var dailyExceptions: MutableSet<RHosException>
    /**
     * Exceptions offered in the list, in the same order the adapter shows them.
     */
    private lateinit var exceptions: MutableSet<RHosException>
    /**
     * Currently ticked exceptions; a LinkedHashSet, so iteration keeps insertion order.
     */
    private val selectedExceptions: MutableSet<RHosException> = LinkedHashSet()
    private lateinit var lvExceptions: ListView
    private lateinit var cancelBtn: Button
    private lateinit var okBtn: Button
    private lateinit var date: RLocalDate
    private lateinit var dataChangeHelper: DataChangeHelper<IDriverDaily>
    private lateinit var etEditDate: EditText
    private lateinit var dvOptionStartHourOfDay: Spinner
    private lateinit var dvOptionCargoTypeSp: Spinner
    private lateinit var etCoDriver: EditText
    private lateinit var dialogView: View
    private lateinit var etExceptionRemarks: EditText
    private lateinit var inputValidationTv: TextView
    /**
     * Time used for added-exception events on a past daily; starts at the daily's start of day,
     * and onTimeSet changes only its time part.
     */
    private lateinit var eventDateTime: RDateTime
    /**
     * Country derived from the algorithm's operating zone, read only by the oil-field cycle check.
     */
    private lateinit var country: RCountry

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        DaggerAddExceptionDialogComponent.builder().applicationComponent(applicationComponent)
            .fragment(this).build().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        dialogView = inflater.inflate(
            R.layout.dialog_driver_option_add_exception, LinearLayout(activity), false
        )

        val title = arguments?.getString(ARG_TITLE)
        dialogView.findViewById<TextView>(R.id.addExceptionTitle).text = title

        val dateString = arguments?.getString(ARG_DATE) ?: ""
        // A missing or blank date argument falls back to today; newInstance always supplies the
        // date's string form.
        date = if (dateString.isBlank()) RLocalDate.now() else RLocalDate(dateString)

        daily = userSession.driverDailyCache.getDaily(date)
        dailyExceptions = daily.exceptions.toMutableSet()

        eventDateTime = daily.toStartOfDay()

        country = rHosAlg.operatingZone.toRCountry()

        dataChangeHelper =
            DataChangeHelper(appContext.contentResolver, driverDailyDbHelper, daily, this)

        cancelBtn = dialogView.findViewById<View>(R.id.exceptionCancelBtn) as Button

        okBtn = dialogView.findViewById<View>(R.id.exceptionOkBtn) as Button

        lvExceptions = dialogView.findViewById<View>(R.id.lvExceptions) as ListView
        // Clicking a row flips its checkbox and the selection together; rule checks run only when
        // a row becomes ticked, and they may show a dialog that unticks it again.
        lvExceptions.setOnItemClickListener { parent, view, position, _ ->
            val cb = view.findViewById<View>(R.id.cbException) as CheckBox
            // A null item ends the handler with a RuntimeException.
            val exception = (parent.adapter as ExceptionAdapter).getItem(position)
                ?: throw RuntimeException("AddExceptionDialog")

            if (cb.isChecked) {
                cb.isChecked = false
                selectedExceptions.remove(exception)
            } else {
                cb.isChecked = true
                selectedExceptions.add(exception)

                // Exceptions not listed here need no check and stay ticked as clicked.
                when(exception) {
                    RHosException.Agricultural -> validateAgriculturalException()
                    RHosException.DrivingWindow16Hour -> validateDrivingWindow16Hour()
                    RHosException.OilFieldOperations -> validateOilFieldOperationException()
                    RHosException.AbReducedRestOption -> validateReducedRestOption()
                    RHosException.Can14DayFertilizer -> validate14DayFertilizer()
                    else -> {}
                }
            }
        }

        etExceptionRemarks = dialogView.findViewById<View>(R.id.etExceptionRemarks) as EditText
        inputValidationTv = dialogView.findViewById<View>(R.id.input_validation) as TextView

        etEditDate = dialogView.findViewById<View>(R.id.editDateET) as EditText
        val editDateWrapper = dialogView.findViewById<TextInputLayout>(R.id.editDateWrapper)
        // The time field appears only for past dailies; for the current day, added-exception
        // events use the current time, not eventDateTime.
        editDateWrapper.visibility = if (daily.isCurrentDay) View.GONE else View.VISIBLE
        etEditDate.setOnClickListener {
            val hour = eventDateTime.hourOfDay
            // The picker reports back through onTimeSet, which rewrites eventDateTime and this
            // field.
            val tspd = TimePickerDialogFragment.newInstance(
                "Event Time", hour, eventDateTime.minuteOfHour, userPrefs.isDisplayTimeWithSeconds
            )
            tspd.setTargetFragment(this@AddExceptionDialog, REQUEST_CODE_SET_EVENT_TIME)
            tspd.show(parentFragmentManager, null)
        }
        etEditDate.setText(eventDateTime.format(locale = devicePrefs.appVtLanguage.locale))

        // Internal debug mode shows cargo, start-hour and co-driver controls and a
        // delete-all-events button; these lateinit fields are set only here, so every later use is
        // guarded by the same flag.
        if (devicePrefs.isDebugModeInternal) {
            dialogView.findViewById<LinearLayout>(R.id.dvOptionRulesLl).visibility = View.VISIBLE

            dvOptionCargoTypeSp = dialogView.findViewById<View>(R.id.dvOptionCargoTypeSp) as Spinner
            dvOptionStartHourOfDay =
                dialogView.findViewById<View>(R.id.dvOptionStartHourOfDay) as Spinner
            etCoDriver = dialogView.findViewById<View>(R.id.dvOptionCoDriverEt) as EditText

            dialogView.findViewById<View>(R.id.deleteAllEventsBtn).setOnClickListener {
                val formattedDate = DateTimeUtil.formatFullDayOfWeekMmDD(
                    date, devicePrefs.appVtLanguage.locale
                )

                val title = appContext.getString(R.string.warning)
                val message = appContext.getString(R.string.except_warning_message_delete_all_events)

                val dialog = ConfirmationDialog.newInstance(
                    title,
                    String.format(message, formattedDate)
                )
                // The answer comes back through onActivityResult under CONFIRM_DELETE_ALL_EVENTS.
                dialog.setTargetFragment(this@AddExceptionDialog, CONFIRM_DELETE_ALL_EVENTS)
                dialog.show(parentFragmentManager, "DeleteEvents")
            }
        }

        // Must follow all view lookups, since it fills the fields and builds the list.
        updateUi()

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        return builder.create()
    }

    /**
     * Refreshes the widgets from the current daily; runs at creation and again after
     * onDataChanged, rebuilding the list each time.
     */
    private fun updateUi() {
        if (devicePrefs.isDebugModeInternal) {
            etCoDriver.setText(daily.coDrivers.joinToString(", ") { it.name })
            populateCargoSpinner()
            populateStartHourOfDay()
        }

        etExceptionRemarks.setText(daily.exceptionRemarks)
        prepareListViewException()
    }

    override fun onStart() {
        super.onStart()

        // Safety check
        if (dialog == null) return

        // Listeners are attached here, after the dialog exists.
        okBtn.setOnClickListener {
            val exceptionText = etExceptionRemarks.text.toString()
            // Any selected exception requires a non-blank remark; whitespace-only text is cleared,
            // the validation message shown and the dialog stays open. With nothing selected, a
            // blank remark is accepted.
            if (selectedExceptions.size > 0 && exceptionText.isBlank()) {
                etExceptionRemarks.setText("")
                inputValidationTv.visibility = View.VISIBLE
                etExceptionRemarks.requestFocus()
                return@setOnClickListener
            }

            // When OilFieldOperations is not selected but the day holds a WaitingAtSite event, the
            // driver must confirm first; the answer arrives in onActivityResult under
            // CONFIRM_CHANGE_EXCEPTION.
            if (!selectedExceptions.contains(RHosException.OilFieldOperations) && hasWaitingAtWellSite()) {
                val title = appContext.getString(R.string.warning)
                val content = appContext.getString(R.string.except_warning_message_convert_waitingAtSite)
                val confirmDialog = ConfirmationDialog.newInstance(title, content)
                confirmDialog.setTargetFragment(this@AddExceptionDialog, CONFIRM_CHANGE_EXCEPTION)
                confirmDialog.show(parentFragmentManager, "ChangeException")
            } else {
                saveData()
            }
        }

        cancelBtn.setOnClickListener {
            // Cancel notifies the closed listener and dismisses without writing anything.
            dialogClosedListener?.onFinish(this@AddExceptionDialog)
            dismiss()
        }
    }

    /**
     * True when the history filtered by getFilteredHistoryForFmcsa between the daily's start and
     * end contains any WaitingAtSite event.
     */
    private fun hasWaitingAtWellSite(): Boolean {
        return rHosAlg.hosList.getFilteredHistoryForFmcsa(
            daily.toStartOfDay(), daily.toEndOfDay()
        ).any { it.eventType == WaitingAtSite }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CONFIRM_CHANGE_EXCEPTION -> {
                // Confirming saves; declining re-ticks OilFieldOperations in list and selection
                // and leaves the dialog open.
                if (resultCode == Activity.RESULT_OK) {
                    saveData()
                } else {
                    toggleExceptionCheckbox(RHosException.OilFieldOperations, true)
                }
            }

            CONFIRM_DELETE_ALL_EVENTS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Runs only on confirmation and deletes the daily's history events through
                    // eldEventActions.
                    eldEventActions.deleteAllHistoryEventsByDaily(userSession, daily)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so stored-data changes are observed only while the dialog is
        // resumed.
        dataChangeHelper.registerObserver()
    }

    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
    }

    /**
     * Order: persist first, then report RESULT_OK with an empty Intent to the target fragment
     * under its own request code, then notify the closed listener and dismiss.
     */
    private fun saveData() {
        updateUserWithExceptionChanges()

        targetFragment?.onActivityResult(
            targetRequestCode, Activity.RESULT_OK, Intent()
        )

        dialogClosedListener?.onFinish(this@AddExceptionDialog)
        dismiss()
    }

    private fun updateUserWithExceptionChanges() {
        // Vehicle-bus snapshot read once, so every event created in this save gets the same
        // values.
        val vbusData = vbusChangedEvents.value.vbusData

        // Added means selected minus original. Example: original {A, B} and selected {B, C} give
        // added {C}; createLogEventsForRemovedEvents later reduces dailyExceptions to the removed
        // {A}.
        val addedExceptions = selectedExceptions.toMutableSet()
        addedExceptions.removeAll(dailyExceptions)

        saveDebugOnlyPreferences()
        saveExceptionSpecificPreferences(addedExceptions)
        createLogEventsForAddedEvents(addedExceptions, vbusData)
        createLogEventsForRemovedEvents(vbusData)

        val exceptionChangeMade = dailyExceptions != selectedExceptions

        // update exceptions
        daily.exceptions = selectedExceptions
        // Stores the remark and selection on the daily, persists it through driverDailyUtil and
        // copies the selection into user preferences before they are synced.
        daily.exceptionRemarks = etExceptionRemarks.text.toString()
        driverDailyUtil.updateDaily(userSession, daily)
        userPrefs.hosExceptions = selectedExceptions

        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (exceptionChangeMade) hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.toStartOfDay())
    }

    /**
     * Debug only: the cargo spinner position indexes RCargo.values(), so hos_cargo_options must
     * list cargos in enum order; the start-hour position is taken as the hour, e.g. position 6
     * stores 06:00:00.
     */
    private fun saveDebugOnlyPreferences() {
        if (!devicePrefs.isDebugModeInternal) return

        val cargo = RCargo.values()[dvOptionCargoTypeSp.selectedItemPosition]
        val startHourOfDay = dvOptionStartHourOfDay.selectedItemPosition
        daily.cargo = cargo
        daily.startTimeOfDay = RLocalTime(startHourOfDay, 0, 0, 0)

        val localDate = rHosAlg.toRLocalDate(RDateTime.now())
        // User-level cargo and start time change only when the edited daily is today as
        // rHosAlg.toRLocalDate reports it; for other dates only the daily changes.
        if (localDate == date) {
            userPrefs.cargo = cargo
            userPrefs.startTimeOfDay = RLocalTime(startHourOfDay, 0, 0, 0)
        }
    }

    private fun saveExceptionSpecificPreferences(addedExceptions: Set<RHosException>) {
        // Adding MinnesotaConstruction resets the stored exception latitude and longitude to 0.0;
        // keeping or removing it leaves them as they are.
        if (addedExceptions.contains(RHosException.MinnesotaConstruction)) {
            userPrefs.exceptionLatitude = 0.0
            userPrefs.exceptionLongitude = 0.0
        }
    }

    /**
     * Receives the copy built in updateUserWithExceptionChanges and removes entries from it.
     */
    private fun createLogEventsForAddedEvents(
        addedExceptions: MutableSet<RHosException>, vbusData: VbusData
    ) {
        val remark = etExceptionRemarks.text.toString()

        // Current-day events use the log date at the current time, passed through
        // adjustWithStartOfDay; past dailies use eventDateTime from the time field.
        val eventDate: RDateTime = if (daily.isCurrentDay) {
            DriverDailyUtil.adjustWithStartOfDay(
                daily, daily.logDate.toRDateTimeAtCurrentTime()
            )
        } else {
            eventDateTime
        }

        // Agricultural and StateOfEmergency each get their own event, so they are taken out before
        // the remaining added exceptions are grouped into one remark event.
        val agricultural = addedExceptions.contains(RHosException.Agricultural)
        addedExceptions.remove(RHosException.Agricultural)

        val stateOfEmergency = addedExceptions.contains(RHosException.StateOfEmergency)
        addedExceptions.remove(RHosException.StateOfEmergency)

        // for rest of displayable exceptions, just add to one log event
        if (!addedExceptions.isEmpty()) {
            // Each launch returns at once; the events are created later on applicationScope,
            // possibly after saveData has dismissed the dialog.
            applicationScope.launch {
                eventFactory.createAddedExceptionRemarkEvent(
                    userSession, vbusData, eventDate, addedExceptions, remark
                )
            }
        }

        val currentStatus = rHosAlg.currentDutyStatusEvent
        // Both special events receive whether the current duty status is anything other than
        // OffDuty.
        val currentStatusIsNotOffDuty = currentStatus.eventType != OffDuty

        // for added agriculture exception
        if (agricultural) {
            // The agricultural event gets the remark in parentheses, or an empty string when there
            // is no remark.
            val remarkStr = if (remark.isNotEmpty()) "($remark)" else ""
            applicationScope.launch {
                eventFactory.createAgriculturalOperationsRemarkEvent(
                    userSession,
                    vbusData,
                    eventDate,
                    remarkStr,
                    currentStatusIsNotOffDuty
                )
            }
        }

        if (stateOfEmergency) {
            applicationScope.launch {
                eventFactory.createStateOfEmergencyRemarkEvent(
                    userSession, vbusData, eventDate, remark, currentStatusIsNotOffDuty
                )
            }
        }

        // NotCmv also adds an on-duty event, unless Agricultural was added in the same save.
        if (addedExceptions.contains(RHosException.NotCmv) && !agricultural) {
            forwardToAddOnDutyEvent(eventDate, vbusData)
        }
    }

    /**
     * dailyExceptions loses every still-selected entry, leaving only those the driver unticked;
     * they share one remark event dated at the current time adjusted with the daily's start of
     * day, and toSet hands the coroutine a separate set.
     */
    private fun createLogEventsForRemovedEvents(vbusData: VbusData) {
        val date = DriverDailyUtil.adjustWithStartOfDay(
            daily, daily.logDate.toRDateTimeAtCurrentTime()
        )
        dailyExceptions.removeAll(selectedExceptions)
        if (dailyExceptions.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession, vbusData, date, dailyExceptions.toSet()
                )
            }
        }
    }

    /**
     * Looks up the history entry at the index getPrevStatus returns for date and adds an on-duty
     * event with an empty remark only when that entry is not already OnDuty.
     */
    private fun forwardToAddOnDutyEvent(date: RDateTime, vbusData: VbusData) {
        val nearestPrevious = rHosAlg.hosList[rHosAlg.hosList.getPrevStatus(date)]

        if (nearestPrevious.eventType != OnDuty) {
            applicationScope.launch {
                eventFactory.createDriverOnDutyEvent(userSession, vbusData, "", date)
            }
        }
    }

    private fun prepareListViewException() {
        // Candidates begin as the account's shown exceptions intersected with the user's available
        // ones.
        exceptions = acctPropUtils.exceptionsToShowForThisAccount.toMutableSet()
        exceptions.retainAll(userPrefs.availableExceptions)

        val exceptionsForCycle = RHosException.getExceptionsForCycle(userPrefs.cycle)

        // In internal debug mode the whole cycle list replaces that intersection; otherwise the
        // intersection is narrowed to the cycle. Example: account {A, B, C}, available {B, C} and
        // cycle {C, D} give {C}, or {C, D} in debug mode.
        exceptions = if (devicePrefs.isDebugModeInternal) {
            exceptionsForCycle.toMutableSet()
        } else {
            exceptions.retainAll(exceptionsForCycle)
            exceptions
        }
        handleHos3Exceptions()

        // Agricultural counts as already on when the last active duty's final agriculture span is
        // not before the daily's end, even if the daily does not list it.
        val lastActiveStatus = rHosAlg.hosList.getLastActiveDuty(daily)
        if (!dailyExceptions.contains(RHosException.Agricultural)
            && lastActiveStatus.agricultureSpans.isNotEmpty()
        ) {
            val lastAgriSpan = lastActiveStatus.agricultureSpans.last()
            if (!lastAgriSpan.isBefore(daily.toEndOfDay())) {
                dailyExceptions.add(RHosException.Agricultural)
            }
        }
        // Every exception already on the daily is listed and pre-ticked, even when the filters
        // above removed it.
        exceptions.addAll(dailyExceptions)

        selectedExceptions.addAll(dailyExceptions)

        // For non-exempt drivers the two no-log exceptions are dropped from the list, after the
        // merge above.
        if (!userPrefs.isExemptDriver) {
            exceptions.remove(RHosException.ShortHaulNoLog)
            exceptions.remove(RHosException.CanLocalNoLog)
        }

        // The adapter gets a list copy in the set's iteration order, which toggleExceptionCheckbox
        // relies on.
        val adapter = ExceptionAdapter(exceptions.toList())
        lvExceptions.adapter = adapter

        // With nothing to offer, the list and remarks field are hidden and the empty-list text is
        // shown.
        if (exceptions.isEmpty()) {
            lvExceptions.visibility = View.GONE
            dialogView.findViewById<TextInputLayout>(R.id.etExceptionRemarksWrapper).visibility =
                View.GONE
            dialogView.findViewById<TextView>(R.id.listEmpty).visibility = View.VISIBLE
        }
    }

    /**
     * Applies only to HOS3 integrations: keeps exceptions valid for the user's cargo, then
     * California80hr8days keeps only AdverseDrivingConditions and Texas70hr7days only
     * OilFieldOperations; any other cycle leaves the set as is.
     */
    private fun handleHos3Exceptions() {
        if (!devicePrefs.getAppTypeIntegration().isHos3) return

        exceptions.retainAll(RHosException.getExceptionsForCargo(userPrefs.cargo))

        // The cycle here comes from the user's country preference, while
        // validateOilFieldOperationException uses the operating-zone country.
        val cycle = daily.getCycle(userPrefs.country)
        exceptions = when (cycle) {
            RCycle.California80hr8days -> {
                exceptions.filter { it == RHosException.AdverseDrivingConditions }.toMutableSet()
            }

            RCycle.Texas70hr7days -> {
                exceptions.filter { it == RHosException.OilFieldOperations }.toMutableSet()
            }

            else -> {
                exceptions
            }
        }
    }

    /**
     * Used by the rule checks and the oil-field confirmation to tick or untick a row in code.
     */
    private fun toggleExceptionCheckbox(exception: RHosException, toSelect: Boolean) {
        val position = exceptions.indexOf(exception)

        // Maps the set's position to a child view by subtracting firstVisiblePosition, because
        // ListView only holds views for visible rows; getChildAt returns null for an off-screen
        // row, and then only the selection is updated. The index comes from the set's iteration
        // order, which matches the adapter because the adapter was built from exceptions.toList().
        val cbException = lvExceptions.getChildAt(
            position - lvExceptions.firstVisiblePosition
        )?.findViewById<View>(R.id.cbException) as CheckBox?
        cbException?.isChecked = toSelect

        if (toSelect) {
            selectedExceptions.add(exception)
        } else {
            selectedExceptions.remove(exception)
        }
    }

    /**
     * Offers a switch to the US 70-hour cycle when OilFieldOperations is ticked under any cycle
     * other than US70hr8days, Texas70hr7days or NorthDakota70hr7days; under those three no dialog
     * is shown.
     */
    private fun validateOilFieldOperationException() {
        val cycle = daily.getCycle(country)

        if (cycle != RCycle.US70hr8days && cycle != RCycle.Texas70hr7days && cycle != RCycle.NorthDakota70hr7days) {
            val title = appContext.getString(R.string.except_warning_title_70hours8days)
            val content = appContext.getString(R.string.except_warning_message_70hours8days)
            val dialog = ConfirmationDialog.newInstance(title, content)
            dialog.setConfirmationDialogListener(object :
                ConfirmationDialog.ConfirmationDialogListener {
                override fun onNegativeClick(dialog: DialogFragment) {
                    // Declining unticks the exception.
                    toggleExceptionCheckbox(RHosException.OilFieldOperations, false)
                }

                override fun onPositiveClick(dialog: DialogFragment) {
                    // Accepting changes settings only when the dialog's date is today per rHosAlg;
                    // for another date nothing changes and the row stays ticked from the click.
                    val isNow = rHosAlg.toRLocalDate(RDateTime.now()) == date

                    if (isNow) {
                        // Update exception
                        toggleExceptionCheckbox(RHosException.OilFieldOperations, true)

                        // Update cycle and operating zone
                        val oldCycle = userPrefs.cycle
                        // Switches the US cycle and operating zone and copies the cycle to the
                        // daily; a cycle-changed remark is added only when userPrefs.cycle differs
                        // from its value before these writes.
                        userPrefs.cycleUsa = RCycle.US70hr8days
                        userPrefs.operatingZone = USAZone
                        daily.cycle = userPrefs.cycleUsa

                        val newCycle = userPrefs.cycle
                        if (oldCycle != newCycle) {
                            val vbusData = vbusChangedEvents.value.vbusData
                            applicationScope.launch {
                                this@AddExceptionDialog.addCycleChangedRemark(
                                    vbusData,
                                    oldCycle,
                                    newCycle
                                )
                            }
                        }
                    }
                }
            })
            dialog.show(parentFragmentManager, "ChangeException")
        }
    }

    /**
     * Asks for confirmation when Agricultural is ticked; declining unticks it, accepting ticks it
     * again so it stays selected.
     */
    private fun validateAgriculturalException() {
        val title = appContext.getString(R.string.except_warning_title_70hours8days)
        val content = appContext.getString(R.string.except_warning_message_Agricultural_Operations)
        val dialog = ConfirmationDialog.newInstance(title, content)
        dialog.setConfirmationDialogListener(object :
            ConfirmationDialog.ConfirmationDialogListener {
            override fun onNegativeClick(dialog: DialogFragment) {
                toggleExceptionCheckbox(RHosException.Agricultural, false)
            }

            override fun onPositiveClick(dialog: DialogFragment) {
                toggleExceptionCheckbox(RHosException.Agricultural, true)
            }
        })
        dialog.show(parentFragmentManager, "ChangeException")
    }

    /**
     * When isCanOffDutyDeferDay1 or isCanOffDutyDeferDay2 holds for the daily, shows an error and
     * unticks Can14DayFertilizer; otherwise it stays ticked.
     */
    private fun validate14DayFertilizer() {
        val canFertilizer14DayException = RHosException.Can14DayFertilizer
        if (!daily.isCanOffDutyDeferDay1 && !daily.isCanOffDutyDeferDay2) return

        val errorMessage =
            getString(R.string.except_error_message_Can_Fertilizer_Exception)
        ErrorDialog.newInstance(String.format(errorMessage))
            .show(parentFragmentManager, "")

        selectedExceptions.remove(canFertilizer14DayException)
        toggleExceptionCheckbox(canFertilizer14DayException, false)
    }

    /**
     * Blocks DrivingWindow16Hour when HosExceptionUtil reports it already used within the cycle
     * days, unless the daily already had it, so an exception carried from the daily can be ticked
     * again.
     */
    private fun validateDrivingWindow16Hour() {
        val drivingWindow16HourException = RHosException.DrivingWindow16Hour
        val isExceptionAlreadyUsed = HosExceptionUtil(rHosAlg)
            .isExceptionAlreadyUsedWithinCycleDays(drivingWindow16HourException)
        if (!dailyExceptions.contains(drivingWindow16HourException) && isExceptionAlreadyUsed) {
            val errorMessage =
                getString(R.string.except_error_message_already_used)

            val exceptionDescription = drivingWindow16HourException.getInfo(
                appContext
            ).description

            ErrorDialog.newInstance(String.format(errorMessage, exceptionDescription))
                .show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

            selectedExceptions.remove(drivingWindow16HourException)
            toggleExceptionCheckbox(drivingWindow16HourException, false)
        }
    }

    /**
     * Two checks in order: more than 15 hours used on the shift duty clock now rejects outright
     * (exactly 15 hours passes, 15 hours 1 minute fails); otherwise the same already-used rule as
     * DrivingWindow16Hour applies.
     */
    private fun validateReducedRestOption() {
        val reducedRestOptionException = RHosException.AbReducedRestOption
        val isExceptionAlreadyUsed = HosExceptionUtil(rHosAlg)
            .isExceptionAlreadyUsedWithinCycleDays(reducedRestOptionException)
        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(RDateTime.now())

        if (shiftDutyClock.used > getHours(15)) {
            val errorMessage = appContext.getString(R.string.except_error_message_reduced_rest)
            ErrorDialog.newInstance(errorMessage).show(
                parentFragmentManager, "ErrorExceptionNotAllowed"
            )
            selectedExceptions.remove(reducedRestOptionException)
            toggleExceptionCheckbox(reducedRestOptionException, false)
        } else if (!dailyExceptions.contains(reducedRestOptionException) && isExceptionAlreadyUsed) {

            val errorMessage =
                appContext.getString(R.string.except_error_message_already_used)
            val exceptionDescription = reducedRestOptionException.getInfo(
                appContext
            ).description

            ErrorDialog.newInstance(String.format(errorMessage, exceptionDescription))
                .show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

            selectedExceptions.remove(reducedRestOptionException)
            toggleExceptionCheckbox(reducedRestOptionException, false)
        }
    }

    /**
     * Selects the row whose index matches daily.cargo in RCargo.values(); with no match the
     * spinner keeps its first row.
     */
    private fun populateCargoSpinner() {
        val cargos = RCargo.values()
        val adapter = ArrayAdapter.createFromResource(
            requireContext(), R.array.hos_cargo_options, android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dvOptionCargoTypeSp.adapter = adapter

        val cargo = daily.cargo
        for (i in cargos.indices) {
            if (cargo == cargos[i]) {
                dvOptionCargoTypeSp.setSelection(i)
            }
        }
    }

    /**
     * Picks the 24-hour or 12-hour label array by the device setting; in either case row i stands
     * for hour i, matching how saveDebugOnlyPreferences reads the position.
     */
    private fun populateStartHourOfDay() {
        val is24HoursFormat = DateFormat.is24HourFormat(appContext)
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            if (is24HoursFormat) R.array.hos_start_hour_options_24hours_format else R.array.hos_start_hour_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dvOptionStartHourOfDay.adapter = adapter

        dvOptionStartHourOfDay.setSelection(daily.startTimeOfDay.hourOfDay)
    }

    /**
     * Row adapter; rows are recycled through convertView, so each checkbox is reset from
     * selectedExceptions every time a row is bound.
     */
    private inner class ExceptionAdapter(private val exceptionsAll: List<RHosException>) :
        ArrayAdapter<RHosException>(requireActivity(), R.layout.exception_list_row, exceptionsAll) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = convertView ?: run {
                val inflater = requireActivity().layoutInflater
                inflater.inflate(R.layout.exception_list_row, parent, false)
            }

            val cb = v.findViewById<View>(R.id.cbException) as CheckBox
            val tv = v.findViewById<View>(R.id.tvException) as TextView

            val curException = exceptionsAll[position]

            val info = curException.getInfo(appContext)
            val exceptionDescription = info.description
            val exceptionShortSummary = info.summary
            val exceptionRegulation = info.regulation

            cb.text = exceptionDescription
            // A row is checked exactly when its exception is in the selection.
            cb.isChecked = selectedExceptions.contains(curException)
            // The second line shows the regulation and short summary from getInfo.
            tv.text = "$exceptionRegulation  -  $exceptionShortSummary"

            return v
        }
    }

    /**
     * Runs when the observed daily changes in storage: reloads it when it still exists, warns the
     * driver, then drops every pending tick and rebuilds from the stored state. If the row is
     * gone, the old daily is kept but the selection is still reset.
     */
    override fun onDataChanged(dailyId: Long, changedId: Long) {
        val daily = driverDailyDbHelper[dailyId]
        if (daily != null) {
            this.daily = daily
            dailyExceptions = daily.exceptions.toMutableSet()
        }

        MessageDialog.newInstance(
            getString(R.string.warning_driver_daily_updated_title),
            getString(R.string.warning_driver_daily_updated_message),
            getString(R.string.ok),
            null
        ).show(parentFragmentManager, null)

        // Cleared before updateUi, because prepareListViewException adds the daily's exceptions
        // back into the selection.
        selectedExceptions.clear()
        updateUi()
    }

    /**
     * Clears the dismiss message of a retained dialog before its view is destroyed.
     */
    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    /**
     * Keeps the date of eventDateTime and replaces its time with the picked hour and minute,
     * seconds zero; requestCode is not checked.
     */
    override fun onTimeSet(requestCode: Int, view: TimePicker?, hourOfDay: Int, minute: Int) {
        val time = RLocalTime(hourOfDay, minute, 0, 0)
        eventDateTime = eventDateTime.withTime(time)
        etEditDate.setText(eventDateTime.format(locale = devicePrefs.appVtLanguage.locale))
    }

    companion object {
        /**
         * Request codes that tell results apart in onActivityResult and for the time picker.
         */
        private const val CONFIRM_CHANGE_EXCEPTION = 1
        private const val CONFIRM_DELETE_ALL_EVENTS = 2
        private const val REQUEST_CODE_SET_EVENT_TIME = 3
        const val ARG_TITLE = "title"
        const val ARG_DATE = "date"

        /**
         * Stores the date as its string, parsed back in onCreateDialog; retainInstance keeps the
         * fragment's fields across configuration changes, which onDestroyView accounts for.
         */
        fun newInstance(title: String, date: RLocalDate): AddExceptionDialog {
            val dialog = AddExceptionDialog()

            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_DATE, date.toString())
            dialog.arguments = args

            dialog.retainInstance = true

            return dialog
        }
    }
}
