/*
 * Builds and runs a dialog that either creates a new vehicle or trailer or edits an existing one,
 * covering its type, name, VIN, plate, regulation mode, GPS source, vehicle-bus device, DVIR form
 * and odometer settings. The companion factories pack the change type and id into fragment
 * arguments. onCreateDialog binds the views, applies permission limits and, in edit mode, asks the
 * injected presenter for the stored asset before filling each spinner from the selected* fields.
 * Chip and spinner listeners keep those fields in step with the UI, showEquipmentDetails seeds
 * them from the loaded asset, and OK validates, converts and hands everything to the presenter,
 * which answers through the result callbacks.
 */
package com.solnonia.drivertraq.equipment.addoredit

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.model.impl.getLabelResId
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.AddOrEditEquipmentDialogComponent
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerAddOrEditEquipmentDialogComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.EldConfigParam
import com.solnonia.vtlib.model.impl.EldConfigParamEditor
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import java.util.Locale
import javax.inject.Inject

import kotlin.math.roundToLong

class AddOrEditEquipmentDialog : VtDialogFragment(), AddOrEditEquipmentContract.View {

    //region Early Members
    @Inject
    lateinit var addOrEditEquipmentPresenter: AddOrEditEquipmentContract.Presenter

    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var devicePrefs: VtDevicePreferences
    //endregion

    companion object {
        /**
         * Argument keys read back in onCreateDialog; the change type is stored as a Serializable
         * enum and the id as a long.
         */
        private const val ARG_CHANGE_TYPE = "changeType"
        private const val ARG_EQUIPMENT_ID = "equipmentId"
        /**
         * Name limits feed both the input length filter and the validation regex, so a name the
         * field accepts can still fail the regex only by containing non-alphanumeric characters.
         */
        private const val VEHICLE_NAME_MAX_LENGTH = 20
        private const val TRAILER_NAME_MAX_LENGTH = 10

        fun newCreateInstance(): AddOrEditEquipmentDialog {
            // The -1 id is never read on the create path; only edit mode pulls ARG_EQUIPMENT_ID
            // out of the arguments.
            return newInstance(-1, ChangeType.CREATE_NEW_EQUIPMENT)
        }

        fun newEditInstance(equipmentId: Long): AddOrEditEquipmentDialog {
            return newInstance(equipmentId, ChangeType.MODIFY_EXITING_EQUIPMENT)
        }

        private fun newInstance(equipmentId: Long, type: ChangeType?): AddOrEditEquipmentDialog {
            val args = Bundle()
            // A null type falls back to creating, so the arguments always carry a usable
            // ChangeType for the cast in onCreateDialog.
            args.putSerializable(ARG_CHANGE_TYPE, type ?: ChangeType.CREATE_NEW_EQUIPMENT)
            args.putLong(ARG_EQUIPMENT_ID, equipmentId)

            val fragment = AddOrEditEquipmentDialog()
            fragment.arguments = args
            // The instance is retained across configuration changes, which onDestroyView relies on
            // when it clears the dismiss message.
            fragment.retainInstance = true
            return fragment
        }
    }

    /**
     * Set only by showEquipmentDetails; the edit-mode branches in the load methods and
     * updateVbusDeviceConfigFields read it, so in edit mode the presenter must have delivered the
     * asset before those calls run.
     */
    private lateinit var equipment: IAsset

    /**
     * Sentinel "no form" entry; it sits at index 0 of dvirFormList and, when selected, results in
     * an empty form id list on save.
     */
    private val noneDvirForm = DvirFormDbHelper.DUMMY_FORM_NONE
    private var selectedAssetType: AssetType = AssetType.Vehicle
    /**
     * Assigned by the GPS spinner listener or by showEquipmentDetails; createOrUpdateEquipment
     * reads it when building the request.
     */
    private lateinit var selectedGpsSource: GpsSource
    /**
     * Null means no plate state; it maps to the "None" row at index 0 of the plate-state spinner.
     */
    private var selectedLicensePlateState: RStateCountry? = null
    private lateinit var selectedRegulationMode: RegulationMode
    private var selectedVbusDevice = VbusDevice.NONE
    private var selectedDvirForm: DvirForm = noneDvirForm
    /**
     * Stays 0 on the create path; edit mode sets it from the arguments and passes it to
     * editEquipment.
     */
    private var equipmentId: Long = 0
    private var eldConfigParamEditors: List<EldConfigParamEditor> = emptyList()
    private var trailerChip: Chip? = null
    private var vehicleAdditionalInfoLL: ViewGroup? = null
    private var equipmentNameEt: EditText? = null
    private var equipmentTypeChipGroup: ChipGroup? = null
    private var vehicleChip: Chip? = null
    private var firmwareVersionEt: EditText? = null
    private var firmwareVersionLL: ViewGroup? = null
    private var licensePlateEt: EditText? = null
    private var licensePlateStateSpinner: Spinner? = null
    private var gpsSourceSpinner: Spinner? = null
    private var vbusDeviceSpinner: Spinner? = null
    private var regulationModeSpinner: Spinner? = null
    private var vinEt: EditText? = null
    private var vbusConnectionRequiredSwitch: SwitchCompat? = null
    private var useCalculatedEngineHrsSwitch: SwitchCompat? = null
    private var useGpsOdometerSwitch: SwitchCompat? = null

    private var odometerOffsetEt: EditText? = null
    private var odometerOffsetLabel: TextInputLayout? = null
    private var equipementTextInputLayout: TextInputLayout? = null

    private var dvirFormSpinner: Spinner? = null
    /**
     * Parallel to the vbus spinner rows: each entry is the enum name for the label at the same
     * position, parsed back by the spinner listener.
     */
    private var vbusDeviceInfoList: MutableList<String> = ArrayList()
    private var dvirFormList: MutableList<DvirForm> = ArrayList()

    private lateinit var changeType: ChangeType

    /**
     * Every selection, including the initial setSelection in loadVbusSpinners, refreshes the
     * firmware field for the newly chosen device.
     */
    private val vbusDeviceSpinnerListener = object : VtOnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
            selectedVbusDevice = VbusDevice.parseFromString(vbusDeviceInfoList[position])
            updateVbusDeviceConfigFields()
        }
    }

    private val dvirFormSpinnerListener = object : VtOnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
            selectedDvirForm = dvirFormList[position]
        }
    }

    //region Override DialogFragment Methods
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        // Must run before any @Inject field is touched; the presenter, userUtils and devicePrefs
        // are all used inside onCreateDialog.
        DaggerAddOrEditEquipmentDialogComponent.builder()
            .applicationComponent(applicationComponent)
            .fragment(this)
            .build()
            .inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_new_equipment, null)

        // A missing arguments bundle means the dialog was not built through the companion
        // factories, so creation fails fast here.
        val args = arguments ?: throw IllegalArgumentException("Arguments required.")
        changeType = args.getSerializable(ARG_CHANGE_TYPE) as ChangeType

        with(view) {
            dvirFormSpinner = findViewById(R.id.dvirFormSpinner)
            vehicleAdditionalInfoLL = findViewById(R.id.vehicleAdditionalInfoLL)
            equipmentNameEt = findViewById(R.id.equipmentNameEt)
            firmwareVersionEt = findViewById(R.id.firmwareVersionEt)
            firmwareVersionLL = findViewById(R.id.firmwareVersionLL)
            licensePlateEt = findViewById(R.id.licensePlateEt)
            licensePlateStateSpinner = findViewById(R.id.licensePlateStateSpinner)
            odometerOffsetEt = findViewById(R.id.odometerOffsetEt)
            odometerOffsetLabel = findViewById(R.id.odometerOffsetLabel)
            // The hint names the user's odometer units because the offset is entered and shown in
            // those units and converted to kilometres only on save.
            odometerOffsetLabel?.hint = getString(R.string.st_odometer_offset_with_units, userPrefs.odometerUnits.label)
            regulationModeSpinner = findViewById(R.id.regulationModeSpinner)
            gpsSourceSpinner = findViewById(R.id.gpsSourceSpinner)
            vbusDeviceSpinner = findViewById(R.id.vbusDeviceSpinner)
            equipementTextInputLayout = findViewById(R.id.equipmentTextInputLayout)
            equipmentTypeChipGroup = findViewById(R.id.equipmentTypeChipGroup)
            vinEt = findViewById(R.id.vinEt)
            vbusConnectionRequiredSwitch = findViewById(R.id.vbusConnectionRequiredSwitch)
            useCalculatedEngineHrsSwitch = findViewById(R.id.useCalculatedEngineHrsSwitch)
            useGpsOdometerSwitch = findViewById(R.id.useGpsOdometerSwitch)
            // The GPS odometer switch is shown only when the account allows it and internal debug
            // mode is on; createOrUpdateEquipment still reads its checked state either way.
            useGpsOdometerSwitch?.visibility = if (acctPropUtils.showGpsOdometer && devicePrefs.isDebugModeInternal) View.VISIBLE else View.GONE

        }

        val okBtn = view.findViewById<Button>(R.id.okBtn)
        okBtn.setOnClickListener { createOrUpdateEquipment() }

        val cancelBtn = view.findViewById<View>(R.id.cancelBtn)
        cancelBtn.setOnClickListener { dismiss() }

        val vinTextInputLayout = view.findViewById<TextInputLayout>(R.id.vinTextInputLayout)
        vehicleChip = view.findViewById(R.id.vehicleChip)
        trailerChip = view.findViewById(R.id.trailerChip)

        // Any checked id other than the vehicle chip is treated as a trailer, so trailer is the
        // fallback type. Switching type hides the vehicle-only fields, resets the name and VIN
        // length limits, and makes the checked chip unclickable so it cannot be tapped off again.
        equipmentTypeChipGroup?.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.vehicleChip -> {
                    selectedAssetType = AssetType.Vehicle
                    vehicleAdditionalInfoLL?.visibility = View.VISIBLE
                    odometerOffsetLabel?.visibility = View.VISIBLE
                }
                else -> {
                    selectedAssetType = AssetType.Trailer
                    vehicleAdditionalInfoLL?.visibility = View.GONE
                    odometerOffsetLabel?.visibility = View.GONE
                }
            }

            adjustEquipmentNameMaxLength()
            // VIN limits come from resources and differ by type; the input filter and the counter
            // are set together so the counter matches what can be typed.
            val vinMaxLength = if (selectedAssetType == AssetType.Vehicle) {
                appContext.resources.getInteger(R.integer.vehicle_vin_max_length)
            } else {
                appContext.resources.getInteger(R.integer.trailer_vin_max_length)
            }
            vinEt?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(vinMaxLength))
            vinTextInputLayout.counterMaxLength = vinMaxLength
            vehicleChip?.isClickable = checkedId != R.id.vehicleChip
            trailerChip?.isClickable = checkedId != R.id.trailerChip
        }

        // This listener is attached before the permission checks, so forcing the trailer chip on
        // here runs it and switches the type, limits and visibility to trailer.
        if (!userUtils.hasAnyPermission(userServerId, UserPermission.PERM_ADD_VEHICLE)) {
            vehicleChip?.visibility = View.GONE
            trailerChip?.isChecked = true
            trailerChip?.isClickable = false
        }

        // If the user has neither permission, both chips are hidden but the trailer chip stays
        // checked from the block above.
        if (!userUtils.hasAnyPermission(userServerId, UserPermission.PERM_ADD_TRAILER))
            trailerChip?.visibility = View.GONE

        // Built before the presenter is asked for details, because showEquipmentDetails falls back
        // to dvirFormList[0] (the None entry) when no stored form is found.
        dvirFormList = ArrayList()
        dvirFormList.add(noneDvirForm)
        dvirFormList.addAll(appComponent.dvirFormDbHelper.allDvirFormTemplates)

        val dialogTitle = when (changeType) {
            ChangeType.MODIFY_EXITING_EQUIPMENT -> {
                equipmentId = args.getLong(ARG_EQUIPMENT_ID)
                // The rest of this method and the spinner loaders read the fields seeded by
                // showEquipmentDetails, so they assume the presenter answers this call before they
                // run.
                addOrEditEquipmentPresenter.loadEquipmentDetails(equipmentId)
                getString(R.string.st_modify_equipment_dialog_title).apply {
                    okBtn.text = getString(R.string.st_save)
                }
            }

            else -> {
                getString(R.string.st_new_equipment_dialog_title).apply {
                    okBtn.text = getString(R.string.st_add)
                }
            }
        }

        // Spinners are filled only after the selection fields are seeded, since each loader sets
        // its initial row from those fields.
        loadAssetTypesSpinner()
        // Called again so the name limit matches the type even when checking the chip produced no
        // change and the chip listener did not run.
        adjustEquipmentNameMaxLength()
        loadVbusSpinners()
        loadDvirFormSpinner()
        loadLicensePlateStateSpinner()
        loadRegulationModeSpinner()
        loadGpsSourceSpinner()

        return AlertDialog.Builder(requireContext())
            .setTitle(dialogTitle)
            .setView(view)
            .create()
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down during a configuration change.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }
    //endregion

    //region Override View Methods
    override fun showEquipmentDetails(equipment: IAsset) {
        this.equipment = equipment

        selectedAssetType = equipment.assetType
        selectedGpsSource = equipment.gpsSource
        selectedLicensePlateState = equipment.licensePlateState
        selectedRegulationMode = equipment.regulationMode
        // Only vehicles carry a vbus device; trailers are forced to NONE so the firmware field
        // stays hidden for them.
        selectedVbusDevice = if (equipment.assetType == AssetType.Vehicle) equipment.eldDevice else VbusDevice.NONE
        selectedDvirForm = appComponent.dvirFormDbHelper.get(equipment.formIds.getOrNull(0)) ?: dvirFormList[0]

        if (selectedAssetType != AssetType.Vehicle) {
            vehicleAdditionalInfoLL?.visibility = View.GONE
            odometerOffsetLabel?.visibility = View.GONE
        }

        equipmentNameEt?.setText(equipment.name)
        licensePlateEt?.setText(equipment.licensePlate)
        // The stored offset is in kilometres; it is converted to the user's units and rounded to a
        // whole number for display, e.g. 12.6 in user units shows as 13.
        odometerOffsetEt?.setText(AppUtils.convertValueToUnit(equipment.odometerOffsetKm, OdometerUnits.KILOMETERS, userPrefs.odometerUnits).roundToLong().toString())
        vbusConnectionRequiredSwitch?.isChecked = (equipment.vbusConnectionRequired)

        useCalculatedEngineHrsSwitch?.isChecked = equipment.useManualEngineHours
        useGpsOdometerSwitch?.isChecked = equipment.useGpsOdometer

        // Vehicle VINs are stored with a leading "-" (see prefixVinWithDash); it is stripped here
        // so the user sees and edits the bare VIN.
        val kmVin = equipment.vin
        val vin = if (kmVin?.startsWith("-") == true) kmVin.substring(1) else kmVin

        vinEt?.setText(vin)

        // An asset is in use when it is the currently selected vehicle or one of the attached
        // trailers; its type chips are then disabled so it cannot switch between vehicle and
        // trailer.
        val inUse =
            equipment.id == appState.selectedVehicleId
                    || userPrefs.attachedTrailerIds.contains(equipment.id)

        equipmentTypeChipGroup?.isEnabled = !inUse
        vehicleChip?.isEnabled = !inUse
        trailerChip?.isEnabled = !inUse
    }
    //endregion

    //region AddOrEditEquipment Methods
    private fun adjustEquipmentNameMaxLength() {
        // Shared by the chip listener and onCreateDialog so the field limit and counter always
        // follow selectedAssetType.
        val maxLength = if (selectedAssetType == AssetType.Vehicle)
            VEHICLE_NAME_MAX_LENGTH
        else
            TRAILER_NAME_MAX_LENGTH

        equipmentNameEt?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        equipementTextInputLayout?.counterMaxLength = maxLength
    }

    /**
     * Checks the chip that matches the selected asset type.
     */
    private fun loadAssetTypesSpinner() {
        // Checking a chip here runs the chip group listener when the check changes, which applies
        // the matching type-specific layout and limits.
        if (selectedAssetType == AssetType.Trailer) {
            trailerChip?.isChecked = true
        } else if (selectedAssetType == AssetType.Vehicle) {
            vehicleChip?.isChecked = true
        }
    }

    private fun loadDvirFormSpinner() {
        // Rows are form names in dvirFormList order, so a spinner position indexes straight into
        // dvirFormList.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            dvirFormList.map { it.name })

        dvirFormSpinner?.adapter = adapter
        dvirFormSpinner!!.onItemSelectedListener = dvirFormSpinnerListener
        // selectedDvirForm is either the None sentinel or a form loaded for the asset, matched by
        // indexOf against this list.
        dvirFormSpinner?.setSelection(dvirFormList.indexOf(selectedDvirForm))
    }

    private fun loadLicensePlateStateSpinner() {
        // Two parallel lists: row labels like "<stateName> (<enum name>)" and the matching enum
        // values, with a "None"/null pair at index 0.
        val countries = ArrayList<String>()
        val states = ArrayList<RStateCountry?>()   //Plus 1 item "none"
        countries.add(0, "None")
        states.add(0, null)

        for (rStateCountry in RStateCountry.values()) {
            countries.add(rStateCountry.stateName + " (" + rStateCountry.name + ")")
            states.add(rStateCountry)
        }

        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, countries)
        licensePlateStateSpinner?.adapter = adapter
        licensePlateStateSpinner?.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedLicensePlateState = states[position]
            }
        }

        // When no state is set, indexOf(null) finds the null at index 0, so the spinner opens on
        // "None".
        licensePlateStateSpinner?.setSelection(states.indexOf(selectedLicensePlateState))
    }

    private fun loadRegulationModeSpinner() {
        val regulationModes = RegulationMode.values()
        val regulationItemList = ArrayList<String>(regulationModes.size)

        regulationModes.forEach { regulationMode ->
            regulationItemList.add(getString(regulationMode.getLabelResId()))
        }

        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, regulationItemList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        regulationModeSpinner?.adapter = adapter
        regulationModeSpinner?.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner rows follow RegulationMode.values() order, so the position maps
                // straight back to the enum.
                selectedRegulationMode = RegulationMode.values()[position]

                // Logbook mode forces the vbus connection requirement off and locks the switch;
                // other modes only re-enable it and leave its checked state alone.
                if (selectedRegulationMode == RegulationMode.LOGBOOK) {
                    vbusConnectionRequiredSwitch?.isEnabled = false
                    vbusConnectionRequiredSwitch?.isChecked = false
                } else {
                    vbusConnectionRequiredSwitch?.isEnabled = true
                }
            }
        }

        val allowSelectRegulationMode = acctPropUtils.allowSpecifyVehicleHosRegulationMode

        // Edit mode keeps the stored mode. A new asset defaults to LOGBOOK unless the account
        // allows choosing a mode, logbook is off on the device and ELD is on, in which case it
        // starts as ELD.
        val regulationModeInitialValue = if (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) {
            equipment.regulationMode
        } else {
            when {
                allowSelectRegulationMode && devicePrefs.getLogbookEnabled() -> RegulationMode.LOGBOOK
                allowSelectRegulationMode && devicePrefs.getEldEnabled() -> RegulationMode.ELD
                else -> RegulationMode.LOGBOOK
            }
        }

        val index = RegulationMode.values().indexOf(regulationModeInitialValue)
        regulationModeSpinner?.setSelection(index, true)
        // The spinner is editable only when the account allows choosing and the device is not in
        // logbook mode, so with logbook enabled the LOGBOOK default is fixed.
        regulationModeSpinner?.isEnabled = allowSelectRegulationMode && !devicePrefs.getLogbookEnabled()
    }

    private fun loadGpsSourceSpinner() {
        val gpsSourceList = GpsSource.values()
        val gpsSourceStringList = ArrayList<String>(gpsSourceList.size)

        gpsSourceList.forEach {
            gpsSourceStringList.add(getString(it.getLabelResId()))
        }

        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, gpsSourceStringList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        gpsSourceSpinner?.adapter = adapter
        gpsSourceSpinner?.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Rows follow GpsSource.values() order, so the position maps straight back to the
                // enum.
                selectedGpsSource = GpsSource.values()[position]
            }
        }

        // New assets default to EITHER_DEVICE; edit mode restores the stored source.
        val gpsSourceInitialValue = if (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) {
            equipment.gpsSource
        } else {
            GpsSource.EITHER_DEVICE
        }

        val index = GpsSource.values().indexOf(gpsSourceInitialValue)
        gpsSourceSpinner?.setSelection(index, true)
    }

    private fun loadVbusSpinners() {
        // Internal debug mode lists every VbusDevice; otherwise only the account's supported
        // devices are offered.
        var configurableDevices = if (devicePrefs.isDebugModeInternal) {
            VbusDevice.values().toMutableSet()
        } else {
            acctPropUtils.supportedVbusDeviceList.toMutableSet()
        }

        // sortedBy returns a list in label order, and toMutableSet keeps that order, so the
        // spinner rows are alphabetical by label.
        configurableDevices = configurableDevices.sortedBy {
            it.label
        }.toMutableSet()

        if (!devicePrefs.isDebugModeInternal) {
            // Outside debug mode NONE is appended after the sorted devices, so it lands last
            // unless the supported list already contained it, in which case the set keeps its
            // sorted position.
            configurableDevices.add(VbusDevice.NONE)
        }

        vbusDeviceInfoList = ArrayList()
        val vbusDeviceLabelList = ArrayList<String>()

        configurableDevices.forEach {
            vbusDeviceLabelList.add(it.label)
            vbusDeviceInfoList.add(it.name)
        }

        vbusDeviceSpinner?.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, vbusDeviceLabelList)
        vbusDeviceSpinner?.onItemSelectedListener = vbusDeviceSpinnerListener
        // The selection is matched by enum name, since vbusDeviceInfoList holds names rather than
        // device objects.
        vbusDeviceSpinner?.setSelection(vbusDeviceInfoList.indexOf(selectedVbusDevice.name))
    }

    private fun updateVbusDeviceConfigFields() {
        // A new asset is compared against a fresh Asset, so in create mode the firmware field is
        // prefilled only if that default asset's device matches the selection.
        val eq = if (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) equipment else Asset()

        if (selectedVbusDevice != VbusDevice.NONE) {
            // Stored firmware is shown only while the asset's own device is selected; choosing any
            // other device clears the field, since that firmware would not apply.
            val firmware =
                if (selectedVbusDevice == eq.eldDevice)
                    eq.firmwareVersion
                else
                    null

            firmwareVersionEt?.setText(firmware)
            firmwareVersionLL?.visibility = View.VISIBLE
        } else {
            firmwareVersionLL?.visibility = View.GONE
        }
    }

    private fun getEldDeviceFields(): MutableMap<String, String> {
        val eldDeviceFields = HashMap<String, String>()

        // Trailers send no device fields at all, so the presenter gets an empty map for them.
        if (selectedAssetType != AssetType.Vehicle)
            return eldDeviceFields

        eldDeviceFields[EldConfigParam.ELD_DEVICE] = selectedVbusDevice.name

        // Editor entries are written after ELD_DEVICE, so an editor using the same key would
        // overwrite the device name.
        for (eldConfigParamEditor in eldConfigParamEditors) {
            eldDeviceFields[eldConfigParamEditor.getEldConfigParam().key!!] =
                eldConfigParamEditor.getEldConfigParam().value
        }
        return eldDeviceFields
    }

    /** Display Alert dialog of equipment already exists.  */
    override fun showEquipmentNameAlreadyExistAlert() {
        val message = resources.getString(R.string.st_equipment_already_exist_msg)
        // The dialog stays open so the user can change the name and retry.
        ErrorDialog.newInstance(message).show(parentFragmentManager, "EquipmentExistsError")
    }

    override fun resultEquipmentCreation(success: Boolean) {
        // Only success closes the dialog; on failure an error dialog is shown on top, and the form
        // keeps its inputs for another attempt.
        if (success) {
            Toast.makeText(activity,
                resources.getString(R.string.st_equipment_successfully_added_msg),
                Toast.LENGTH_LONG)
                .show()
            dismiss()
        } else {
            ErrorDialog.newInstance("Failed to create equipment. Please try again.")
                .show(parentFragmentManager, "EquipmentError")
        }
    }

    override fun resultEquipmentUpdate(success: Boolean) {
        if (success) {
            Toast.makeText(activity,
                resources.getString(R.string.st_equipment_successfully_updated_msg),
                Toast.LENGTH_LONG)
                .show()
            dismiss()
        } else {
            ErrorDialog.newInstance("Failed to update equipment. Please try again.")
                .show(parentFragmentManager, "EquipmentError")
        }
    }

    private fun validateEquipment(): Boolean {
        // trim with it <= ' ' strips spaces and control characters from both ends, the same
        // trimming used when the values are saved.
        val vin = vinEt?.text.toString().trim { it <= ' ' }
        val equipmentName = equipmentNameEt?.text.toString().trim { it <= ' ' }

        // Checks run in order, name first, then VIN, then device fields; the first failure marks
        // its field, focuses it and stops the rest.
        if (equipmentName.isBlank()) {
            equipmentNameEt?.error = getString(R.string.error_required_name)
            equipmentNameEt?.setBackgroundResource(R.drawable.edit_text_error_style)
            equipmentNameEt?.requestFocus()
            return false
        }
        else if (!validateEquipmentName(equipmentName)) {
            if (vehicleChip?.isChecked == true) {
                equipmentNameEt?.error = resources.getString(R.string.st_equipment_name_vehicle_error)
                equipmentNameEt?.setBackgroundResource(R.drawable.edit_text_error_style)
            } else {
                equipmentNameEt?.error = resources.getString(R.string.st_equipment_name_trailer_error)
                equipmentNameEt?.setBackgroundResource(R.drawable.edit_text_error_style)
            }

            equipmentNameEt?.requestFocus()
            return false
        }

        // Reaching here means the name passed, so any earlier error styling is reset before the
        // VIN is checked.
        equipmentNameEt?.setBackgroundResource(R.drawable.edit_text_style)

        // Only vehicles need a valid VIN; trailer VINs are saved unchecked, apart from the input
        // length filter.
        if (selectedAssetType === AssetType.Vehicle && !VinUtil.isValidVin(vin)) {
            vinEt?.error = getString(R.string.error_incorrect_vin)
            vinEt?.setBackgroundResource(R.drawable.edit_text_error_style)
            vinEt?.requestFocus()
            return false
        }

        vinEt?.setBackgroundResource(R.drawable.edit_text_style)

        return validateDeviceFields()
    }

    private fun validateDeviceFields(): Boolean {
        // all() is true for an empty list, so with no editors device validation always passes.
        val allFieldsValid = eldConfigParamEditors.all { e -> e.validateValue() }
        return if (allFieldsValid) true else false
    }

    private fun prefixVinWithDash(vin: String): String {
        var v = vin
        // For example, "1ABC" saved for a vehicle becomes "-1ABC", while a trailer VIN or a blank
        // one is left unchanged; an existing dash is not doubled, so showEquipmentDetails can undo
        // this by dropping one leading "-".
        if (!v.isBlank() && !v.startsWith("-") && selectedAssetType != AssetType.Trailer) {
            //Prefix the VIN with "-" unless it's blank, already prefixed or a trailer
            v = "-$v"
        }
        return v
    }

    private fun createOrUpdateEquipment() {
        // Nothing is sent to the presenter until every validation step passes.
        if (!validateEquipment()) return

        val equipmentName = equipmentNameEt?.text.toString().trim { it <= ' ' }
        val firmwareVersion = firmwareVersionEt?.text.toString().trim { it <= ' ' }
        val user = userUtils.getUserByServerId(userPrefs.userServerId)

        // If the user record cannot be found, home terminal id 0 is sent; only the create call
        // uses it.
        val homeTerminalId = user?.homeTerminalId ?: 0L

        val licensePlateNumber = licensePlateEt?.text.toString().trim { it <= ' ' }
        // An empty or non-numeric offset, such as "abc", becomes 0.0 rather than blocking the
        // save.
        val odometerOffset = odometerOffsetEt?.text.toString().toDoubleOrNull() ?: 0.0
        val vbusConnectionRequired = vbusConnectionRequiredSwitch?.isChecked ?: false
        val useGpsOdometer = useGpsOdometerSwitch?.isChecked ?: false
        val useCalculatedEngineHours = useCalculatedEngineHrsSwitch?.isChecked ?: false

        // The VIN is trimmed and upper-cased before the dash prefix is added, so the stored value
        // is "-" followed by the upper-case VIN.
        val kmVin = vinEt?.text.toString().trim { it <= ' ' }.uppercase(Locale.getDefault())
        val vin = prefixVinWithDash(kmVin)

        val dvirFormIds = ArrayList<Long>()

        // Compared against the None sentinel so "no form" saves an empty list rather than the
        // sentinel's id.
        if (selectedDvirForm != noneDvirForm) {
            dvirFormIds.add(selectedDvirForm.id)
        }

        // The offset is entered in the user's odometer units and always converted back to
        // kilometres here, matching how showEquipmentDetails displays it.
        val odometerOffsetKm = AppUtils.convertValueToKm(odometerOffset, userPrefs.odometerUnits)

        when (changeType) {
            // Create also passes the home terminal and the session's visibility set ids, which the
            // edit call does not take; edit instead passes the asset id read from the arguments.
            ChangeType.CREATE_NEW_EQUIPMENT -> addOrEditEquipmentPresenter.addEquipment(
                selectedAssetType, equipmentName, getEldDeviceFields(), firmwareVersion,
                dvirFormIds, selectedGpsSource, homeTerminalId, licensePlateNumber,
                selectedLicensePlateState, selectedRegulationMode,
                vbusConnectionRequired,
                odometerOffsetKm,
                useGpsOdometer,
                useCalculatedEngineHours,
                vin,
                userSession.visibilitySetIds
            )

            ChangeType.MODIFY_EXITING_EQUIPMENT -> addOrEditEquipmentPresenter.editEquipment(
                selectedAssetType, equipmentId, equipmentName, getEldDeviceFields(),
                firmwareVersion, dvirFormIds, selectedGpsSource, licensePlateNumber, selectedLicensePlateState,
                selectedRegulationMode,
                vbusConnectionRequired,
                odometerOffsetKm,
                useGpsOdometer,
                useCalculatedEngineHours,
                vin
            )
        }
    }

    private fun validateEquipmentName(equipmentName: String): Boolean {
        // Allow for numbers and letters, no special characters
        return if (vehicleChip?.isChecked == true) {
            Regex("^[0-9a-zA-Z]{1,$VEHICLE_NAME_MAX_LENGTH}$").matches(equipmentName)
        } else {
            Regex("^[0-9a-zA-Z]{1,$TRAILER_NAME_MAX_LENGTH}$").matches(equipmentName)
        }
    }

    /**
     * Stored in the arguments as a Serializable and read back to choose between the create and
     * edit paths.
     */
    private enum class ChangeType {
        CREATE_NEW_EQUIPMENT, MODIFY_EXITING_EQUIPMENT
    }
}
