/*
 * Lets a driver pick a new duty status (or start a break) from a dialog and hands the choice to a
 * presenter to validate and save. Four radio groups act as one selection, and each checked option
 * writes its event type into the injected model. Before anything is shown, buttons are greyed out
 * according to the previous event type, the vehicle bus connection, personal conveyance and yard
 * moves state, and Canadian ELD distance limits. A coroutine then fills the odometer, GPS and
 * location fields and the break spinner. Two local broadcasts, registered in onCreate and removed
 * in onDestroy, let other components close the dialog or confirm the pending change.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.isNotLOGBOOK
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DutyStatusChangeDialogBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * Acts as the View side of the duty status contract; the presenter calls back into the show and
 * dismiss methods near the end of the class.
 */
open class DutyStatusChangeDialog : VtDialogFragment(), DutyStatusChangeContract.View {

    /**
     * Holds the user's pending choices; the dialog writes the event type, notes, odometer,
     * location and break fields here before each presenter call.
     */
    @Inject
    lateinit var model: DutyStatusChangeModel

    @Inject
    lateinit var dutyStatusChangePresenter: DutyStatusChangeContract.Presenter

    private lateinit var annotationUtil: AnnotationUtil

    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var regulationMode: RegulationMode
    lateinit var odometerUnit: OdometerUnits
    private lateinit var vbusConnectionStatus: ConnectionStatus

    /**
     * Set in onCreateDialog and cleared in onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: DutyStatusChangeDialogBinding? = null
    private val binding get() = _binding!!

    /**
     * False only while the check listener is clearing the other radio groups, so those nested
     * callbacks are ignored.
     */
    private var isChecking = true
    /**
     * Set in onCreateDialog from isPersonalConveyance(); toggleButtonForCanadianELD may overwrite
     * it with the Canadian result.
     */
    private var isPcAllowed = false
    /**
     * Read by toggleButtonForCanadianELD, so it must be set before that call.
     */
    private var isYmAllowed = false
    /**
     * Lets the location watcher tell a programmatic setText of model.location apart from a real
     * user edit.
     */
    private var locationLoaded = false

    /**
     * Only notifies the close listener; it does not call dismiss itself.
     */
    private val finishDutyStatusChangeDialog = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            dialogClosedListener?.onFinish(this@DutyStatusChangeDialog)
        }
    }

    /**
     * Stamps the event with the time of confirmation rather than the time the dialog opened, then
     * starts a break or creates a plain status.
     */
    private val dutyStatusChangeConfrimation = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            model.timestamp = RDateTime.now()

            if (model.isStartBreak) {
                dutyStatusChangePresenter.startBreak()
            } else {
                // isStartBreak is always false in this branch, so this stores false.
                userPrefs.shouldSetBreakAlarm = model.isStartBreak
                dutyStatusChangePresenter.createStatus()
            }
        }
    }

    /**
     * Registration here is paired with unregistration in onDestroy, so both receivers live as long
     * as the fragment, not just its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LocalBroadcastManager.getInstance(appContext).registerReceiver(finishDutyStatusChangeDialog,
                IntentFilter(ACTION_FINISH_DUTY_STATUS_CHANGE_DIALOG))
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dutyStatusChangeConfrimation,
                IntentFilter(ACTION_CONFIRM_DUTY_STATUS_CHANGE))
    }

    /**
     * Fills model and dutyStatusChangePresenter; both are lateinit and must be injected before
     * onCreateDialog touches them.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {

        val builder = applicationComponent.dutyStatusChangeDialogComponent()
        builder.fragment(this)
        builder.build().inject(this)
    }

    /**
     * devicePrefs must be ready before onCreateDialog, which reads it through
     * toggleButtonForCanadianELD and hideUnnecessaryUI.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        _binding = DutyStatusChangeDialogBinding.inflate(dialogActivityLayoutInflater)

        // newInstance stores the event type name only when a default type was passed.
        model.previousEventType = arguments?.getString(ARG_EVENT_TYPE).toREventType()

        odometerUnit = userPrefs.odometerUnits

            // All four groups share one listener, which clears the other three so that only one
            // option is checked at a time.
            binding.statusRadioGroup1.setOnCheckedChangeListener(radioGroupCheckChangeListener)
            binding.statusRadioGroup2.setOnCheckedChangeListener(radioGroupCheckChangeListener)
            binding.statusRadioGroup3.setOnCheckedChangeListener(radioGroupCheckChangeListener)
            binding.statusRadioGroup4.setOnCheckedChangeListener(radioGroupCheckChangeListener)

        annotationUtil = appComponent.annotationUtil

        val vehicle = appState.selectedVehicle
        // Without a selected vehicle the dialog behaves as ELD mode.
        regulationMode = vehicle?.regulationMode ?: RegulationMode.ELD

        // Save requires valid annotations, copies both notes into the model, and asks for
        // confirmation first if the new status would end active HOS exceptions.
        binding.changeStatusSaveBtn.setOnClickListener {
            if (!annotationUtil.validateAnnotations()) {
                return@setOnClickListener
            }

            model.note = annotationUtil.annotationOne
            model.note2 = annotationUtil.annotationTwo

            val hosExceptions = userPrefs.hosExceptions
            val hosExceptionsToRemove = mutableSetOf<RHosException>()
            // NotCmv is listed only for a Driving status, while Agricultural and StateOfEmergency
            // are listed for any status; for example, exceptions {NotCmv, Agricultural} with
            // OnDuty list only Agricultural.
            if (model.eventType == Driving && hosExceptions.contains(RHosException.NotCmv)) hosExceptionsToRemove += RHosException.NotCmv
            if (hosExceptions.contains(RHosException.Agricultural)) hosExceptionsToRemove += RHosException.Agricultural
            if (hosExceptions.contains(RHosException.StateOfEmergency)) hosExceptionsToRemove += RHosException.StateOfEmergency
            if (hosExceptionsToRemove.isNotEmpty()) {

                val message = appContext.getString(R.string.confirm_remove_exception)
                val exceptionsString = hosExceptionsToRemove.joinToString { it.toString() }
                // The confirmation string is expected to hold one format placeholder, which
                // receives the comma-joined exception names.
                val confirmationMessage = String.format(message, exceptionsString)
                val confirmationTitle = appContext.getString(R.string.warning)
                val confirmationDialog = ConfirmationDialog.newInstance(confirmationTitle, confirmationMessage)
                // Only the positive click continues the save; without it nothing reaches the
                // presenter.
                confirmationDialog.setConfirmationDialogListener(
                        object : ConfirmationDialog.ConfirmationDialogListener {
                            override fun onPositiveClick(dialog: DialogFragment) {
                                // Break spinner and alarm values are copied here as on the
                                // direct path.
                                model.selectedBreakId = binding.spinnerBreaks.selectedItemId
                                model.breakNote = binding.spinnerBreaks.selectedItem.toString()
                                model.isShouldSetAlarm = binding.alarmSwitch.isChecked
                                dutyStatusChangePresenter.validateAndCreateStatus()
                            }
                        })
                confirmationDialog.show(parentFragmentManager, null)
            } else {
                model.selectedBreakId = binding.spinnerBreaks.selectedItemId
                model.breakNote = binding.spinnerBreaks.selectedItem.toString()
                model.isShouldSetAlarm = binding.alarmSwitch.isChecked
                dutyStatusChangePresenter.validateAndCreateStatus()
            }
        }

        binding.changeStatusCancelBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

        // Save stays disabled until the check listener sees a status selected.
        binding.changeStatusSaveBtn.isEnabled = false
        disableCurrentlySelectedStatus()

        // Captures the connection status once; later connection changes do not update the buttons
        // while the dialog is open.
        vbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus

        // Driving is blocked when there is no vehicle, or when the vehicle requires a bus
        // connection outside logbook mode and none is present; the error text is shown in both
        // cases.
        if (vehicle == null || (vehicle.vbusConnectionRequired && regulationMode.isNotLOGBOOK() && !vbusConnectionStatus.isConnected)) {
            binding.drivingEventCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }

            binding.errorMessageTv.visibility = View.VISIBLE
        }

        // Personal conveyance is offered only when isPersonalConveyance() returns false.
        isPcAllowed = !isPersonalConveyance()
        binding.personalConveyanceCv.apply {
            isEnabled = isPcAllowed
            if (!isEnabled) {
                setTextColor(Color.GRAY)
            }
        }

        isYmAllowed = !isYardMoves()
        binding.yardMovesCv.apply {
            isEnabled = isYmAllowed
            if (!isEnabled) {
               setTextColor(Color.GRAY)
            }
        }

        // Runs after the generic enable rules, so in Canadian ELD mode its results replace them
        // for personal conveyance and yard moves.
        toggleButtonForCanadianELD(vehicle, vbusConnectionStatus)

        // initializeValues suspends, so the fields may fill after the dialog is created; the order
        // matters because the views read model values and hideUnnecessaryUI checks the location
        // text they set.
        lifecycleScope.launch {
            initializeValues()
            initializeViews()
            populateSpinners(userPrefs.country)
            hideUnnecessaryUI()
            annotationUtil.initAnnotations(null, binding.annotationOneATV,
                    binding.annotationTwoATV, binding.annotationTwoWrapper)
        }

        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setView(binding.root)

        return alertDialogBuilder.create()
    }

    /**
     * Drops the binding so the view tree is not kept after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Applies account, preference and regulation rules to visibility; latitude and longitude show
     * only in debug mode, and the driving option shows only for background accounts.
     */
    private fun hideUnnecessaryUI() {
        val isDebug = devicePrefs.isDebugMode()
        binding.latlonLL.visibility = if (isDebug) View.VISIBLE else View.GONE

        if (!userSession.isBackgroundAccount) binding.drivingEventCv.visibility = View.GONE
        // Personal conveyance and yard moves each need both the account property and the user
        // preference; either one being off hides the option.
        if (!acctPropUtils.showPersonalConveyance || !userPrefs.showPersonalConveyance) binding.personalConveyanceCv.visibility =
                View.GONE
        if (!acctPropUtils.showYardMoves || !userPrefs.showYardMoves) binding.yardMovesCv.visibility =
                View.GONE
        // Waiting at well needs one of the two oil field exceptions and the fifth-line preference;
        // for example, having OilFieldOperations with the preference off still hides it.
        if ((!userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) &&
                        !userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)) || !userPrefs.isUse5thLineForException) {
            binding.waitingAtWellEventCv.visibility = View.GONE
        }

        // In ELD mode a location that has already been filled is locked, while a blank one stays
        // editable; the odometer is always locked in ELD mode.
        if (regulationMode == RegulationMode.ELD && !binding.locationET.text.isNullOrBlank()) {
            binding.locationET.isEnabled = false
        }

        if (regulationMode == RegulationMode.ELD) {
            binding.odometerET.isEnabled = false
        }
    }

    /**
     * Greys out the option matching the previous status so the driver cannot pick the same one
     * again.
     */
    private fun disableCurrentlySelectedStatus() {
        binding.root.findViewById<RadioButton>(
                when {
                    model.previousEventType == OffDuty -> R.id.offDutyEventCv
                    model.previousEventType == Sleeper -> R.id.sleeperEventCv
                    model.previousEventType == Driving -> R.id.drivingEventCv
                    model.previousEventType == OnDuty -> R.id.onDutyEventCv
                    model.previousEventType == WaitingAtSite -> R.id.waitingAtWellEventCv
                    else -> -1
                }
        )
                ?.apply {
                    isEnabled = false
                    setTextColor(Color.GRAY)
                }

        // A null previous type counts as off duty here, so start break is disabled when the
        // previous status is unknown.
        if (model.previousEventType?.isOffDutyType() ?: true) {
            binding.startBreakCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
        }

        // Coming from yard moves, every option is greyed except on duty, personal conveyance and
        // yard moves, which keep their other rules.
        if (model.previousEventType?.isYardMoves() == true) {
            binding.offDutyEventCv.isEnabled = false
            binding.sleeperEventCv.isEnabled = false
            binding.drivingEventCv.isEnabled = false
            binding.waitingAtWellEventCv.isEnabled = false
            binding.startBreakCv.isEnabled = false
            binding.offDutyEventCv.setTextColor(Color.GRAY)
            binding.sleeperEventCv.setTextColor(Color.GRAY)
            binding.drivingEventCv.setTextColor(Color.GRAY)
            binding.waitingAtWellEventCv.setTextColor(Color.GRAY)
            binding.startBreakCv.setTextColor(Color.GRAY)
        }
    }

    /**
     * Applies only in Canada when the asset is ELD-regulated or no asset is given; otherwise it
     * returns and leaves the generic button states as they are.
     */
    private fun toggleButtonForCanadianELD(
        asset: IAsset?,
        vbusConnectionStatus: ConnectionStatus
    ) {
        if (!userPrefs.country.isCanada() || (asset != null && asset.regulationMode != RegulationMode.ELD)) return

        // With no bus connection, personal conveyance and yard moves depend on the
        // connectionLostPcYm device setting.
        val showPcYmButtons =
                if (vbusConnectionStatus.isConnected) true
                else devicePrefs.connectionLostPcYm(userSession)

        val daily = userSession.getDriverDailyCache().getDaily(RDateTime.now())

        val totalDistanceDriven = OdometerUtil.getTotalPCDistanceDriven(rHosAlg.hosList, daily,
                OdometerUnits.KILOMETERS, vbusChangedEvents, isPersonalConveyance(),
                this.vbusConnectionStatus)

        // Personal conveyance distance is limited to under 75 km; for example, 74.9 km leaves it
        // available, while 75.0 km disables it.
        val enablePersonalConveyance = totalDistanceDriven < 75.0
        val currentEvent = rHosAlg.currentDutyStatusEvent
        val status = currentEvent.eventType

        // This replaces the earlier isPcAllowed value, and personal conveyance also requires the
        // current duty status to be off duty.
        isPcAllowed = showPcYmButtons && enablePersonalConveyance && status.isOffDuty()
        binding.personalConveyanceCv.apply {
            isEnabled = isPcAllowed
            if (!isEnabled) setTextColor(Color.GRAY)
        }
        binding.yardMovesCv.apply {
            // Yard moves also need the earlier isYmAllowed result and a current on-duty status.
            isEnabled = isYmAllowed && showPcYmButtons && status.isOnDuty()
            if (!isEnabled) setTextColor(Color.GRAY)
        }

        if (!showPcYmButtons) {
            binding.waitingAtWellEventCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
        }

        if (!showPcYmButtons || isYardMoves() || isPersonalConveyance()) {
            binding.sleeperEventCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
        }

        if (isYardMoves() || isPersonalConveyance()) {
            binding.drivingEventCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
        }

        // && binds tighter than ||, so this reads as personal conveyance, or yard moves without
        // PC/YM permission; yard moves with permission keeps on duty available.
        if (isPersonalConveyance() || isYardMoves() && !showPcYmButtons) {
            binding.onDutyEventCv.apply {
                isEnabled = false
                setTextColor(Color.GRAY)
            }
        }
    }

    /**
     * Loads odometer, GPS and location values into the model; called before initializeViews, which
     * displays them.
     */
    private suspend fun initializeValues() {

        val vbusOdometerKm: Double
        // Once the vehicle bus has started, the odometer comes from bus data and is tagged GPS or
        // ECU by the vehicle setting; otherwise it is Manual from the asset status, or 0.0 if
        // there is none.
        if (devicePrefs.isVbusPreviouslyStarted()) {
            val vehicle = appState.selectedVehicle
            model.odometerSource = if (vehicle?.useGpsOdometer == true) OdometerSource.GPS else OdometerSource.ECU
            vbusOdometerKm = vbusChangedEvents.value.vbusData.odometerKm
        } else {
            model.odometerSource = OdometerSource.Manual
            vbusOdometerKm = appState.getAssetStatus()?.totalOdometerKm ?: 0.0
        }

        model.odometerKm = vbusOdometerKm

        val gps = appState.eldPos

        model.gpsSource = gps.gpsSource
        model.latitude = gps.latitude
        model.longitude = gps.longitude

        val isAoBrdOrLogbook = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        // For AOBRD or logbook with street addresses, the location starts blank and is filled
        // later by reverse geocoding.
        if (isAoBrdOrLogbook && acctPropUtils.displayStreetAddress) {
            model.location = ""
            lifecycleScope.launch {
                val geocodeResult = gps.getELDReverseGeocode(userSession)
                // model.location must be set before setText, so the location watcher sees matching
                // text and does not treat it as a manual edit.
                model.location = geocodeResult.fullAddress
                binding.locationET.setText(model.location)
            }
        } else {
            model.location = gps.getLocName(
                vtDevicePref,
                userSession,
                acctPropUtils.useHighResolutionLocations,
                isPersonalConveyance()
            )
        }
        model.distLastGpsFixKm = gps.distanceKmSinceLastGpsFix
        // Starts from the stored alarm preference; the save button later overwrites it from the
        // switch.
        model.isShouldSetAlarm = userPrefs.shouldSetBreakAlarm
    }

    /**
     * Displays the model values and installs the watchers that turn user edits of location and
     * odometer into manual-entry values.
     */
    private fun initializeViews() {
        binding.latitudeET.setText(
            HosDataFormatter.formatLatLonValue(
                model.latitude, isPersonalConveyance(), userPrefs.operatingZone.isCanada()
            )
        )
        binding.longitudeET.setText(
            HosDataFormatter.formatLatLonValue(
                model.longitude, isPersonalConveyance(), userPrefs.operatingZone.isCanada()
            )
        )
        // This setText runs before the watcher below is attached, so it never marks the location
        // as manually entered.
        binding.locationET.setText(model.location)

        // used to handle edits to location
        binding.locationET.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
                // The first change that equals model.location after trimming is taken as a
                // programmatic load and left unchanged.
                if (!locationLoaded && model.location == str.toString().trim()) {
                    locationLoaded = true
                    return
                }
                // if the latitude and longitude are not marked as malfunction, mark them as manual entry
                if (model.latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION &&
                    model.longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                ) {
                    // Any real edit replaces both coordinates with the manual-entry marker, unless
                    // either coordinate is already the malfunction marker.
                    model.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    model.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY

                    binding.latitudeET.setText(
                        HosDataFormatter.formatLatLonValue(
                            model.latitude, isPersonalConveyance(),
                            userPrefs.operatingZone.isCanada()
                        )
                    )
                    binding.longitudeET.setText(
                        HosDataFormatter.formatLatLonValue(
                            model.longitude, isPersonalConveyance(),
                            userPrefs.operatingZone.isCanada()
                        )
                    )
                }
                model.location = binding.locationET.text.toString()
                locationLoaded = true
            }
        })

        // add the offset to the odometer for display on the screen
        val odometerKm = OdometerUtil.getOdometerKmWithOffset(model.odometerKm, appState.selectedVehicle)

        val odometerInSelectedUnits = AppUtils.convertValueToUnit(
            odometerKm,
            OdometerUnits.KILOMETERS,
            odometerUnit
        )

        // Dims the save button to half opacity while it is disabled.
        binding.changeStatusSaveBtn.alpha =
                if (!binding.changeStatusSaveBtn.isEnabled) 0.5f else 1f

        binding.odometerET.setText(odometerInSelectedUnits.roundToLong().toString())
        binding.odometerET.addTextChangedListener(object : VtTextWatcher {

            override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
                // The comparison uses the unrounded converted value, so any typed number differs
                // from it unless it equals that double exactly.
                if (odometerInSelectedUnits != str.toString().toDoubleOrNull()) {
                    val odometer = binding.odometerET.text.toString().toDoubleOrNull()
                    model.odometerSource = OdometerSource.Manual
                    // Empty or non-numeric text stores NaN as the odometer and still switches the
                    // source to Manual.
                    model.odometerKm = if (odometer == null) Double.NaN else OdometerUtil.getOdometerKmWithoutOffset(
                        odometer, odometerUnit, appState.selectedVehicle
                    )
                }
            }
        })

        binding.odometerLabel.hint = getString(R.string.scd_odometer_with_units, odometerUnit.label)

        val distSinceLastGpsFixInSelectedUnits =
                AppUtils.convertValueToUnit(model.distLastGpsFixKm, OdometerUnits.KILOMETERS,
                        odometerUnit)
        // Formats to one decimal followed directly by the unit label, so 1.26 in the selected unit
        // shows as "1.3" plus the label.
        binding.distSinceLastGpsFixET.setText(
                String.format(Locale.getDefault(), "%.1f%s", distSinceLastGpsFixInSelectedUnits,
                        odometerUnit.label))
        binding.alarmSwitch.isChecked = userPrefs.shouldSetBreakAlarm
    }


    /**
     * A checkId of -1 comes from clearCheck; together with isChecking this keeps the listener from
     * running again while it clears the other groups.
     */
    private val radioGroupCheckChangeListener = RadioGroup.OnCheckedChangeListener { radioGroup, checkId ->
        if (checkId == -1 || !isChecking) return@OnCheckedChangeListener

        // ignore the callbacks fired by clearCheck() below
        isChecking = false

        if (!binding.changeStatusSaveBtn.isEnabled) {
            binding.changeStatusSaveBtn.alpha = 1f
        }
        binding.changeStatusSaveBtn.isEnabled = true

        if (radioGroup === binding.statusRadioGroup1) {
            binding.statusRadioGroup2.clearCheck()
            binding.statusRadioGroup3.clearCheck()
            binding.statusRadioGroup4.clearCheck()
        } else if (radioGroup === binding.statusRadioGroup2) {
            binding.statusRadioGroup1.clearCheck()
            binding.statusRadioGroup3.clearCheck()
            binding.statusRadioGroup4.clearCheck()
        } else if (radioGroup === binding.statusRadioGroup3) {
            binding.statusRadioGroup1.clearCheck()
            binding.statusRadioGroup2.clearCheck()
            binding.statusRadioGroup4.clearCheck()
        } else if (radioGroup === binding.statusRadioGroup4) {
            binding.statusRadioGroup1.clearCheck()
            binding.statusRadioGroup2.clearCheck()
            binding.statusRadioGroup3.clearCheck()
        }

        // Start break and unknown ids leave eventType null; start break is tracked through
        // isStartBreak instead.
        model.eventType = when (checkId) {
            R.id.offDutyEventCv -> OffDuty
            R.id.sleeperEventCv -> Sleeper
            R.id.drivingEventCv -> Driving
            R.id.onDutyEventCv -> OnDuty
            R.id.waitingAtWellEventCv -> WaitingAtSite
            R.id.personalConveyanceCv -> PersonalConveyance
            R.id.yardMovesCv -> YardMoves
            else -> null
        }

        // Start break swaps the status info panel for the break panel, which holds the spinner and
        // the alarm switch that save reads.
        if (checkId == R.id.startBreakCv) {
            binding.statusInfoWrapper.visibility = View.GONE
            binding.startBreakWrapper.visibility = View.VISIBLE
            model.isStartBreak = true
        } else {
            binding.statusInfoWrapper.visibility = View.VISIBLE
            binding.startBreakWrapper.visibility = View.GONE
            model.isStartBreak = false
        }

        // Refreshes the location for the chosen type and reloads the annotations for it, with
        // isChecking restored last so later clicks are handled.
        updateLocationForPersonalConveyance()
        annotationUtil.initAnnotations(model.eventType, binding.annotationOneATV, binding.annotationTwoATV, binding.annotationTwoWrapper)

        isChecking = true
    }

    /**
     * Loads the break options for the country and preselects a default index: 1 for USA, 0 for
     * Mexico, and 0 for the Alberta cycle in Canada, otherwise 2.
     */
    private fun populateSpinners(country: RCountry) {
        val spinnerId = when(country) {
            RCountry.USA -> R.array.hos_start_break_usa_options
            RCountry.Canada -> R.array.hos_start_break_canada_options
            RCountry.Mexico -> R.array.hos_start_break_mexico_options
        }

        val adapter = ArrayAdapter.createFromResource(
            requireContext(), spinnerId, android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerBreaks.adapter = adapter

        when (country) {
            RCountry.USA -> binding.spinnerBreaks.setSelection(1)
            RCountry.Canada -> {
                if (userPrefs.cycle == RCycle.Alberta) {
                    binding.spinnerBreaks.setSelection(0)
                } else {
                    binding.spinnerBreaks.setSelection(2)
                }
            }
            RCountry.Mexico -> binding.spinnerBreaks.setSelection(0)
        }
    }

    /**
     * Notifies the close listener before dismissing, the same way the cancel button does.
     */
    override fun dismissDialog() {
        dialogClosedListener?.onFinish(this)
        dismiss()
    }

    /**
     * Recomputes the location name using whether the selected type is personal conveyance; it is
     * skipped once coordinates are manual entries, in Canada, or in street-address mode.
     */
    private fun updateLocationForPersonalConveyance() {
        if (model.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY || model.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) return

        val isAoBrdOrLogbook = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        if (userPrefs.country.isCanada() || (isAoBrdOrLogbook && acctPropUtils.displayStreetAddress)) return

        val gps = appState.eldPos
        model.location = gps.getLocName(
            vtDevicePref,
            userSession,
            acctPropUtils.useHighResolutionLocations,
            isPersonalConveyance = model.eventType == PersonalConveyance
        )
        // Resetting locationLoaded makes the watcher treat the following setText as a load rather
        // than an edit, as long as the text matches model.location after trimming.
        locationLoaded = false
        binding.locationET.setText(model.location)
    }

    /**
     * This and the vehicle error below are shown only while the fragment is resumed; the other
     * show methods do not check.
     */
    override fun showDrivingErrorMessage() {
        if (isResumed) {
            MessageDialog.newInstance(
                getString(R.string.error_invalid_event_title),
                getString(R.string.duty_history_driving_invalid),
                getString(android.R.string.ok), null
            ).show(parentFragmentManager, null)
        }
    }

    /**
     * Hands the warning to an activity initializer built for the current session instead of
     * showing a dialog here.
     */
    override fun showMissingVbusConnectionNotification() {
        val activityInitializer = appComponent.activityInitializerFactory.create(userSession)
        val vbusNotConnectedWarningMessage = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
        activityInitializer.sendMissingVbusConnectionDialog(vbusNotConnectedWarningMessage, requireActivity(), true)
    }

    override fun showPcYmDisconnectionWarning() {
        val message = getString(R.string.duty_status_change_pc_ym_error)
        ErrorDialog.newInstance(message).show(parentFragmentManager, null)
    }

    override fun showLogCertificationReminder() {
        val title = getString(R.string.warning_log_certification_title)
        val message = getString(R.string.warning_log_certification)
        MessageDialog.newInstance(title, message, null, null)
            .show(parentFragmentManager, "LogCertificationReminder")
    }

    override fun showRequiredFieldErrorMessage(message: String) {
        ErrorDialog.newInstance(message).show(parentFragmentManager, "ErrorDialog")
    }

    override fun showSelectVehicleErrorMessage() {
        if (isResumed) {
            MessageDialog.newInstance(
                getString(R.string.error), getString(R.string.error_select_vehicle_first),
                getString(android.R.string.ok), null
            ).show(parentFragmentManager, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dutyStatusChangeConfrimation)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(finishDutyStatusChangeDialog)
    }

    companion object {

        private const val ARG_EVENT_TYPE = "eventType"
        private const val ARG_REQUEST_CODE = "requestCode"
        /**
         * Action names for the local broadcasts handled by the two receivers registered in
         * onCreate.
         */
        const val ACTION_FINISH_DUTY_STATUS_CHANGE_DIALOG =
                "ACTION_FINISH_DUTY_STATUS_CHANGE_DIALOG"
        const val ACTION_CONFIRM_DUTY_STATUS_CHANGE =
                "ACTION_CONFIRM_DUTY_STATUS_CHANGE"

        /**
         * Builds the argument bundle; requestCode defaults to -1 and the event type is stored by
         * name only when it is not null.
         */
        fun newInstance(
            defaultEventType: REventType?,
            requestCode: Int = -1
        ): DutyStatusChangeDialog {

            val arguments = Bundle()
            defaultEventType?.let {
                arguments.putString(ARG_EVENT_TYPE, it.getName())
            }
            arguments.putInt(ARG_REQUEST_CODE, requestCode)

            val fragment = DutyStatusChangeDialog()
            fragment.arguments = arguments
            return fragment
        }
    }

}
