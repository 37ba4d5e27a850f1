/*
 * Gives each table helper one shared toolkit for a VtProvider table: subclasses only map rows with
 * cursorToModel and modelToValues, and every query, write and batch operation here goes through
 * those two. The columns listed in availableColumns decide whether queries filter on restState and
 * userServerId, and whether versionNum is read, written and checked. Sync state lives in each row:
 * a null serverId means the server has not seen the row, and restState DIRTY or DELETING marks
 * work for the getPending methods.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.EnumUtils
import java.util.UUID

/**
 * Reads and writes one table of VtProvider as models: cursorToModel and modelToValues map a row,
 * the rest builds on them. Writes either go straight to the provider (insert, update, delete) or
 * are collected as operations for one applyBatch (add*Operations).
 */
abstract class AbstractDbHelper<T : IModel>(
    context: Context,
    @JvmField val uri: Uri,
    val availableColumns: Set<String>
) {
    val contentResolver: ContentResolver = context.contentResolver

    /**
     * Worked out once per helper, so each query names only columns the table really has; without
     * userServerId, for example, no per-user filter is added.
     */
    private val hasVersionNumCol = availableColumns.contains("versionNum")
    private val hasUserServerIdCol = availableColumns.contains("userServerId")
    private val hasRestStateCol = availableColumns.contains("restState")

    abstract fun cursorToModel(cursor: Cursor): T

    abstract fun modelToValues(model: T): ContentValues

    fun getUri(): Uri = uri

    operator fun get(id: Long?): T? {
        // -1 is the callers' "none" (e.g. no vehicle selected); the provider's ids are digits only.
        if (id == null || id < 0) return null
        // Queries the row's own Uri; the result is null when no row has that id. As an operator it
        // lets callers write helper[id].
        val cursor = contentResolver.query(ContentUris.withAppendedId(uri, id), null, null, null, null)
        return getOneCloseCursor(cursor)
    }

    fun getByServerId(serverId: Long?): T? {
        // 0 is what setupModel gives a row whose serverId is null, so it never stands for a stored
        // server id; the method returns null without querying.
        if (serverId == null || serverId == 0L) return null
        val cursor = contentResolver.query(uri, null, "serverId=?", arrayOf(serverId.toString()), null)
        return getOneCloseCursor(cursor)
    }

    /**
     * The rows of one user that are not being deleted (all of them for a table without
     * userServerId).
     */
    open fun getAll(userServerId: Long = 0L): List<T> {
        // With neither column the selection is "1", which matches every row. E.g. with both
        // columns and user 42 it is "restState!=? and userServerId=?" with DELETING and "42".
        var where = if (hasRestStateCol) "restState!=?" else "1"
        val args = if (hasRestStateCol) mutableListOf(RestState.DELETING.name) else mutableListOf()
        if (hasUserServerIdCol) {
            where += " and userServerId=?"
            args.add(userServerId.toString())
        }
        return getListCloseCursor(contentResolver.query(uri, null, where, args.toTypedArray(), null))
    }

    /**
     * Hands the server ids of the user's rows to callback, at most maxServerIdsPerPage at a time.
     */
    open fun getAllServerIds(serverId: Long, maxServerIdsPerPage: Int, callback: (ids: HashSet<Long>) -> Unit) {
        val where = if (hasUserServerIdCol) "userServerId=? and serverId is not null" else "serverId is not null"
        val args = if (hasUserServerIdCol) arrayOf(serverId.toString()) else null
        var offset = 0
        do {
            val ids = HashSet<Long>()
            // Pages through the rows in _id order using LIMIT and OFFSET.
            contentResolver.query(uri, arrayOf("serverId"), where, args, "_id ASC LIMIT $maxServerIdsPerPage OFFSET $offset")?.use {
                while (it.moveToNext()) ids.add(it.getLong(0))
            }
            offset += maxServerIdsPerPage
            // Each page reaches callback before the next query, and the loop stops after the first
            // page shorter than maxServerIdsPerPage. E.g. 100 per page over 250 rows gives calls
            // with 100, 100 and 50 ids.
            callback(ids)
        } while (ids.size >= maxServerIdsPerPage)
    }

    /**
     * The server id of each of the rows [localIds] (0 for a row the server has not seen yet).
     */
    fun getServerIdsByLocalIds(localIds: Collection<Long>): List<ServerIdToLocalId> {
        // Returns without a query, since there would be no placeholders to bind.
        if (localIds.isEmpty()) return emptyList()
        // One placeholder per id, e.g. ids 3 and 7 give "_id in (?,?)" with args "3" and "7".
        val where = "_id in (${localIds.joinToString(",") { "?" }})"
        val ids = ArrayList<ServerIdToLocalId>()
        contentResolver.query(uri, arrayOf("serverId", "_id"), where, localIds.map { it.toString() }.toTypedArray(), null)?.use {
            while (it.moveToNext()) ids.add(ServerIdToLocalId(if (it.isNull(0)) 0L else it.getLong(0), it.getLong(1)))
        }
        return ids
    }

    /** Rows made here that the server has not seen yet. */
    fun getPendingCreates(userServerId: Long): List<T> =
        getPending(userServerId, "serverId is null and restState=?", RestState.DIRTY)

    /** Rows known to the server that were changed here. */
    fun getPendingUpdates(userServerId: Long): List<T> =
        getPending(userServerId, "serverId is not null and restState=?", RestState.DIRTY)

    /** Rows to be deleted on the server. */
    fun getPendingDeletes(userServerId: Long): List<T> =
        getPending(userServerId, "restState=?", RestState.DELETING)

    private fun getPending(userServerId: Long, where: String, restState: RestState): List<T> {
        val args = mutableListOf(restState.name)
        var selection = where
        if (hasUserServerIdCol) {
            selection += " and userServerId=?"
            args.add(userServerId.toString())
        }
        // Sorted by VtContract.VtCols.SORT_ORDER, so pending rows come back in one fixed order.
        return getListCloseCursor(contentResolver.query(uri, null, selection, args.toTypedArray(), VtContract.VtCols.SORT_ORDER))
    }

    fun getVersionNumber(id: Long): Long {
        // A missing row or a null versionNum gives 0.
        contentResolver.query(ContentUris.withAppendedId(uri, id), arrayOf("versionNum"), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getLong(0)
        }
        return 0
    }

    /**
     * Inserts the model and gives it the new row's id; the Uri of the new row is returned.
     */
    open fun insert(model: T): Uri? {
        val newUri = contentResolver.insert(uri, modelToValues(model))
        // The id is taken from the last path segment of the new row's Uri; a null Uri or a
        // non-numeric segment leaves model.id as it was.
        newUri?.lastPathSegment?.toLongOrNull()?.let { model.id = it }
        return newUri
    }

    /**
     * Writes the model over its row (by id); the number of rows changed is returned.
     */
    open fun update(model: T): Int =
        contentResolver.update(ContentUris.withAppendedId(uri, model.id), modelToValues(model), null, null)

    /**
     * Updates the model's row when it has one (by id, else by server id), inserts it otherwise.
     */
    open fun updateOrInsert(model: T) {
        // A model from the server without a local id is first matched to its stored row by server
        // id.
        if (model.id == 0L && model.serverId > 0) {
            getByServerId(model.serverId)?.let { model.id = it.id }
        }
        // update runs only when there is an id. If it changes no row, the id is reset to 0 so that
        // insert gives the model the new row's id. E.g. id 0 with serverId 55 stored as row 12
        // updates row 12.
        if (model.id == 0L || update(model) == 0) {
            model.id = 0
            insert(model)
        }
    }

    /**
     * Writes only the model's restState to its row (by id); the number of rows changed is returned.
     */
    fun updateRestState(model: T): Int {
        val values = ContentValues()
        values.put("restState", model.restState.name)
        // Only restState is in the values, so the row's other columns keep what they hold.
        return contentResolver.update(ContentUris.withAppendedId(uri, model.id), values, null, null)
    }

    open fun delete(id: Long): Int = contentResolver.delete(ContentUris.withAppendedId(uri, id), null, null)

    open fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        // Appends exactly one operation at the end of the list; DvirFormDbHelper takes
        // operations.size - 1 as its index right after calling this.
        val operation = ContentProviderOperation.newInsert(uri).withValues(modelToValues(model)).build()
        operations.add(ContentProviderOperationWithModel(model, operation))
    }

    /**
     * Adds the update of the model's row. With checkVersionNumber the row is only written while it
     * still has the model's versionNum (so a newer copy is not overwritten); with
     * incrementVersionNumber the model's versionNum goes up by one first.
     */
    open fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: T,
        checkVersionNumber: Boolean = false,
        incrementVersionNumber: Boolean = false
    ) {
        // The old number is kept for the selection while the values carry the new one. E.g.
        // versionNum 3 with both flags writes 4 only where the row still holds 3.
        val oldVersion = model.versionNum
        if (incrementVersionNumber && hasVersionNumCol) {
            model.versionNum = oldVersion + 1
        }
        val builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(uri, model.id))
            .withValues(modelToValues(model))
        if (checkVersionNumber && hasVersionNumCol) {
            builder.withSelection("versionNum=?", arrayOf(oldVersion.toString()))
        }
        operations.add(ContentProviderOperationWithModel(model, builder.build()))
    }

    open fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        operations.add(ContentProviderOperationWithModel(model, getDeleteOperation(uri, model.id)))
    }

    /**
     * Takes the Uri as a parameter, so a helper can delete rows of another table, as
     * DvirFormDbHelper does for areas.
     */
    fun getDeleteOperation(uri: Uri, id: Long): ContentProviderOperation =
        ContentProviderOperation.newDelete(ContentUris.withAppendedId(uri, id)).build()

    fun getListCloseCursor(cursor: Cursor?): List<T> {
        // Sized from the cursor's row count; a null cursor gives an empty list, and use closes the
        // cursor even if cursorToModel throws.
        val list = ArrayList<T>(cursor?.count ?: 0)
        cursor?.use {
            while (it.moveToNext()) list.add(cursorToModel(it))
        }
        return list
    }

    fun getOneCloseCursor(cursor: Cursor?): T? = cursor?.use {
        // Only the first row is mapped; further rows are ignored, and a null or empty cursor gives
        // null.
        if (it.moveToFirst()) cursorToModel(it) else null
    }

    /**
     * Reads the columns that every model has: _id, serverId, lastChangedDate, restState and,
     * where the table keeps it, versionNum.
     */
    fun setupModel(cursor: Cursor, model: IModel) {
        // The projection must include _id, because it is read without the missing-column check the
        // other readers make.
        model.id = cursor.getLong(cursor.getColumnIndex("_id"))
        // A null serverId reads as 0, the reverse of setupValues, which stores 0 as null.
        model.serverId = getLongOrNull(cursor, "serverId") ?: 0L
        model.lastChangedDate = getRDateTimeOrNull(cursor, "lastChangedDate") ?: RDateTime(0)
        // A null or unrecognised rest state reads as NONE.
        model.restState = getStringOrNull(cursor, "restState")
            ?.let { EnumUtils.getEnum(RestState::class.java, it, null) } ?: RestState.NONE
        // For tables without versionNum the model keeps its own value.
        if (hasVersionNumCol) {
            model.versionNum = getLongOrNull(cursor, "versionNum") ?: 0L
        }
    }

    /**
     * Values of the columns that every model has; a serverId of 0 (none yet) is stored as null.
     */
    fun setupValues(model: IModel): ContentValues {
        val values = ContentValues()
        // Storing 0 as null is what lets getPendingCreates find never-synced rows with "serverId
        // is null".
        putNull(values, "serverId", model.serverId.takeIf { it != 0L })
        values.put("lastChangedDate", model.lastChangedDate.millis)
        values.put("restState", model.restState.name)
        if (hasVersionNumCol) {
            values.put("versionNum", model.versionNum)
        }
        return values
    }

    /**
     * The extension would compile to the same JVM signature as setupValues(model: IModel), so it
     * needs its own JVM name.
     */
    @JvmName("setupModelValues")
    fun IModel.setupValues(): ContentValues = setupValues(this)

    /**
     * Puts value under key, or null for a null value: dates and durations as epoch/duration
     * millis, enums by name, others as their string.
     */
    fun putNull(values: ContentValues, key: String, value: Any?) {
        when (value) {
            // Booleans go in as 1 or 0 to match getBoolean. Any other type goes in as its
            // toString, e.g. a UUID in the form that getUuidOrNull reads back.
            null -> values.putNull(key)
            is String -> values.put(key, value)
            is Long -> values.put(key, value)
            is Int -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Boolean -> values.put(key, if (value) 1 else 0)
            is RDateTime -> values.put(key, value.millis)
            is RDuration -> values.put(key, value.millis)
            is Enum<*> -> values.put(key, value.name)
            else -> values.put(key, value.toString())
        }
    }

    @JvmName("putValueOrNull")
    fun ContentValues.putNull(key: String, value: Any?) = putNull(this, key, value)

    fun getStringOrNull(cursor: Cursor, column: String): String? {
        // getColumnIndex gives -1 for a column not in the projection, so a missing column reads as
        // null rather than throwing. The Long, Int and Double readers below work the same way.
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
    }

    fun getLongOrNull(cursor: Cursor, column: String): Long? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getLong(index)
    }

    fun getIntOrNull(cursor: Cursor, column: String): Int? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getInt(index)
    }

    fun getDoubleOrNull(cursor: Cursor, column: String): Double? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getDouble(index)
    }

    /** A null or missing column gives defaultValue; any number but 0 is true. */
    fun getBoolean(cursor: Cursor, column: String, defaultValue: Boolean): Boolean =
        getIntOrNull(cursor, column)?.let { it != 0 } ?: defaultValue

    /**
     * Unlike the OrNull readers, this one has no check for a missing or null column.
     */
    fun getRDateTime(cursor: Cursor, column: String): RDateTime =
        RDateTime(cursor.getLong(cursor.getColumnIndex(column)))

    fun getRDateTimeOrNull(cursor: Cursor, column: String): RDateTime? =
        getLongOrNull(cursor, column)?.let { RDateTime(it) }

    fun getRDurationOrNull(cursor: Cursor, column: String): RDuration? =
        getLongOrNull(cursor, column)?.let { RDuration.millis(it) }

    /**
     * A blank string reads as null, but a non-blank string that is not a UUID makes
     * UUID.fromString throw.
     */
    fun getUuidOrNull(cursor: Cursor, column: String): UUID? =
        getStringOrNull(cursor, column)?.takeIf { it.isNotBlank() }?.let { UUID.fromString(it) }

    /** A comma-joined list of ids; a null or empty column gives an empty list. */
    fun getLongListOrEmpty(cursor: Cursor, column: String): List<Long> =
        getStringOrNull(cursor, column)?.split(",")?.mapNotNull { it.trim().toLongOrNull() } ?: emptyList()

    /** A comma-joined list of enum names; names that the enum lacks are skipped. */
    fun <E : Enum<E>> getSet(cursor: Cursor, column: String, enumClass: Class<E>): Set<E> =
        getStringOrNull(cursor, column)?.split(",")
            ?.mapNotNull { EnumUtils.getEnum(enumClass, it.trim(), null) }?.toSet() ?: emptySet()

    /**
     * Receiver-style readers for use inside cursorToModel, e.g. cursor.getLongOrNull("serverId").
     * Each is renamed on the JVM to avoid clashing with the two-argument function it wraps.
     */
    @JvmName("cursorGetStringOrNull") fun Cursor.getStringOrNull(column: String): String? = getStringOrNull(this, column)
    @JvmName("cursorGetLongOrNull") fun Cursor.getLongOrNull(column: String): Long? = getLongOrNull(this, column)
    @JvmName("cursorGetIntOrNull") fun Cursor.getIntOrNull(column: String): Int? = getIntOrNull(this, column)
    @JvmName("cursorGetDoubleOrNull") fun Cursor.getDoubleOrNull(column: String): Double? = getDoubleOrNull(this, column)
    @JvmName("cursorGetBoolean") fun Cursor.getBoolean(column: String, defaultValue: Boolean): Boolean = getBoolean(this, column, defaultValue)
    @JvmName("cursorGetRDateTime") fun Cursor.getRDateTime(column: String): RDateTime = getRDateTime(this, column)
    @JvmName("cursorGetRDateTimeOrNull") fun Cursor.getRDateTimeOrNull(column: String): RDateTime? = getRDateTimeOrNull(this, column)
    @JvmName("cursorGetRDurationOrNull") fun Cursor.getRDurationOrNull(column: String): RDuration? = getRDurationOrNull(this, column)
    @JvmName("cursorGetUuidOrNull") fun Cursor.getUuidOrNull(column: String): UUID? = getUuidOrNull(this, column)
    @JvmName("cursorGetLongListOrEmpty") fun Cursor.getLongListOrEmpty(column: String): List<Long> = getLongListOrEmpty(this, column)
}
