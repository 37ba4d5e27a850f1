/*
 * Checks a password or PIN against a named account. A password equal to the one stored on the
 * account passes straight away. A different password is tried against the server through vtLogin,
 * and if the login succeeds it replaces the stored password, so the next check passes locally. A
 * PIN is compared with a per-user preference stored under pinPrefKey, looked up by the account's
 * user server id.
 */
package com.solnonia.drivertraq.util

import android.util.Log
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.util.extensions.getTAG

class DefaultCredentialValidator(
        private val accountGeneral: AccountGeneral,
        private val devicePrefs: VtDevicePreferences,
        private val pinPrefKey: String,
        private val userPrefsDbHelper: UserPreferenceDbHelper,
        private val serverAuthenticator: SolnoNiaServerAuthenticator
) : CredentialValidator() {

    override suspend fun validatePassword(accountName: String, password: String): Boolean {

        val account = accountGeneral.getAccountByName(accountName)
        val accountPassword = accountGeneral.getPasswordFromAccount(account)

        // A missing account or missing stored password fails before any server call.
        if (account == null || accountPassword == null) return false

        if (accountPassword == password) {
            return true
        } else {
            try {
                serverAuthenticator.vtLogin(accountName, password, true)
                // The password is saved only when vtLogin returns normally; any exception skips
                // the save, is logged to the debug file in debug mode and always to Log.e, and the
                // method returns false.
                accountGeneral.setPassword(account, password)
                return true
            } catch (e: Exception) {
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(getTAG(), "Authentication Failed")
                    CrashUtils.logToDebugFile(e)
                }
                Log.e(getTAG(), "Authentication Failed", e)
            }
            return false
        }
    }

    override suspend fun validatePin(accountName: String, pin: String): Boolean {

        val account = accountGeneral.getAccountByName(accountName) ?: return false
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        val accountPin = userPrefsDbHelper.get(userServerId, pinPrefKey)?.stringVal

        // A missing or blank stored PIN always fails, even for a blank entry; otherwise the
        // strings must match exactly.
        return !(accountPin == null || accountPin.isBlank()) && pin == accountPin
    }
}
