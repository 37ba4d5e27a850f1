/*
 * Every public entry logs in through SolnoNiaServerAuthenticator, then passes the tokens it got to
 * createAccount. createAccount adds the account, or reuses one with the same name, and stores the
 * tokens first, since the user and account-details requests that follow run with the account's
 * session. It then stores the user's ids and the account's ids, and waits for the account-property
 * sync to finish. A failure inside that sequence removes the account only if this call added it.
 */
package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.api.AccountDetailsApiRequest
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.authenticator.SessionTokens
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

/**
 * Logs a user in on the server and keeps the result as an account of this app's type: the
 * password, the session tokens, the user's server id, permissions, visibility sets and company,
 * and the account's properties. An account that this call added is removed again when any step
 * fails, so a refused login (bad password, no licence, deactivated account or driver) leaves no
 * account behind.
 */
class AccountCreator(
    private val context: Context,
    private val accountGeneral: AccountGeneral,
    private val applicationState: ApplicationState,
    private val devicePreferences: VtDevicePreferences,
    private val accountDetailsApiRequest: AccountDetailsApiRequest,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val userApiRequest: UserApiRequest,
    private val userDbHelper: UserDbHelper,
    private val vtAuthenticator: SolnoNiaServerAuthenticator,
    private val syncHelper: SyncHelper
) {

    /**
     * The same AccountManager that AccountGeneral works with, so both see one set of user data.
     */
    private val accountManager = accountGeneral.accountManager

    suspend fun authenticateAndCreateAccount(
        username: String,
        password: String,
        accountType: String,
        authTokenType: String
    ): Account {
        val tokens = vtAuthenticator.vtLogin(username, password, false)
        // The false marks an ordinary driver, not the unidentified one.
        return createAccount(username, password, accountType, authTokenType, tokens, false)
    }

    suspend fun authenticateAndCreateAccountWithSSO(
        username: String,
        jwtToken: String,
        accountType: String,
        authTokenType: String
    ): Account {
        val tokens = vtAuthenticator.vtLoginSSO(username, jwtToken, true)
        // A null password leaves the password of an existing account as it is.
        val account = createAccount(username, null, accountType, authTokenType, tokens, false)
        // Set after createAccount returns, so SolnoNiaAuthenticator.getAuthToken will not try to
        // renew this account's token with a password.
        accountGeneral.enableSSOAuth(account)
        return account
    }

    /**
     * The company's unidentified driver logs in with the company record's uuid as its name and
     * the company's account token as its password, both read with the logged-in driver's session.
     */
    suspend fun authenticateAndCreateUnidentifiedDriverAccount(
        driverAccount: Account,
        accountType: String,
        authTokenType: String
    ): Account {
        // This request runs with the driver's own session; an empty or missing body ends the call
        // before anything is created.
        val accountDetails = accountDetailsApiRequest.getAll(driverAccount).body?.firstOrNull()
            ?: throw ObjectNotFoundException("No account details for ${driverAccount.name}")
        val username = accountDetails.uuid
        val password = accountDetails.accountToken
        val tokens = vtAuthenticator.vtLogin(username, password, false)
        return createAccount(username, password, accountType, authTokenType, tokens, true)
    }

    internal suspend fun createAccount(
        username: String,
        password: String?,
        accountType: String,
        authTokenType: String,
        tokens: SessionTokens,
        isUnidentifiedDriver: Boolean
    ): Account {
        var account = accountGeneral.getAccountByName(username)
        val isNewAccount = account == null

        if (account == null) {
            account = Account(username, accountType)
            accountManager.addAccountExplicitly(account, password, null)
            // Only a newly added account gets the first-login mark.
            accountManager.setUserData(account, "SOLNONIA_FIRST_LOGIN", "true")
        } else if (password != null) {
            accountGeneral.setPassword(account, password)
        }

        try {
            // The tokens go in first because the requests below authenticate with them.
            storeSessionTokens(account, authTokenType, tokens)
            accountManager.setUserData(
                account, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, isUnidentifiedDriver.toString()
            )

            val user = myUserApiRequest.getAll(account).body?.firstOrNull()
                ?: throw ObjectNotFoundException("No user for $username")
            accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, user.serverId.toString())
            accountManager.setUserData(
                account, AccountGeneral.KEY_USER_PERMISSIONS, user.permissions.joinToString(",") { it.name }
            )
            accountManager.setUserData(account, AccountGeneral.VISIBILITY_SET_IDS_KEY, user.visibilitySetIds.joinToString(","))
            // The server's copy, as the sync stores what it pulls: no change of this device's to push.
            user.restState = RestState.NONE
            // When a user with the same server id is already stored, the fetched user takes that
            // row's local id before updateOrInsert; with no such row, the fetched user goes in as
            // it is.
            userDbHelper.updateOrInsert(userDbHelper.getByServerId(user.serverId)?.let { stored ->
                user.also { it.id = stored.id }
            } ?: user)

            // Missing account details are not an error; the account then simply has no account id
            // or account token stored.
            accountDetailsApiRequest.getAll(account).body?.firstOrNull()?.let { details ->
                accountManager.setUserData(account, AccountGeneral.ACCOUNT_ID_KEY, details.serverId.toString())
                accountManager.setUserData(account, AccountGeneral.ACCOUNT_TOKEN_KEY, details.accountToken)
            }

            // The account's properties decide what the app shows from the first screen on, so
            // they are in the database before the login returns.
            syncHelper.createSyncRequest(account, ServerObjectType.ACCOUNT_PROPERTY, SyncRequestType.INCREMENTAL_SYNC).job.join()
        } catch (e: Exception) {
            // An account that existed before this call stays, keeping whatever this call already
            // wrote to it, such as a new password or tokens. The exception is rethrown either way.
            if (isNewAccount) accountGeneral.deleteAccount(account)
            throw e
        }

        return account
    }

    /**
     * The session id is the account's auth token; the other cookies go with it on every request
     * (see OkHttpHelper.getSessionIds).
     */
    private fun storeSessionTokens(account: Account, authTokenType: String, tokens: SessionTokens) {
        // When a single sign-on token is present, it is stored as the auth token instead of the
        // session id.
        accountManager.setAuthToken(account, authTokenType, tokens.ssoToken ?: tokens.sessionId)
        accountManager.setUserData(account, "GENERIC_COOKIES_TOKEN", tokens.genericCookies)
        accountManager.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", tokens.loadBalancerSessionToken)
    }
}
