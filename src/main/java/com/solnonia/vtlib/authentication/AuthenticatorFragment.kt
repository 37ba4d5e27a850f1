/*
 * Runs the login screen of the authenticator. It reads the account type, auth token type and
 * co-driver flag from the arguments and the host intent, and fills the email and password fields
 * from intent extras or private SharedPreferences. A login tap hands the credentials to the
 * injected presenter in a coroutine on applicationScope. The presenter answers through the
 * AuthenticatorContract.View methods, which show dialogs while the fragment is resumed and Toasts
 * otherwise. Dialog answers such as retry, continue offline or log in anyway start a new login
 * with the current field contents. Results go back to the host activity through onLoginComplete.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.freeregistration.AbstractFreeRegistrationRequest
import com.solnonia.vtlib.activities.freeregistration.SignUpActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.PasswordResetDialog
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.AppVersionTooOldDialog
import com.solnonia.vtlib.dialogs.LoginFailedDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.toSpanned

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Displays the email/password login UI and handles the login.
 */
/**
 * The login form. The app-too-old dialog answers through the hosting AuthenticatorActivity, which
 * hands the answer back to [loginWithoutLatestVer]: that dialog's listener takes a nullable dialog
 * where the no-network dialog's takes a non-null one, and both declare onCancelClick.
 */
class AuthenticatorFragment : Fragment(), AuthenticatorContract.View, NoNetworkDialog.NoNetworkDialogListener {
    @Inject internal lateinit var okHttpHelper: OkHttpHelper
    @Inject internal lateinit var authenticatorPresenter: AuthenticatorContract.Presenter
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var applicationScope: CoroutineScope
    @Inject internal lateinit var dispatcherProvider: CoroutineDispatcherProvider
    @Inject internal lateinit var networkUtils: NetworkUtils

    /** Application context */
    private lateinit var appContext: Context

    /** Account type for authentication */
    private lateinit var accountType: String

    /** Token type for authentication */
    private lateinit var authTokenType: String

    /** Email field */
    private lateinit var accountNameEt: EditText

    /** Password field */
    private lateinit var passwordEt: EditText

    /**
     * Either reused from the fragment manager or created in onActivityCreated, so
     * showProgressDialog must not run before then.
     */
    private lateinit var progressDialog: ProgressDialogFragment

    /** Is this authenticator fragment being used to add a codriver to the current session? */
    private var isAddCodriver: Boolean = false

    /**
     * Private preferences named PREFS_NAME that hold the last login, the save-password flag and,
     * when that flag is set, the last password.
     */
    private lateinit var privatePrefs: SharedPreferences

    /**
     * Email returned by SignUpActivity. Until a sign-up succeeds it is empty, and the sign-up
     * success row stays hidden.
     */
    private var lastSignUpEmail = ""

    /**
     * Bound only when free registration is supported. See setupFreeRegistration.
     */
    private lateinit var signUpSuccessLL: LinearLayout
    private lateinit var signupNotificationMessageTv: TextView

    /**
     * Arguments and the host intent are read here, before onCreate, so the missing-argument
     * failures surface as soon as the fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        appContext = context.applicationContext
        privatePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // requireNotNull throws IllegalArgumentException with this message if the argument is
        // absent or null.
        authTokenType = requireNotNull(arguments?.getString(ARG_AUTH_TYPE)) {
            "AUTH_TYPE argument required"
        }

        isAddCodriver = arguments?.getBoolean(ARG_IS_ADDING_CODRIVER, false) ?: false

        // On a null extra Kotlin runs the message lambda, and that lambda throws
        // InvalidPropertyException itself, so that exception is raised instead of
        // IllegalArgumentException.
        accountType = requireNotNull(
            requireActivity().intent.getStringExtra("ACCOUNT_TYPE")
        ) {
            throw InvalidPropertyException(
                "AuthenticatorActivity.ARG_ACCOUNT_TYPE",
                "Missing required intent extra"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so the @Inject fields are already set when the
        // superclass does its restore work.
        val builder = VtApplication.instance.getAppComponent().authenticatorFragmentComponent()
        builder.fragment(this)
        builder.build().inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Looks up a ProgressDialogFragment already registered under PROGRESS_DIALOG_TAG, for
        // example one that survived a recreation, so a second one is not stacked. If none is
        // found, a new one is created.
        progressDialog = (parentFragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) as ProgressDialogFragment?)
            ?: ProgressDialogFragment.newInstance("", appContext.getString(R.string.authenticating))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_login, container, false)

        val locationRationaleStr = appContext.getString(R.string.location_permission_message)
        // Fills the location_permission_message format with the app_name string.
        rootView.findViewById<TextView>(R.id.infoMessageTv).text = String.format(
            locationRationaleStr,
            appContext.getString(R.string.app_name)
        )

        setupAccountNameEditText(rootView)
        setupPasswordUiElements(rootView)
        setupForgotPasswordButton(rootView)
        setupCancelLoginButton(rootView)
        setupFreeRegistration(rootView)

        val langSpinner: Spinner = rootView.findViewById(R.id.langSpinner)
        val availableLanguages = VtLanguage.getAvailableLanguages(requireContext())

        val langAdapter = SelectLanguageAdapter(
            requireContext(),
            R.layout.language_spinner_item,
            availableLanguages.toTypedArray()
        )

        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        langSpinner.adapter = langAdapter
        // Preselects the spinner entry that matches the language stored in devicePrefs.
        langSpinner.setSelection(availableLanguages.indexOf(devicePrefs.appVtLanguage))
        langSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selectedItem = parent.selectedItem as VtLanguage

                // Only a real change triggers work. Without this check, the spinner's initial
                // selection callback would recreate the activity again and again.
                if (devicePrefs.appVtLanguage != selectedItem) {
                    // If setLocale returns null, the existing appContext is kept.
                    appContext = LocaleHelper.setLocale(context?.applicationContext, null,
                        devicePrefs)
                        ?: appContext

                    VtLocale.instance.setLanguage(requireContext(), selectedItem)
                    devicePrefs.setRoadsideScreenVtLanguage(selectedItem)
                    // Recreating the activity reinflates every string in the new language. This
                    // fragment is rebuilt through onAttach and onCreateView.
                    ActivityCompat.recreate(requireActivity())
                }
            }
        }
        // Preferences are written before validation, so even an empty account name replaces
        // LAST_LOGIN. Example: with save-password on, " bob@x " and "pw " are stored as "bob@x"
        // and "pw".
        rootView.findViewById<View>(R.id.loginBtn).setOnClickListener {
            val accountName = accountNameEt.text.toString().trim()
            val password = passwordEt.text.toString().trim()
            val editor = privatePrefs.edit()
                .putString(LAST_LOGIN, accountName)
            if (privatePrefs.getBoolean(SAVE_PASSWD, false)) {
                editor.putString(LAST_PASSWD, password)
            } else {
                editor.remove(LAST_PASSWD)
            }
            editor.apply()

            // Only the first empty field gets an error and focus. If both fields are empty, only
            // the account name is flagged.
            if (TextUtils.isEmpty(accountName)) {
                accountNameEt.error = appContext.getString(R.string.error_required_username)
                accountNameEt.requestFocus()
            } else if (TextUtils.isEmpty(password)) {
                passwordEt.error = appContext.getString(R.string.error_required_password)
                passwordEt.requestFocus()
            } else {
                submit(accountName, password)
            }
        }

        // Masks out the size bits of screenLayout. Small and normal sizes get the mobile
        // background, while large and xlarge keep the window default.
        val size = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        if (size == Configuration.SCREENLAYOUT_SIZE_SMALL || size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // This is a mobile device
            requireActivity().window.setBackgroundDrawableResource(R.drawable.mobile_login_background)
        }

        return rootView
    }

    private fun setupCancelLoginButton(rootView: View) {
        rootView.findViewById<TextView>(R.id.cancelLoginTv).apply {
            // The cancel link shows only in co-driver mode and simply finishes the host activity
            // without a result.
            visibility = if (isAddCodriver) View.VISIBLE else View.GONE
            setOnClickListener { requireActivity().finish() }
        }
    }

    private fun setupPasswordUiElements(rootView: View) {
        passwordEt = rootView.findViewById(R.id.passwordEt)
        // The saved password is restored only while the save flag is set. LAST_PASSWD is removed
        // whenever the flag is cleared.
        val saveLastPasswd = privatePrefs.getBoolean(SAVE_PASSWD, false)
        if (saveLastPasswd) {
            passwordEt.setText(privatePrefs.getString(LAST_PASSWD, ""))
        }

        rootView.findViewById<CheckBox>(R.id.savePasswordCb).apply {
            isChecked = saveLastPasswd
            // The activate_save_password resource decides whether the checkbox is usable. When it
            // is disabled, the text is greyed but the box still shows the stored state.
            isEnabled = resources.getBoolean(R.bool.activate_save_password)
            if (!resources.getBoolean(R.bool.activate_save_password)) {
                setTextColor(Color.GRAY)
            }
            // Checking the box only stores the flag, and the password itself is written on the
            // next login tap. Unchecking it deletes the stored password at once.
            setOnCheckedChangeListener { _, isChecked ->
                val editor = privatePrefs.edit().putBoolean(SAVE_PASSWD, isChecked)
                if (!isChecked) {
                    editor.remove(LAST_PASSWD)
                }
                editor.apply()
            }
        }

        rootView.findViewById<CheckBox>(R.id.showPasswordCb).apply {
            setOnCheckedChangeListener { _, isChecked ->
                val start = passwordEt.selectionStart
                passwordEt.transformationMethod = if (isChecked)
                    HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                passwordEt.setSelection(start)
            }
        }
    }

    private fun setupAccountNameEditText(rootView: View) {
        accountNameEt = rootView.findViewById(R.id.accountNameEt)

        // The account name is chosen in this order: HOS_USER_ID plus HOS_DOMAIN, then
        // ACCOUNT_NAME, then the remembered last login.
        val hosUserId = requireActivity().intent.getStringExtra("HOS_USER_ID")
        val hosDomain = requireActivity().intent.getStringExtra("HOS_DOMAIN")
        var accountName = requireActivity().intent.getStringExtra("ACCOUNT_NAME")

        // Both HOS extras must be present. For example, user id "123" and domain "d" give "123@d",
        // and the field is locked.
        if (hosUserId != null && hosDomain != null) {
            // Build the account name from the HOS user id and domain
            accountName = "$hosUserId@$hosDomain"
            accountNameEt.isEnabled = false
        } else if (accountName == null) {
            // In co-driver mode the field starts blank so the previous driver's login is not
            // offered. An ACCOUNT_NAME extra is used as-is and leaves the field's enabled state
            // untouched.
            accountName = if (isAddCodriver) "" else privatePrefs.getString(LAST_LOGIN, "")
            accountNameEt.isEnabled = true
        }

        accountNameEt.setText(accountName)
    }

    private fun setupForgotPasswordButton(rootView: View) {
        rootView.findViewById<TextView>(R.id.forgotPasswordTv).apply {
            // The activate_forgot_password resource both disables and hides the link.
            isEnabled = resources.getBoolean(R.bool.activate_forgot_password)
            if (!resources.getBoolean(R.bool.activate_forgot_password)) {
                visibility = View.GONE
            }
            setOnClickListener {
                // The reset dialog opens prefilled with the trimmed email currently typed.
                val dialog = PasswordResetDialog.newInstance(accountNameEt.text.toString().trim())
                dialog.show(parentFragmentManager, null)
            }
        }
    }

    private fun setupFreeRegistration(rootView: View) {
        // When unsupported, the signup views stay as the layout defines them and the signup
        // lateinit fields stay unset.
        if (!devicePrefs.getSupportFreeRegistration()) {
            return
        }

        signUpSuccessLL = rootView.findViewById(R.id.signUpSuccessLL)
        signupNotificationMessageTv = rootView.findViewById(R.id.signupNotificationMessageTv)

        rootView.findViewById<TextView>(R.id.signupTv).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val intent = Intent(activity, SignUpActivity::class.java)
                // This fragment's, not the TextView's (View's hidden one hands the result to the view).
                @Suppress("DEPRECATION")
                this@AuthenticatorFragment.startActivityForResult(intent, REQUEST_SIGN_UP)
            }
        }

        // The resend link posts a registration request for lastSignUpEmail with resetPassword set.
        rootView.findViewById<View>(R.id.resendTv).setOnClickListener {
            val req = RegistrationRequest(okHttpHelper, applicationScope, dispatcherProvider)
            req.executeRegistrationRequest()
        }

        updateSignUpSuccessUI()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful sign-up counts. A RESULT_OK result must carry extras, because both are
        // dereferenced with !!.
        if (requestCode == REQUEST_SIGN_UP && resultCode == Activity.RESULT_OK) {
            val extras = data!!.extras!!
            lastSignUpEmail = extras.getString(SignUpActivity.EXTRA_INTENT_EMAIL, "")
            updateSignUpSuccessUI()
        }
    }

    /**
     * Depends on the views bound in setupFreeRegistration. The message text is rebuilt every time,
     * but the row is only ever made visible here and never hidden again.
     */
    private fun updateSignUpSuccessUI() {
        // The signup email is appended inside a blue font tag and turned into styled text by
        // toSpanned.
        val signUpMessage = getString(R.string.signup_success_message) +
                " <font color=#0000FF>" + lastSignUpEmail + "</font>"

        signupNotificationMessageTv.text = signUpMessage.toSpanned()

        if (!TextUtils.isEmpty(lastSignUpEmail)) {
            signUpSuccessLL.visibility = View.VISIBLE
        }
    }

    /**
     * Same call as launchLogin with the outdated-version override off.
     */
    private fun submit(accountName: String, password: String) {
        // The coroutine runs on the injected applicationScope rather than a scope owned by this
        // fragment. That is why the view callbacks below check isResumed before showing dialogs.
        applicationScope.launch {
            authenticatorPresenter.performLogin(
                accountName,
                password,
                accountType,
                authTokenType,
                false)
        }
    }

    /**
     * Dialogs are shown only while resumed. Otherwise the message falls back to a Toast on the
     * application context, which needs no fragment manager.
     */
    override fun showOutdatedAppMessage(message: String, isForced: Boolean) {
        if (isResumed) {
            val dialog = AppVersionTooOldDialog.newInstance(message, isForced)
            dialog.show(parentFragmentManager, "AppVersionTooOldDialog")
        } else {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * attempt and the current network availability are passed into the dialog so it can tailor its
     * options.
     */
    override fun showRequestLoginWithoutSyncDialog(accountName: String, attempt: Int) {
        if (isResumed) {
            val noNetworkDialog = NoNetworkDialog.newInstance(
                resources,
                accountName,
                attempt,
                true,
                networkUtils.isNetworkAvailable(),
                true
            )
            // Makes this fragment the dialog's target so it can call the NoNetworkDialogListener
            // methods below. REQUEST_NO_NETWORK is the code passed along with it.
            noNetworkDialog.setTargetFragment(this, REQUEST_NO_NETWORK)
            noNetworkDialog.show(parentFragmentManager, null)
        } else {
            Toast.makeText(
                appContext,
                appContext.getString(R.string.error_login_failed_no_network),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Finishes the login without a server sync. The result Intent is flagged LOGIN_WITHOUT_SYNC
     * and carries the account name under the AccountManager key.
     */
    override fun loginWithoutSync(accountName: String) {
        val resultData = Intent()
            .putExtra("LOGIN_WITHOUT_SYNC", true)
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)

        onLoginComplete(Activity.RESULT_OK, resultData)
    }

    /**
     * The driver chose to log in with this out-of-date version: the login runs again, allowed.
     */
    fun loginWithoutLatestVer() {
        // trim with this predicate drops every char up to U+0020, control characters included.
        // Plain trim() in the login button instead strips Unicode whitespace.
        val accountName = accountNameEt.text.toString().trim { it <= ' ' }
        val password = passwordEt.text.toString().trim { it <= ' ' }
        launchLogin(accountName, password, true)
    }

    override fun showErrorMessage(message: String) {
        if (isResumed) {
            val dialog = LoginFailedDialog.newInstance(message)
            dialog.show(parentFragmentManager, "LoginFailedDialog")
        } else {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * progressDialog's show and dismiss go through ProgressDialogFragment's own helpers, with this
     * fragment's parentFragmentManager for showing.
     */
    override fun showProgressDialog(show: Boolean) {
        if (show) {
            progressDialog.showDialog(parentFragmentManager)
        } else {
            progressDialog.dismissDialog()
        }
    }

    /**
     * The host activity must implement OnLoginCompleteListener, because the cast is unchecked. A
     * detached fragment has a null activity and the call is skipped.
     */
    override fun onLoginComplete(resultCode: Int, intent: Intent) {
        val listener = activity as AuthenticatorPresenter.OnLoginCompleteListener?
        listener?.onLoginComplete(resultCode, intent)
    }

    /**
     * Retry reads the fields again, so edits made while the dialog was open are used.
     */
    override fun onRetryClick(dialog: DialogFragment) {
        val accountName = accountNameEt.text.toString().trim { it <= ' ' }
        val password = passwordEt.text.toString().trim { it <= ' ' }
        launchLogin(accountName, password, false)
    }

    /**
     * Offline validation uses the field contents, not the email argument.
     */
    override fun onContinueWithoutNetworkClick(dialog: DialogFragment, email: String?) {
        val accountName = accountNameEt.text.toString().trim { it <= ' ' }
        val password = passwordEt.text.toString().trim { it <= ' ' }
        authenticatorPresenter.validatePasswordOffline(accountName, password)
    }

    override fun onAcknowledgeNoNetworkClick(dialog: DialogFragment) {}

    override fun onCancelClick(dialog: DialogFragment) {}

    private fun launchLogin(
        accountName: String,
        password: String,
        isLoginWithoutLatestVer: Boolean
    ) {
        applicationScope.launch {
            authenticatorPresenter.performLogin(
                accountName,
                password,
                accountType,
                authTokenType,
                isLoginWithoutLatestVer
            )
        }
    }

    /**
     * An inner class, so it can read lastSignUpEmail and use the fragment's getString,
     * parentFragmentManager and requireActivity.
     */
    private inner class RegistrationRequest constructor(
        okHttpHelper: OkHttpHelper,
        applicationScope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider
    ) : AbstractFreeRegistrationRequest(okHttpHelper, applicationScope, dispatcherProvider) {
        /**
         * This is a getter, so each read picks up the current lastSignUpEmail. For example, "a@b"
         * yields accountName=a@b, resetPassword=true, email=a@b.
         */
        override val queryParams: Map<String, String>
            get() = mapOf(
                Pair("accountName", lastSignUpEmail),
                Pair("resetPassword", true.toString()),
                Pair("email", lastSignUpEmail)
            )

        override val errorTitleMessage: String get() = getString(R.string.error_email_resend_failed)

        override val fragmentManager: FragmentManager get() = parentFragmentManager

        override val activity: Activity get() = requireActivity()

        /**
         * The email_resent_message format is filled with the signup email and shown in a
         * MessageDialog tagged "ResentEmail".
         */
        override fun requestComplete() {
            val title = getString(R.string.email_resent)
            var message = getString(R.string.email_resent_message)
            message = String.format(message, lastSignUpEmail)
            MessageDialog.newInstance(title, message, null, null)
                .show(parentFragmentManager, "ResentEmail")
        }
    }

    companion object {
        /**
         * Public prefix for every preference key below and for the preference file name itself.
         */
        const val ACCOUNT_PREFS = "com.solnonia.vtlib.authentication.AuthenticatorFragment"
        private const val PREFS_NAME = ACCOUNT_PREFS + ".ACCOUNT_PREFS"
        private const val SAVE_PASSWD = ACCOUNT_PREFS + ".SAVE_PASSWD"
        private const val LAST_LOGIN = ACCOUNT_PREFS + ".LAST_LOGIN"
        private const val LAST_PASSWD = ACCOUNT_PREFS + ".LAST_PASSWD"
        const val ARG_AUTH_TYPE = "AUTH_TYPE"
        private const val ARG_IS_ADDING_CODRIVER = "IS_ADDING_CODRIVER"
        /**
         * Request codes passed to startActivityForResult and setTargetFragment. onActivityResult
         * acts only on REQUEST_SIGN_UP.
         */
        private const val REQUEST_SIGN_UP = 1
        private const val REQUEST_NO_NETWORK = 2
        private const val PROGRESS_DIALOG_TAG = "ProgressDialog"

        /**
         * Create a new instance of AuthenticatorFragment, providing "authType"
         * as an argument.
         */
        fun newInstance(authType: String, isAddingCodriver: Boolean): AuthenticatorFragment {
            // authType is required later by onAttach, so a fragment built without these arguments
            // fails on attach.
            val args = Bundle()
            args.putString(ARG_AUTH_TYPE, authType)
            args.putBoolean(ARG_IS_ADDING_CODRIVER, isAddingCodriver)

            val fragment = AuthenticatorFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
