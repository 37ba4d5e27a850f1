/*
 * loginUser reads the launch extras on the caller's thread, does the account and session work on
 * the IO dispatcher, and then sets exactly one Resource on event back on the main thread.
 * routeWithoutLogin decides from the open sessions and the integration setting alone;
 * setupLoggedInAccount checks the account, may create and sync the unidentified driver account,
 * and adds the session. Every failure, thrown or checked, ends as a Resource with no data and an
 * error.
 */
package com.solnonia.hvat.main_activity

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Decides where the app goes after the splash screen. The splash intent tells how it was
 * started ("launch_type"): 0 right after a login, with the "account_name" that logged in, or
 * anything else (the launcher, a session that was already open). A new login is set up as a user
 * session first; then the main screen opens when a session exists, the login screen when none
 * does, and the app closes when another app does the logging in (HOS3 integration).
 */
class SplashFragmentViewModel(
    private val accountCreator: AccountCreator,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val context: Context,
    private val applicationState: ApplicationState,
    private val devicePreferences: VtDevicePreferences,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val syncHelper: SyncHelper,
    private val userPreferenceDbHelper: UserPreferenceDbHelper,
    private val userUtils: UserUtils
) : ViewModel() {

    enum class ResultType {
        START_HOS_APP,
        SHOW_LOGIN_SCREEN,
        CLOSE_APP
    }

    data class ErrorMessageModel(val title: String, val message: String)

    /**
     * Either the result to route to or, when setting up the login failed, the error to show.
     */
    class Resource(val data: ResultType?, val error: ErrorMessageModel? = null)

    private val _event = MutableLiveData<Resource>()
    /**
     * Exposed read-only; LiveData hands the last Resource to a new observer as well, such as a
     * recreated fragment.
     */
    val event: LiveData<Resource> = _event

    fun loginUser(intent: Intent) {
        // -1 when the extra is missing, which routes like any other start that is not a login.
        val launchType = intent.getIntExtra("launch_type", -1)
        val accountName = intent.getStringExtra("account_name")
        // True skips the driver-only check in setupLoggedInAccount.
        val isAddCodriver = intent.getBooleanExtra("is_add_codriver", false)

        viewModelScope.launch {
            // Setting value here is allowed because viewModelScope runs on the main thread; only
            // the block inside withContext runs on the IO dispatcher.
            _event.value = try {
                withContext(coroutineDispatcherProvider.io) {
                    // A login launch without an account name falls back to plain routing.
                    if (launchType == LAUNCH_TYPE_LOGIN && accountName != null) {
                        setupLoggedInAccount(accountName, isAddCodriver)
                    } else {
                        Resource(routeWithoutLogin())
                    }
                }
            } catch (e: Exception) {
                // Any exception from the account, preference, session or sync calls becomes an
                // error Resource instead of a crash, with a generic text when it carries no
                // message.
                Log.e(TAG, "Setting up the logged in account failed", e)
                Resource(
                    null,
                    ErrorMessageModel(
                        context.getString(R.string.error_login_failed),
                        e.message ?: context.getString(R.string.error_occurred)
                    )
                )
            }
        }
    }

    /**
     * Checked in this order: an open session wins over the HOS3 integration setting.
     */
    private fun routeWithoutLogin(): ResultType = when {
        applicationState.allUserSessions.isNotEmpty() -> ResultType.START_HOS_APP
        // The app that integrates HOS3 logs its drivers in itself, so no login screen is shown.
        devicePreferences.getAppTypeIntegration().isHos3 -> ResultType.CLOSE_APP
        else -> ResultType.SHOW_LOGIN_SCREEN
    }

    /**
     * Adds the account that just logged in as the foreground session. Only drivers log in this
     * way, unless the account is added as a co-driver. A driver whose logs are shown also needs the
     * company's unidentified driver account, which is created (and synced) on the first such
     * login.
     */
    private suspend fun setupLoggedInAccount(accountName: String, isAddCodriver: Boolean): Resource {
        // An account that is not on the device sends the user back to the login screen instead of
        // failing.
        val account = accountGeneral.getAccountByName(accountName) ?: return Resource(ResultType.SHOW_LOGIN_SCREEN)

        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        // The preferences belong to the logging-in account only, keyed by its server id; they
        // answer the driver check and the showDriverLogs question below.
        val userPrefs = UserPreferenceUtil(
            accountPropertyUtil,
            accountGeneral.isUnidentifiedDriverAccount(account),
            UserPreferenceDataStore(userServerId, userPreferenceDbHelper),
            context.resources
        )

        // Runs before any session is added, so a rejected login leaves the application state as it
        // was.
        if (!isAddCodriver && !userUtils.isDriverUser(userPrefs)) {
            return Resource(
                null,
                ErrorMessageModel(
                    context.getString(R.string.error_login_failed),
                    context.getString(R.string.error_co_driver_login_message)
                )
            )
        }

        val unidentifiedAccount: Account? =
            if (userPrefs.showDriverLogs && accountGeneral.getUnidentifiedAccount() == null) {
                val accountType = context.getString(R.string.account_type)
                // The logged-in account authenticates the creation, and the account type comes
                // from resources.
                accountCreator.authenticateAndCreateUnidentifiedDriverAccount(account, accountType, "Full access")
            } else {
                null
            }

        // The new account becomes the foreground session whether or not an unidentified account
        // was made.
        applicationState.addUserSessionAndSetAsForegroundSession(account.name)

        // A newly created unidentified driver account has no records on this device yet.
        if (unidentifiedAccount != null) {
            // No sync is started when no unidentified session is available.
            applicationState.getUnidentifiedDriverSession()?.let { unidentifiedSession ->
                syncHelper.syncAll(SyncRequestType.INCREMENTAL_SYNC, unidentifiedSession)
            }
        }

        return Resource(ResultType.START_HOS_APP)
    }

    companion object {
        /** StartMainActivity's launch type for a login that just finished. */
        private const val LAUNCH_TYPE_LOGIN = 0
    }
}
