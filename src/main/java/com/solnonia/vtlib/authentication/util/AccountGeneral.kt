/*
 * Wraps Android's AccountManager to find this app's accounts and to read and write the per-account
 * user data stored under the keys in the companion object. Every lookup calls getVtAccounts afresh
 * and scans it linearly, with nothing cached, so results always reflect the accounts present at
 * call time. User data is stored as strings. IDs are parsed with toLong, and permissions and
 * visibility sets are parsed as comma-separated lists. Deletion cancels sync and writes an
 * override flag before the account is removed.
 */
package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.extensions.TAG

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class AccountGeneral(context: Context, val accountManager: AccountManager) {

    /**
     * Holds the application context rather than the passed context, so a short-lived Activity is
     * not retained. It is used only to resolve the account type string.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Get the unidentified driver account.
     *
     * @return The account
     */
    fun getUnidentifiedAccount(): Account? {
        // Returns the first flagged account in AccountManager's order. If several are flagged, the
        // rest are never returned.
        for (a in getVtAccounts()) {
            if (isUnidentifiedDriverAccount(a)) {
                return a
            }
        }

        return null
    }

    // Kotlin callers read these two both as properties and through their functions.
    @get:JvmName("vtAccountsValue")
    val vtAccounts: Array<Account>
        get() = getVtAccounts()

    @get:JvmName("unidentifiedAccountValue")
    val unidentifiedAccount: Account?
        get() = getUnidentifiedAccount()

    /**
     * @return All SolnoNia accounts currently on device
     */
    fun getVtAccounts(): Array<Account> {
        return accountManager.getAccountsByType(appContext.getString(R.string.account_type))
    }

    /**
     * @param name Account user name
     * @return The SolnoNia account with the given user name. Null if it doesn't exist.
     */
    fun getAccountByName(name: String?): Account? {
        if (TextUtils.isEmpty(name)) {
            return null
        }

        for (a in getVtAccounts()) {
            // Names match case-insensitively, so "Driver1" finds "driver1". The first match wins.
            if (a.name.equals(name, ignoreCase = true)) {
                return a
            }
        }

        return null
    }

    /**
     * @param id User ID
     * @return The SolnoNia account containing the given User ID. Null if it doesn't exist.
     */
    fun getAccountByUserServerId(id: Long): Account? {
        for (a in getVtAccounts()) {
            // -1 stands for an account whose ID failed to parse, so that account is skipped unless
            // the caller itself passes -1.
            var aid: Long = -1L
            try {
                aid = getUserServerIdFromAccount(a)
            } catch (e: NumberFormatException) {
                Log.e(TAG, "Invalid user id in account", e)
            }
            if (aid == id) {
                return a
            }
        }

        return null
    }

    /**
     * Get the password stored in the SolnoNia account
     *
     * @param account The SolnoNia account
     * @return The password associated with this account. Null if no account is provided.
     */
    fun getPasswordFromAccount(account: Account?): String? {
        return if (account == null) {
            null
        } else {
            accountManager.getPassword(account)
        }
    }

    /**
     * Returns whether or not the account is for an unidentified driver
     *
     * @param account The account to be evaluated
     */
    fun isUnidentifiedDriverAccount(account: Account): Boolean {
        // Only the exact string "true" counts. A missing key or any other value gives false.
        return ("true" == accountManager.getUserData(account, UNIDENTIFIED_DRIVER_KEY))
    }

    /**
     * @param account Account to be evaluated
     * @return The server user ID associated with given account
     */
    fun getUserServerIdFromAccount(account: Account): Long {
        // A non-numeric stored value throws NumberFormatException, which getAccountByUserServerId
        // catches and logs.
        return accountManager.getUserData(account, USER_ID_KEY).toLong()
    }

    /**
     * @param account Account to be evaluated
     * @return The local account ID associated with given account
     */
    fun getAccountIdFromAccount(account: Account): Long {
        return accountManager.getUserData(account, ACCOUNT_ID_KEY).toLong()
    }

    /**
     * @param account Account to be evaluated
     * @return True if the SSO Auth is enabled, false otherwise
     */
    fun isSSOAuthEnabled(account: Account): Boolean {
        // Only the exact value "ACTIVE" written by enableSSOAuth counts. A missing key gives
        // false.
        return accountManager.getUserData(account, SSO_AUTH_KEY) == "ACTIVE"
    }

    /**
     * Marks SSO Auth as active for the given account.
     *
     * @param account Account to be evaluated
     */
    fun enableSSOAuth(account: Account) {
        accountManager.setUserData(account, SSO_AUTH_KEY, "ACTIVE")
    }

    /**
     * Gets the user's permissions from AccountManager
     *
     * @return set of user permissions
     */
    fun getUserPermissions(account: Account): Set<UserPermission> {
        val stringPerms = accountManager.getUserData(account, KEY_USER_PERMISSIONS)
        // Each comma-separated token must equal a UserPermission constant name exactly. Unknown
        // tokens are logged and dropped, and duplicates collapse in toSet. An empty string splits
        // to one empty token, which fails valueOf and yields an empty set.
        return stringPerms
            .split(",")
            .mapNotNull {
                try {
                    UserPermission.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "Invalid UserPermission: $it", e)
                    null
                }
            }
            .toSet()
    }

    /**
     * Get set of visibility IDs applied to this account.
     *
     * @param account The Android account
     * @return An array of visibility set IDs
     */
    fun getVisibilitySetIds(account: Account): LongArray {
        val ids = accountManager.getUserData(account, VISIBILITY_SET_IDS_KEY)
        // Null or empty data returns an empty array without parsing.
        if (TextUtils.isEmpty(ids)) {
            return longArrayOf()
        }
        // "3,7," splits to ["3","7",""], the trailing empty token is dropped, and the result is
        // [3, 7]. A non-numeric token throws NumberFormatException, which is not caught here.
        return ids.split(",".toRegex())
            .dropLastWhile { it.isEmpty() }
            .map { it.toLong() }
            .toLongArray()
    }

    /**
     * Removes all SolnoNia accounts with the given company id currently on this device.
     *
     * @param companyId Company ID to search for
     */
    fun deleteAccounts(companyId: Long) {
        // companyId is compared against each account's ACCOUNT_ID user data.
        val accounts = getVtAccounts().filter { a ->
            companyId == getAccountIdFromAccount(a)
        }

        for (a in accounts) {
            // Any sync for the content authority is cancelled before removal, so no sync keeps
            // running for an account being removed.
            ContentResolver.cancelSync(a, VtContract.CONTENT_AUTHORITY)
            deleteAccount(a)
        }
    }

    /**
     * Deletes SolnoNia account
     *
     * @param account Account to be deleted
     */
    @SuppressLint("NewApi")
    fun deleteAccount(account: Account) {
        // The override flag is written first, while the account still exists to hold user data.
        accountManager.setUserData(account, ALLOW_DELETION_OVERRIDE_KEY, "true")
        // On API 22 and above, removeAccountExplicitly removes the account directly. The older
        // removeAccount is asynchronous and given no callback or handler, so the account may still
        // exist when this method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountManager.removeAccountExplicitly(account)
        } else {
            @Suppress("DEPRECATION")
            accountManager.removeAccount(account, null, null)
        }
    }

    /**
     * Sets the password for the given account
     *
     * @param account  The account to change the password of
     * @param password The new password
     */
    fun setPassword(account: Account, password: String) {
        accountManager.setPassword(account, password)
    }

    /**
     * @param account Account to be evaluated
     * @return the token corresponding to this account
     */
    fun getAccountToken(account: Account): String {
        // Returns the stored string as is, with no validation.
        return accountManager.getUserData(account, ACCOUNT_TOKEN_KEY)
    }

    /**
     * Validates a given user name/password combination against the local Android account manager.
     *
     * @param username The user name
     * @param password The password
     * @return True if the given combination is valid
     */
    fun validateUserPasswordOffline(accountName: String, password: String): Boolean {
        // The name is matched case-insensitively through getAccountByName, but the password must
        // match exactly. An unknown or empty name returns false.
        val acct = getAccountByName(accountName)

        return if (acct == null) {
            false
        } else {
            password == accountManager.getPassword(acct)
        }
    }

    /**
     * These are the user data keys under which per-account fields are stored. Changing a value
     * would leave data saved under the old key unreadable.
     */
    companion object {
        const val UNIDENTIFIED_DRIVER_KEY = "IS_UNIDENTIFIED_DRIVER"
        const val ALLOW_DELETION_OVERRIDE_KEY = "ALLOW_DELETION_OVERRIDE"
        const val SSO_AUTH_KEY = "SSO_AUTH"
        const val KEY_USER_PERMISSIONS = "KEY_USER_PERMISSIONS"
        const val VISIBILITY_SET_IDS_KEY = "VISIBILITY_SET_IDS"
        const val USER_ID_KEY = "USER_ID"
        const val ACCOUNT_TOKEN_KEY = "ACCOUNT_TOKEN"
        const val ACCOUNT_ID_KEY = "ACCOUNT_ID"
    }
}
