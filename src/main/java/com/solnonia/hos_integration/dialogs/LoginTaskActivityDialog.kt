/*
 * Runs a login flow started by an Intent. It first checks storage and location permissions and
 * settles EULA acceptance. It then reads the user id, domain, password, PIN or SSO token from the
 * extras and picks one path: the interactive login screen, a background credential or SSO login,
 * or a PIN check. A successful background or interactive login creates an account and runs an
 * incremental sync in a SyncDialog, whose listener callbacks lead on to setupAccounts, which
 * registers the user session. Every outcome ends in loginFinish, which builds a result Intent
 * carrying the result code and description, broadcasts it and sets it as the activity result; on
 * success it also adds the remaining shift and drive time. The saved isAuthenticating flag keeps
 * the flow from starting twice after recreation, and AsyncTaskManager attaches a running LoginTask
 * to the current activity and detaches it in onPause.
 */
package com.solnonia.hos_integration.dialogs

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hos_integration.main.HosEulaActivity
import com.solnonia.hos_integration.util.AsyncTaskManager
import com.solnonia.hos_integration.util.VtAsyncTask
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class LoginTaskActivityDialog : AppCompatActivity(), SyncDialog.SyncDialogListener, DriverAuthenticationDialog.OnAccountAuthenticatedListener {

    @Inject
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var accountGeneral: AccountGeneral

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var accountCreator: AccountCreator

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var acctPropUtils: AccountPropertyUtil

    @Inject
    lateinit var userPrefsDbHelper: UserPreferenceDbHelper

    @Inject
    lateinit var loggedInUserDbHelper: LoggedInUserDbHelper

    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var credentialValidator: CredentialValidator

    @Inject
    lateinit var activityInitializerFactory: ActivityInitializerFactory

    /**
     * The PIN check, account setup and failure dialog coroutines are launched in this injected
     * scope, not in a scope owned by the activity.
     */
    @Inject
    lateinit var applicationScope: CoroutineScope

    /**
     * setupAccounts replaces this instance with one that shows the account-setup message, and
     * LoginTask.onPostExecute dismisses whichever instance is current.
     */
    private var progressDialog: ProgressDialogFragment? = null
    private lateinit var accountManager: AccountManager
    /**
     * Set once the credential flow has been dispatched and restored from saved state, so a
     * recreated activity skips dispatching again.
     */
    private var isAuthenticating: Boolean = false
    private lateinit var permissionHelper: PermissionHelper

    /* ************************************************************************
	 * Activity lifecycle
	 * ***********************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the current orientation so a rotation can't restart an ongoing login
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        // Injection has to come before anything below, because the permission path and
        // forwardToSubmitCredentials read devicePrefs, appUtils and other injected fields.
        val authenticationComponent = VtApplication.instance.appComponent.authenticationComponent().build()
        authenticationComponent.inject(this)

        accountManager = AccountManager.get(this)
        permissionHelper = PermissionHelper(this)
        // Reuses a progress fragment already registered under the tag "ProgressDialog", as after
        // recreation, and otherwise builds a new one showing the authenticate message.
        progressDialog = supportFragmentManager.findFragmentByTag("ProgressDialog") as? ProgressDialogFragment

        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance(null, getString(R.string.login_authenticate_message))
        }

        // A fresh start has no saved state, so the flag starts false and the flow runs.
        isAuthenticating = savedInstanceState != null && savedInstanceState.getBoolean(ARGUMENT_KEY_IS_AUTHENTICATING, false)

        // The request is skipped only when both storage and location are already granted; if
        // either one is missing, the full set is requested.
        if (PermissionHelper.checkPermission(this, VtPermission.Storage)
            && PermissionHelper.checkForLocationPermission(this)
        ) {
            forwardToSubmitCredentials()
        } else {

            // On API 30 and later, Storage and Location are requested as separate entries; below
            // that, the helper builds the array by appending Storage to its location permission
            // set.
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                arrayOf(
                    VtPermission.Storage, VtPermission.Location
                )
            } else {
                PermissionHelper.appendPermissionsToLocationPermission(VtPermission.Storage)
            }
            // The system's answer comes back through onRequestPermissionsResult, which hands it to
            // permissionHelper so that this listener fires.
            permissionHelper.requestPermissions(permissions, REQUEST_CODE_REQUIRED_PERMISSIONS, object : PermissionListener {
                override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
                    forwardToSubmitCredentials()
                }

                override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {
                    // A denial ends the login at once with HOS_LOGIN_ERROR_UNKNOWN; no retry is
                    // offered.
                    val result = LoginResult(
                        ResultCode.HOS_LOGIN_ERROR_UNKNOWN, "Important permissions was denied", null
                    )

                    loginFinish(this@LoginTaskActivityDialog, result)
                }
            })
        }
    }

    /**
     * Runs the decision chain in a fixed order: EULA, then network, then app type and
     * logout-button settings, then the co-driver case, then the SSO action, and finally the user
     * id and domain checks. It is called again after the EULA is accepted.
     */
    private fun forwardToSubmitCredentials() {
        if (!isAuthenticating) {
            // Defaults to true, so a caller that omits the extra still allows login without a
            // network.
            val allowLoginWithoutSync: Boolean = intent.getBooleanExtra(
                "HOS_ALLOW_LOGIN_WITHOUT_SYNCING", true
            )

            // The second test is true only when extras exist and HOS_SHOW_EULA is false or absent.
            // With no extras at all, null == false is false, so only shouldShowEula() decides.
            if (!appUtils.shouldShowEula() || intent.extras?.getBoolean("HOS_SHOW_EULA", false) == false) {
                devicePrefs.setEulaAccepted(true)
            }

            if (!devicePrefs.getEulaAccepted()) {
                // Returns before isAuthenticating is set, so the re-entry from onActivityResult
                // runs the whole chain again after acceptance.
                startActivityForResult(Intent(this, HosEulaActivity::class.java), REQUEST_CODE_ACCEPT_EULA)
                return
            } else if (!networkUtils.isNetworkAvailable && !allowLoginWithoutSync) {
                val resultMessage = getString(R.string.error_authentication)
                val result = LoginResult(ResultCode.HOS_LOGIN_ERROR_NO_NETWORK_CONNECTION, resultMessage, null)
                loginFinish(this, result)
                return
            } else {
                // A missing key yields AppType.NONE; an unrecognised name is logged and leaves the
                // stored app type unchanged.
                intent.extras?.getString("HOS_APP_TYPE", AppType.NONE.name)?.let { appType ->
                    try {
                        val appTypeHos3 = AppType.valueOf(appType)
                        devicePrefs.setAppTypeIntegration(appTypeHos3)
                    } catch (ex: IllegalArgumentException) {
                        Log.e("LoginTaskActivityDialog", "Unable to parse AppType from string $appType")
                    }
                }

                // Stored whenever extras exist; a missing key stores false.
                intent.extras?.getBoolean(HOS_HIDE_LOGOUT_BUTTONS, false)?.let { hideLogoutButton ->
                    try {
                        devicePrefs.setHideLogoutButtons(hideLogoutButton)
                    } catch (ex: IllegalArgumentException) {
                        Log.e("LoginTaskActivityDialog", "Unable to get HOS_HIDE_LOGOUT_BUTTONS $hideLogoutButton")
                    }
                }

                // Adding a co-driver always goes to the interactive login screen and ignores any
                // credentials in the extras.
                if (intent.extras?.getBoolean("is_add_codriver", false) == true) {
                    forwardToLoginScreen(null, null)
                    return
                } else {
                    // Missing values become empty strings. For example, user id "d1" and domain
                    // "acme" give the username "d1@acme", which is used for the already-logged-in
                    // check and for password login.
                    val userId = intent.extras?.getString("HOS_USER_ID", "")?.trim() ?: ""
                    val domain = intent.extras?.getString("HOS_DOMAIN", "")?.trim() ?: ""
                    val jwtToken = intent.extras?.getString("HOS_EXTRA_SSO_JWT_TOKEN", "")?.trim() ?: ""
                    val username = "$userId@$domain"
                    val password = intent.extras?.getString("HOS_PASSWORD", "")?.trim() ?: ""
                    // The PIN is neither trimmed nor defaulted, so it may be null; isNullOrBlank
                    // below covers both null and whitespace.
                    val pin = intent.extras?.getString("HOS_EXTRA_USER_PIN")

                    // A missing or unrecognised language name is logged and the stored language
                    // stays as it was.
                    intent.extras?.getString("HOS_LANGUAGE", "")?.let { vtLanguage ->
                        try {
                            val appLanguage = VtLanguage.valueOf(vtLanguage)
                            devicePrefs.appVtLanguage = appLanguage
                        } catch (ex: IllegalArgumentException) {
                            Log.e("LoginTaskActivityDialog", "Unable to parse VtLanguage from string $vtLanguage")
                        }
                    }

                    // On the SSO action a token takes priority over a PIN, and userId is passed
                    // without the domain. With neither a token nor a PIN, the login fails as
                    // invalid credentials.
                    if (intent.action == "com.solnonia.intent.action.HOS_LOGIN_SSO") {
                        if (jwtToken.isNotBlank()) {
                            submitSSO(userId, jwtToken, allowLoginWithoutSync)
                        } else if (!pin.isNullOrBlank()) {
                            // The PIN is validated inside a coroutine; on success the account is
                            // looked up by the bare userId and passed straight to account setup,
                            // with no sync.
                            applicationScope.launch {
                                val isPinValid = credentialValidator.validatePin(userId, pin)
                                if (isPinValid) {
                                    val account = accountGeneral.getAccountByName(userId)
                                    forwardToSetupAccounts(listOf(account!!))
                                } else {
                                    val result = LoginResult(
                                        ResultCode.HOS_ERROR_PIN_AUTH_FAILED, getString(R.string.login_auth_failure_pin), null
                                    )
                                    loginFinish(this@LoginTaskActivityDialog, result)
                                }
                            }
                        } else {
                            val resultMessage = getString(R.string.login_auth_failure)
                            val result = LoginResult(ResultCode.HOS_LOGIN_ERROR_INVALID_USER_ID_OR_PASSWORD, resultMessage, null)
                            loginFinish(this, result)
                        }
                    } else if (userId.isNotEmpty() && domain.isNotEmpty()) {
                        if (isUserAlreadyLoggedIn(username)) {
                            val resultMessage = resources.getString(R.string.login_already_logged_in)
                            val result = LoginResult(ResultCode.HOS_LOGIN_ERROR_USER_ALREADY_LOGGED_IN, resultMessage, null)
                            loginFinish(this, result)
                        } else if (password.isEmpty()) {
                            forwardToLoginScreen(userId, domain)
                        } else {
                            submit(username, password, allowLoginWithoutSync)
                        }
                    } else {
                        val resultMessage = resources.getString(R.string.login_user_id_required)
                        val result = LoginResult(ResultCode.HOS_LOGIN_ERROR_USER_ID_AND_DOMAIN_REQUIRED, resultMessage, null)
                        loginFinish(this, result)
                    }
                }
            }

            // Reached after every branch in this block, including those that already called
            // loginFinish, so a recreated activity never dispatches a second login.
            isAuthenticating = true
        }

        // Runs even when isAuthenticating was already true, which lets a LoginTask started before
        // recreation report to this new instance.
        AsyncTaskManager.getInstance().attach(this)
    }

    /**
     * Handles the two sub-activities started with startActivityForResult: the EULA screen and
     * AuthenticatorActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ACCEPT_EULA ->
                if (resultCode == Activity.RESULT_OK) {
                    devicePrefs.setEulaAccepted(true)
                    // Re-enters the decision chain; isAuthenticating is still false at this point
                    // because the EULA branch returned early.
                    forwardToSubmitCredentials()
                } else {
                    loginFinish(
                        this,
                        LoginResult(ResultCode.HOS_LOGIN_ERROR_CANCELED, getString(R.string.login_canceled), null)
                    )
                }

            REQUEST_CODE_LOGIN ->
                if (resultCode == Activity.RESULT_OK) {
                    // The sync starts only when an account exists under the name returned by
                    // AuthenticatorActivity.
                    val accountName = data?.extras?.getString(AccountManager.KEY_ACCOUNT_NAME, "")
                    val account = accountGeneral.getAccountByName(accountName)

                    if (account != null) {
                        setResult(Activity.RESULT_OK)
                        performSync(account)
                    }
                } else {
                    loginFinish(this, LoginResult(
                        ResultCode.HOS_LOGIN_ERROR_CANCELED, getString(R.string.login_canceled), null
                    ))
                }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Pairs with the attach in forwardToSubmitCredentials, which only runs from onCreate and after
     * the EULA result.
     */
    override fun onPause() {
        super.onPause()

        /* ********************************************************************
		 * Activity and task lifecycle
		 * ******************************************************************/
        AsyncTaskManager.getInstance().detach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, the PermissionListener registered in onCreate would never be
        // called.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Restored in onCreate so that recreation does not start the login again.
        outState.putBoolean(ARGUMENT_KEY_IS_AUTHENTICATING, isAuthenticating)
        super.onSaveInstanceState(outState)
    }

    /**
     * Both sync completion and dismissal continue to account setup with the accounts the sync
     * reports.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>) {
        forwardToSetupAccounts(accounts)
    }

    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        forwardToSetupAccounts(accounts)
    }

    override fun onSyncCancelled(accounts: ArrayList<Account>) {
        forwardToLoginScreen(null, null) // resets to login screen
    }

    /**
     * For app types where isHos3 holds, this returns without launching anything, so both the
     * co-driver path and a cancelled sync do nothing further.
     */
    private fun forwardToLoginScreen(userId: String?, domain: String?) {
        if (devicePrefs.getAppTypeIntegration().isHos3) {
            return
        }

        val extras = Bundle()
        extras.putString("HOS_USER_ID", userId)
        extras.putString("HOS_DOMAIN", domain)
        // Uses the same account type resource as submit and submitSSO, so the accounts the login
        // screen creates match those made by LoginTask.
        extras.putString("ACCOUNT_TYPE", resources.getString(R.string.account_type))

        val intent = Intent(this, AuthenticatorActivity::class.java)
        intent.putExtras(extras)
        startActivityForResult(intent, REQUEST_CODE_LOGIN)
    }

    private fun forwardToSetupAccounts(accounts: List<Account>) {
        setupAccounts(accounts)
    }

    /**
     * Runs on the main dispatcher and only looks at accounts[0]; the list must not be empty, or
     * the indexing throws.
     */
    private fun setupAccounts(accounts: List<Account>) = applicationScope.launch(dispatcherProvider.main) {
        progressDialog = ProgressDialogFragment.newInstance(null, getString(R.string.setting_up_accounts))
        progressDialog?.showDialog(supportFragmentManager)

        val account = accounts[0]
        val userPref: IUserPreferenceUtil

        val unidentifiedDriverAccount = accountGeneral.isUnidentifiedDriverAccount(account)
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)

        // User preferences are read through the store keyed by the account's server id.
        val userPrefDataStore = UserPreferenceDataStore(userServerId, userPrefsDbHelper)
        userPref = UserPreferenceUtil(
            acctPropUtils,
            unidentifiedDriverAccount,
            userPrefDataStore,
            resources
        )

        // Outside the co-driver flow, only a driver user may log in here. If the intent has no
        // extras, null == false is false and this check is skipped.
        if (intent.extras?.getBoolean("is_add_codriver", false) == false && !userUtils.isDriverUser(userPref)) {
            val result = LoginResult(
                ResultCode.HOS_LOGIN_ERROR_SETTING_UP_ACCOUNT,
                getString(R.string.error_co_driver_login_message),
                null
            )
            loginFinish(this@LoginTaskActivityDialog, result)
            return@launch
        }

        // Creating the unidentified driver account, registering the session and finishing the
        // login all run on the IO dispatcher, so loginFinish is called off the main thread here.
        withContext(dispatcherProvider.io) {
            checkUnidentifiedDriverAccount(account, userPref)

            // The session must be set as foreground before loginFinish, because its success branch
            // reads the clocks from the foreground session.
            VtApplication.getApplicationState(this@LoginTaskActivityDialog).addUserSessionAndSetAsForegroundSession(account.name)

            loginFinish(
                this@LoginTaskActivityDialog,
                LoginResult(ResultCode.HOS_SUCCESS, getString(R.string.login_successfully), null)
            )
        }

        // Reached only after the IO block returns; the early return for non-drivers above leaves
        // this dialog open.
        progressDialog?.dismissDialog()
    }

    /**
     * Creates an unidentified driver account only when driver logs are shown and none exists yet,
     * so repeated logins do not create it again.
     */
    private suspend fun checkUnidentifiedDriverAccount(account: Account, userPref: IUserPreferenceUtil) {
        if (userPref.showDriverLogs && accountGeneral.getUnidentifiedAccount() == null) {
            val accountType = resources.getString(R.string.account_type)
            accountCreator.authenticateAndCreateUnidentifiedDriverAccount(account, accountType, "Full access")
        }
    }

    /**
     * Adds the caller's REQUEST_CODE (-1 when absent), the numeric result code and the description
     * to the result Intent. It then branches on success, cancellation and every other error.
     */
    private fun loginFinish(activity: AppCompatActivity?, result: LoginResult) {
        val resultCode = result.resultCode
        val resultDesc = result.resultDesc

        val resultIntent = result.resultIntent
            .putExtra("REQUEST_CODE", intent.getIntExtra("REQUEST_CODE", -1))
            .putExtra("RESULT_CODE", resultCode.code)
            .putExtra("RESULT_DESC", resultDesc)

        when (resultCode) {
            ResultCode.HOS_SUCCESS -> {
                // Assumes setupAccounts has already made a session the foreground one.
                val session = VtApplication.getApplicationState(this).getForegroundSession()
                val rHosAlg: RHosAlg<IDriverHistory> = session.rHosAlg
                val now: RDateTime = RDateTime.now()

                // What is left, as DriverStatusRequestReceiver reports it (the clocks' left, not the hours used).
                val availableCycle: RDuration = calcCycleDutyClock(rHosAlg, now).left
                val shiftElapsedLeft = calcShiftElapsedRClock(rHosAlg, now, willPairOffSbPeriods = session.userPrefs.willPairOffSbPeriods).left
                // Shift availability is capped by the cycle and drive availability by the shift.
                // For example, with 10h of cycle left, 6h of shift elapsed time left and 8h of
                // drive left, availableShift is 6h and availableDrive is 6h.
                val availableShift: RDuration = minOf(availableCycle, shiftElapsedLeft)
                val availableDrive: RDuration = minOf(availableShift, calcShiftDriveRClock(rHosAlg, now).left)

                // Each value is sent twice: as the RDuration string and as milliseconds.
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_SHIFT", availableShift.toString())
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_DRIVE", availableDrive.toString())
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_SHIFT_MILLIS", availableShift.getMillis())
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_DRIVE_MILLIS", availableDrive.getMillis())

                // Yard moves and personal conveyance are reported as their base duty status
                val currentEventType = when {
                    rHosAlg.currentDutyStatusEvent.isYardMoves -> OnDuty
                    rHosAlg.currentDutyStatusEvent.isPersonalConveyance -> OffDuty
                    else -> rHosAlg.currentDutyStatusEvent.eventType
                }

                resultIntent.putExtra("HOS_EXTRA_CURRENT_STATUS", currentEventType.strName)
                resultIntent.putExtra("HOS_EXTRA_CURRENT_CYCLE", rHosAlg.cycle.name)

                // The broadcast and the activity result carry the same Intent, so both a receiver
                // and a startActivityForResult caller see the same data.
                sendBroadcast(resultIntent)
                setResult(resultCode.code, resultIntent)
                finish()
            }

            ResultCode.HOS_LOGIN_ERROR_CANCELED -> {
                sendBroadcast(resultIntent)
                setResult(resultCode.code, resultIntent)
                finish()
            }
            else -> {
                // The default is true. With no extras at all, the value is null and the else
                // branch finishes at once without a dialog.
                val isShowLoginFailedDialog = intent.extras?.getBoolean("HOS_SHOW_LOGIN_FAILED_DIALOG", true)
                if (activity != null && isShowLoginFailedDialog == true) {
                    // The dialog is posted on the main dispatcher because this method may run on
                    // the IO dispatcher. In this path nothing is broadcast, and the activity
                    // closes when the dialog is dismissed.
                    applicationScope.launch(dispatcherProvider.main) {
                        val dialog = LoginFailedDialog.newInstance(resultDesc)
                        activity.supportFragmentManager.beginTransaction()
                            .add(dialog, LoginFailedDialog.LOGIN_FAILED_DIALOG_TAG)
                            .commitAllowingStateLoss()
                        activity.supportFragmentManager.executePendingTransactions()
                    }
                } else {
                    sendBroadcast(resultIntent)
                    setResult(resultCode.code, resultIntent)
                    finish()
                }

                // Also runs in the dialog path, so when the dialog later closes the activity, it
                // returns this error result.
                setResult(resultCode.code, resultIntent)
            }
        }
    }

    /**
     * A first login is marked as done before syncing, so the "true" flag is seen at most once per
     * account.
     */
    private fun performSync(account: Account) {
        if (isFirstLogin(account)) {
            accountManager.setUserData(account, "SOLNONIA_FIRST_LOGIN", "false")
        }

        val type = ServerObjectType.ELD_MALFUNCTION
        // The SyncDialog later reports back through the SyncDialogListener methods this activity
        // implements, which lead to setupAccounts or back to the login screen.
        val fragment = SyncDialog.newInstance(account, SyncRequestType.INCREMENTAL_SYNC, type, false, true, true)
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        ft.add(fragment, "com.solnonia.vtlib.sync.SyncDialog")
        ft.commitAllowingStateLoss()
        // commitAllowingStateLoss lets the add go through even after state was saved, and
        // executePendingTransactions applies it right away.
        manager.executePendingTransactions()
    }

    private fun isFirstLogin(account: Account): Boolean {
        // Only the exact string "true" counts; missing user data means this is not a first login.
        return accountManager.getUserData(account, "SOLNONIA_FIRST_LOGIN") == "true"
    }

    private fun isUserAlreadyLoggedIn(username: String): Boolean {
        return loggedInUserDbHelper.isVtAccountLoggedIn(username)
    }

    /* ************************************************************************
	 * Tasks and calls to background work and sub-activities/dialogs
	 * ***********************************************************************/
    private fun submit(username: String, password: String, allowLoginWithoutSyncing: Boolean) {
        // The task is registered with AsyncTaskManager before it runs, so attach and detach can
        // swap its activity reference across recreation.
        val accountType = resources.getString(R.string.account_type)
        val args = LoginTaskArgs(username, password, accountType, "Full access", allowLoginWithoutSyncing, null)
        val task = LoginTask(args, this)
        AsyncTaskManager.getInstance().addTask(this, task)
        task.execute()
    }

    private fun submitSSO(username: String, jwtToken: String, allowLoginWithoutSyncing: Boolean) {
        val accountType = resources.getString(R.string.account_type)
        // The password is null and a token is given, which makes LoginTask take its SSO branch.
        val args = LoginTaskArgs(username, null, accountType, "Full access", allowLoginWithoutSyncing, jwtToken)
        val task = LoginTask(args, this)
        AsyncTaskManager.getInstance().addTask(this, task)
        task.execute()
    }

    /* ************************************************************************
	 * Associated data structures
	 * ***********************************************************************/
    private data class LoginTaskArgs(
        val username: String,
        val password: String?,
        val accountType: String,
        val authTokenType: String,
        val allowLoginWithoutSyncing: Boolean
    , val jwtToken: String?)

    /**
     * Shows the failure message in an alert. Closing it presses back on the host, which finishes
     * the activity with the result loginFinish already set.
     */
    class LoginFailedDialog : AppCompatDialogFragment() {

        /**
         * Bundle.getString returns the default when the stored value is null, so newInstance(null)
         * shows the generic error message.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(activity)
                .setTitle(getString(R.string.error_login_failed))
                .setMessage(arguments?.getString(ARG_ERROR_MESSAGE, getString(R.string.error_occurred)))
                .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.cancel() }
                .create()
        }

        /**
         * The OK button cancels the dialog, which also dismisses it, so both OK and a back press
         * end the host activity through here.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            activity?.onBackPressed()
        }

        companion object {
            const val LOGIN_FAILED_DIALOG_TAG = "LoginFailedDialog"
            private const val ARG_ERROR_MESSAGE = "errorMessage"

            /**
             * The error message always goes into the arguments, so it survives the fragment being
             * recreated.
             */
            fun newInstance(errorMessage: String?): LoginFailedDialog {
                val args = Bundle().apply {
                    putString(ARG_ERROR_MESSAGE, errorMessage)
                }

                return LoginFailedDialog().apply {
                    arguments = args
                }
            }
        }
    }

    /**
     * Being inner gives the task access to the activity's injected helpers. The activity parameter
     * is only the reference that attach and detach replace, and it is what loginFinish receives on
     * failure.
     */
    private inner class LoginTask constructor(private val loginTaskArgs: LoginTaskArgs, private var activity: AppCompatActivity?) :
        VtAsyncTask<Void, Void, Intent>() {

        override fun onPreExecute() {
            // The progress dialog is shown only for AppType.NONE; integration app types log in
            // without it.
            if (devicePrefs.getAppTypeIntegration() == AppType.NONE) {
                progressDialog?.showDialog(supportFragmentManager)
            }
        }

        /**
         * Blocks the background thread until the suspend account calls finish. The Intent returned
         * holds either the account name and type or a LoginResult under KEY_LOGIN_RESULT.
         */
        override fun doInBackground(vararg void: Void): Intent = runBlocking {
            try {
                val createdAccount = if (loginTaskArgs.jwtToken != null) {
                    accountCreator.authenticateAndCreateAccountWithSSO(
                        loginTaskArgs.username,
                        loginTaskArgs.jwtToken,
                        loginTaskArgs.accountType,
                        loginTaskArgs.authTokenType
                    )
                } else {
                    // With neither a token nor a password, createdAccount is null, the Intent
                    // carries null names, and onPostExecute finds no account.
                    loginTaskArgs.password?.let { password ->
                        accountCreator.authenticateAndCreateAccount(
                            loginTaskArgs.username,
                            password,
                            loginTaskArgs.accountType,
                            loginTaskArgs.authTokenType
                        )
                    }
                }

                Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, createdAccount?.name)
                    .putExtra(AccountManager.KEY_ACCOUNT_TYPE, createdAccount?.type)
            } catch (e: Exception) {
                // Any exception becomes NO_NETWORK_CONNECTION only when offline login is allowed
                // and the network is down. Otherwise it becomes UNKNOWN, with the exception
                // message as its description.
                val errorCode = if (loginTaskArgs.allowLoginWithoutSyncing && !networkUtils.isNetworkAvailable) {
                    ResultCode.HOS_LOGIN_ERROR_NO_NETWORK_CONNECTION
                } else {
                    ResultCode.HOS_LOGIN_ERROR_UNKNOWN
                }
                val loginResult = LoginResult(errorCode, e.message, null)
                Log.e("LoginTaskActivityDialog", "Error creating account.", e)
                // The LoginResult travels as a Serializable extra inside this process;
                // onPostExecute reads it back under the same key.
                Intent().putExtra(KEY_LOGIN_RESULT, loginResult)
            }
        }

        override fun onPostExecute(resultIntent: Intent) {
            progressDialog?.dismissDialog()

            // The presence of KEY_LOGIN_RESULT alone tells failure apart from success.
            if (resultIntent.hasExtra(KEY_LOGIN_RESULT)) {
                val loginResult = resultIntent.getSerializableExtra(KEY_LOGIN_RESULT) as LoginResult

                when (loginResult.resultCode) {
                    // Network failures fall back to offline validation, but only when a password
                    // exists; SSO logins carry none, so this let does nothing for them.
                    ResultCode.HOS_LOGIN_ERROR_NO_NETWORK_CONNECTION ->
                        loginTaskArgs.password?.let { password ->
                            validateUserOffline(loginTaskArgs.username, password)
                        }

                    else -> loginFinish(activity, loginResult)
                }
            } else {
                val accountName = resultIntent.extras?.getString(AccountManager.KEY_ACCOUNT_NAME)
                val account = accountGeneral.getAccountByName(accountName)

                // On success the activity result is set to OK before the sync, as in the
                // REQUEST_CODE_LOGIN branch of onActivityResult.
                if (account != null) {
                    setResult(Activity.RESULT_OK)
                    performSync(account)
                }
            }

            // Unregisters the task so that later attach and detach calls no longer reach it.
            AsyncTaskManager.getInstance().removeTask(this)
        }

        /* ********************************************************************
		 * Cross lifecycle
		 * ******************************************************************/
        override fun attach(activity: Activity) {
            // The cast throws if the attached activity is not an AppCompatActivity.
            this.activity = activity as AppCompatActivity
        }

        override fun detach() {
            this.activity = null
        }
    }

    /**
     * With SSO enabled, the user must already have a local account and must authenticate by PIN.
     * Without SSO, the password is checked against what is stored locally.
     */
    private fun validateUserOffline(username: String, password: String) {
        if (acctPropUtils.ssoEnabled) {
            if (accountGeneral.getAccountByName(username) == null) {
                onAccountNotFound(username)
            } else {
                // The PIN dialog is shown only for AppType.NONE; its listener callbacks below
                // either set up the account or cancel.
                if (devicePrefs.getAppTypeIntegration() == AppType.NONE) {
                    val dialog = DriverAuthenticationDialog.newInstance(
                        getString(R.string.ok),
                        getString(R.string.authenticate_pin_dialog),
                        username,
                        false
                    ).apply {
                        setOnAccountAuthenticatedListener(this@LoginTaskActivityDialog)
                    }

                    dialog.show(supportFragmentManager, null)
                }

                // Runs for every app type, unlike the dialog above. loginFinish follows at once
                // with NO_NETWORK_PIN_AUTH_REQUIRED, so the caller learns at once that PIN
                // authentication is needed.
                activityInitializerFactory.create(null).sendPinAuthDialog(username)
                loginFinish(
                    this,
                    LoginResult(ResultCode.HOS_ERROR_NO_NETWORK_PIN_AUTH_REQUIRED, getString(R.string.login_no_network_connection_pin_auth), null)
                )
            }
        } else {
            // A matching stored password skips the sync and goes straight to account setup for
            // that account.
            if (accountGeneral.validateUserPasswordOffline(username, password)) {
                val account = accountGeneral.getAccountByName(username)
                forwardToSetupAccounts(listOf(account!!))
            } else {
                val resultMessage = getString(R.string.login_auth_failure)
                val result = LoginResult(ResultCode.HOS_LOGIN_ERROR_INVALID_USER_ID_OR_PASSWORD, resultMessage, null)
                loginFinish(this, result)
            }
        }
    }

    /**
     * Builds the result Intent when the result is created: the action of the starting intent plus
     * "_RESULT", so action "X" gives "X_RESULT", and an intent with no action gives "null_RESULT".
     */
    private inner class LoginResult(
        val resultCode: ResultCode,
        val resultDesc: String?,
        extraBundle: Bundle?
    ) : Serializable {
        val resultIntent: Intent = Intent("${intent.action}_RESULT")

        init {
            resultIntent.putExtra("RESULT_CODE", resultCode.code)
            resultIntent.putExtra("RESULT_DESC", resultDesc)
            // extraBundle is added last, so its keys overwrite RESULT_CODE or RESULT_DESC if it
            // contains them.
            extraBundle?.let { resultIntent.putExtras(it) }
        }
    }

    override fun onAccountAuthenticated(
        accountName: String,
        dialog: DriverAuthenticationDialog,
        restartServices: Boolean
    ) {
        // A successful PIN dialog continues to account setup for the named account.
        val account = accountGeneral.getAccountByName(accountName)
        forwardToSetupAccounts(listOf(account!!))
    }

    override fun onAuthenticationCancelled(accountName: String, dialog: DriverAuthenticationDialog) {
        // Cancelling the PIN dialog ends the login as cancelled, which skips the failure dialog.
        loginFinish(this, LoginResult(ResultCode.HOS_LOGIN_ERROR_CANCELED, getString(R.string.login_canceled), null))
    }

    override fun onAccountNotFound(accountName: String) {
        // A missing local account is reported as invalid credentials rather than a separate error.
        loginFinish(this, LoginResult(ResultCode.HOS_LOGIN_ERROR_INVALID_USER_ID_OR_PASSWORD, getString(R.string.login_auth_failure), null))
    }

    companion object {
        private const val ARGUMENT_KEY_IS_AUTHENTICATING = "isAuthenticating"
        private const val HOS_HIDE_LOGOUT_BUTTONS = "HOS_HIDE_LOGOUT_BUTTONS"

        private const val KEY_LOGIN_RESULT = "KEY_LOGIN_RESULT"
        /**
         * These request codes keep the permission request, the EULA screen and the login screen
         * apart when their results come back.
         */
        private const val REQUEST_CODE_REQUIRED_PERMISSIONS = 1
        private const val REQUEST_CODE_ACCEPT_EULA = 2
        private const val REQUEST_CODE_LOGIN = 3
        private const val EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE"
        private const val ERROR_CODE_ALLOW_LOGIN_WITHOUT_SYNC = 502
    }
}
