/*
 * Builds SupportSQLite queries against the table named by tableName and passes each one to the
 * abstract executors that subclasses implement. Those are getViaQuery, getLongViaQuery,
 * getServerIdsViaQuery and getLocalIdsByServerIdsViaQuery. When the table has a userServerId
 * column, the listing and pending-sync queries are limited to one user. Rows are sorted into sync
 * buckets by serverId and restState. Lookups by many server ids are split into batches of 495
 * bound arguments.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId
import com.solnonia.vtlib.room.AppDatabase

abstract class AbstractReadOnlyModelDao<out T : IModel>(
    val database: AppDatabase,
    val tableName: String,
    private val uri: Uri,
    availableColumns: Set<String>
) : ReadOnlyDao<T> {

    /**
     * Controls whether getAll, getAllServerIds and the three pending queries add the userServerId
     * filter; tables without that column return rows for every user.
     */
    val hasUserServerIdCol: Boolean = availableColumns.contains("userServerId")

    val hasVersionNumCol: Boolean = availableColumns.contains("versionNum")

    open suspend fun getAll(userServerId: Long): List<T> {
        // Rows in DELETING state are left out, so items waiting to be deleted on the server no
        // longer appear in listings. userServerId is a Long, so it is placed into the SQL text
        // directly.
        var where = "restState != '${RestState.DELETING.name}'"
        if (hasUserServerIdCol) {
            where += " and userServerId = $userServerId"
        }
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()
        return getViaQuery(query)
    }

    override suspend fun getAllServerIds(
        userServerId: Long,
        pageSize: Int,
        onPage: suspend (HashSet<Long>) -> Unit
    ) {
        // A null selection matches every row when the table has no user column.
        val where = if (hasUserServerIdCol) "userServerId = $userServerId" else null
        var offset = 0
        // Page through the distinct server ids until a short page is returned
        do {
            val query = SupportSQLiteQueryBuilder.builder(tableName)
                .columns(arrayOf("serverId"))
                .selection(where, null)
                .distinct()
                .orderBy("_id ASC")
                .limit("$offset, $pageSize")
                .create()
            // The offset moves forward by the size of the page just read, and the loop stops after
            // the first page with fewer than pageSize ids. For example, with pageSize 100 and 250
            // ids, onPage gets 100, 100, then 50. With exactly 200 ids, the third call gets an
            // empty set.
            val set = getServerIdsViaQuery(query).toHashSet()
            offset += set.size
            onPage(set)
        } while (set.size >= pageSize)
    }

    abstract suspend fun getViaQuery(query: SupportSQLiteQuery): List<T>

    /**
     * Returns the first matching row, or null when no row matches or serverId is null; a null
     * serverId never reaches the database.
     */
    override suspend fun getByServerId(serverId: Long?): T? {
        if (serverId == null) return null
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection("serverId=?", arrayOf(serverId))
            .create()
        return getViaQuery(query).firstOrNull()
    }

    override suspend fun getByServerIds(serverIds: Collection<Long>): List<T> {
        if (serverIds.isEmpty()) return emptyList()
        // Each chunk becomes one query shaped "serverId in (?,?,…)", with one placeholder per id,
        // and the results are joined in chunk order. For example, 1000 ids produce chunks of 495,
        // 495 and 10, so three queries run.
        return serverIds.chunked(495).flatMap { chunk ->
            val where = chunk.joinToString(
                separator = ",",
                prefix = "serverId in (",
                postfix = ")"
            ) { "?" }
            // The ids are bound as strings, one for each placeholder in the same order.
            val selectionArgs = chunk.map { it.toString() }.toTypedArray()
            val query = SupportSQLiteQueryBuilder.builder(tableName)
                .selection(where, selectionArgs)
                .create()
            getViaQuery(query)
        }
    }

    /**
     * Get current version num
     * @param id The db id to get the versionNum of
     * @return the current version or 0 if not found
     */
    suspend fun getCurrentVersion(id: Long): Long {
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .columns(arrayOf("versionNum"))
            .selection("_id = ?", arrayOf(id))
            .create()
        // Returns 0 when no row has this _id or when getLongViaQuery gives null.
        return getLongViaQuery(query) ?: 0
    }

    abstract suspend fun getLongViaQuery(query: SupportSQLiteQuery): Long?

    suspend fun get(id: Long?): T? {
        // A null id returns null without running a query.
        if (id == null) return null
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection("_id = ?", arrayOf(id))
            .create()
        return getViaQuery(query).firstOrNull()
    }

    override suspend fun getPendingCreates(userServerId: Long): List<T> {
        // A pending create is a row that has never received a server id and has local changes
        // marked DIRTY.
        var where =
            "serverId is null and restState = '${RestState.DIRTY.name}'"
        if (hasUserServerIdCol) {
            where += " and userServerId = $userServerId"
        }
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()
        return getViaQuery(query)
    }

    override suspend fun getPendingUpdates(userServerId: Long): List<T> {
        // A DIRTY row that already has a serverId counts as an update, so it never overlaps with
        // getPendingCreates.
        var where =
            "serverId is not null and restState = '${RestState.DIRTY.name}'"
        if (hasUserServerIdCol) {
            where += " and userServerId = $userServerId"
        }
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()
        return getViaQuery(query)
    }

    override suspend fun getPendingDeletes(userServerId: Long): List<T> {
        // Deletes match on restState alone, whether or not serverId is set.
        var where = "restState = '${RestState.DELETING.name}'"
        if (hasUserServerIdCol) {
            where += " and userServerId = $userServerId"
        }
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()
        return getViaQuery(query)
    }

    /**
     * Uses the same 495-id chunking as getByServerIds but selects only serverId and _id. Server
     * ids with no local row are simply missing from the result.
     */
    open suspend fun getLocalIdsByServerIds(serverIds: Collection<Long>): List<ServerIdToLocalId> {
        if (serverIds.isEmpty()) return emptyList()
        return serverIds.chunked(495).flatMap { chunk ->
            val where = chunk.joinToString(
                separator = ",",
                prefix = "serverId in (",
                postfix = ")"
            ) { "?" }
            val selectionArgs = chunk.map { it.toString() }.toTypedArray()
            val query = SupportSQLiteQueryBuilder.builder(tableName)
                .columns(arrayOf("serverId", "_id"))
                .selection(where, selectionArgs)
                .create()
            getLocalIdsByServerIdsViaQuery(query)
        }
    }

    abstract suspend fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId>
    abstract suspend fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long>
}
