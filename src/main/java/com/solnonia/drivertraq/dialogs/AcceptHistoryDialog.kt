/*
 * Shows a pending driver-history record in a dialog so the user can view, accept or reject it.
 * onCreateDialog reads the change type and record ids from the fragment arguments and loads the
 * records. It fills the shared rows, then branches on the record's origin to fill the
 * unidentified-driver, edit-request or co-driver rows, and on CAN ADL hours event types to show
 * shift and duration rows. onStart rewires the positive button so onClick decides when the dialog
 * closes. onClick checks the accept conditions and the annotation, saves the annotation as the
 * note, then hands the record and any paired on-duty record to the event actions.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.isBetweenAutoDriving
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAcceptHistoryBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.format
import com.solnonia.vtlib.util.extensions.getTAG
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToLong

class AcceptHistoryDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    /**
     * The entry's name is stored in the arguments and read back with valueOf, so renaming an entry
     * makes valueOf throw IllegalArgumentException for any name stored under the old one. The
     * title resource is also reused as the verb in the confirmation message.
     */
    enum class ChangeType(val dialogTitleResId: Int) {
        ACCEPT(R.string.es_dialog_accept_title),
        REJECT(R.string.es_dialog_reject_title),
        VIEW(R.string.es_dialog_view_title)
    }

    @Inject
    internal lateinit var annotationUtil: AnnotationUtil

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var driverHistoryDbHelper: DriverHistoryDbHelper

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    internal lateinit var userUtils: UserUtils

    private var _binding: DialogAcceptHistoryBinding? = null

    /**
     * Valid only from the inflate in onCreateDialog until onDestroyView sets the backing field to
     * null. Any access outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var requestedHistory: IDriverHistory

    /**
     * Stays null when no paired id was passed or no record has that id. In that case accept and
     * reject act on the requested record alone.
     */
    private var correspondingOnDutyHistory: IDriverHistory? = null

    private lateinit var changeType: ChangeType

    /**
     * Used to add the vehicle's odometer offset to the shown readings. It can be null when no
     * equipment matches the record's vehicle asset id.
     */
    private var driverHistoryVehicle: IAsset? = null

    /**
     * The default 0 is kept when no unidentified driver session is active.
     */
    private var unidentifiedDriverUserId: Long = 0L

    /**
     * Read once from the system setting when the dialog is built, and used for every time shown
     * here.
     */
    private var is24HoursFormat: Boolean = false

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are set before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These replace the injected values with the ones held by appComponent. onCreateDialog
        // runs after onCreate, so it reads these replacements.
        devicePrefs = appComponent.devicePrefs
        driverHistoryDbHelper = appComponent.driverHistoryDbHelper
        equipmentUtil = appComponent.equipmentUtil
        userUtils = appComponent.userUtils
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogAcceptHistoryBinding.inflate(dialogActivityLayoutInflater)
        // The fragment must be created through newInstance; without arguments this throws
        // IllegalArgumentException.
        val arguments = requireNotNull(arguments) { "${getTAG()} Arguments are required" }

        // A missing change type falls back to VIEW, which leaves the dialog read-only.
        changeType =
            ChangeType.valueOf(arguments.getString(ARG_CHANGE_TYPE, ChangeType.VIEW.name))

        is24HoursFormat = DateFormat.is24HourFormat(appContext)

        binding.dialogTitle.text = getString(changeType.dialogTitleResId)

        val historyId = arguments.getLong(ARG_HISTORY_ID)
        // -1 marks the paired on-duty record as absent, because newInstance only stores this key
        // when an id was given.
        val correspondingOnDutyId = arguments.getLong(ARG_CORRESPONDING_ONDUTY_HISTORY_ID, -1L)
        // The dialog cannot be built without the requested record, so a missing id fails here at
        // once.
        requestedHistory =
            driverHistoryDbHelper.get(historyId) ?: throw RuntimeException("${getTAG()} requestedHistory")
        correspondingOnDutyHistory = driverHistoryDbHelper.get(correspondingOnDutyId)
        driverHistoryVehicle = equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)
        val recordOrigin = requestedHistory.recordOrigin
        val displayUnit = userPrefs.odometerUnits
        binding.inputValidationTv

        // annotationUtil is replaced from appComponent here before it is bound to the annotation
        // field for this event type.
        annotationUtil = appComponent.annotationUtil
        annotationUtil.initAnnotations(
            requestedHistory.eventType,
            binding.annotationOneATV
        )

        // Its user id is later compared in the accept checks; with no unidentified driver session
        // active, the id stays 0 and matches no record.
        val unidentifiedDriverSession = appState.unidentifiedDriverSession
        unidentifiedDriverUserId = unidentifiedDriverSession?.userPrefs?.userServerId ?: 0L

        // Each origin branch also fills and shows its own extra rows before returning the label
        // for the "from" field. Auto records only get their origin's label.
        val fromText =
            when (recordOrigin) {
                RecordOrigin.FromUnidentifiedDriver -> {
                    setUnidentifiedDriverView()
                    getString(R.string.unidentified)
                }

                RecordOrigin.EditRequest -> {
                    // CAN ADL hours edit requests skip the original-versus-requested comparison
                    // and use the shift rows filled below.
                    if (!requestedHistory.eventType.isCanAdlHoursType) {
                        setEditRequestView()
                    }
                    getString(R.string.personnel)
                }

                RecordOrigin.Driver -> {
                    setCoDriverView()
                    getString(R.string.co_driver)
                }

                RecordOrigin.Auto -> recordOrigin.label
            }

        binding.eventFromChangesTV.text = fromText
        binding.eventNoteChangesTV.text =
            requestedHistory.eventType.getDescription(appContext, requestedHistory.note)
        // The stored reading is in kilometres. The vehicle's offset is added, the sum is converted
        // to the user's unit and then rounded to a whole number. Locale.US keeps the digits in
        // ASCII.
        binding.eventOdometerChangesTV.text = String.format(
            Locale.US,
            "%d %s",
            AppUtils.convertValueToUnit(
                OdometerUtil.getOdometerKmWithOffset(requestedHistory.odometerKm, driverHistoryVehicle),
                OdometerUnits.KILOMETERS,
                displayUnit
            ).roundToLong(),
            displayUnit.label
        )
        val eventName = getString(requestedHistory.eventType.getLabel())
        binding.eventReasonChangesTV.text = requestedHistory.editReason
        binding.eventStartTimeChangesTV.text =
            requestedHistory.eventTime.format(
                is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.appVtLanguage.locale
            )
        binding.eventTypeChangesTV.text = eventName
        // The title is lowercased and cut at its first space, so a title such as "Accept Edit"
        // gives the single word "accept" for the confirmation message.
        binding.actionMessageTV.text = String.format(
            appContext.getString(R.string.es_confirmation_message),
            appContext.getString(changeType.dialogTitleResId).lowercase(Locale.US)
                .substringBefore(" ")
        )

        // Both shift bounds are asserted non-null for these event types, so a record without them
        // throws here. Missing duration totals show as zero instead.
        if (requestedHistory.eventType.isCanAdlHoursType) {
            showCanAdlHourUI()
            binding.workShiftStartChangeTV.text =
                requestedHistory.canAdlHoursWorkShiftStart!!.format(
                    is24HoursFormat, userPrefs.isDisplayTimeWithSeconds, devicePrefs.appVtLanguage.locale
                )
            binding.WorkShiftEndChangeTV.text =
                requestedHistory.canAdlHoursWorkShiftEnd!!.format(
                    is24HoursFormat, userPrefs.isDisplayTimeWithSeconds, devicePrefs.appVtLanguage.locale
                )
            // The shift duration is computed from the two bounds rather than read from the record.
            binding.workShifDurationChangeTV.text =
                DateTimeUtil.format(
                    RDuration(
                        requestedHistory.canAdlHoursWorkShiftStart,
                        requestedHistory.canAdlHoursWorkShiftEnd
                    )
                )

            binding.offDutyDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursOffDuty ?: RDuration.ZERO)

            binding.onDutyDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursOnDuty ?: RDuration.ZERO)

            binding.drivingDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursDriving ?: RDuration.ZERO)

            binding.eventSleeperDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursSleeper ?: RDuration.ZERO)

            // Start time, odometer and reason rows are hidden for these types, and the shift rows
            // take their place.
            binding.eventStartTimeLL.visibility = View.GONE
            binding.eventOdometerLL.visibility = View.GONE
            binding.eventReasonLL.visibility = View.GONE
        }

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppTheme_Dialog_Large
            )
        )

        builder.setView(binding.root)
        builder.setNegativeButton(getString(R.string.cancel), this)

        // Cancel is always offered. Yes is added only for ACCEPT and REJECT, so a VIEW dialog has
        // no positive button and never reaches the accept path in onClick.
        when (changeType) {
            ChangeType.VIEW -> {
                binding.actionMessageTV.visibility = View.GONE
                annotationUtil.visibility = View.GONE
            }

            else -> {
                builder.setPositiveButton(getString(R.string.yes), this)
            }
        }

        return builder.create()
    }

    /**
     * Yes is handled by onClick without the AlertDialog's own dismiss: the dialog closes once the
     * action is done, and a refused note or accept keeps it open with its message.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
    }

    override fun onCancel(dialog: DialogInterface) {
        // The annotation field may still hold the keyboard when the user cancels, so it is hidden
        // before the dialog goes away.
        annotationUtil.hideKeyboardIfVisible()
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setUnidentifiedDriverView() {
        binding.eventLocationFromTV.text = requestedHistory.location
        // A leading dash is dropped from the VIN before display; any other VIN is shown unchanged.
        binding.eventVinTV.text = if (requestedHistory.vin.startsWith("-")) {
            requestedHistory.vin.substring(1)
        } else {
            requestedHistory.vin
        }
        binding.eventEquipmentIdTV.text =
            equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)?.name

        // Only called for records of unidentified-driver origin and asserts that the unidentified
        // driver session exists. Without an active session this throws.
        val unidentifiedDriverSession = appState.unidentifiedDriverSession!!
        val unidentifiedRHosAlg = unidentifiedDriverSession.rHosAlg
        val odometerOffset: Double
        val eventTime: RDateTime
        val location: String?

        val nextStatusIndex = unidentifiedRHosAlg.hosList.getNextStatus(
            requestedHistory.eventTime,
            true
        )

        val nextStatus =
            if (nextStatusIndex == null) null else unidentifiedRHosAlg.hosList[nextStatusIndex]

        // With no next status, the event is treated as still running: it ends now, at the current
        // position and the vehicle's current odometer reading.
        if (nextStatus == null) {
            odometerOffset = vbusChangedEvents.value.vbusData.odometerKm
            eventTime = RDateTime.now()
            location =
                appState.eldPos.getLocName(
                    devicePrefs, userSession, acctPropUtils.useHighResolutionLocations, isPersonalConveyance()
                )
        } else {
            odometerOffset = nextStatus.odometerKm
            eventTime = nextStatus.eventTime
            location = nextStatus.location
        }

        binding.eventEndTimeTV.text = eventTime.format(
            is24HoursFormat, userPrefs.isDisplayTimeWithSeconds, devicePrefs.appVtLanguage.locale
        )

        binding.eventLocationToTV.text = location

        // Distance is the next status odometer minus this event's odometer; for example, 1250 km
        // minus 1200 km gives 50 km, shown as 31 miles. The vehicle's odometer offset is in both
        // readings, so it is no part of the distance.
        val eventDistance = odometerOffset - requestedHistory.odometerKm
        val eventDistanceInMiles = AppUtils.convertValueToUnit(
            eventDistance,
            OdometerUnits.KILOMETERS, OdometerUnits.MILES
        )

        // The distance is always shown in miles, whatever odometer unit the user has chosen.
        binding.eventVehicleMilesTV.text = eventDistanceInMiles.roundToLong().toString()

        binding.eventEndTimeLL.visibility = View.VISIBLE
        binding.eventLocationFromLL.visibility = View.VISIBLE
        binding.eventLocationToLL.visibility = View.VISIBLE
        binding.eventVehicleMilesLL.visibility = View.VISIBLE
        binding.eventVinLL.visibility = View.VISIBLE
        binding.eventEquipmentIdLL.visibility = View.VISIBLE
        // The odometer row is hidden here because the travelled distance row replaces it.
        binding.eventOdometerLL.visibility = View.GONE
    }

    private fun showCanAdlHourUI() {
        binding.eventWorkShiftStartLL.visibility = View.VISIBLE
        binding.eventWorkShiftEndLL.visibility = View.VISIBLE
        binding.eventOffDutyDurationLL.visibility = View.VISIBLE
        binding.eventOnDutyDurationLL.visibility = View.VISIBLE
        binding.eventDrivingDurationLL.visibility = View.VISIBLE
        binding.eventSleeperDurationLL.visibility = View.VISIBLE
    }

    private fun setEditRequestView() {
        // When the record has no active parent there is nothing to compare, so the original column
        // and header stay hidden.
        val requestedParentHistory = rHosAlg.getActiveParentHistory(requestedHistory)

        if (requestedParentHistory != null) {
            val parentDisplayUnit = userPrefs.odometerUnits
            val parentOdometer = AppUtils.convertValueToUnit(
                OdometerUtil.getOdometerKmWithOffset(requestedParentHistory.odometerKm, driverHistoryVehicle),
                OdometerUnits.KILOMETERS,
                parentDisplayUnit
            )

            val fromText =
                when (requestedParentHistory.recordOrigin) {
                    RecordOrigin.FromUnidentifiedDriver -> getString(R.string.unidentified)
                    RecordOrigin.EditRequest -> getString(R.string.personnel)
                    RecordOrigin.Driver -> getString(R.string.driver)
                    else -> requestedParentHistory.recordOrigin.label
                }

            binding.eventFromOriginalTV.text = fromText
            binding.eventNoteOriginalTV.text = requestedParentHistory.eventType.getDescription(
                appContext,
                requestedParentHistory.note
            )

            binding.eventOdometerOriginalTV.text = String.format(
                "%s %s",
                parentOdometer.roundToLong().toString(),
                parentDisplayUnit.label
            )

            binding.eventReasonOriginalTV.text = requestedParentHistory.editReason

            binding.eventStartTimeOriginalTV.text =
                requestedParentHistory.eventTime.format(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.appVtLanguage.locale
                )

            binding.eventTypeOriginalTV.text = this.getString(
                requestedParentHistory.eventType.getLabel()
            )

            // The highlight colour depends on whether the current configuration is in night mode,
            // so the marked rows stay readable on either theme.
            val differentValueColor =
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ContextCompat.getColor(appContext, R.color.blue_grey50)
                } else {
                    ContextCompat.getColor(appContext, R.color.grey700)
                }

            // Each row whose requested value differs from the parent's value gets the highlight;
            // rows with equal values keep their default background.
            if (requestedHistory.recordOrigin != requestedParentHistory.recordOrigin) {
                binding.eventFromLL.setBackgroundColor(differentValueColor)
            }

            if (requestedHistory.note != requestedParentHistory.note) {
                binding.eventNoteLL.setBackgroundColor(differentValueColor)
            }

            if (requestedHistory.odometerKm != requestedParentHistory.odometerKm) {
                binding.eventOdometerLL.setBackgroundColor(differentValueColor)
            }

            if (requestedHistory.editReason != requestedParentHistory.editReason) {
                binding.eventReasonLL.setBackgroundColor(differentValueColor)
            }

            // Only the minute of the day is compared. For example, 08:15:10 and 08:15:50 count as
            // equal, and so does the same minute on different days, so neither is highlighted.
            if (requestedHistory.eventTime.minuteOfDay != requestedParentHistory.eventTime.minuteOfDay) {
                binding.eventStartTimeLL.setBackgroundColor(differentValueColor)
            }

            if (requestedHistory.eventType != requestedParentHistory.eventType) {
                binding.eventTypeLL.setBackgroundColor(differentValueColor)
            }

            binding.eventHeaderLL.visibility = View.VISIBLE
            binding.eventFromOriginalTV.visibility = View.VISIBLE
            binding.eventNoteOriginalTV.visibility = View.VISIBLE
            binding.eventOdometerOriginalTV.visibility = View.VISIBLE
            binding.eventReasonOriginalTV.visibility = View.VISIBLE
            binding.eventStartTimeOriginalTV.visibility = View.VISIBLE
            binding.eventTypeOriginalTV.visibility = View.VISIBLE
        }
    }

    private fun setCoDriverView() {
        // zip pairs ids with usernames and stops at the shorter list. Only the first pair's id is
        // used, and its full name is looked up from that id.
        val coDrivers = requestedHistory.coDriverUserIds.zip(requestedHistory.coDriverUsernames)

        if (requestedHistory.eventType.isDriving) {
            // A driving record with no auto end timestamp is treated as still running and shows
            // the current time as its end.
            binding.eventEndTimeTV.text =
                (requestedHistory.autoEventEndTimestamp ?: RDateTime.now()).format(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.appVtLanguage.locale
                )
            binding.eventEndTimeLL.visibility = View.VISIBLE
        } else {
            binding.eventEndTimeLL.visibility = View.GONE
        }

        if (coDrivers.isNotEmpty()) {
            binding.eventCoDriverNameTV.text = userUtils.getFullName(coDrivers[0].first)
            binding.eventCoDriverNameLL.visibility = View.VISIBLE
        }
    }

    override fun onClick(dialogInterface: DialogInterface?, button: Int) {
        when (button) {
            DialogInterface.BUTTON_NEGATIVE -> {
                // Cancelling rather than dismissing also runs onCancel, which hides the keyboard.
                this.dialog?.cancel()
            }

            DialogInterface.BUTTON_POSITIVE -> {
                if (changeType == ChangeType.ACCEPT) {
                    val hosList = rHosAlg.hosList

                    // This refusal applies only outside internal debug mode, on an ELD-regulated
                    // selected vehicle, and for non-remark events that do not belong to the
                    // unidentified driver. It also needs the event time to fall inside an
                    // automatic driving period of the current user's list.
                    if (!devicePrefs.isDebugModeInternal
                        && RegulationMode.ELD == appState.selectedVehicle?.regulationMode
                        && requestedHistory.eventType != Remark
                        && unidentifiedDriverUserId != requestedHistory.userServerId
                        && hosList.isBetweenAutoDriving(requestedHistory.eventTime, requestedHistory.eventTime)
                    ) {
                        ErrorDialog.newInstance(
                            appContext.getString(R.string.error_shortening_of_prior_driving_message)
                        ).show(parentFragmentManager, "ErrorDialog")

                        // Returning keeps the dialog open, because the positive button no longer
                        // dismisses it on its own.
                        return
                    }

                    val connectionStatus =
                        vbusConnectionChangedEvents.value.connectionStatus
                    val speedKph = vbusChangedEvents.value.vbusData.speedKph
                    // A connected vehicle with any speed above zero counts as moving. For example,
                    // a speed of 1 km/h blocks the accept while 0 allows it.
                    val isOrangeVehicleConnectedAndMoving = connectionStatus.isConnected && speedKph > 0
                    // Every logged-in session is checked, and each is asserted to have a current
                    // duty status event. Any session whose current event is driving blocks the
                    // accept.
                    val isUserDriving = appState.allUserSessions.any {
                        it.rHosAlg.currentDutyStatusEvent!!.eventType.isDriving
                    }

                    if (isUserDriving || isOrangeVehicleConnectedAndMoving) {
                        ErrorDialog.newInstance(
                            appContext.getString(R.string.error_accept_edits_driving)
                        ).show(parentFragmentManager, "ErrorDialog")

                        return
                    }
                }

                // The annotation is validated only when its field is shown; an invalid entry keeps
                // the dialog open.
                if (annotationUtil.visibility == View.VISIBLE) {
                    if (!annotationUtil.validSingleAnnotation(binding.annotationOneATV)) {
                        return
                    }
                }

                // The trimmed annotation becomes the note for both accept and reject, and it is
                // set before the record is passed to the event actions.
                requestedHistory.note = binding.annotationOneATV.text.toString().trim()

                when (changeType) {
                    ChangeType.ACCEPT -> {
                        // The requested record is handled first, and then the paired on-duty
                        // record, if one was loaded, with the same annotation as its note.
                        eldEventActions.acceptHistory(userSession, requestedHistory)

                        correspondingOnDutyHistory?.let {
                            it.note = annotationUtil.annotationOne
                            eldEventActions.acceptHistory(userSession, it)
                        }

                        // Closing is left until the action has been issued, so every refused check
                        // above leaves the dialog on screen.
                        dialog?.cancel()
                    }

                    ChangeType.REJECT -> {
                        eldEventActions.rejectHistory(userSession, requestedHistory)

                        correspondingOnDutyHistory?.let {
                            it.note = annotationUtil.annotationOne
                            eldEventActions.rejectHistory(userSession, it)
                        }

                        dialog?.cancel()
                    }

                    else -> {
                        // Do nothing here
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These keys link newInstance to the argument reads in onCreateDialog, so each one must
         * match in both places.
         */
        private const val ARG_CHANGE_TYPE = "changeType"
        private const val ARG_HISTORY_ID = "historyId"
        private const val ARG_CORRESPONDING_ONDUTY_HISTORY_ID = "correspondingOnDutyId"

        /**
         * Dialog that display the dialog box for co driver , edit request, driver and unidentified event
         * so that driver can accept or reject the event request
         */
        fun newInstance(
            historyId: Long,
            correspondingOnDutyHistoryId: Long?,
            changeType: ChangeType?
        ) = AcceptHistoryDialog().apply {
            arguments = Bundle().apply {
                // A null change type is stored as VIEW.
                putString(ARG_CHANGE_TYPE, (changeType ?: ChangeType.VIEW).name)
                putLong(ARG_HISTORY_ID, historyId)
                // The paired id is stored only when given. When it is absent, onCreateDialog reads
                // its -1 fallback.
                correspondingOnDutyHistoryId?.let(
                    block = {
                        putLong(ARG_CORRESPONDING_ONDUTY_HISTORY_ID, it)
                    }
                )
            }
        }
    }
}
