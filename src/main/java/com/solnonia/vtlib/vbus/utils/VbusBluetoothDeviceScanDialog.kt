/*
 * Shows the Bluetooth devices already bonded to the phone and lets the user pick one to start a
 * manual vbus connection. For the ATBS interpreter, the list is narrowed by device name. onCreate
 * asks for location permission, and onCreateDialog builds either a single-choice list with
 * Connect, Back and Pair buttons or an error message with OK. onStart then wires those buttons.
 * While Bluetooth stays on, a handler reloads the bonded list every 15 seconds until the dialog is
 * dismissed. The adapter rows, pairedBluetoothDevices and findIndexOfValue all rely on one shared
 * sorted, filtered order.
 */
package com.solnonia.vtlib.vbus.utils

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.HardwareUtils

class VbusBluetoothDeviceScanDialog : VtDialogFragment() {

    /**
     * Runs scanPairedDevices on the looper of the thread that created the fragment; onDismiss
     * removes the pending run.
     */
    private val handler: Handler = Handler()

    /**
     * Called by the Back button, and also when the user declines to enable Bluetooth.
     */
    interface VbusBluetoothDeviceScanDialogListener {
        fun onBackClick(dialog: DialogFragment)
    }

    /**
     * Seeded from ARG_MAC_ADDRESS only while still null, so a row picked earlier survives dialog
     * recreation in the retained instance.
     */
    private var selectedMacAddress: String? = null
    private var selectedDeviceName: String? = null

    // Use this instance of the interface to deliver action events
    private var listener: VbusBluetoothDeviceScanDialogListener? = null

    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var permissionHelper: PermissionHelper

    /**
     * Mirrors the adapter rows index for index, so a clicked row number maps straight to a device.
     */
    private var pairedBluetoothDevices: List<BluetoothDevice>? = null

    fun setListener(listener: VbusBluetoothDeviceScanDialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        devicePrefs = appComponent.devicePrefs
        permissionHelper = PermissionHelper(requireActivity())

        // Request location permission if it hasn't been granted; close the dialog if denied
        if (!PermissionHelper.checkForLocationPermission(appContext)) {
            // Request code 0 is not checked anywhere; on grant nothing happens and the dialog
            // carries on as built.
            permissionHelper.requestPermissions(
                PermissionHelper.getLocationPermissions(), 0,
                object : PermissionListener {
                    override fun permissionDenied(
                        requestCode: Int,
                        vtPermissions: List<VtPermission>,
                    ) {
                        dismiss()
                    }

                    override fun permissionAllowed(
                        requestCode: Int,
                        vtPermissions: List<VtPermission>,
                    ) {
                    }
                }
            )
        }
    }

    private lateinit var adapter: ArrayAdapter<CharSequence>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast fails if the argument is missing; newInstance always supplies it.
        vbusDevice = arguments?.getSerializable(ARG_VBUS_DEVICE) as VbusDevice
        val dialogTitle = String.format(
            getString(R.string.bluetooth_scan_dialog_title_format),
            vbusDevice.label
        )

        val themeId = devicePrefs.getThemeResId()
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, themeId))
        builder.setTitle(dialogTitle)

        if (selectedMacAddress == null) {
            selectedMacAddress = arguments?.getString(ARG_MAC_ADDRESS)
        }

        // Built on the builder's themed context so the rows match the dialog theme.
        adapter = ArrayAdapter(builder.context, R.layout.select_dialog_singlechoice_appbase)
        // Starts empty so findIndexOfValue returns -1 until loadEntries fills it.
        pairedBluetoothDevices = ArrayList()
        // When Bluetooth is supported but off, this launches the system enable prompt and still
        // returns null; the answer arrives in onActivityResult.
        checkingResult = checkForError()

        if (checkingResult == null) {
            // Passes false because the dialog is not created yet; the initial check comes from the
            // index given to setSingleChoiceItems.
            loadEntries(false)

            builder.setSingleChoiceItems(
                adapter, findIndexOfValue(selectedMacAddress),
                itemClickListener
            )
            // Null listeners here because onStart replaces each button's click handler, so a
            // button closes the dialog only where that code calls dismiss.
            builder.setPositiveButton(resources.getString(R.string.vbus_connect_button), null)
            builder.setNeutralButton(R.string.vbus_back_button, null)
            builder.setNegativeButton(R.string.pair, null)
            // The first rescan runs one interval after creation, not at once.
            handler.postDelayed(scanPairedDevices, SCAN_INTERVAL.millis)
        } else {
            val errorMessage: String = if (isBlueToothOff(checkingResult!!)) {
                appContext.getString(R.string.error_bluetooth_turn_on)
            } else {
                appContext.getString(R.string.error_bluetooth_not_supported)
            }
            builder.setMessage(errorMessage)
            builder.setPositiveButton(
                appContext.getString(R.string.ok)
            ) { thisDialog, _ -> thisDialog.dismiss() }
        }

        return builder.create()
    }

    enum class BluetoothError(val description: String) {
        BLUETOOTH_OFF("Turn on Bluetooth to see list of devices."),
        BLUETOOTH_NOT_SUPPORTED("Unfortunately, your tablet does not support Bluetooth.")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result, including an accepted enable, reloads the list and restores the
        // checked row.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode != Activity.RESULT_OK) { // bluetooth not enabled
            if (listener != null)
                listener!!.onBackClick(this@VbusBluetoothDeviceScanDialog)
            dismiss()
            Toast.makeText(activity, resources.getString(R.string.bluetooth_not_enabled), Toast.LENGTH_LONG).show()
        } else {
            loadEntries(true)
        }
    }

    private lateinit var positiveButton: Button

    override fun onStart() {
        super.onStart()

        val d = dialog as AlertDialog?
        if (d != null) {
            // itemClickListener and loadEntries(true) write to this lateinit button, so they rely
            // on onStart having run first.
            positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE)
            val backBtn = d.getButton(AlertDialog.BUTTON_NEUTRAL)
            val pairBtn = d.getButton(AlertDialog.BUTTON_NEGATIVE)

            // In the error layout this is the OK button and is always enabled. Otherwise Connect
            // is enabled only when the saved or preselected address is among the currently
            // listed devices; a stale address leaves it disabled until the user picks an item.
            positiveButton.isEnabled = checkingResult != null || findIndexOfValue(selectedMacAddress) != -1
            positiveButton.setOnClickListener {
                if (checkingResult != null) {
                    dismiss()
                } else {
                    connectToSelectedBluetoothDevice()
                    dismiss()
                }
            }
            backBtn.setOnClickListener {
                if (listener != null) {
                    listener!!.onBackClick(this@VbusBluetoothDeviceScanDialog)
                }
                dismiss()
            }
            // Opens system Bluetooth settings without dismissing; a newly bonded device appears at
            // the next scan tick.
            pairBtn.setOnClickListener {
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                // Needed because the activity is started from the application context rather than
                // an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                appContext.startActivity(intent)
            }
        }
    }

    private fun connectToSelectedBluetoothDevice() {
        // If Connect is pressed on a preselected row the user never clicked, selectedDeviceName is
        // still null, since only itemClickListener sets it.
        val connectionDialogChain = VbusConnectionDialogChain.instance
        connectionDialogChain.cacheManualConnectionParametersAndStartService(
            vbusDevice,
            selectedMacAddress,
            selectedDeviceName
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the periodic rescan; otherwise the runnable would keep reposting itself after the
        // dialog is gone.
        handler.removeCallbacks(scanPairedDevices)
    }

    override fun onDestroyView() {
        // Keep a retained dialog from being dismissed along with the view
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    private lateinit var vbusDevice: VbusDevice
    private var checkingResult: BluetoothError? = null

    private val itemClickListener =
        DialogInterface.OnClickListener { dialog, which ->
            pairedBluetoothDevices?.get(which)?.let {
                selectedMacAddress = it.address
                selectedDeviceName = it.name
                positiveButton.isEnabled = true
            }
        }

    private fun isBlueToothOff(errorOccurred: BluetoothError): Boolean {
        return errorOccurred == BluetoothError.BLUETOOTH_OFF
    }

    private fun checkForError(): BluetoothError? {
        // Returns only BLUETOOTH_NOT_SUPPORTED or null. A disabled adapter is handled by the
        // enable prompt, not by an error value.
        if (!HardwareUtils.hasBluetooth(appContext)) return BluetoothError.BLUETOOTH_NOT_SUPPORTED
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (!BluetoothAdapter.getDefaultAdapter()
                    .isEnabled
            ) startActivityForResult(
                Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                ), REQUEST_ENABLE_BLUETOOTH
            )
        }
        return null
    }

    private fun loadEntries(hasSelectedValue: Boolean) {
        // Without a default adapter, the rows and device list are left unchanged.
        if (BluetoothAdapter.getDefaultAdapter() == null) return
        val pairedDevices =
            BluetoothAdapter.getDefaultAdapter().bondedDevices
        // compareBy puts devices with a null name before named ones, and named ones in ascending
        // order; for example "Alpha" sorts before "Beta".
        val devices = filterPairedDevicesByVbusDevice(pairedDevices).sortedWith(compareBy { it.name })
        val values = arrayOfNulls<CharSequence>(devices.size)

        // Each row reads "name (address)", built in the same order as devices.
        for (i in 0..devices.size - 1) {
            val device = devices[i]
            values[i] = device.name + " (" + device.address + ")"
        }

        // Assigned before the rows are checked so itemClickListener and findIndexOfValue index the
        // same sorted, filtered order that the adapter rows were built from.
        pairedBluetoothDevices = devices
        adapter.clear()
        adapter.addAll(*values)
        adapter.notifyDataSetChanged()
        (dialog as AlertDialog?)?.let {
            if (hasSelectedValue) {
                // Clearing the adapter can move rows, so the remembered address is checked again
                // by its new index. Connect is enabled only if that address is still listed.
                it.listView.setItemChecked(findIndexOfValue(selectedMacAddress), true)
                positiveButton.isEnabled = findIndexOfValue(selectedMacAddress) != -1
            }
        }
    }

    private fun filterPairedDevicesByVbusDevice(pairedDevices: Set<BluetoothDevice>): List<BluetoothDevice> {
        var devices: List<BluetoothDevice> = ArrayList(
            pairedDevices
        )

        // Only the ATBS interpreter is filtered. It keeps names starting with "BT" or "MGN" and
        // drops unnamed devices; for example, "BT-2" stays and "Headset" goes.
        if (vbusDevice == VbusDevice.ATBS_INTERPRETER) {
            devices = devices.filter {
                val name = it.name

                if (name != null) {
                    return@filter name.startsWith("BT") || name.startsWith("MGN")
                }
                return@filter false
            }
        }

        return devices
    }

    /**
     * Returns the first row whose address matches, or -1 for a null address, a null list or no
     * match.
     */
    private fun findIndexOfValue(address: String?): Int {
        if (address == null) return -1

        return pairedBluetoothDevices?.indexOfFirst {
            it.address == address
        } ?: -1
    }

    private val scanPairedDevices: Runnable = object : Runnable {
        override fun run() {
            // Returns without reposting, so polling ends when there is no Bluetooth hardware.
            if (!HardwareUtils.hasBluetooth(appContext)) {
                return
            }
            // When Bluetooth is off at a tick, nothing is reposted either, so polling stops until
            // a new dialog is created.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                loadEntries(true)
                handler.postDelayed(this, SCAN_INTERVAL.millis)
            }
        }
    }

    companion object {
        private val SCAN_INTERVAL = 15.seconds

        private const val ARG_MAC_ADDRESS = "ARG_MAC_ADDRESS"
        private const val ARG_VBUS_DEVICE = "ARG_VBUS_DEVICE"
        private const val REQUEST_ENABLE_BLUETOOTH = 1

        /**
         * retainInstance keeps the selection, handler and adapter across configuration changes;
         * onDestroyView keeps the retained dialog from being dismissed with its view.
         */
        fun newInstance(vbusDevice: VbusDevice, macAddress: String): VbusBluetoothDeviceScanDialog {
            val fragment = VbusBluetoothDeviceScanDialog()
            val args = Bundle()
            args.putString(ARG_MAC_ADDRESS, macAddress)
            args.putSerializable(ARG_VBUS_DEVICE, vbusDevice)
            fragment.arguments = args
            fragment.retainInstance = true
            return fragment
        }
    }
}
