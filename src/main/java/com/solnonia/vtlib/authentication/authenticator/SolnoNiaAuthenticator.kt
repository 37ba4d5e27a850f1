/*
 * Answers AccountManager's calls for this app's accounts, with the injected fields set in the
 * constructor before any call can arrive. addAccount, and a getAuthToken that can't produce a
 * token, both answer with an Intent for AuthenticatorActivity built by loginIntent. A successful
 * getAuthToken answers with the token itself; when none is cached and the account uses a password,
 * it first renews the token through SolnoNiaServerAuthenticator. getAccountRemovalAllowed reads
 * the running sessions in ApplicationState.
 */
package com.solnonia.vtlib.authentication.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.util.extensions.getTAG

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

/**
 * The account authenticator of this app's account type, reached through AccountManager: adding
 * an account opens the login screen; a new auth token (the session id) is got by logging in again
 * with the stored password, or, failing that, by the login screen.
 */
class SolnoNiaAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var appState: ApplicationState
    @Inject lateinit var solnoNiaServerAuthenticator: SolnoNiaServerAuthenticator

    init {
        // The component fills the four lateinit fields here; reading any of them before this line
        // would throw.
        VtApplication.instance.appComponent.authenticationComponent().build().inject(this)
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle?
    ): Bundle {
        val intent = loginIntent(response, accountType, authTokenType)
            .putExtra("IS_ADDING_ACCOUNT", true)
            .putExtra("IS_ADDING_CODRIVER", options?.getBoolean("IS_ADDING_CODRIVER", false) ?: false)
        // Returning only KEY_INTENT tells AccountManager to launch the login screen rather than
        // report an account.
        return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        // A cached token is handed back as it is, without asking the server.
        var authToken = accountManager.peekAuthToken(account, authTokenType)

        // Single sign-on tokens can't be renewed from here; a password login can.
        if (authToken.isNullOrEmpty() && !accountGeneral.isSSOAuthEnabled(account)) {
            val password = accountManager.getPassword(account)
            if (password != null) {
                try {
                    // runBlocking holds the calling thread until the login ends, because this
                    // callback must return its Bundle synchronously.
                    val tokens = runBlocking { solnoNiaServerAuthenticator.vtLogin(account.name, password, false) }
                    authToken = tokens.sessionId
                    // The new session id becomes the cached token, and the other cookies are
                    // stored beside it under the same keys AccountCreator writes at login.
                    accountManager.setAuthToken(account, authTokenType, authToken)
                    accountManager.setUserData(account, "GENERIC_COOKIES_TOKEN", tokens.genericCookies)
                    accountManager.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", tokens.loadBalancerSessionToken)
                } catch (e: SolnoNiaException) {
                    // A failed renewal is only logged; authToken stays empty, so the code below
                    // sends the user to the login screen.
                    Log.e(getTAG(), "Could not renew the session of ${account.name}", e)
                }
            }
        }

        if (!authToken.isNullOrEmpty()) {
            return Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                putString(AccountManager.KEY_AUTHTOKEN, authToken)
            }
        }

        // The stored credentials no longer log in: the user has to enter them again.
        val intent = loginIntent(response, account.type, authTokenType).putExtra("ACCOUNT_NAME", account.name)
        return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
    }

    /**
     * An account with a session on this device is removed only by the app itself
     * (AccountGeneral.deleteAccount marks it first).
     */
    override fun getAccountRemovalAllowed(response: AccountAuthenticatorResponse?, account: Account): Bundle {
        // Comparing against the literal first treats a missing value (null) as not overridden. For
        // example, an account with a running session and no override mark gets false, and
        // AccountManager keeps it.
        val overridden = "true" == accountManager.getUserData(account, AccountGeneral.ALLOW_DELETION_OVERRIDE_KEY)
        val allowed = overridden || appState.getUserSessionByAccountName(account.name) == null
        return Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, allowed) }
    }

    /**
     * The token type doubles as its own label.
     */
    override fun getAuthTokenLabel(authTokenType: String?): String? = authTokenType

    /**
     * Reports no features for any account, so a feature-filtered account query never matches these
     * accounts.
     */
    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<out String>?
    ): Bundle = Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }

    /**
     * This method and the next two give AccountManager no result Bundle.
     */
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle? = null

    /**
     * A null token type becomes "Full access". The response is passed on so the login screen can
     * answer AccountManager's pending request.
     */
    private fun loginIntent(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?) =
        Intent(context, AuthenticatorActivity::class.java)
            .putExtra("ACCOUNT_TYPE", accountType)
            .putExtra("AUTH_TYPE", authTokenType ?: "Full access")
            .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
}
