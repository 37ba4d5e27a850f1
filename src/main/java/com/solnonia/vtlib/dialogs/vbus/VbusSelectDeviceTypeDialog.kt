/*
 * Shows a single-choice list of vbus device types for a vehicle and reports the picked type
 * through a listener. newInstance stores the vehicle in the arguments. onCreate loads device
 * preferences, which onCreateDialog reads, so onCreate must run first. onCreateDialog picks the
 * starting choice from the vehicle and lists every device type in internal debug mode, or
 * otherwise the account's supported devices, sorted by label. Tapping an item updates
 * selectedVbusDevice, and onClick hands that value to the listener when the positive button is
 * pressed.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.extensions.ULTRA_VBUS_DEVICES

class VbusSelectDeviceTypeDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    // The device type currently chosen in the list.
    private lateinit var selectedVbusDevice: VbusDevice
    /**
     * Assigned in onCreate; onCreateDialog reads isDebugModeInternal from it.
     */
    private lateinit var devicePrefs: VtDevicePreferences


    /**
     * Only the positive callback carries the chosen device; the other two pass just the dialog.
     */
    interface VbusManualSetupDialogListener {
        fun onPositiveClick(dialog: DialogFragment, selectedVbusDeviceToUse: VbusDevice)
        fun onNegativeClick(dialog: DialogFragment)
        fun onNeutralClick(dialog: DialogFragment)
    }

    // Receives the button clicks of this dialog.
    private var vbusManualSetupDialogListener: VbusManualSetupDialogListener? = null

    fun setVbusManualSetupDialogListener(vbusManualSetupDialogListener: VbusManualSetupDialogListener) {
        this.vbusManualSetupDialogListener = vbusManualSetupDialogListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePrefs = appComponent.getDevicePrefs()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalArgumentException("Arguments required")
        val builder = AlertDialog.Builder(requireActivity())
        val selectedVehicle = args.getSerializable(ARG_SELECTED_VEHICLE) as IAsset
        // Because the fragment is retained, a choice made before the dialog is rebuilt is kept
        // instead of being reset to the vehicle's device.
        if (!::selectedVbusDevice.isInitialized) {
            selectedVbusDevice = selectedVehicle.eldDevice
        }

        // A vehicle with NONE starts with GEOMETRIS checked, if GEOMETRIS is in the list.
        if (selectedVbusDevice == VbusDevice.NONE) {
            selectedVbusDevice = VbusDevice.GEOMETRIS
        }

        // A set, so a device repeated in the account list is shown once.
        val supportedDevices = mutableSetOf<VbusDevice>()
        if (devicePrefs.isDebugModeInternal)
            supportedDevices.addAll(VbusDevice.values())
        else {
            // Below API level N, devices in ULTRA_VBUS_DEVICES are dropped; debug mode skips this
            // filter.
            acctPropUtils.supportedVbusDeviceList.filter { device ->
                !(Build.VERSION.SDK_INT < Build.VERSION_CODES.N && ULTRA_VBUS_DEVICES.contains(device))
            }.let { supportedDevices.addAll(it) }
        }

        // Both lists share the sorted order, so a tapped index maps back to a device: tapping
        // index 1 parses the name at index 1.
        val deviceLabelList = mutableListOf<String>()
        val deviceNameList = mutableListOf<String>()
        supportedDevices.sortedBy { it.label }.forEach {
            deviceLabelList.add(it.label)
            deviceNameList.add(it.name)
        }



        builder.apply {
            setTitle(getString(R.string.supported_vbus_devices))
            // If the current device is not listed, indexOf returns -1 and no item starts checked.
            setSingleChoiceItems(
                deviceLabelList.toTypedArray(),
                deviceNameList.indexOf(selectedVbusDevice.name)
            ) { _, which ->
                selectedVbusDevice = VbusDevice.parseFromString(deviceNameList[which])
            }
            setPositiveButton(getString(R.string.next), this@VbusSelectDeviceTypeDialog)
            setNegativeButton(getString(R.string.cancel), this@VbusSelectDeviceTypeDialog)
            setNeutralButton(getString(R.string.back), this@VbusSelectDeviceTypeDialog)
            setCancelable(true)

        }
        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE ->
                vbusManualSetupDialogListener?.onPositiveClick(this, selectedVbusDevice)
            DialogInterface.BUTTON_NEGATIVE ->
                vbusManualSetupDialogListener?.onNegativeClick(this)
            DialogInterface.BUTTON_NEUTRAL ->
                vbusManualSetupDialogListener?.onNeutralClick(this)
        }
        // The dialog closes after any button, even with no listener set.
        dismiss()
    }

    override fun onDestroyView() {
        // For a retained dialog, clearing the dismiss message stops the view teardown on
        // configuration change from dismissing it.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SELECTED_VEHICLE = "ARG_SELECTED_VEHICLE"
        fun newInstance(selectedVehicle: IAsset): VbusSelectDeviceTypeDialog {
            return VbusSelectDeviceTypeDialog().apply {
                arguments = Bundle().also {
                    // The vehicle must implement Serializable or this cast throws; onCreateDialog
                    // casts it back to IAsset.
                    it.putSerializable(ARG_SELECTED_VEHICLE, selectedVehicle as java.io.Serializable)
                }
                isCancelable = false
                // Retain this fragment across config change
                retainInstance = true
            }

        }
    }
}
