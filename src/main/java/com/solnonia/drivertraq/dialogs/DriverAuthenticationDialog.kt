/*
 * Prompts for the password, or the PIN when single sign-on is enabled, of one named account, and
 * reports success, cancellation or a missing account to a listener. newInstance stores the account
 * name, title, button text and makeDriver flag as arguments, and injectComponent reads them back
 * once dependencies are injected. onCreateDialog builds the view and checks the entry through
 * CredentialValidator inside a coroutine kept in serverLoginJob. The instance is retained across
 * configuration changes, so the job, the listener and the progress indicator are reconciled in
 * onAttach, onDetach and onResume.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hosrules.model.Driving
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Attempts authentication of the given account by prompting for a password.
 *
 * @property buttonText Optional custom text to show on ok button
 * @property dialogtitle Optional custom text to show on top of the dialog
 */
class DriverAuthenticationDialog : VtDialogFragment(), CompoundButton.OnCheckedChangeListener {

    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var serverAuthenticator: SolnoNiaServerAuthenticator
    @Inject lateinit var userUtils: UserUtils
    @Inject internal lateinit var accountPropertyUtil: AccountPropertyUtil
    @Inject internal lateinit var credentialValidator: CredentialValidator
    @Inject internal lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var userPrefsDbHelper: UserPreferenceDbHelper
    /**
     * Set from accountPropertyUtil.ssoEnabled; chooses both the PIN or password wording and which
     * validator method checks the entry.
     */
    private var isPinValidation: Boolean = false
    /**
     * The running validation; while it is active, further OK taps are ignored and onResume shows
     * the progress bar again.
     */
    private var serverLoginJob: Job? = null

    private lateinit var progressBar: LinearLayout
    private lateinit var passwordField: EditText

    /**
     * Stays empty when no argument supplies it, and an empty name then goes through the same
     * account lookup as any other.
     */
    internal var accountName = ""
    internal var listener: OnAccountAuthenticatedListener? = null
    private lateinit var buttonText: String
    private var errorMessage = ""
    private var passwordFieldLabel = ""
    private var passwordHint = ""
    private var showPasswordLabel = ""
    /**
     * Passed back unchanged to onAccountAuthenticated; when true, the dialog also refuses to open
     * while the current duty status is Driving.
     */
    private var makeDriver = false
    private lateinit var dialogtitle: String

    /**
     * Only onAccountAuthenticated must be implemented; the other two callbacks default to doing
     * nothing.
     */
    interface OnAccountAuthenticatedListener {
        fun onAccountAuthenticated(accountName: String, dlg: DriverAuthenticationDialog, makeDriver : Boolean)
        fun onAuthenticationCancelled(accountName: String, dlg: DriverAuthenticationDialog) {}
        fun onAccountNotFound(accountName: String) {}
    }

    /**
     * Returns this so it can be chained directly after newInstance.
     */
    fun setOnAccountAuthenticatedListener(listener: OnAccountAuthenticatedListener): DriverAuthenticationDialog {
        this.listener = listener
        return this
    }

    /**
     * Injection must come first, because accountPropertyUtil and accountGeneral are read right
     * after it.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.driverAuthenticationDialogComponent()
                .fragment(this)
                .build()
                .inject(this)

        isPinValidation = accountPropertyUtil.ssoEnabled

        arguments?.let {
            accountName = it.getString(ARG_ACCOUNT_NAME, "")
            makeDriver = it.getBoolean(ARG_MAKE_DRIVER, false)
            dialogtitle = it.getString(ARG_DIALOG_TITLE, "")
            buttonText = it.getString(ARG_DIALOG_BUTTON, "")
        }

        // An account that no longer exists is dropped from app state, and the listeners are told
        // before the dialog closes.
        if (accountGeneral.getAccountByName(accountName) == null) {
            removeDeletedAccount()
            notifyRemovedAccount()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val view = inflater.inflate(R.layout.dialog_switch_driver_authentication, null)

        // An empty title argument falls back to the default title string.
        view.findViewById<TextView>(R.id.driverAuthTitle).text = if (dialogtitle.isNotEmpty()) dialogtitle else getString(R.string.sda_title)

        passwordField = view.findViewById(R.id.passwordField)
        progressBar = view.findViewById(R.id.progressBar)

        // Each label formats accountName into its string, e.g. the PIN label for account "a" reads
        // with "a" filled in.
        if (isPinValidation) {
            errorMessage = appContext.getString(R.string.sda_incorrect_pin)
            passwordFieldLabel = String.format(appContext.getString(R.string.sda_enter_pin_label), accountName)
            passwordHint = appContext.getString(R.string.pin)
            showPasswordLabel = appContext.getString(R.string.show_pin)
        } else {
            errorMessage = appContext.getString(R.string.sda_incorrect_password)
            passwordFieldLabel = String.format(appContext.getString(R.string.sda_enter_password_label), accountName)
            passwordHint = appContext.getString(R.string.password)
            showPasswordLabel = appContext.getString(R.string.show_password)
        }

        // None with nobody logged in (ExportedActivity's HOS_PIN_AUTHENTICATION_DIALOG).
        val dutyStatus = appState.getOptionalBackgroundSession()?.rHosAlg?.currentDutyStatusEvent

        // Example: makeDriver true and a current Driving event shows the co-driver error, notifies
        // dialogClosedListener and dismisses.
        if (dutyStatus?.eventType == Driving && makeDriver) {
            ErrorDialog.newInstance(getString(R.string.st_dialog_currently_driving_msg_coDriver))
                    .show(parentFragmentManager, null)
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

        val showPassword = view.findViewById<CheckBox>(R.id.showPassword)
        showPassword.setOnCheckedChangeListener(this)
        showPassword.text = showPasswordLabel

        view.findViewById<TextView>(R.id.passwordFieldLabel).text = passwordFieldLabel
        view.findViewById<TextInputLayout>(R.id.passwordFieldInputLayout).hint = passwordHint

        val okBtn = view.findViewById<MaterialButton>(R.id.driverAuthOkBtn)
        okBtn.text = buttonText

        okBtn.setOnClickListener {

            // Guards against a double tap starting a second validation while one is still running.
            if (serverLoginJob?.isActive == true) {
                return@setOnClickListener
            }

            // lifecycleScope is cancelled when the fragment is destroyed; because the fragment is
            // retained, the job outlives a rotation.
            serverLoginJob = lifecycleScope.launch {

                progressBar.visibility = View.VISIBLE

                val passwordIsValid = if (!isPinValidation) {
                    credentialValidator.validatePassword(accountName, passwordField.text.toString())
                } else {
                    credentialValidator.validatePin(accountName, passwordField.text.toString())
                }

                progressBar.visibility = View.INVISIBLE

                // On success, the listener decides what follows and this code does not dismiss the
                // dialog; on failure, the field shows the error and stays open for another try.
                if (passwordIsValid) {
                    listener?.onAccountAuthenticated(accountName, this@DriverAuthenticationDialog, makeDriver)
                } else {
                    passwordField.error = errorMessage
                }

            }
        }

        // Cancel notifies the auth listener, then dialogClosedListener, then dismisses, in that
        // order.
        view.findViewById<View>(R.id.driverAuthCancelBtn).setOnClickListener {
            listener?.onAuthenticationCancelled(accountName, this)
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        val alertDialog = builder.create()

        // Once the password field gains focus, the soft keyboard is forced to be visible.
        alertDialog.window?.let {
            passwordField.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }
        }

        return alertDialog
    }

    /**
     * A listener already set through setOnAccountAuthenticatedListener takes priority; the host
     * activity is used only as a fallback when it implements the interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null && context is OnAccountAuthenticatedListener) {
            listener = context
        }
    }

    /**
     * Clears only a listener that is the departing activity, so an explicitly set listener
     * survives; after a configuration change, onAttach picks up the new activity.
     */
    override fun onDetach() {
        if (listener === activity) {
            listener = null
        }
        super.onDetach()
    }

    /**
     * After a configuration change, the views are newly built with a hidden progress bar, so it is
     * shown again if validation is still running.
     */
    override fun onResume() {
        super.onResume()
        if (serverLoginJob?.isActive == true) {
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.showPassword -> {
                // The checkbox switches between plain and masked text; the same field serves both
                // PIN and password.
                passwordField.inputType = if (isChecked) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // Keeps the cursor at the end of the entered text after the input type switches.
                passwordField.setSelection(passwordField.length())
            }
        }
    }

    /**
     * For a retained dialog, clearing the dismiss message stops the view teardown on a
     * configuration change from dismissing the dialog.
     */
    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    private fun removeDeletedAccount() {
        appState.removeDeletedAccount(accountName)
    }

    /**
     * Notifies both the listener and the target fragment when it implements the interface, closes
     * the dialog, then toasts the missing account name.
     */
    private fun notifyRemovedAccount() {
        listener?.onAccountNotFound(accountName)
        targetFragment.let {
            if (it is OnAccountAuthenticatedListener) {
                it.onAccountNotFound(accountName)
            }
        }
        dialogClosedListener?.onFinish(this)
        dismiss()
        val msg = String.format(getString(R.string.sda_account_not_found), accountName)
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }

    companion object {

        private const val ARG_ACCOUNT_NAME = "ACCOUNT_NAME"
        private const val ARG_DIALOG_BUTTON = "ARG_DIALOG_BUTTON"
        private const val ARG_DIALOG_TITLE = "ARG_DIALOG_TITLE"
        private const val ARG_MAKE_DRIVER = "MAKE_DRIVER"


        /**
         * retainInstance keeps this fragment, its arguments and any running validation across
         * activity recreation.
         */
        fun newInstance(buttonText: String, dialogTitle: String, accountName: String, makeDriver: Boolean): DriverAuthenticationDialog {
            val args = Bundle()
            args.putString(ARG_ACCOUNT_NAME, accountName)
            args.putString(ARG_DIALOG_TITLE, dialogTitle)
            args.putString(ARG_DIALOG_BUTTON, buttonText)
            args.putBoolean(ARG_MAKE_DRIVER, makeDriver)
            return DriverAuthenticationDialog().apply {
                arguments = args
                retainInstance = true
            }
        }
    }
}
