/*
 * Runs a login off the main thread and turns its outcome into view calls. performLogin first
 * refuses a name that already has a session here, then shows progress. It asks AccountCreator, on
 * the IO dispatcher, to log in and store the account, and hands the account's name and type back
 * in an Intent. A SolnoNiaException goes instead to onLoginFailed, which picks exactly one view
 * reaction; validatePasswordOffline is one of those reactions and also a presenter call of its
 * own. Every view call goes through onMain, so the view is only touched on the main dispatcher.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.withContext

/**
 * Logs in with the server through AccountCreator and tells the view what came of it:
 * - the account, when the server let the user in;
 * - the server's reason, when it refused (wrong password, no licence or an expired one, account or
 *   driver deactivated); nothing is created then;
 * - the app-too-old message, when the server refuses this version; going on without the update
 *   is only offered to an account that already logged in on this device, and then goes on
 *   without syncing once its password checks out against the stored one;
 * - the choice to log in without syncing, when the server can't be reached.
 */
class AuthenticatorPresenter(
    private val appContext: Context,
    private val accountCreator: AccountCreator,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val isAddingAccount: Boolean,
    private val appState: ApplicationState,
    private val view: AuthenticatorContract.View,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : AuthenticatorContract.Presenter {

    interface OnLoginCompleteListener {
        fun onLoginComplete(resultCode: Int, intent: Intent)
    }

    override suspend fun performLogin(
        accountName: String,
        password: String,
        accountType: String,
        authTokenType: String,
        isLoginWithoutLatestVer: Boolean
    ) {
        // A driver who has a session on this device (say, as the co-driver) can't log in twice.
        if (appState.getUserSessionByAccountName(accountName) != null) {
            // Returns before the progress dialog is shown, so there is no dialog left to hide.
            onMain { view.showErrorMessage(appContext.getString(R.string.login_already_logged_in)) }
            return
        }

        onMain { view.showProgressDialog(true) }
        try {
            // The server round trips and AccountManager writes run on the IO dispatcher, and
            // performLogin resumes here once the account exists.
            val account = withContext(dispatcherProvider.io) {
                accountCreator.authenticateAndCreateAccount(accountName, password, accountType, authTokenType)
            }
            // The account name and type go under AccountManager's standard keys, which is how the
            // login screen reports the account it got.
            val result = Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            onMain {
                view.showProgressDialog(false)
                view.onLoginComplete(Activity.RESULT_OK, result)
            }
        } catch (e: SolnoNiaException) {
            Log.e(getTAG(), "Login failed for $accountName", e)
            onMain {
                view.showProgressDialog(false)
                // Still inside onMain, so every branch of onLoginFailed, including the offline
                // password check, runs on the main dispatcher.
                onLoginFailed(accountName, password, isLoginWithoutLatestVer, e)
            }
        }
    }

    private fun onLoginFailed(
        accountName: String,
        password: String,
        isLoginWithoutLatestVer: Boolean,
        e: SolnoNiaException
    ) {
        // Whether this name already has an account on the device decides two things: whether an
        // outdated app may go on, and what the outdated message offers.
        val knownOnDevice = accountGeneral.getAccountByName(accountName) != null
        // A server code with no exception of its own comes as the request exception, whose cause
        // carries the server's code and message.
        val cause = e.cause
        val serverError = if (e is VtRequestExecutionException && cause is SolnoNiaException) cause else e
        // Branch order matters: an outdated-app refusal is checked before the network cases. Codes
        // and messages come from the unwrapped serverError, while the network cases look at e
        // itself. For example, take a request exception whose cause has code OutdatedAppException,
        // with isLoginWithoutLatestVer set and an account already on the device: it goes straight
        // to the offline password check.
        when {
            serverError.code == ErrorCode.OutdatedAppException && isLoginWithoutLatestVer && knownOnDevice ->
                validatePasswordOffline(accountName, password)

            serverError.code == ErrorCode.OutdatedAppException -> view.showOutdatedAppMessage(
                serverError.message ?: appContext.getString(R.string.app_version_out_of_date),
                knownOnDevice
            )

            // The dialog gets the HTTP status of the recoverable failure, while the network branch
            // below passes the error code's value instead.
            e is RecoverableServerException -> view.showRequestLoginWithoutSyncDialog(accountName, e.httpCode)

            // A connection, timeout or interrupted failure means the server was not reached, so
            // the user may log in without syncing. Anything left over shows the server's message,
            // or the generic failure text when there is none.
            e.code == ErrorCode.IoError || e.code == ErrorCode.Timeout || e.code == ErrorCode.InterruptedError ->
                view.showRequestLoginWithoutSyncDialog(accountName, e.code.value)

            else -> view.showErrorMessage(serverError.message ?: appContext.getString(R.string.error_login_failed))
        }
    }

    /**
     * Without the server, only an account that already logged in on this device gets in, with
     * the password it last logged in with.
     */
    override fun validatePasswordOffline(accountName: String, password: String) {
        if (accountGeneral.validateUserPasswordOffline(accountName, password)) {
            view.loginWithoutSync(accountName)
        } else {
            view.showErrorMessage(appContext.getString(R.string.login_auth_failure))
        }
    }

    /**
     * Runs the block on the main dispatcher and suspends the caller until it has finished.
     */
    private suspend fun onMain(block: () -> Unit) = withContext(dispatcherProvider.main) { block() }
}
