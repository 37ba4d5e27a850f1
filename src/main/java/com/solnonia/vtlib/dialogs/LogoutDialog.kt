/*
 * Confirms logout of the account passed in the arguments and may offer two checkboxes: adding an
 * off-duty entry and disconnecting from vbus. Which boxes show is decided once, when the dialog is
 * built. OK first publishes the effective disconnect choice to a state flow, then notifies an
 * explicit listener or else the activity, then dismisses. Cancel either finishes the activity with
 * a canceled logout result or simply dismisses, depending on the isIntent argument.
 */
package com.solnonia.vtlib.dialogs

import android.accounts.Account
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

open class LogoutDialog : VtDialogFragment() {

    /**
     * When set, this listener wins and the activity is not notified.
     */
    private var logoutDialogListener: LogoutDialogListener? = null
    private val _disconnectFromVbusOnLogoutState = MutableStateFlow(false)
    /**
     * Read-only view of the last confirmed disconnect choice; it stays false until OK is pressed.
     */
    val disconnectFromVbusOnLogoutState = _disconnectFromVbusOnLogoutState.asStateFlow()

    /**
     * Assigned in onCreateDialog and read later by the button handlers, so they must not be
     * touched before the dialog is created.
     */
    private lateinit var createOffDutyOnLogout: CheckBox
    private lateinit var disconnectFromVbusOnLogoutCb: CheckBox

    interface LogoutDialogListener {
        fun onLogoutConfirm(
            dialog: DialogFragment,
            account: Account,
            insertOffDuty: Boolean,
            disconnectFromVbus: Boolean
        )
    }

    fun setLogoutDialogListener(logoutDialogListener: LogoutDialogListener) {
        this.logoutDialogListener = logoutDialogListener
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; newInstance always stores false, so the dialog is hidden only if
        // the arguments were changed elsewhere.
        if (arguments?.getBoolean(ARG_IS_HIDDEN) == true) dialog?.hide()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view: View = dialogActivityLayoutInflater.inflate(R.layout.dialog_logout, null)
        createOffDutyOnLogout = view.findViewById(R.id.cb_logout_go_off_duty)
        disconnectFromVbusOnLogoutCb = view.findViewById(R.id.cb_disconnect_from_vbus)
        // Shown only for a stop-go driver whose vbus status is not DISCONNECTED; for example, a
        // stop-go driver who is already disconnected gets GONE.
        disconnectFromVbusOnLogoutCb.visibility =
            if (acctPropUtils.stopGoDriver && vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.DISCONNECTED)
                View.VISIBLE else View.GONE
        // Throws if the arguments lack the account, so newInstance is required.
        val account: Account = requireArguments().getParcelable(ARG_ACCOUNT)!!
        val userSessionDriver: IUserSession? =
            appComponent.applicationState.getUserSessionByAccountName(account.name)

        // A missing session, duty algorithm or current event falls back to OffDuty; the off-duty
        // prompt applies only when driver logs are shown and the current event is not an off-duty
        // type.
        val duty = userPrefs.showDriverLogs && !(userSessionDriver?.rHosAlg?.currentDutyStatusEvent?.eventType?: OffDuty).isOffDutyType()
        // Otherwise the box keeps its layout defaults.
        if (duty) {
            createOffDutyOnLogout.isChecked = true
            createOffDutyOnLogout.visibility = View.VISIBLE
        }
        view.findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            // In intent mode the canceled result echoes the launching intent's REQUEST_CODE (0 if
            // absent) and the account name, and the activity is finished instead of the dialog
            // being dismissed.
            if (arguments?.getBoolean(ARG_IS_INTENT) == true) {
                val returnCode: ResultCode = ResultCode.HOS_CANCELED
                val requestCode: Int = requireActivity().intent.getIntExtra("REQUEST_CODE", 0)
                val resultIntent = Intent("com.solnonia.intent.action.HOS_LOGOUT_RESULT")
                resultIntent.putExtra("RESULT_CODE", returnCode.code)
                resultIntent.putExtra("RESULT_DESC", "Logout Canceled for ${account.name}")
                resultIntent.putExtra("REQUEST_CODE", requestCode)
                resultIntent.putExtra("HOS_USER_ID", account.name)
                activity?.setResult(returnCode.code, resultIntent)
                activity?.finish()
            } else {
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.okBtn).setOnClickListener {
            val disconnectFromVbus =
                disconnectFromVbusOnLogoutCb.visibility == View.VISIBLE && disconnectFromVbusOnLogoutCb.isChecked
            // Set before notifying, so receivers that read the flow see the current choice.
            _disconnectFromVbusOnLogoutState.value = disconnectFromVbus
            // If the activity is null the type check fails, so only an explicit listener can be
            // called.
            activity.let {
                if (logoutDialogListener != null) {
                    logoutDialogListener!!.onLogoutConfirm(
                        this,
                        account,
                        createOffDutyOnLogout.isChecked,
                        disconnectFromVbus
                    )
                } else if (it is LogoutDialogListener) {
                    it.onLogoutConfirm(
                        this,
                        account, createOffDutyOnLogout.isChecked,
                        disconnectFromVbus
                    )
                }
            }
            // Allows dismissing even after the host's state was saved, without throwing.
            dismissAllowingStateLoss()
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.logout)
        builder.setView(view)
        // Back and outside touches do not close it; only the two buttons do.
        builder.setCancelable(false)
        return builder.create()
    }

    companion object {

        const val ARG_IS_INTENT = "isIntent"
        private const val ARG_ACCOUNT = "account"
        private const val ARG_IS_HIDDEN = "isHidden"

        fun newInstance(account: Account, isIntent: Boolean = false): LogoutDialog {
            val dialog = LogoutDialog()

            val args = Bundle()
            args.putBoolean(ARG_IS_HIDDEN, false)
            args.putParcelable(ARG_ACCOUNT, account)
            args.putBoolean(ARG_IS_INTENT, isIntent)
            dialog.arguments = args

            return dialog
        }
    }
}
