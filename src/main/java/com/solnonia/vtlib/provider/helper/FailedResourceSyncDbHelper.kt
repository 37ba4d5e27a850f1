/*
 * Maps failed resource sync records to and from rows of the failed resource sync provider table,
 * and adds a query by owner type. modelToValues and cursorToModel are two halves of one column
 * mapping, so a column changed in one must change in the other. The date is stored as epoch
 * milliseconds and the owner type as its enum name. insert replaces the inherited insert so that a
 * constraint violation returns null instead of throwing.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.net.Uri
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.VtContract.DbFailedResourceSync
import com.solnonia.vtlib.provider.VtContract.DbFailedResourceSync.Companion.FAILED_RESOURCE_SYNC_CONTENT_URI

class FailedResourceSyncDbHelper(context: Context) :
    AbstractDbHelper<FailedResourceSync>(
        context,
        FAILED_RESOURCE_SYNC_CONTENT_URI,
        DbFailedResourceSync.AVAILABLE_COLUMNS
    ) {

    override fun modelToValues(model: FailedResourceSync): ContentValues {
        val values = ContentValues()

        values.put("absolutePath", model.absolutePath)
        values.put("numNonIoFailures", model.numNonIoFailures)
        values.put("objectId", model.objectId)
        // Stored as milliseconds so that cursorToModel can rebuild it with RDateTime(millis).
        values.put("objectLastChangedDate", model.objectLastChangedDate.getMillis())
        // The enum name is stored, not its ordinal; cursorToModel reads it back with valueOf,
        // which throws IllegalArgumentException for a name that ResourceOwner no longer has.
        values.put("objectType", model.objectType.name)

        return values
    }

    override fun cursorToModel(cursor: Cursor): FailedResourceSync {
        return FailedResourceSync(
            id = cursor.getLong(cursor.getColumnIndex("_id")),
            absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath")),
            numNonIoFailures = cursor.getInt(cursor.getColumnIndex("numNonIoFailures")),
            objectId = cursor.getLong(cursor.getColumnIndex("objectId")),
            objectLastChangedDate = RDateTime(cursor.getLong(cursor.getColumnIndex("objectLastChangedDate"))),
            objectType = ResourceOwner.valueOf(cursor.getString(cursor.getColumnIndex("objectType")))
        )
    }

    fun getAllByObjectType(objectType: ResourceOwner): List<FailedResourceSync> {
        val cursor = contentResolver.query(
            FAILED_RESOURCE_SYNC_CONTENT_URI,
            null,
            "objectType = ?",
            arrayOf(objectType.name),
            null
        )

        return getListCloseCursor(cursor)
    }

    override fun insert(t: FailedResourceSync): Uri? {
        try {
            return super.insert(t)
        } catch (e: VtSqlException) {
            Log.e("javaClass", "Error inserting failed resource sync", e)

            // A constraint violation is logged and returned as a null Uri, so the caller sees a
            // row that was not added; any other cause is logged and rethrown.
            if (e.cause is SQLiteConstraintException) {
                return null
            }

            throw e
        }
    }
}
