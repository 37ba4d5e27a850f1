/*
 * Builds a dialog where a driver creates a duty-status history event for one log day, or modifies,
 * deactivates or reactivates an existing one. onCreateDialog reads the change type, edit date and
 * optional history id from the arguments and initialises the view model. It then seeds the shared
 * timestamp, odometer, coordinates and location, either from live device state when creating or
 * from the stored history when modifying, and wires every widget. The arrow buttons, the time
 * picker and a Handler-driven per-minute updater all move the timestamp, and setTimeUI redraws the
 * arrows, duration and time label after each move. The positive button checks exception ordering,
 * driving validity, annotations, edit reason and vehicle before it passes the collected values to
 * the view model's createOrUpdateHistory.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.EditReasonDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel.ChangeType
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.drivertraq.util.EventTypeArrayAdapter
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getLastActiveHos
import com.solnonia.hos.util.name
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.Period
import com.solnonia.hosrules.time.seconds
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogDrivertraqHistoryChangeBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.formatTime
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import com.solnonia.vtlib.util.extensions.VtTextWatcher

import dagger.android.support.AndroidSupportInjection

import java.util.Locale
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * The dialog is its own listener for both spinners, both checkboxes and the time picker, so each
 * callback tells its sources apart by view id.
 */
class HistoryChangeDialog : VtDialogFragment(),
    AdapterView.OnItemSelectedListener,
    CompoundButton.OnCheckedChangeListener,
    TimePickerDialog.OnTimeSetListener {

    /**
     * Built lazily through the injected factory, so viewModelFactory must be injected in onAttach
     * before anything reads this delegate.
     */
    private val historyChangeDialogViewModel: HistoryChangeDialogViewModel by viewModels { viewModelFactory }

    /**
     * Filled by AndroidSupportInjection.inject in onAttach; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * This getter and the ones below read the view model on every access instead of caching a
     * value; daily reflects the day passed to historyChangeDialogViewModel.init, and logStartTime
     * and logEndTime are derived from it right after that call.
     */
    private val daily: IDriverDaily
        get() = historyChangeDialogViewModel.daily

    private val editReasons: List<EditReason>
        get() = historyChangeDialogViewModel.getEditReasons()

    private val isDriverEditingEnabled: Boolean
        get() = historyChangeDialogViewModel.isDriverEditingEnabled()

    /**
     * Used twice: updateHistorySpinner drops Driving from the choices when this is false, and the
     * positive button refuses a Driving event when it is false.
     */
    private val isDrivingEventValid: Boolean
        get() = historyChangeDialogViewModel.isDrivingEventValid()

    /**
     * Inside onCreateDialog a local val with the same name, read from the arguments, shadows this
     * getter; everywhere else the value comes from the view model after init.
     */
    private val changeType: HistoryChangeDialogViewModel.ChangeType
        get() = historyChangeDialogViewModel.changeType

    private val odometerUnit: OdometerUnits
        get() = historyChangeDialogViewModel.odometerUnit

    private val devicePrefs: VtDevicePreferences
        get() = historyChangeDialogViewModel.devicePrefs

    private val equipmentUtil: EquipmentUtil
        get() = historyChangeDialogViewModel.equipmentUtil

    /**
     * The event time under edit; it is set at creation, then moved by the arrows, the time picker
     * and the minute updater, and is read by setTimeUI, the spinners and the save.
     */
    private lateinit var timestamp: RDateTime
    /**
     * Kept in kilometres without the vehicle's odometer offset; initializeOdometer adds the offset
     * for display and the positive button removes it again when parsing the field.
     */
    private var odometerKm: Double = 0.0
    /**
     * Kept in kilometres; the field that shows it is visible only when an existing Driving event
     * is being modified.
     */
    private var distanceKm: Double = 0.0
    private lateinit var eventType: REventType
    /**
     * Set from the vehicle bus state when creating, or copied from the history when modifying.
     */
    internal var odometerSource: OdometerSource? = OdometerSource.Manual
    private var gpsSource = GpsSource.EITHER_DEVICE
    /**
     * NaN until filled from the ELD position or the history; once the user edits the location
     * text, both are replaced by the manual-entry marker unless they already hold the malfunction
     * marker.
     */
    private var latitude = Double.NaN
    private var longitude = Double.NaN
    /**
     * Holds the loaded location text; the text watcher compares it with the field to tell a
     * programmatic fill from a user edit.
     */
    internal lateinit var location: String
    private lateinit var note: String
    private lateinit var note2: List<String>

    /**
     * Assigned only for MODIFY_EXISTING_EVENT; reading it in create mode throws, which is why
     * editedHistory and the short-circuit checks exist.
     */
    private lateinit var history: IDriverHistory
    /**
     * Null in create mode, so callers can use safe calls instead of checking the change type.
     */
    private val editedHistory: IDriverHistory?
        get() = if (::history.isInitialized) history else null
    /**
     * First instant of the log day; logEndTime is one millisecond before the day's end, and the
     * arrows and time picker keep the timestamp within these bounds.
     */
    private lateinit var logStartTime: RDateTime
    private lateinit var logEndTime: RDateTime

    /**
     * False while the location field holds, or is about to receive, a programmatic value; the
     * first change whose text equals that value only sets it true, so filling the field does not
     * mark the coordinates as manually entered.
     */
    private var locationLoaded: Boolean = false

    //layout
    private lateinit var cancelBtn: MaterialButton
    private lateinit var positiveBtn: MaterialButton
    private lateinit var toggleActive: MaterialButton
    private lateinit var reasonSpinner: Spinner
    private lateinit var historySpinner: Spinner
    private lateinit var historyChangeTitleTV: TextView
    private lateinit var odometerEt: EditText
    private lateinit var distanceEt: EditText
    private lateinit var personalConveyanceCb: CheckBox
    private lateinit var yardMovesCb: CheckBox

    /**
     * Set in onCreateDialog; the binding getter below throws if it is read while this is null.
     */
    private var _binding: DialogDrivertraqHistoryChangeBinding? = null

    private val binding get() = _binding!!

    private lateinit var durationTV: TextInputAutoCompleteTextView
    internal lateinit var locationEt: EditText
    private lateinit var eventTimeTV: TextView
    private lateinit var arrowLeftIb: Button
    private lateinit var arrowRightIb: Button
    private lateinit var editReasonFieldWrapper: LinearLayout

    /**
     * Runs the minute updater on the thread that created it; cancelStartTimeUpdater clears every
     * callback posted to it.
     */
    private lateinit var handler: Handler

    private lateinit var editReasonAdapter: EditReasonArrayAdapter

    /**
     * Lives as long as the dialog, so additions and removals made by updateHistorySpinner carry
     * over from one call to the next.
     */
    private val eventTypeValues = mutableListOf<REventType>(OffDuty, Sleeper, Driving, OnDuty)

    private lateinit var editDate: RLocalDate
    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var latitudeTV: TextView
    private lateinit var longitudeTV: TextView

    /**
     * True when the event is not pinned to the current minute; it controls whether the edit-reason
     * field is shown, and for ELD vehicles whether a valid reason is required to save.
     */
    private var driverEdited: Boolean = false
    /**
     * Vehicle whose odometer offset is applied when the odometer is shown and when it is parsed.
     */
    private var driverHistoryVehicle: IAsset? = null

    /**
     * Injection runs here so that viewModelFactory exists before onCreateDialog first touches the
     * view model.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
        val eventFactory = appComponent.eventFactory
    }

    /**
     * Drops any pending minute update so it cannot run after the fragment has left its activity.
     */
    override fun onDetach() {
        super.onDetach()
        cancelStartTimeUpdater(handler)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogDrivertraqHistoryChangeBinding.inflate(dialogActivityLayoutInflater)
        // newInstance stores the date as a string, which is empty when no date was given; a blank
        // value falls back to the log date that contains the current moment.
        val editDateStr = requireArguments().getSerializable(STR_EDIT_DATE) as String?

        editDate = if (!editDateStr.isNullOrBlank()) RLocalDate.parse(editDateStr) else rHosAlg.toRLocalDate(RDateTime.now())

        // A missing change type is treated as creating a new event.
        val changeType = requireArguments().getSerializable(STR_CHANGE_TYPE) as ChangeType? ?: ChangeType.CREATE_NEW_EVENT

        val eventTypeString = requireArguments().getString(STR_EVENT_TYPE)
        // An absent or unrecognised name falls back to the view model's default; in modify mode
        // this value is replaced later by the history's own type.
        eventType = toREventType(eventTypeString) ?: historyChangeDialogViewModel.getDefaultEventType()

        if (changeType == ChangeType.MODIFY_EXISTING_EVENT) {
            val id = requireArguments().getLong(STR_HISTORY_ID)

            // The !! throws if no history with this id exists.
            history = rHosAlg.getHistoryById(id)!!

            // The history and its yard-move and personal-conveyance flags are handed over before
            // init, so init already sees them.
            historyChangeDialogViewModel.history = history
            historyChangeDialogViewModel.setYardMoves(history.isYardMoves)
            historyChangeDialogViewModel.setPersonalConveyance(history.isPersonalConveyance)
        }

        // Must run before daily is read for the log bounds below.
        historyChangeDialogViewModel.init(editDate, changeType, this)

        logStartTime = daily.toStartOfDay()
        // Subtracting one millisecond keeps logEndTime inside the same log day, so a timestamp
        // clamped to it still belongs to this day.
        logEndTime = daily.toEndOfDay().minusMillis(1)

        handler = Handler()

        locationEt = binding.locationET
        arrowLeftIb = binding.arrowLeftIB
        arrowLeftIb.setOnClickListener(leftArrowClick)
        arrowRightIb = binding.arrowRightIB
        arrowRightIb.setOnClickListener(rightArrowClick)
        durationTV = binding.editOnGridDurationHandleTV
        eventTimeTV = binding.eventTimeTV
        eventTimeTV.setOnClickListener { showTimePicker() }
        editReasonFieldWrapper = binding.editReasonFieldWrapper
        reasonSpinner = binding.historyChangeReasonSP
        reasonSpinner.onItemSelectedListener = this
        historyChangeTitleTV = binding.historyChangeTitle
        historySpinner = binding.historyChangeSP
        historySpinner.onItemSelectedListener = this
        odometerEt = binding.odometerET
        binding.odometerWrapper.hint = String.format(getString(R.string.scd_odometer_with_units), odometerUnit.label)
        distanceEt = binding.distanceET
        binding.distanceWrapper.hint = String.format(getString(R.string.dl_distance_units), odometerUnit.label)
        personalConveyanceCb = binding.personalConveyanceCB
        yardMovesCb = binding.yardMoves
        latitudeTV = binding.latitudeET
        longitudeTV = binding.longitudeET
        val distSinceLastGpsFix = binding.distSinceLastGpsFixET
        val latlonLL = binding.latlonLL
        // The coordinate row is only shown in debug mode; the coordinates are still tracked and
        // saved without it.
        latlonLL.visibility = if (devicePrefs.isDebugMode()) View.VISIBLE else View.GONE

        val lastSelectedEditReason: String

        // Holds kilometres until it is converted to the display unit just before it is shown.
        var distanceKmSinceLastGpsFix = 0.toDouble()

        // Computes the enabled state of the checkboxes before their listeners are attached further
        // down.
        togglePcAndYmAvailability()

        annotationUtil = appComponent.annotationUtil
        // Sets up the annotation fields for the starting event type; onItemSelected sets them up
        // again whenever the type changes.
        annotationUtil.initAnnotations(eventType, binding.annotationOneATV, binding.annotationTwoATV, binding.annotationTwoWrapper)

        if (changeType == ChangeType.CREATE_NEW_EVENT) {

            val currentTime = RDateTime.now().toRLocalTime()

            // Puts the current time of day on the edit date.
            timestamp = editDate.toRDateTime(currentTime)

            // A time of day earlier than the configured start of day belongs to the next calendar
            // date of this log day; with a 04:00 start and a current time of 02:30 on date D, the
            // timestamp becomes D+1 at 02:30.
            if (currentTime.millisOfDay < userPrefs.startTimeOfDay.millisOfDay) {
                timestamp = timestamp.plusDays(1)
            }

            // An event created on an earlier day counts as edited; one created today starts pinned
            // to "now".
            driverEdited = editDate < RLocalDate.now()
            driverHistoryVehicle = appState.selectedVehicle

            // The odometer is read inside a coroutine, so initializeOdometer is called in both
            // branches only once the value is known.
            lifecycleScope.launch {
                if (devicePrefs.isVbusPreviouslyStarted()) {
                    val useGpsOdometer: Boolean = appState.selectedVehicle?.useGpsOdometer ?: false
                    // The vehicle flag picks between the GPS and ECU odometer source; the
                    // kilometre reading itself comes from the latest vehicle bus data in both
                    // cases.
                    odometerSource = if (useGpsOdometer) OdometerSource.GPS else OdometerSource.ECU
                    odometerKm = vbusChangedEvents.value.vbusData.odometerKm
                    initializeOdometer()
                } else {
                    odometerSource = OdometerSource.Manual
                    // Without vehicle bus data the last known asset odometer is used, and 0.0 when
                    // there is no asset status.
                    odometerKm = appState.getAssetStatus()?.totalOdometerKm ?: 0.0

                    initializeOdometer()
                }
            }

            val eldPos = appState.getEldPos()
            gpsSource = eldPos.gpsSource
            latitude = eldPos.latitude
            longitude = eldPos.longitude

            val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

            // For AOBRD or logbook vehicles that show street addresses, the location starts blank
            // and fillLocationFromEld fills it from a coroutine; otherwise it is derived
            // immediately from the ELD position and the personal-conveyance flag.
            if ((isAOBRD(regulationMode) || isLOGBOOK(regulationMode)) && acctPropUtils.displayStreetAddress) {
                location = ""

                lifecycleScope.launch {
                    fillLocationFromEld(eldPos)
                }
            } else {
                location = eldPos.getLocName(vtDevicePref, userSession, acctPropUtils.useHighResolutionLocations, isPersonalConveyance())
            }

            distanceKmSinceLastGpsFix = eldPos.distanceKmSinceLastGpsFix
            // A reason saved across recreation is restored; otherwise the spinner starts on its
            // placeholder.
            lastSelectedEditReason = savedInstanceState?.getString(ARG_LAST_SELECTED_EDIT_REASON, "") ?: ""

            // Keeps a new event's time advancing each minute until the user moves it.
            runStartTimeUpdater()
        } else {
            timestamp = history.endTimestamp

            // A modified event always counts as edited, so the reason field is always shown here.
            driverEdited = true
            // The history's own vehicle, looked up by asset id, supplies the odometer offset for
            // display and parsing.
            driverHistoryVehicle = equipmentUtil.getEquipmentById(history.vehicleAssetId)
            eventType = history.eventType
            timestamp = history.eventTime
            odometerKm = history.odometerKm
            distanceKm = history.driveDistance

            odometerSource = history.odometerSource

            gpsSource = history.gpsSource
            latitude = history.latitude
            longitude = history.longitude
            location = history.location
            distanceKmSinceLastGpsFix = history.distanceLastGpsKm
            // When a saved state exists but has no stored reason, the empty default is used
            // instead of the history's reason; the history's reason is used only when there is no
            // saved state at all.
            lastSelectedEditReason = savedInstanceState?.getString(ARG_LAST_SELECTED_EDIT_REASON, "") ?: history.editReason

            // Loads the stored notes into the annotation fields that were set up above.
            annotationUtil.setText(history.note, history.note2)
            initializeOdometer()
        }

        // The personal-conveyance flag and operating zone decide how the coordinates are shown.
        latitudeTV.text = HosDataFormatter.formatLatLonValue(latitude, isPersonalConveyance(), isCanada(userPrefs.operatingZone))
        longitudeTV.text = HosDataFormatter.formatLatLonValue(longitude, isPersonalConveyance(), isCanada(userPrefs.operatingZone))

        // The text is set before the watcher is attached, so this first fill never reaches the
        // watcher.
        locationEt.setText(location)
        locationEt.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A change equal to the loaded location while locationLoaded is false comes from
                // code, for example updateLocationForPersonalConveyance, and only marks the field
                // as loaded.
                if (!locationLoaded && location == s.toString().trim()) {
                    locationLoaded = true
                    return
                }

                // Any other change replaces the coordinates with the manual-entry marker and
                // updates the labels, unless they already hold the malfunction marker, which is
                // kept.
                if (latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION && longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION) {
                    longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    latitudeTV.text = HosDataFormatter.formatLatLonValue(latitude, isPersonalConveyance(), isCanada(userPrefs.operatingZone))
                    longitudeTV.text = HosDataFormatter.formatLatLonValue(longitude, isPersonalConveyance(), isCanada(userPrefs.operatingZone))
                }
                locationLoaded = true
            }
        })

        // The distance since the last GPS fix is shown in the user's unit with one decimal, for
        // example 3.25 km shown as "3.3" plus the unit label when the unit is kilometres.
        distanceKmSinceLastGpsFix = AppUtils.convertValueToUnit(distanceKmSinceLastGpsFix, OdometerUnits.KILOMETERS, odometerUnit)
        distSinceLastGpsFix.setText(String.format(Locale.getDefault(), "%.1f%s", distanceKmSinceLastGpsFix, odometerUnit.label))

        cancelBtn = binding.CancelBtn
        cancelBtn.setOnClickListener {
            Toast.makeText(activity, getString(R.string.user_canceled), Toast.LENGTH_SHORT).show()
            dialog?.cancel() }

        positiveBtn = binding.PositiveBtn
        // The save path reads the spinner rather than the eventType field, then runs each check in
        // order and stops at the first failure.
        positiveBtn.setOnClickListener {
            eventType = historySpinner.selectedItem as REventType
            val editReason = reasonSpinner.selectedItem as EditReason

            // Entered values go back to kilometres; text that does not parse becomes 0.0, and the
            // odometer has the vehicle offset removed, reversing initializeOdometer.
            distanceKm = AppUtils.convertValueToKm(binding.distanceET.text.toString().toDoubleOrNull() ?: 0.0, odometerUnit)
            odometerKm = OdometerUtil.getOdometerKmWithoutOffset(binding.odometerET.text.toString().toDoubleOrNull() ?: 0.0, odometerUnit, driverHistoryVehicle)
            val yardMoves = binding.yardMoves.isChecked
            val personalConveyance = binding.personalConveyanceCB.isChecked

            val historyList = rHosAlg.hosList
            // The range runs between the chosen time and the history's end. This keeps the filter
            // valid whether the event moved earlier or later. In create mode there is no existing
            // history, so the range is just the chosen time.
            val minDateTime = minOf(timestamp, editedHistory?.endTimestamp ?: timestamp)
            val maxDateTime = maxOf(timestamp, editedHistory?.endTimestamp ?: timestamp)
            // Histories in that range drive the exception-order checks below.
            val changeDayHistory = historyList.getFilteredHistoryForDriver(minDateTime, maxDateTime, skipFilter = false)

            // For an added exception or agricultural operations, the check looks at the active
            // histories other than the one being edited, up to the first added exception or
            // agricultural event, and finds the last removed exception among them; the save is
            // refused when the new time is after it.
            if (eventType == AddedException || eventType.isAgriculturalOperations) {
                val activeHistories = changeDayHistory.filter { it.isActive && it.id != editedHistory?.id }
                val historiesWithoutAddedExceptions = activeHistories.takeWhile { it.eventType != AddedException && !it.eventType.isAgriculturalOperations }
                val lastRemovedException = historiesWithoutAddedExceptions.findLast { it.eventType == RemovedException }

                if (lastRemovedException != null) {
                    if (timestamp.isAfter(lastRemovedException.eventTime)) {
                        ErrorDialog
                            .newInstance(getString(R.string.history_change_added_exceptions_error))
                            .show(parentFragmentManager, "ErrorDialog")
                        return@setOnClickListener
                    }
                }
            } else if (eventType == RemovedException) {
                // The mirror check for a removed exception: among active histories up to the first
                // removed exception, the save is refused when the new time is before the last
                // added-exception or agricultural-operations event.
                val activeHistories = changeDayHistory.filter { it.isActive && it.id != editedHistory?.id }
                val historiesWithoutRemovedExceptions = activeHistories.takeWhile { it.eventType != RemovedException }
                val lastHistoryWithBreakExceptions = historiesWithoutRemovedExceptions.findLast { it.eventType == AgriculturalOperations || it.eventType == AddedException }

                if (lastHistoryWithBreakExceptions != null) {
                    if (timestamp.isBefore(lastHistoryWithBreakExceptions.eventTime)) {
                        ErrorDialog
                            .newInstance(getString(R.string.history_change_removed_exceptions_error))
                            .show(parentFragmentManager, "ErrorDialog")
                        return@setOnClickListener
                    }
                }
            }

            // An invalid Driving event only shows a message; nothing is saved and the dialog stays
            // open.
            if (eventType == Driving && !isDrivingEventValid) {
                MessageDialog.newInstance(
                    getString(R.string.error_invalid_event_title),
                    getString(R.string.duty_history_driving_invalid),
                    getString(R.string.ok), null
                ).show(parentFragmentManager, null)
            } else if (annotationUtil.validateAnnotations()) {
                // This block runs only when annotationUtil.validateAnnotations returns true; when
                // it returns false nothing is saved.
                if (driverEdited) {
                    val reasonForEdit = editReason.reason
                    val regulationMode = appState.selectedVehicle?.regulationMode

                    // ELD edits need a real reason: not the placeholder, not blank and at least
                    // four characters, so "Fix" is refused with the not-selected message while a
                    // blank reason gets the reason error.
                    if (regulationMode == RegulationMode.ELD &&
                        (reasonForEdit == appContext.getString(R.string.select_reason_for_edit) || reasonForEdit.isBlank() || reasonForEdit.length < 4)
                    ) {
                        val errorMsg = if (reasonForEdit.isBlank()) R.string.scd_reason_error else R.string.scd_reason_not_selected
                        ErrorDialog.newInstance(appContext.getString(errorMsg)).show(parentFragmentManager, null)
                        return@setOnClickListener
                    }
                }

                // A new Driving event cannot be saved without a selected vehicle.
                if ((changeType == ChangeType.CREATE_NEW_EVENT) && (eventType == Driving) && appState.selectedVehicle == null) {
                    ErrorDialog.newInstance(appContext.getString(R.string.error_select_vehicle_first)).show(parentFragmentManager, null)
                    return@setOnClickListener
                }

                note = annotationUtil.annotationOne
                note2 = annotationUtil.annotationTwo

                // The location is taken from the trimmed field text rather than from the location
                // field, so the user's edits are what gets saved.
                historyChangeDialogViewModel.createOrUpdateHistory(eventType, driverEdited, odometerKm, distanceKm, note, note2, editReason, yardMoves, personalConveyance, timestamp, latitude, longitude, locationEt.text.toString().trim(), gpsSource)
            }
        }


        // This button reads history, so it only works in modify mode, which is also the only mode
        // in which it is made visible.
        toggleActive = binding.NeutralBtn
        toggleActive.setOnClickListener {
            // An active record is deactivated, and any other status is reactivated; the dialog
            // closes either way.
            if (history.recordStatus == RecordStatus.Active) {
                historyChangeDialogViewModel.deActivateExistingEvent()
            } else {
                historyChangeDialogViewModel.reActivateExistingEvent()
            }

            dialog?.dismiss()
        }

        // The dialog's buttons live in the inflated layout, so the builder only supplies the theme
        // and the content view.
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HistoryChange))

        builder.setView(binding.root)

        // Both spinners are filled only now, because their contents depend on the timestamp and
        // driverEdited set above.
        updateHistorySpinner(eventType)
        updateReasonSpinner(lastSelectedEditReason)

        // The checked states are set before the listeners are attached, so restoring them does not
        // run onCheckedChanged.
        personalConveyanceCb.isChecked = isPersonalConveyance()
        yardMovesCb.isChecked = isYardMoves()

        personalConveyanceCb.setOnCheckedChangeListener(this)
        yardMovesCb.setOnCheckedChangeListener(this)

        // The checkboxes are shown only when creating and only when both the account and the user
        // allow them.
        hideShowYMPU()

        when (changeType) {
            ChangeType.CREATE_NEW_EVENT -> {
                historyChangeTitleTV.text = String.format(
                    getString(R.string.create_event_title_format),
                    DateTimeUtil.formatDayOfWeekMmDd(editDate, devicePrefs.appVtLanguage.locale)
                )
            }
            else -> {
                historyChangeTitleTV.text = String.format(
                    getString(R.string.modify_event_title_format),
                    DateTimeUtil.formatDayOfWeekMmDd(editDate, devicePrefs.appVtLanguage.locale)
                )

                val isActive = history.recordStatus == RecordStatus.Active

                toggleActive.visibility = View.VISIBLE
                toggleActive.text = if (isActive) getString(R.string.deactivate) else getString(R.string.reactivate)
            }
        }

        // A modified Driving event shows a distance field instead of an odometer field;
        // onItemSelected applies the same rule when the type changes.
        if (eventType.isDriving && changeType == ChangeType.MODIFY_EXISTING_EVENT) {
            binding.odometerWrapper.visibility = View.GONE
            binding.distanceWrapper.visibility = View.VISIBLE
        } else {
            binding.odometerWrapper.visibility = View.VISIBLE
            binding.distanceWrapper.visibility = View.GONE
        }

        return builder.create()
    }

    /**
     * Each run snaps the time to now, redraws it and schedules the next run, so the chain keeps
     * going until cancelStartTimeUpdater clears it.
     */
    private val startTimeMinuteUpdateRunnable = {
        timestamp = RDateTime.now()
        setTimeUI()
        runStartTimeUpdater()
    }

    /**
     * Enabled states depend on isDriverEditingEnabled and on the mode, so they are applied each
     * time the dialog becomes visible, followed by a full redraw of the time.
     */
    override fun onStart() {
        super.onStart()
        toggleGridEditableFieldsAvailability()
        setTimeUI()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelStartTimeUpdater(handler)
    }

    /**
     * Only the reason text is saved; onCreateDialog puts it back into the spinner through
     * updateReasonSpinner.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val editReason = reasonSpinner.selectedItem as EditReason
        outState.putString(ARG_LAST_SELECTED_EDIT_REASON, editReason.reason)

        super.onSaveInstanceState(outState)
    }

    /**
     * Shows a warning when DriverDailyUtil reports that the days before this log day are not all
     * certified.
     */
    fun triggerLogCertificationReminder() {
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, daily.logDate)) {
            val message = appContext.getString(R.string.warning_log_certification)
            val title = appContext.getString(R.string.warning_log_certification_title)
            MessageDialog.newInstance(title, message,null,null).show(parentFragmentManager, "LogCertificationReminder")
        }
    }

    /**
     * Handles both spinners, told apart by view id: an event type change resets the field
     * visibility, odometer text and annotations, and choosing the "other" reason opens a free-text
     * prompt.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (parent.id == R.id.history_changeSP) {
            eventType = parent.getItemAtPosition(position) as REventType
            if (eventType.isDriving && changeType == ChangeType.MODIFY_EXISTING_EVENT) {
                binding.odometerWrapper.visibility = View.GONE
                binding.distanceWrapper.visibility = View.VISIBLE
            } else {
                binding.odometerWrapper.visibility = View.VISIBLE
                binding.distanceWrapper.visibility = View.GONE
            }

            // Rewrites the odometer and distance text from the stored kilometre values after the
            // switch between the odometer and distance fields.
            initializeOdometer()

            annotationUtil.initAnnotations(eventType, binding.annotationOneATV, binding.annotationTwoATV, binding.annotationTwoWrapper)
        } else if (parent.id == R.id.history_change_reasonSP) {
            val editReason = parent.getItemAtPosition(position) as EditReason
            // The comparison ignores case, so "Other" and "other" both open the prompt.
            if (editReason.reason.equals(appContext.getString(R.string.other_reason), ignoreCase = true)) {
                showEditReasonDialog()
            }
        }
    }

    /**
     * An existing prompt found by tag is reused, for example after recreation; its listener is
     * attached again each time, and it is shown only if it is not already added.
     */
    private fun showEditReasonDialog() {
        var editReasonDialog = parentFragmentManager.findFragmentByTag("EditReasonDialog") as EditReasonDialog?

        if (editReasonDialog == null) editReasonDialog = EditReasonDialog.newInstance()

        editReasonDialog.setEditReasonDialogListener(object : EditReasonDialog.EditReasonDialogListener {
            override fun onPositiveClick(editReason: String?) {
                // Entered text is added to the spinner and selected; a null entry or a cancel puts
                // the spinner back on the placeholder.
                updateReasonSpinner(editReason ?: "")
            }

            override fun onNegativeClick() {
                updateReasonSpinner("")
            }
        })

        if (parentFragmentManager.findFragmentByTag("EditReasonDialog") == null)
            editReasonDialog.show(parentFragmentManager, "EditReasonDialog")
    }

    /**
     * Shows a toast, but only when the spinner still has a context.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
        if (parent.context != null) Toast.makeText(activity, getString(R.string.nothing_selected), Toast.LENGTH_LONG).show()
    }

    /**
     * Recomputes the checkbox enabled states and enables the type spinner again, then makes the
     * two checkboxes exclusive: checking personal conveyance forces OffDuty and checking yard
     * moves forces OnDuty; unchecking leaves the selected type as it is.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val id = compoundButton.id

        togglePcAndYmAvailability()
        historySpinner.isEnabled = true

        if (id == personalConveyanceCb.id) {
            if (isChecked) {
                yardMovesCb.isChecked = false
                yardMovesCb.isEnabled = false
                updateHistorySpinner(OffDuty)
            }

            // The location is rebuilt on every personal-conveyance toggle, checked or not, because
            // its wording depends on that flag.
            updateLocationForPersonalConveyance()
        } else if (id == yardMovesCb.id) {
            if (isChecked) {
                personalConveyanceCb.isChecked = false
                personalConveyanceCb.isEnabled = false
                updateHistorySpinner(OnDuty)
            }
        }
    }

    /**
     * Leaves manually entered positions alone, and only rebuilds the text outside Canada when the
     * vehicle is not an AOBRD or logbook vehicle showing street addresses; resetting
     * locationLoaded makes the watcher ignore this setText.
     */
    private fun updateLocationForPersonalConveyance() {
        if (latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY && longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
            val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
            val isAobrdOrLogbook = isAOBRD(regulationMode) || isLOGBOOK(regulationMode)

            if (!isCanada(userPrefs.country) && (!isAobrdOrLogbook || !acctPropUtils.displayStreetAddress)) {
                location = appState.getEldPos().getLocName(vtDevicePref, userSession, acctPropUtils.useHighResolutionLocations, personalConveyanceCb.isChecked)
                locationLoaded = false
                locationEt.setText(location)
            }
        }
    }

    /**
     * Each checkbox needs both the account setting and the user preference, and is hidden in
     * modify mode.
     */
    private fun hideShowYMPU() {
        val isPersonalConveyanceShowServerVal = acctPropUtils.showPersonalConveyance
        val isPersonalConveyanceShow = isPersonalConveyanceShowServerVal && userPrefs.showPersonalConveyance

        val isYardMovesShowServerVal = acctPropUtils.showYardMoves
        val isYardMovesShow = isYardMovesShowServerVal && userPrefs.showYardMoves

        personalConveyanceCb.visibility = if (isPersonalConveyanceShow && changeType == ChangeType.CREATE_NEW_EVENT) View.VISIBLE else View.GONE
        yardMovesCb.visibility = if (isYardMovesShow && changeType == ChangeType.CREATE_NEW_EVENT) View.VISIBLE else View.GONE
    }

    /**
     * The history checks sit behind a MODIFY_EXISTING_EVENT test, and && short-circuits, so
     * history is never read in create mode.
     */
    private fun toggleGridEditableFieldsAvailability() {
        arrowLeftIb.isEnabled = isDriverEditingEnabled
        arrowRightIb.isEnabled = isDriverEditingEnabled
        eventTimeTV.isEnabled = isDriverEditingEnabled
        locationEt.isEnabled = isDriverEditingEnabled
        togglePcAndYmAvailability()

        val isExceptionEvent = changeType == ChangeType.MODIFY_EXISTING_EVENT && (history.eventType == AddedException || history.eventType == RemovedException)
        val isClearEvent = changeType == ChangeType.MODIFY_EXISTING_EVENT && history.eventType.isClearPC
        val isInternalEvent = changeType == ChangeType.MODIFY_EXISTING_EVENT && eventType is Internal
        val isDiagnosisEvent = eventType is MalDiag

        // The type cannot be changed for exception, clear, internal or diagnostic events.
        historySpinner.isEnabled = isDriverEditingEnabled && !isExceptionEvent && !isClearEvent && !isInternalEvent && !isDiagnosisEvent
        // Deactivating or reactivating is blocked for exception events and for the two diagnostic
        // sync types.
        toggleActive.isEnabled = isDriverEditingEnabled && !isExceptionEvent && editedHistory?.eventType != DiagSync && editedHistory?.eventType != DiagSyncClear
    }

    /**
     * Outside Canada, on non-ELD vehicles or in internal debug mode, both checkboxes only need
     * editing enabled and a vehicle bus connection; otherwise personal conveyance also needs the
     * last active event to be off duty and under 75 km of personal-conveyance driving for the day,
     * and yard moves need it to be on duty.
     */
    private fun togglePcAndYmAvailability() {
        val status = vbusConnectionChangedEvents.value.connectionStatus
        val isDebugModeInternal = devicePrefs.isDebugModeInternal

        if (isDebugModeInternal || !isCanada(userPrefs.country) || appState.selectedVehicle?.regulationMode != RegulationMode.ELD) {
            personalConveyanceCb.isEnabled = isDriverEditingEnabled && status.isConnected
            yardMovesCb.isEnabled = isDriverEditingEnabled && status.isConnected
        } else {
            val lastActiveHos = rHosAlg.lastActiveEvent
            val lastStatus = lastActiveHos.eventType

            val isDataConnectionOk: Boolean = status.isConnected

            val totalPcKm = OdometerUtil.getTotalPCDistanceDriven(rHosAlg.hosList, daily, OdometerUnits.KILOMETERS, vbusChangedEvents, isPersonalConveyance(), status)
            val pcDistanceAvailable = totalPcKm < 75

            personalConveyanceCb.isEnabled = isDriverEditingEnabled && isDataConnectionOk && pcDistanceAvailable && lastStatus.isOffDuty
            yardMovesCb.isEnabled = isDriverEditingEnabled && isDataConnectionOk && lastStatus.isOnDuty
        }
    }

    /**
     * The picker opens on the current timestamp's hour and minute with this fragment, which
     * implements OnTimeSetListener, as its target.
     */
    private fun showTimePicker() {
        val dateTitle = DateTimeUtil.formatDayOfWeekMmDd(editDate, devicePrefs.appVtLanguage.locale)
        val hour = timestamp.hourOfDay
        val min = timestamp.minuteOfHour
        val hr24Format = DateFormat.is24HourFormat(appContext)
        val timePickerDialogFragment = TimePickerDialogFragment
            .newInstance(dateTitle, hour, min, hr24Format)

        timePickerDialogFragment.setTargetFragment(this, -1)
        timePickerDialogFragment.show(parentFragmentManager, "Date Picker")
    }

    /**
     * Redraws the arrows, the duration and the time label; the duration runs from the timestamp to
     * an end picked from the next status or the linked clearing event, and to the current time
     * when neither applies.
     */
    private fun setTimeUI() {
        var justNowTime = RDateTime.now()

        // The left arrow is off at or before the start of the log day.
        arrowLeftIb.isEnabled = if ((timestamp <= logStartTime)) false else isDriverEditingEnabled

        // True when the timestamp is today and at or past the current minute of day; for example
        // 14:05 when it is now 14:05 counts, 14:04 does not.
        val isCurrentMinute = (timestamp.minuteOfDay >= justNowTime.minuteOfDay) && (timestamp.toRLocalDate() == RLocalDate.now())

        if (isCurrentMinute || timestamp > logEndTime) {
            arrowRightIb.isEnabled = false
        } else {
            arrowRightIb.isEnabled = isDriverEditingEnabled
        }

        // The index of the next status after the timestamp, or null when there is none.
        val historyIndex = rHosAlg.hosList.getNextStatus(timestamp, true)

        var next: IDriverHistory? = null

        // For personal conveyance or yard moves, the end is the clearing event linked to the
        // edited history by UUID; in create mode editedHistory is null, so no end is found.
        if (isPersonalConveyance() || isYardMoves()) {
            editedHistory?.let { getClearingHistoryByUuid(it.uuid, it.eventType) }?.let {
                next = it
            }
        } else {
            if (historyIndex != null) next = rHosAlg.hosList[historyIndex]
        }

        // In modify mode the duration ends at the next event's end unless that end is
        // MAX_DATE_TIME, in which case it stays at now; in create mode, or when the next event is
        // a clearing event, it ends at that event's start.
        if (next != null && (editedHistory?.eventType != ClearPC) && (editedHistory?.eventType != ClearYM)) {
            if (changeType != ChangeType.CREATE_NEW_EVENT && next!!.eventType != ClearPC && next!!.eventType != ClearYM) {
                if ((next!!.endTimestamp != DateTimeUtil.MAX_DATE_TIME)) {
                    justNowTime = next!!.endTimestamp
                }
            } else {
                justNowTime = next!!.eventTime
            }
        }

        // When a clearing event itself is edited, its own stored event time is the end, whatever
        // was found above.
        if (editedHistory?.eventType == ClearPC || editedHistory?.eventType == ClearYM) {
            justNowTime = history.eventTime
        }

        // Prints only the non-zero days, hours and minutes parts, so a 1 h 30 min span gives just
        // the hours and minutes with their suffixes.
        val format = PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(" " + getString(R.string.days) + " ")
            .appendHours()
            .appendSuffix(" " + getString(R.string.hours) + " ")
            .appendMinutes()
            .appendSuffix(" " + getString(R.string.minutes) + " ")
            .printZeroNever()
            .toFormatter()

        val period = Period(RDuration(timestamp, justNowTime))
        // At the current minute the formatter would print nothing, so "0" with the minutes label
        // is shown instead.
        val duration = if (isCurrentMinute) {
            String.format("0 %s", getString(R.string.minutes))
        } else {
            format.print(period)
        }

        durationTV.setText(duration)
        eventTimeTV.text = timestamp.formatTime(DateFormat.is24HourFormat(appContext), userPrefs.isDisplayTimeWithSeconds)
    }

    /**
     * Maps PersonalConveyance to ClearPC and YardMoves to ClearYM; for any other type the target
     * type is null, so no history whose type is set can match.
     */
    fun getClearingHistoryByUuid(uuid: UUID?, eventType: REventType): IDriverHistory? {
        val clearEventType = when (eventType) {
            PersonalConveyance -> ClearPC
            YardMoves -> ClearYM
            else -> null
        }

        return rHosAlg.hosList.find { it.relatedUuid == uuid && it.eventType == clearEventType }
    }

    /**
     * Rebuilds the list on each call: the placeholder goes at index 0, and a reason that is not
     * already in the list, compared without case, is added at index 1; the matching entry is then
     * selected, for example a new "Road closed" ends up selected at index 1.
     */
    private fun updateReasonSpinner(reason: String) {
        val list = this.editReasons.toMutableList()

        // Shown only while driverEdited is true, which is why every change to driverEdited is
        // followed by a call to this method.
        editReasonFieldWrapper.visibility = if (driverEdited) View.VISIBLE else View.GONE

        val chooseReason = appContext.getString(R.string.select_reason_for_edit)
        list.add(0, EditReason(chooseReason))

        if (!reason.isBlank() && list.find { it.reason.equals(reason, true) } == null) {
            list.add(1, EditReason(reason))
        }

        editReasonAdapter = EditReasonArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, android.R.id.text1, list, devicePrefs)

        reasonSpinner.adapter = editReasonAdapter

        val position = if (!reason.isBlank()) {
            list.indexOfFirst { item -> item.reason.equals(reason, true) }
        } else {
            0
        }

        reasonSpinner.setSelection(position)
    }

    /**
     * Drops Driving when a driving event is not valid, offers WaitingAtSite only when the
     * exception line is enabled together with one of the two oil-field exceptions, and appends the
     * requested type if it is missing so it can always be selected.
     */
    private fun updateHistorySpinner(type: REventType) {
        if (!this.isDrivingEventValid) {
            eventTypeValues.remove(Driving)
        }

        if (userPrefs.isUse5thLineForException && (userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) || userPrefs.hosExceptions.contains(RHosException.OilFieldOperations))) {
            if (!eventTypeValues.contains(WaitingAtSite)) {
                eventTypeValues.add(WaitingAtSite)
            }
        } else {
            eventTypeValues.remove(WaitingAtSite)
        }

        if (!eventTypeValues.contains(type)) {
            eventTypeValues.add(type)
        }

        // The adapter receives the timestamp and the day, so it is rebuilt whenever the time
        // moves.
        val adapter = EventTypeArrayAdapter(appContext, timestamp, R.layout.lesspadding_spinner_item, android.R.id.text1, eventTypeValues, daily)
        historySpinner.adapter = adapter

        val selection = eventTypeValues.indexOf(type)
        historySpinner.setSelection(selection)
    }

    /**
     * Rounds to the nearest minute by adding 30 s and dropping seconds, then steps back to the
     * previous quarter hour: 10:07:40 becomes 10:08 and then 10:00, while 10:15:10 becomes 10:15
     * and, with a remainder of 0, steps a full 15 to 10:00.
     */
    private val leftArrowClick = View.OnClickListener {
        cancelStartTimeUpdater(handler)

        timestamp = timestamp.plus(30.seconds)
        timestamp = timestamp.minusMillis((timestamp.millis % 60000).toInt())
        val min = timestamp.minuteOfHour
        var minToAdd = min % 15

        if (minToAdd == 0) {
            minToAdd = 15
        }

        timestamp = timestamp.minus(RDuration.standardMinutes(minToAdd.toLong()))

        // Never steps before the start of the log day.
        if (timestamp < logStartTime) {
            timestamp = logStartTime
        }

        // Any backward step makes the event an edit, and both spinners are rebuilt for the new
        // time.
        driverEdited = true
        setTimeUI()
        updateHistorySpinner(eventType)
        val editReason = reasonSpinner.selectedItem as EditReason
        updateReasonSpinner(editReason.reason)
    }

    /**
     * Rounds to the nearest minute the same way, then steps forward to the next quarter hour:
     * 10:07:40 becomes 10:08 and then 10:15, and 10:15 becomes 10:30.
     */
    private val rightArrowClick = View.OnClickListener {
        timestamp = timestamp.plus(30.seconds)
        timestamp = timestamp.minusMillis((timestamp.millis % 60000).toInt())
        val min = timestamp.minuteOfHour
        var minToAdd = 15 - min % 15

        if (minToAdd == 0) {
            minToAdd = 15
        }

        timestamp = timestamp.plus(RDuration.standardMinutes(minToAdd.toLong()))

        // Past the end of the day the time is clamped and stays an edit; reaching today's current
        // minute snaps to now, clears driverEdited and restarts the updater; any other result
        // stops the updater and marks an edit.
        if (timestamp > logEndTime) {
            timestamp = logEndTime
            driverEdited = true
        } else if ((timestamp.minuteOfDay >= RDateTime.now().minuteOfDay) && (timestamp.toRLocalDate() == RLocalDate.now())) {
            timestamp = RDateTime.now()
            driverEdited = false
            runStartTimeUpdater()
        } else {
            cancelStartTimeUpdater(handler)
            driverEdited = true
        }

        setTimeUI()
        updateHistorySpinner(eventType)
        val editReason = reasonSpinner.selectedItem as EditReason
        updateReasonSpinner(editReason.reason)
    }

    private fun runStartTimeUpdater() {
        // Waits until the next whole minute, for example 40 s when the timestamp is at second 20.
        val delay = ((60 - timestamp.secondOfMinute) * 1000).toLong()
        handler.postDelayed({ startTimeMinuteUpdateRunnable() }, delay)
    }

    private fun cancelStartTimeUpdater(handler: Handler) {
        // A null token removes every callback and message on this handler, not only the minute
        // updater.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Fills the odometer and distance fields from the stored kilometre values in the selected unit
     */
    private fun initializeOdometer() {
        // The vehicle offset is added before converting from kilometres to the display unit.
        val odo = AppUtils.convertValueToUnit(OdometerUtil.getOdometerKmWithOffset(odometerKm, driverHistoryVehicle), OdometerUnits.KILOMETERS, odometerUnit)

        odometerEt.setText(String.format(Locale.US, "%.1f", odo))

        val distance = AppUtils.convertValueToUnit(distanceKm, OdometerUnits.KILOMETERS, odometerUnit)

        distanceEt.setText(String.format(Locale.US, "%.1f", distance))

        // The watcher is given the distance as it was just displayed.
        distanceEt.addTextChangedListener(OdometerTextWatcher(distance, this))
    }

    /**
     * Stops the updater, then places the picked hour and minute on midnight of the edit date.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        cancelStartTimeUpdater(handler)

        timestamp = editDate.toRDateTime(RDateTime.now().toRLocalTime()).withTimeAtStartOfDay()
        timestamp = timestamp.plusHours(hourOfDay).plus(RDuration.standardMinutes(minute.toLong()))

        // A time before the log start belongs to the next calendar date; with a 04:00 start,
        // picking 02:00 on date D gives D+1 at 02:00.
        if (timestamp < logStartTime) {
            timestamp = timestamp.plusDays(1)
        }

        // A future time is clamped to now and the updater restarts, so the event follows the clock
        // again.
        if (timestamp.millis > RDateTime.now().millis) {
            timestamp = RDateTime.now()
            runStartTimeUpdater()
        }

        // Stays unedited only when the result is today's current minute; the reason spinner is
        // then rebuilt to show or hide its field.
        driverEdited = !((timestamp.minuteOfDay >= RDateTime.now().minuteOfDay) && (timestamp.toRLocalDate() == RLocalDate.now()))
        setTimeUI()
        val editReason = reasonSpinner.selectedItem as EditReason
        updateReasonSpinner(editReason.reason)
    }

    /**
     * Argument keys shared by newInstance and onCreateDialog.
     */
    companion object {
        private const val STR_EDIT_DATE: String = "editDate"
        private const val STR_CHANGE_TYPE: String = "changeType"
        private const val STR_EVENT_TYPE: String = "eventType"
        private const val STR_HISTORY_ID: String = "historyId"
        private const val ARG_LAST_SELECTED_EDIT_REASON = "ARG_LAST_SELECTED_EDIT_REASON"

        // Modify history
        fun newEditInstance(
            editDate: RLocalDate,
            historyId: Long
        ): HistoryChangeDialog {
            // No event type is passed, so onCreateDialog takes the type from the stored history.
            return newInstance(editDate, null, historyId, ChangeType.MODIFY_EXISTING_EVENT)
        }

        private fun newInstance(
            editDate: RLocalDate?,
            eventType: REventType?,
            historyId: Long,
            changeType: ChangeType
        ): HistoryChangeDialog {
            // Every value goes into the arguments so that the fragment can be recreated with the
            // same settings.
            val args = Bundle()
            args.putSerializable(STR_CHANGE_TYPE, changeType)
            // A null date is stored as an empty string, which onCreateDialog treats as the log
            // date that contains the current moment.
            args.putSerializable(STR_EDIT_DATE, editDate?.toString() ?: "")
            // Stored by name and read back with toREventType; it is left out when null, so the
            // view model's default applies.
            if (eventType != null) args.putString(STR_EVENT_TYPE, eventType.name)
            args.putLong(STR_HISTORY_ID, historyId)

            val hostDialog = HistoryChangeDialog()
            hostDialog.arguments = args

            return hostDialog
        }
    }
}
