/*
 * Declares the read side that sync implementations share. Every call suspends, and T is declared
 * out, so a DAO of a subtype can stand where one of its supertype is expected.
 */
package com.solnonia.vtlib.room.dao

/**
 * The reads that sync needs from a table: server ids page by page, rows by server id, and the rows
 * still to be created, updated or deleted on the server.
 */
interface ReadOnlyDao<out T> {
    suspend fun getAllServerIds(userServerId: Long, pageSize: Int, onPage: suspend (HashSet<Long>) -> Unit)
    suspend fun getByServerId(serverId: Long?): T?
    suspend fun getByServerIds(serverIds: Collection<Long>): List<T>
    suspend fun getPendingCreates(userServerId: Long): List<T>
    suspend fun getPendingUpdates(userServerId: Long): List<T>
    suspend fun getPendingDeletes(userServerId: Long): List<T>
}
