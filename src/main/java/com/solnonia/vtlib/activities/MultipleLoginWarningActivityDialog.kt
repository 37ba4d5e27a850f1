/*
 * Shows a warning about a driver session for the account passed in the intent, and lets the user
 * log that account out. onCreate reads the title, message and account from the extras, fills the
 * dialog, registers a local receiver for forced logouts and starts an incremental sync for
 * userSession. The positive button opens LogoutDialog, whose confirm callback may switch the
 * foreground account before logout begins through appState. When the sync completes or is
 * dismissed, the dialog finishes and each account is forwarded to appState. When the sync is
 * cancelled, nothing happens. The receiver closes the dialog once the forced-logout account
 * matches accountToLogout.
 */
package com.solnonia.vtlib.activities

import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity

class MultipleLoginWarningActivityDialog : VtDialogActivity(),
    LogoutDialog.LogoutDialogListener,
    SyncDialog.SyncDialogListener {

    /**
     * Set in onCreate from the ARG_ACCOUNT extra. The message, the positive button and the
     * receiver all read it.
     */
    private lateinit var accountToLogout: Account

    private val forceLogout = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val accountName = intent.extras?.getString("ACCOUNT_NAME", "").orEmpty()
            val loggedOut = appState.getUserSessionByAccountName(accountName)

            val loggedOutAccount = loggedOut?.androidAccount?.name

            // A missing ACCOUNT_NAME or an unknown session gives a null name, which never equals
            // the account name, so the dialog stays open. Names match regardless of case.
            if (loggedOutAccount.equals(accountToLogout.name, ignoreCase = true)) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        LocalBroadcastManager.getInstance(this).registerReceiver(
            forceLogout, IntentFilter("ACTION_FORCE_LOGOUT")
        )

        val extras = intent.extras
        // The default is repeated after the elvis because extras itself may be null.
        val title = extras?.getString(
            "TITLE", appContext.getString(R.string.driver_multiple_session)
        ) ?: appContext.getString(R.string.driver_multiple_session)
        val msg = extras?.getString("MESSAGE", "") ?: ""
        // The !! throws if ARG_ACCOUNT is absent, since the message and the logout both need the
        // account.
        accountToLogout = extras?.getParcelable<Account>("ARG_ACCOUNT")!!
        // The format gets the MESSAGE extra, which is empty if missing, and the Account object as
        // formatted by its toString.
        val message = String.format(
            appContext.getString(R.string.driver_multiple_session_msg_format), msg, accountToLogout
        )
        setDialogTitle(title)
        setMessage(message)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
        setPositiveButton(appContext.getString(R.string.logout), 0)

        appComponent.syncHelper.syncAll(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceLogout)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                LogoutDialog.newInstance(accountToLogout).show(
                    supportFragmentManager, "LOGOUT_DIALOG_TAG"
                )
            }
            else -> super.onButtonClick(v, which)
        }
    }

    override fun onLogoutConfirm(
        dialog: DialogFragment,
        accountToLogout: Account,
        keepData: Boolean,
        silent: Boolean
    ) {
        // The session is looked up by the name of the account being logged out. A switch happens
        // only when more than one session exists and that lookup succeeds.
        val accountToSwitch = appState.getUserSessionByAccountName(accountToLogout.name)

        val shouldSwitchAccount =
            appState.getAllUserSessions().size > 1 && accountToSwitch != null

        if (shouldSwitchAccount) {
            appState.switchForegroundVtAccount(accountToSwitch!!)
        }

        // keepData becomes shouldCreateOffDutyOnLogout and silent becomes disconnectFromVbus.
        appState.beginLogout(accountToLogout, supportFragmentManager, shouldCreateOffDutyOnLogout = keepData, disconnectFromVbus = silent)
    }

    override fun onSyncComplete(accounts: ArrayList<Account>) {
        accounts.forEach { finishLogout(it) }
    }

    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        accounts.forEach { finishLogout(it) }
    }

    /**
     * With several accounts, finish is called once for each of them, and each account is still
     * forwarded to appState.
     */
    private fun finishLogout(account: Account) {
        finish()

        appState.forwardAccountsToLogout(account)
    }

    override fun onSyncCancelled(accounts: ArrayList<Account>) {
        // do nothing
    }
}
