/*
 * Base for Room DAOs of tables that are not synced models. Subclasses supply insert, update and a
 * raw-query reader, and this class builds whole-table reads and wipes on top of that reader and
 * the open database.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.room.AppDatabase

/**
 * Room DAO of a local table that is not synced as a model (metrics, caches); the table is named
 * after the entity class.
 */
abstract class AbstractDao<T : Any>(
    val database: AppDatabase,
    entityClass: Class<T>,
    private val uri: Uri,
    availableColumns: Set<String>
) {
    val tableName: String = entityClass.simpleName

    /**
     * Worked out once from the column set; getAll filters by user only when it is true.
     */
    private val hasUserServerIdCol: Boolean = availableColumns.contains("userServerId")

    abstract suspend fun insert(obj: T): Long
    abstract suspend fun update(obj: T): Int
    abstract suspend fun getViaQuery(query: SupportSQLiteQuery): List<T>

    /**
     * Every row of the user (every row for a table without userServerId).
     */
    open suspend fun getAll(userServerId: Long): List<T> {
        val builder = SupportSQLiteQueryBuilder.builder(tableName)
        if (hasUserServerIdCol) {
            builder.selection("userServerId = ?", arrayOf(userServerId))
        }
        return getViaQuery(builder.create())
    }

    /**
     * Goes straight to the writable SQLite database and removes every row, since the where clause
     * is null.
     */
    open suspend fun wipeTable(): Int = database.openHelper.writableDatabase.delete(tableName, null, null)
}
