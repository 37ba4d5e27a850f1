/*
 * Shows details of the vehicle's vbus device: its type, MAC address, firmware version and how long
 * it has been connected. Buttons open the debug screen, disconnect the device, set simulator data
 * or start a firmware update. onCreate looks up the vehicle from the id in the arguments,
 * registers a local broadcast receiver and broadcasts an upgrade query on the same action. An
 * "upgrade available" reply refreshes the fields through setupFieldsValues. onCreateDialog binds
 * every view and statusUtil before its own first call to setupFieldsValues, because that method
 * writes to those views.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.extensions.VtOnClickListener

class ConnectedVbusDeviceInfoDialog : VtDialogFragment() {

    private lateinit var vbusDeviceConnected: TextView
    private lateinit var vbusTypeConnected: TextView
    private lateinit var vbusFirmwareVersionLL: LinearLayout
    private lateinit var vbusFirmwareVersionTv: TextView
    private lateinit var cancelDialogBtn: Button
    private lateinit var debugVbusDeviceBtn: Button
    private lateinit var disconnectVBUSDevice: Button
    private lateinit var firmwareUpdateAvailBtn: Button
    private lateinit var vbusConnectedDuration: TextView
    private lateinit var statusUtil: DeviceManagerConnectionStatusUtil
    private lateinit var setVbusDataBtn: Button

    /**
     * Stays null if equipmentUtil finds no asset for the id; setupFieldsValues then treats the
     * device as VbusDevice.NONE.
     */
    private var selectedVehicle: IAsset? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained fragment survives configuration changes, so onCreate, with its receiver
        // registration and upgrade query, does not run again on rotation.
        retainInstance = true
        // getLong returns 0 when the id key is absent.
        selectedVehicle = appComponent.equipmentUtil.getEquipmentById(requireArguments().getLong(ARG_SELECTED_VEHICLE_ID))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            firmwareBroadcastReceiver, IntentFilter(FW_UPGRADE_ACTION)
        )
        // Ask the firmware updater whether an upgrade is available; the answer arrives in firmwareBroadcastReceiver
        Intent(FW_UPGRADE_ACTION).apply {
            putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(this)
        }
    }

    /**
     * The query and the reply share FW_UPGRADE_ACTION, so this receiver also gets the query sent
     * in onCreate; the message check below skips it.
     */
    private val firmwareBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra(FW_UPGRADE_MESSAGE)
            if (message == FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER) {
                intent.getBooleanExtra(FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER, false)
                setupFieldsValues()
            }
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView: View = dialogActivityLayoutInflater
            .inflate(R.layout.dialog_connected_vbus_device_info_layout, null)

        vbusConnectedDuration = rootView.findViewById(R.id.vbusConnectedDuration)
        vbusDeviceConnected = rootView.findViewById(R.id.vbusDeviceConnected)
        vbusFirmwareVersionLL = rootView.findViewById(R.id.vbusFirmwareVersionLL)
        vbusFirmwareVersionTv = rootView.findViewById(R.id.vbusFirmwareVersionTv)
        vbusTypeConnected = rootView.findViewById(R.id.vbusTypeConnected)
        debugVbusDeviceBtn = rootView.findViewById(R.id.debugVbusDeviceBtn)
        cancelDialogBtn = rootView.findViewById(R.id.cancelDialogBtn)
        disconnectVBUSDevice = rootView.findViewById(R.id.disconnectVBUSDevice)
        firmwareUpdateAvailBtn = rootView.findViewById(R.id.firmwareUpdateAvailBtn)
        setVbusDataBtn = rootView.findViewById(R.id.setVbusDataBtn)

        debugVbusDeviceBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val context: Context = appContext
                val vbusServiceDebugActivity =
                    Intent(context, VbusServiceDebugActivity::class.java)
                startActivity(vbusServiceDebugActivity)
            }
        })

        cancelDialogBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                dismiss()
            }
        })

        disconnectVBUSDevice.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                displayDisconnectConfirmationDialog()
            }
        })

        // The set-data button is shown only when the vehicle's ELD device is the simulator.
        setVbusDataBtn.visibility = if (selectedVehicle?.eldDevice == VbusDevice.SIMULATOR) View.VISIBLE else View.GONE
        setVbusDataBtn.setOnClickListener(SetVbusDataClickListener(setVbusDataBtn, this))

        firmwareUpdateAvailBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val intent = Intent(context, VbusFirmwareProgressDialogActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                appContext.startActivity(intent)
            }
        })


        // Must be set before setupFieldsValues runs, because the connected duration is read from
        // it.
        statusUtil = appComponent.deviceManagerConnectionStatusUtil

        setupFieldsValues()
        // The themed wrapper gives the AlertDialog the HosRecap dialog style, not the activity
        // theme.
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(), R.style.AppBaseTheme_Dialog_HosRecap
            )
        )
        builder.setView(rootView)
        return builder.create()
    }


    /**
     * Stops firmware replies from reaching the receiver once the dialog is paused.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(
            firmwareBroadcastReceiver
        )
    }

    override fun onDestroyView() {
        // On a retained fragment, clearing the dismiss message keeps the teardown of the old
        // dialog view from dismissing the fragment during a configuration change.
        if (retainInstance && dialog != null) dialog!!.setDismissMessage(null)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(
            firmwareBroadcastReceiver
        )
        super.onDestroyView()
    }

    /**
     * Rebuilds every displayed field from the vehicle and the latest vbus event. It can run again
     * on each upgrade-available reply, so each field is overwritten rather than appended to.
     */
    private fun setupFieldsValues() {
        val vbusDevice = selectedVehicle?.eldDevice ?: VbusDevice.NONE

        // Reads the current value of the vbus change stream, so the displayed version reflects the
        // last event seen, not a fresh device query.
        val latestVbusChangedEvent = vbusChangedEvents.value
        val vbusData = latestVbusChangedEvent.vbusData

        val currentVbusDeviceMacAddress = selectedVehicle?.eldMacAddress
        val firmwareVersion = vbusData.firmwareVersion
        // Only IOSIX, PACIFICTRACK and ATLAS devices get the firmware update button. For a
        // SIMULATOR or NONE device the button is hidden, though its text is still set.
        val updateBtnCapableVbusDevice = vbusDevice == VbusDevice.IOSIX || vbusDevice == VbusDevice.PACIFICTRACK
                    || vbusDevice == VbusDevice.ATLAS


        firmwareUpdateAvailBtn.text = String.format(getString(R.string.vbus_firmware_prompt), vbusDevice.label)
        vbusTypeConnected.text = vbusDevice.label
        vbusDeviceConnected.text = currentVbusDeviceMacAddress
        vbusFirmwareVersionTv.text = firmwareVersion
        // A null firmware version hides the whole version row instead of showing an empty value.
        vbusFirmwareVersionLL.visibility =
            if (firmwareVersion == null) View.GONE
            else View.VISIBLE
        firmwareUpdateAvailBtn.visibility =
            if (updateBtnCapableVbusDevice) View.VISIBLE else View.GONE
        vbusConnectedDuration.text = DateTimeUtil.format(statusUtil.getConnectedDuration(selectedVehicle), true)
    }

    /**
     * The message is built from the vehicle's name. Confirming stops the vbus service for the
     * current session and closes this info dialog as well.
     */
    private fun displayDisconnectConfirmationDialog() {
        val confirmationDialogMessage = String.format(
            getString(R.string.confirm_disconnect_vbus_format),
            selectedVehicle!!.name
        )
        val disconnectConfirmationDialog = ConfirmationDialog.newInstance(
            getString(R.string.disconnect), confirmationDialogMessage
        )
        disconnectConfirmationDialog.setConfirmationDialogListener(object :
            ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                appComponent.appUtils.stopVbusService(true, userSession)
                dismiss()
            }
        })
        disconnectConfirmationDialog.show(parentFragmentManager, "DisconnectConfirmationDialog")
    }

    companion object {
        private const val ARG_SELECTED_VEHICLE_ID = "ARG_SELECTED_VEHICLE_ID"
        /**
         * The action string is shared by the upgrade query and its reply, and the receiver is
         * registered for this same action.
         */
        private const val FW_UPGRADE_ACTION = "com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"
        private const val FW_UPGRADE_MESSAGE = "FW_UPGRADE_MESSAGE"
        private const val FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE = "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE"
        private const val FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER = "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER"

        /**
         * Only the asset id is stored, so onCreate fetches the vehicle again from equipmentUtil
         * and shows that copy's device data.
         */
        fun newInstance(selectedVehicle: IAsset): ConnectedVbusDeviceInfoDialog {
            val frag = ConnectedVbusDeviceInfoDialog()
            val args = Bundle()
            args.putLong(ARG_SELECTED_VEHICLE_ID, selectedVehicle.id)
            frag.arguments = args
            return frag
        }
    }
}
