/*
 * The user's server id is read from the account first, because the account is deleted last and
 * every step before that needs the id. The table sweep catches rows in tables no helper covers;
 * rows a helper already deleted are no longer there to find.
 */
package com.solnonia.vtlib.work.workers

import android.accounts.Account
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.AppUtils

/**
 * Removes an account from the device with everything stored for its user: first the rows of the
 * per-user helpers (through their delete operations, so files such as certified log PDFs go with
 * them), then the user's rows left in any other table, then the Android account itself.
 */
class RemoveAccountTask(
    private val dbHelpers: Set<AbstractDbHelper<*>>,
    private val appDatabase: AppDatabase,
    private val accountGeneral: AccountGeneral
) {

    fun removeAccount(account: Account) {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        dbHelpers.forEach { deleteUserRows(it, userServerId) }
        deleteUserRowsInAllTables(userServerId)
        accountGeneral.deleteAccount(account)
    }

    private fun <T : com.solnonia.hos.model.IModel> deleteUserRows(dbHelper: AbstractDbHelper<T>, userServerId: Long) {
        // Helpers whose table has no userServerId column hold no per-user rows, so they are
        // skipped.
        if (!dbHelper.availableColumns.contains(USER_SERVER_ID)) return
        val operations = ArrayList<ContentProviderOperationWithModel>()
        dbHelper.getAll(userServerId).forEach { dbHelper.addDeleteOperations(operations, it) }
        // One batch per helper, and none at all when the user has no rows in it.
        if (operations.isNotEmpty()) AppUtils.applyBatch(dbHelper.contentResolver, operations)
    }

    private fun deleteUserRowsInAllTables(userServerId: Long) {
        val db = appDatabase.openHelper.writableDatabase
        val tables = ArrayList<String>()
        // sqlite_master lists every table of the database, internal ones included; tables without
        // the column are left alone below.
        db.query("SELECT name FROM sqlite_master WHERE type='table'").use {
            while (it.moveToNext()) tables.add(it.getString(0))
        }
        for (table in tables) {
            val hasUserColumn = db.query("PRAGMA table_info(`$table`)").use { cursor ->
                val nameIndex = cursor.getColumnIndex("name")
                // The sequence ends at the first null, past the last column, and any stops at the
                // first match.
                generateSequence { if (cursor.moveToNext()) cursor.getString(nameIndex) else null }
                    .any { it == USER_SERVER_ID }
            }
            // The id is bound as a parameter rather than written into the SQL text.
            if (hasUserColumn) db.execSQL("DELETE FROM `$table` WHERE $USER_SERVER_ID=?", arrayOf<Any>(userServerId))
        }
    }

    private companion object {
        const val USER_SERVER_ID = "userServerId"
    }
}
