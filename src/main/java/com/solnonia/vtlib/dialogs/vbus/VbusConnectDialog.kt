/*
 * Shows a dialog that asks the user to confirm connecting to a vehicle's vbus device and passes
 * the chosen action (connect, cancel or manual) back to the host. The vehicle is looked up in
 * onCreateDialog by the id that newInstance stored in the arguments. So the dialog must be built
 * through newInstance, and equipmentUtil and userUtils must be injected first. onStart then
 * disables the connect button for Bluetooth vehicles that have no MAC address. Each click goes to
 * the listener set through setListener, or, if there is none, to the hosting activity when it
 * implements the interface.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerVbusConnectDialogComponent
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.services.service_vbus.VbusConnectionType
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils

class VbusConnectDialog : VtDialogFragment(), DialogInterface.OnClickListener {
    /**
     * Assigned only in onCreateDialog; onStart reads it and relies on the dialog having already
     * been created.
     */
    private lateinit var selectedVehicle: IAsset
    internal lateinit var userUtils: UserUtils
    internal lateinit var equipmentUtil: EquipmentUtil
    /**
     * Takes precedence over the activity. Because instances are retained, it survives
     * configuration changes along with the fragment.
     */
    private var listener: VbusConnectDialogListener? = null

    /**
     * Builds the component from the application component and this fragment, then fills the
     * lateinit fields above.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val builder = DaggerVbusConnectDialogComponent.builder()
        builder.applicationComponent(applicationComponent)
        builder.fragment(this)
        builder.build().inject(this)
    }

    fun setListener(listener: VbusConnectDialogListener) {
        this.listener = listener
    }

    /**
     * Receives the dialog's button callbacks, either through [setListener]
     * or by being implemented by the hosting activity.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    interface VbusConnectDialogListener {
        fun onVbusConnectDialogPositiveClick(dialogFragment: DialogFragment)
        fun onVbusConnectDialogNegativeClick(dialogFragment: DialogFragment)
        fun onVbusConnectManualClick(dialogFragment: DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        // getLong returns 0 when the key is absent, and the !! throws when no equipment matches
        // the id.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        selectedVehicle = equipmentUtil.getEquipmentById(args.getLong(ARG_SELECTED_VEHICLE_ID))!!

        val messageFmt = getString(R.string.connect_to_vehicle_format)
        val message = String.format(messageFmt, selectedVehicle.name)

        builder.setTitle(getString(R.string.connect_to_vehicle))
                .setMessage(message)
                .setPositiveButton(getString(R.string.connect), this)
                .setNegativeButton(getString(R.string.cancel), this)
                .setNeutralButton(getString(R.string.manual_connection), this)

        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        // The cast is nullable, so the button check is skipped when no dialog exists yet.
        val dialog = dialog as AlertDialog?
        if (dialog != null) {
            val bluetoothOption = setOf(
                    VbusConnectionType.Bluetooth,
                    VbusConnectionType.BluetoothLe
            )

            val connType = selectedVehicle.eldDevice.vbusConnectionType
            // For example, BluetoothLe with a blank MAC disables Connect, while any type outside
            // this set leaves it enabled.
            val connIsBluetooth = bluetoothOption.contains(connType)

            // A Bluetooth connection cannot be made without a MAC address
            if (connIsBluetooth && selectedVehicle.eldMacAddress.isBlank()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
            }
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val activity = activity

        // Every branch tries the explicit listener first, then the activity; if neither exists,
        // the click only cancels the dialog.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> if (listener != null) listener?.onVbusConnectDialogPositiveClick(this) else if (activity is VbusConnectDialogListener) (activity as? VbusConnectDialogListener)?.onVbusConnectDialogPositiveClick(this)

            DialogInterface.BUTTON_NEGATIVE -> if (listener != null) listener?.onVbusConnectDialogNegativeClick(this) else if (activity is VbusConnectDialogListener) (activity as? VbusConnectDialogListener)?.onVbusConnectDialogNegativeClick(this)

            DialogInterface.BUTTON_NEUTRAL -> {
                val isAuthorized = userUtils.isAuthorizedManualVbusConnection(userServerId)
                // An unauthorized user gets an error dialog, and the early return skips both the
                // listener and the explicit cancel below.
                if (!isAuthorized) {
                    val title = appContext.getString(R.string.manual_connection_error_title)
                    val errorMessage = appContext.getString(R.string.manual_connection_error)
                    MessageDialog.newInstance(title, errorMessage, null, null).show(parentFragmentManager, "ErrorDialog")
                    return
                }

                if (listener != null) listener?.onVbusConnectManualClick(this)
                else if (activity is VbusConnectDialogListener) (activity as? VbusConnectDialogListener)?.onVbusConnectManualClick(this)
            }
        }

        // Cancelling, rather than dismissing, routes the close through the fragment's cancel
        // handling.
        dialog.cancel()
    }

    override fun onDestroyView() {
        // Clearing the dismiss message stops view teardown during recreation from dismissing the
        // retained dialog.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SELECTED_VEHICLE_ID = "SELECTED_VEHICLE_ID"

        /**
         * Only the id is stored, so the vehicle is fetched again each time the dialog is created.
         */
        fun newInstance(selectedVehicle: IAsset): VbusConnectDialog {
            val dialog = VbusConnectDialog()

            val args = Bundle()
            args.putLong(ARG_SELECTED_VEHICLE_ID, selectedVehicle.id)

            dialog.retainInstance = true
            dialog.arguments = args

            return dialog
        }
    }
}
