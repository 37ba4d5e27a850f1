/*
 * Keeps the provider's table of logged-in accounts, one row per email, each with a foreground flag
 * and a background flag stored as 1 or 0. setForeground and setBackgroundAccount each build one
 * batch. The first update clears the flag on every other flagged row. The second step either sets
 * the flag on the named account or, when isVtAccountLoggedIn finds no row for it, adds insert
 * operations. The whole batch is applied together through AppUtils.applyBatch. delete and
 * logoutAccounts remove rows by email.
 */
package com.solnonia.vtlib.provider.helper

import android.accounts.Account
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser.Companion.LOGGED_IN_USER_CONTENT_URI
import com.solnonia.vtlib.util.AppUtils

class LoggedInUserDbHelper(context: Context) :
    AbstractDbHelper<IVtAccount>(
        context,
        LOGGED_IN_USER_CONTENT_URI,
        DbLoggedInUser.AVAILABLE_COLUMNS
    ) {

    override fun cursorToModel(cursor: Cursor): IVtAccount {
        val result = VtAccount(
            cursor.getString(cursor.getColumnIndex("email")),
            this.getBoolean(cursor, "isForegroundAccount", true)
        )

        // Set after construction because the VtAccount constructor here takes only the email and
        // the foreground flag.
        result.isBackgroundAccount = this.getBoolean(cursor, "isBackgroundAccount", false)
        return result
    }

    override fun modelToValues(model: IVtAccount): ContentValues {
        val values = ContentValues()

        values.put("email", model.accountName)
        // Flags are written as 1 or 0, which is why the selections below compare them with the
        // string "1".
        values.put("isForegroundAccount", if (model.isForegroundAccount) 1 else 0)
        values.put("isBackgroundAccount", if (model.isBackgroundAccount) 1 else 0)

        return values
    }

    // Clear the background flag on every other account, then make this account
    // the background one (inserting it if it is not logged in yet).
    fun setBackgroundAccount(newBackgroundAccount: IVtAccount): IVtAccount {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        val newBackgroundAccountName = newBackgroundAccount.accountName

        // Clears the background flag only on rows that have a different email and the flag set.
        // The target's own row is excluded, so this operation and the next one touch different
        // rows.
        val unsetPrimaryAndBackground = ContentProviderOperation.newUpdate(LOGGED_IN_USER_CONTENT_URI)
            .withValue("isBackgroundAccount", false)
            .withSelection(
                "email != ? AND isBackgroundAccount == ?",
                arrayOf(newBackgroundAccountName, "1")
            )
            .build()

        operations.add(ContentProviderOperationWithModel(null, unsetPrimaryAndBackground))

        // Checked before the batch runs: an account that already has a row gets a flag update, and
        // one without a row gets inserted.
        if (isVtAccountLoggedIn(newBackgroundAccountName)) {
            operations.add(getBackgroundChangeOperation(newBackgroundAccountName))
        } else {
            addInsertOperations(operations, newBackgroundAccount)
        }

        // Both operations are applied in one batch. For example, moving the background role from
        // account A to account B clears A's flag and sets B's flag in the same applyBatch call.
        executeOperations(operations)

        // The object passed in is returned as it is; no row is read back.
        return newBackgroundAccount
    }

    private fun getBackgroundChangeOperation(backgroundAccountName: String): ContentProviderOperationWithModel {
        val op = ContentProviderOperation
            .newUpdate(LOGGED_IN_USER_CONTENT_URI)
            .withValue("isBackgroundAccount", true)
            .withSelection("email = ?", arrayOf(backgroundAccountName))
            .build()

        return ContentProviderOperationWithModel(null, op)
    }

    // Clear the foreground flag on every other account, then make this account
    // the foreground one (inserting it if it is not logged in yet).
    fun setForeground(newPrimaryVtAccount: IVtAccount) {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        val newPrimaryAccountName = newPrimaryVtAccount.accountName

        // Same two-step pattern as setBackgroundAccount, applied to the foreground flag instead.
        val unsetPrimary = ContentProviderOperation.newUpdate(LOGGED_IN_USER_CONTENT_URI)
            .withValue("isForegroundAccount", false)
            .withSelection(
                "email != ? AND isForegroundAccount == ?",
                arrayOf(newPrimaryAccountName, "1")
            )
            .build()

        operations.add(ContentProviderOperationWithModel(null, unsetPrimary))

        if (isVtAccountLoggedIn(newPrimaryAccountName)) {
            operations.add(getPrimaryChangeOperation(newPrimaryAccountName))
        } else {
            addInsertOperations(operations, newPrimaryVtAccount)
        }

        executeOperations(operations)
    }

    private fun getPrimaryChangeOperation(primaryAccountName: String): ContentProviderOperationWithModel {
        val op = ContentProviderOperation
            .newUpdate(LOGGED_IN_USER_CONTENT_URI)
            .withValue("isForegroundAccount", true)
            .withSelection("email = ?", arrayOf(primaryAccountName))
            .build()

        return ContentProviderOperationWithModel(null, op)
    }

    private fun executeOperations(operations: ArrayList<ContentProviderOperationWithModel>): Array<ContentProviderResult> {
        return AppUtils.applyBatch(contentResolver, operations)
    }

    fun isVtAccountLoggedIn(accountName: String?): Boolean {
        // A null name returns false without querying.
        if (accountName == null) return false

        val cursor = contentResolver.query(
            LOGGED_IN_USER_CONTENT_URI,
            arrayOf("_id"),
            "email= ?",
            arrayOf(accountName),
            null
        )

        // A null cursor counts as zero rows. Only _id is projected because just the row count is
        // used.
        val result = (cursor?.count ?: 0) > 0
        cursor?.close()

        return result
    }

    fun delete(accountName: String): Int {
        // An empty name returns 0 and never calls the resolver.
        return if (!TextUtils.isEmpty(accountName)) {
            contentResolver.delete(
                LOGGED_IN_USER_CONTENT_URI,
                "email= ?",
                arrayOf(accountName)
            )
        } else {
            0
        }
    }

    fun logoutAccounts(accounts: ArrayList<Account>) {
        // Each account is deleted in its own call rather than in a batch, and the row counts are
        // discarded.
        for (loggedInAccount in accounts) {
            delete(loggedInAccount.name)
        }
    }
}
