/*
 * Converts account property rows to and from ContentValues through a content provider, and adds
 * lookups by name and by server id or name. getByName matches names case-insensitively.
 * getByServerIdsOrName queries in batches and joins the rows found into one list. Deleting a row
 * first sends a non-fatal report to Crashlytics, then hands the delete to the base class.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.VtContract

class AccountPropertyDbHelper(context: Context) :
    AbstractDbHelper<AccountProperty>(context, VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, VtContract.DbAccountProperty.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): AccountProperty = AccountProperty().apply {
        name = cursor.getString(cursor.getColumnIndex("name"))
        value = getStringOrNull(cursor, "value")
        setupModel(cursor, this)
    }

    override fun modelToValues(model: AccountProperty): ContentValues = setupValues(model).apply {
        put("name", model.name)
        put("value", model.value)
    }

    fun getByName(accountPropertiesName: String): AccountProperty? {

        val selection = "lower(name) = ?"
        // Lowering both the column and the argument makes the match case-insensitive; Kotlin's
        // lowercase() uses the invariant locale, so the result does not vary by device language.
        var selectionArgs: Array<String>? = arrayOf(accountPropertiesName.lowercase())

        val cursor = contentResolver.query(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, null, selection, selectionArgs, null)
        return getOneCloseCursor(cursor)
    }

    override fun delete(modelId: Long): Int {
        // The name is read before the base delete runs, because the row cannot be read after it is
        // gone; if no row matches, the report shows an empty name.
        val accountPropertyName = get(modelId)?.name ?: ""

        FirebaseCrashlytics.getInstance()
            .recordException(
                VtReportErrorException(
                    "Deleting Account Property '${accountPropertyName}' on SQLite db",
                    null
                )
            )

        return super.delete(modelId)
    }

    fun getByServerIdsOrName(serverModels: Collection<AccountProperty>): List<AccountProperty> {
        // Returning early avoids building a query with placeholders but no arguments.
        if (serverModels.isEmpty()) return emptyList()
        val result = ArrayList<AccountProperty>(serverModels.size)

        // Each chunk binds two arguments per model, so 495 models use 990 variables, below
        // SQLite's default limit of 999.
        serverModels.chunked(495).forEach { chunkedServerIds ->
            val selectionServerId = StringBuilder("serverId in (?")
            val selectionName = StringBuilder("name in (?")
            // With 3 models the selection becomes "serverId in (?,?,?) OR name in (?,?,?)".
            if (1 < chunkedServerIds.size) {
                for (i in 1..chunkedServerIds.lastIndex) {
                    selectionServerId.append(",?")
                    selectionName.append(",?")
                }
            }
            selectionServerId.append(")")
            selectionName.append(")")
            val selection = "$selectionServerId OR $selectionName"

            // Server ids fill the first half of the args, names the second half
            val selectionArgs = arrayOfNulls<String>(chunkedServerIds.size * 2)
            var argsIndex = 0
            chunkedServerIds.forEach { model ->
                selectionArgs[argsIndex] = model.serverId.toString()
                // With 3 models, the model at index 1 fills args[1] with its server id and args[4]
                // with its name.
                selectionArgs[argsIndex + chunkedServerIds.size] = model.name
                argsIndex++
            }

            getListCloseCursor(contentResolver.query(uri, null, selection, selectionArgs, null))
                .let { entries -> result.addAll(entries) }
        }
        return result
    }
}
