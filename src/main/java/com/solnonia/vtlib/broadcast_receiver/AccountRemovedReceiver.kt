/*
 * Reconciles the locally stored user sessions with the accounts currently registered on the
 * device. Each session whose account name matches no registered account is logged and passed to
 * the application state for removal. Dependencies are injected at the start of every broadcast.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.util.extensions.TAG

import javax.inject.Inject

class AccountRemovedReceiver : BroadcastReceiver() {

    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var loggedInUserDbHelper: LoggedInUserDbHelper
    @Inject lateinit var appState: ApplicationState

    override fun onReceive(context: Context, intent: Intent) {
        // Field injection must run before any @Inject field is read, or the lateinit access
        // throws.
        VtApplication.instance.appComponent.inject(this)

        try {
            val userSessions = loggedInUserDbHelper.getAll()
            // With no stored sessions there is nothing to reconcile, so the account lookup is
            // skipped.
            if (userSessions.isEmpty()) return
            val accounts = accountGeneral.getVtAccounts()

            val removedAccounts = mutableListOf<IVtAccount>()

            // Matching uses exact name equality. Example: sessions "a" and "b" with only account
            // "a" registered leaves the "b" session in removedAccounts.
            for (userSession in userSessions) {
                var isUserAccountValid = false
                for (account in accounts) {
                    if (userSession.accountName == account.name) {
                        isUserAccountValid = true
                        break
                    }
                }

                if (!isUserAccountValid) {
                    removedAccounts += userSession
                }
            }

            // Removals are applied only after the scan has finished, so appState changes never
            // interleave with the comparison.
            for (removedAccount in removedAccounts) {
                Log.w(TAG, String.format("Account %s has been removed.", removedAccount.accountName))
                appState.removeDeletedAccount(removedAccount.accountName)
            }
        } catch (ex: IllegalStateException) {
            // Any IllegalStateException raised while reconciling is logged here and not rethrown.
            Log.e(TAG, "Database connection closed. Did you login as a user in a different account?")
        }
    }
}
