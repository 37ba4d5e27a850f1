/*
 * Lets the logged-in user change their password. It checks the three fields locally, then sends
 * the Base64-encoded old and new passwords to the server on the application scope. On success it
 * stores the new password on the Android account and sets a preference flag. A separate progress
 * fragment, found again by its tag, is shown while the request runs. Views are bound in
 * onCreateDialog and click handlers are attached in onStart.
 */
package com.solnonia.vtlib.changepassword

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.okhttp.OkHttpHelper

import java.nio.charset.Charset

import kotlinx.coroutines.launch

class ChangePasswordDialog : VtDialogFragment() {
    private lateinit var newPasswordET: EditText
    private lateinit var confirmPasswordET: EditText
    private lateinit var currentPasswordET: EditText

    private lateinit var accountGeneral: AccountGeneral
    private lateinit var okHttpHelper : OkHttpHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Retaining the instance keeps this fragment across configuration changes, and
        // onDestroyView checks this flag.
        retainInstance = true

        val injector = appComponent
        accountGeneral = injector.accountGeneral
        okHttpHelper = injector.okHttpHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder( requireContext())
        builder.setTitle(R.string.change_password)
        builder.setNegativeButton(R.string.cancel, null)
        // The null listeners are replaced in onStart, so pressing OK with invalid input does not
        // close the dialog.
        builder.setPositiveButton(R.string.ok, null)

        val dialogLayout: View = dialogActivityLayoutInflater.inflate(R.layout.change_password_dialog, null )

        currentPasswordET   = dialogLayout.findViewById(R.id.currentPasswordET) as EditText
        newPasswordET       = dialogLayout.findViewById(R.id.newPasswordET) as EditText
        confirmPasswordET   = dialogLayout.findViewById(R.id.confirmPasswordET) as EditText
        builder.setView(dialogLayout)

        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        // AlertDialog buttons exist only once the dialog is shown, which super.onStart does, so
        // the listeners are attached here.
        val alertDialog = dialog as AlertDialog?
        alertDialog?.let { alertDlg ->
            val btnPositive = alertDlg.getButton(AlertDialog.BUTTON_POSITIVE)
            btnPositive.setOnClickListener {
                val currentPass = currentPasswordET.text.toString()
                val newPass = newPasswordET.text.toString()
                val confirmPass = confirmPasswordET.text.toString()

                // The checks run in order. The current password must equal the one stored on the
                // account, then new and confirm must be non-empty and equal. Example: a correct
                // current password with new "abc" and confirm "abd" shows the mismatch toast and
                // sends no request.
                when {
                    currentPass != accountGeneral.getPasswordFromAccount(userSession.androidAccount) -> {
                        Toast
                            .makeText(appContext, getString(R.string.error_invalid_current_password), Toast.LENGTH_LONG)
                            .show()
                    }
                    newPass == "" || confirmPass == "" || newPass != confirmPass -> {
                        Toast
                            .makeText(appContext, getString(R.string.error_new_password_mismatch), Toast.LENGTH_LONG)
                            .show()
                    }
                    else -> {
                        showProgressDialog()
                        changePassword(newPass, currentPass)
                    }
                }
            }

            val btnNegative = alertDlg.getButton(AlertDialog.BUTTON_NEGATIVE)
            // Cancel only closes the dialog and sends no request.
            btnNegative.setOnClickListener { alertDlg.dismiss() }
        }
    }

    private fun changePassword(newPass: String, oldPass: String) {
        val api = appContext.getString(R.string.api_change_password)

        // Each password is encoded to UTF-8 bytes, then Base64, and sent under the keys "new" and
        // "old".
        val encodedNewPassword: String = Base64.encodeToString(newPass.toByteArray(UTF_8), Base64.DEFAULT)
        val encodedOldPassword: String = Base64.encodeToString(oldPass.toByteArray(UTF_8), Base64.DEFAULT)
        val requestParams = mapOf("new" to encodedNewPassword, "old" to encodedOldPassword)

        val scope = applicationScope
        // The application scope is not tied to this fragment's lifecycle. The main dispatcher lets
        // onRequestFinished update the UI.
        scope.launch(dispatcherProvider.main) {
            var updatedPassword: String? = null
            try {
                val call = okHttpHelper.buildGetRequest(userSession.androidAccount, api, requestParams)
                // The response is closed at once. Only the absence of a SolnoNiaException signals
                // success.
                okHttpHelper.executeCall(call).close()
                // This is reached only if executeCall returned, so a thrown SolnoNiaException
                // leaves the value null.
                updatedPassword = newPass
            } catch (ex: SolnoNiaException) {
                Log.e("progress_dialog", "Error changing password", ex)
            }

            onRequestFinished(updatedPassword)
        }
    }

    private fun onRequestFinished(newPass: String?) {
        dismissProgressDialog()

        // A non-null password means the change request succeeded
        if (newPass != null) {
            // The stored password is updated only after the server accepted the change, so later
            // current-password checks compare against the new value.
            accountGeneral.setPassword(userSession.androidAccount, newPass)
            userPrefs.setServerPasswordChange(true)

            Toast
                .makeText(appContext, getString(R.string.change_password_success_message), Toast.LENGTH_LONG)
                .show()

            // The dialog closes only on success. After a failure it stays open so the user can try
            // again.
            dismiss()
        } else {
            Toast
                .makeText(appContext, getString(R.string.change_password_failed_message), Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onDestroyView() {
        // Clearing the dismiss message before the view is torn down keeps the retained dialog from
        // being dismissed by a configuration change.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    private fun showProgressDialog() {
        val progressMsg = getString(R.string.saving_new_password_ellipsis)

        val progressDialog = ProgressDialogFragment.newInstance(null, progressMsg)
        // The "progress_dialog" tag is what dismissProgressDialog uses to find this fragment
        // again.
        progressDialog.show(parentFragmentManager, "progress_dialog")
    }

    private fun dismissProgressDialog() {
        val dialogFragment = parentFragmentManager.findFragmentByTag("progress_dialog")

        // If no progress fragment is found, nothing is removed.
        dialogFragment?.let {
            val ft = parentFragmentManager.beginTransaction()
            ft.remove(it)
            ft.commit()
        }
    }

    companion object {
        /**
         * This charset turns both passwords into bytes before the Base64 step.
         */
        private val UTF_8 = Charset.forName("UTF-8")

        fun newInstance(): ChangePasswordDialog {
            return ChangePasswordDialog()
        }
    }
}
