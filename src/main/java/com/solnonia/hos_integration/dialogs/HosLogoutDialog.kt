/*
 * Subclasses the logout dialog and takes its arguments from the parent's newInstance, so the
 * account and the isIntent flag reach the inherited code.
 */
package com.solnonia.hos_integration.dialogs

import android.accounts.Account
import com.solnonia.vtlib.dialogs.LogoutDialog

/**
 * Confirms the logout that another app asks for (HOS_LOGOUT). Opened from an intent, cancelling it
 * answers the caller with HOS_CANCELED.
 */
class HosLogoutDialog : LogoutDialog() {

    companion object {
        fun newInstance(account: Account, isIntent: Boolean): HosLogoutDialog {
            val dialog = HosLogoutDialog()
            dialog.arguments = LogoutDialog.newInstance(account, isIntent).arguments
            return dialog
        }
    }
}
