/*
 * Runs one sync pass for a model type: handleRequest filters the request, pushes local changes,
 * pulls from the server and passes the combined ModelChanges to onSyncFinished. Push and pull read
 * and write only through the abstract store methods, so a subclass supplies queries and writes for
 * its store plus hooks such as getPullParams and isSameObject. Pull progress is kept in
 * RequestMetricDao per user, object type and GET.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.extensions.TAG

/**
 * The sync of one object type with the server. An incremental or full sync first pushes what was
 * changed here (rows DIRTY without a server id are created, DIRTY ones with one are updated,
 * DELETING ones deleted), then pulls what the server has:
 * - incremental: GET with [CHANGED_SINCE] set to the start of the last pull (kept as a
 *   RequestMetric per user, object type and method), so only what changed since comes back;
 * - full: GET of everything; rows that the server no longer has are deleted here (unless
 *   [deleteMissingOnFullSync] is off, for types pulled over a window of days).
 * A row with a local change still pending is never overwritten by a pull.
 *
 * The store (a DbHelper or a Room DAO) is reached through the abstract methods below.
 */
abstract class AbstractSync<T : IModel> internal constructor(
    context: Context,
    protected val accountGeneral: AccountGeneral,
    protected val apiRequest: OkHttpApiRequest<T>,
    private val requestMetricDao: RequestMetricDao,
    private val serverObjectType: ServerObjectType
) : IDataSync {

    /**
     * Only the application context is kept, so a sync object that lives on does not hold an
     * activity.
     */
    protected val appContext: Context = context.applicationContext

    /** Local changes of this type are sent to the server. */
    protected open val canPush: Boolean = true

    /** This type is fetched from the server. */
    protected open val canPull: Boolean = true

    /**
     * When false, a full sync only adds and updates rows. Types pulled with pullWindow turn it
     * off: the server then sends only the last days, and every older row would otherwise look gone
     * and be deleted.
     */
    protected open val deleteMissingOnFullSync: Boolean = true

    override fun getServerObjectType(): ServerObjectType = serverObjectType

    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // Returns without touching the store when the request is for other object types or is
        // neither an incremental nor a full sync.
        if (!params.covers(serverObjectType)) return
        if (params.requestType != SyncRequestType.INCREMENTAL_SYNC && params.requestType != SyncRequestType.FULL_SYNC) return

        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        val changes = ModelChanges.Builder<T>()
        // Push runs first, so rows created here carry their server ids before the pull and are
        // matched by server id instead of being inserted a second time.
        if (canPush) push(account, userServerId, changes)
        if (canPull) pull(account, userServerId, params.isFullSync, changes)
        // Called once with both push and pull changes, even when nothing changed; if push or pull
        // throws, it is not called.
        onSyncFinished(account, changes.build())
    }

    /**
     * Fetches the object with this server id and stores it (recorded in builder); null when the
     * server does not have it.
     */
    suspend fun fetchByServerId(account: Account, serverId: Long, builder: ModelChanges.Builder<T>): T? {
        // A 404, whether thrown as ObjectNotFoundException or as a RecoverableServerException with
        // that code, or an empty body, gives null; other server errors propagate.
        val model = try {
            apiRequest.getByServerId(account, serverId).body
        } catch (e: ObjectNotFoundException) {
            null
        } catch (e: RecoverableServerException) {
            if (e.httpCode != 404) throw e
            null
        } ?: return null
        // Stored as in a pull, so a row with a pending local change is not overwritten; the stored
        // row, with its local id, is returned, or the server's copy when no row is found.
        storeFromServer(listOf(model), builder)
        return getLocalByServerId(serverId) ?: model
    }

    /**
     * Creates, then updates, then deletes, each sent before the store is touched. An empty create
     * or update body leaves the row pending for the next sync. A deleted row that never got a
     * server id is only removed here; if the server delete throws, the local row stays.
     */
    protected open suspend fun push(account: Account, userServerId: Long, changes: ModelChanges.Builder<T>) {
        for (model in getPendingCreates(userServerId)) {
            apiRequest.create(account, model).body?.let { keepServerIds(model, it, changes) }
        }
        for (model in getPendingUpdates(userServerId)) {
            apiRequest.update(account, model).body?.let { keepServerIds(model, it, changes) }
        }
        for (model in getPendingDeletes(userServerId)) {
            if (model.serverId != 0L) apiRequest.delete(account, model.serverId)
            deleteLocal(model)
            changes.deleteByLocalId(model.id)
        }
    }

    /**
     * After a create or update the local row takes the server's id, version and change date, and
     * is in step with the server. The model that was sent is stored (its parts may have taken
     * server ids while it was sent), unless the row was written again meanwhile (its version moved
     * on): then that row takes the ids and stays DIRTY, to be sent again.
     */
    protected open suspend fun keepServerIds(local: T, fromServer: T, changes: ModelChanges.Builder<T>) {
        val current = getLocal(local.id) ?: return
        // Example: version 3 was sent and the user saved version 4 meanwhile; the versions differ,
        // so the version-4 row is stored, taking the server id and change date but keeping its own
        // version and state.
        val stored = if (current.versionNum == local.versionNum) local.also { it.restState = RestState.NONE } else current
        stored.serverId = fromServer.serverId
        stored.lastChangedDate = fromServer.lastChangedDate
        if (stored === local) stored.versionNum = fromServer.versionNum
        updateLocal(stored)
        changes.update(stored)
    }

    protected open suspend fun pull(account: Account, userServerId: Long, fullSync: Boolean, changes: ModelChanges.Builder<T>) {
        // Taken before the request, so an object the server changes while this pull runs falls
        // after the saved time and is asked for again next pull.
        val pullStart = RDateTime.now()
        val since = if (fullSync) null
        else requestMetricDao.getLastByObjectAndRequestType(userServerId, serverObjectType, HttpMethod.GET)?.timeRequested

        val params = getPullParams(account).toMutableMap()
        since?.let { params[CHANGED_SINCE] = DateParser.iso8601F.print(it) }
        val fromServer = apiRequest.getAll(account, params).body.orEmpty()
        storeFromServer(fromServer, changes)

        // An empty full response deletes every stored row of the user that has no pending change.
        if (fullSync && deleteMissingOnFullSync) {
            val serverIds = fromServer.mapTo(HashSet()) { it.serverId }
            val gone = ArrayList<Long>()
            // The page callback is not a suspend function, so ids are only collected here and the
            // suspend deletes run once all pages are read.
            getLocalServerIds(userServerId) { ids -> gone.addAll(ids.filter { it !in serverIds }) }
            for (serverId in gone) {
                val local = getLocalByServerId(serverId) ?: continue
                // A row changed here is kept: the next push tells the server about it.
                if (local.restState != RestState.NONE) continue
                deleteLocal(local)
                changes.deleteByServerId(serverId)
            }
        }
        // Saved only after the results were stored; if anything above throws, the next incremental
        // pull starts again from the older time.
        requestMetricDao.insertWithReplaceOnConflict(RequestMetric(userServerId, serverObjectType, HttpMethod.GET, pullStart))
        Log.d(TAG, "${serverObjectType.servName}: ${fromServer.size} pulled, full: $fullSync")
    }

    /**
     * Stores what the server sent: new objects are inserted, known ones written over their rows,
     * except rows with a local change still pending.
     */
    protected open suspend fun storeFromServer(fromServer: List<T>, changes: ModelChanges.Builder<T>) {
        if (fromServer.isEmpty()) return
        val locals = findLocalMatches(fromServer)
        for (model in fromServer) {
            // Pairs by server id first; only a stored row without a server id falls back to
            // isSameObject.
            val local = locals.firstOrNull { it.serverId == model.serverId }
                ?: locals.firstOrNull { it.serverId == 0L && isSameObject(it, model) }
            model.restState = RestState.NONE
            if (local == null) {
                // Reset so the server object gets a new local row rather than whatever id it
                // carried.
                model.id = 0L
                insertLocal(model)
                changes.create(model)
            } else if (local.restState == RestState.NONE || (local.serverId == 0L && local.restState == RestState.DIRTY)) {
                model.id = local.id
                updateLocal(model)
                changes.update(model)
            }
        }
    }

    /** Query parameters of every pull, e.g. a window of days. */
    protected open suspend fun getPullParams(account: Account): Map<String, String?> = emptyMap()

    /**
     * The pull parameter that limits a pull to the objects of the last days (the account's HOS
     * sync days): [FROM_TIME] at the start of that window.
     */
    protected fun pullWindow(days: Int): Map<String, String?> =
        mapOf(FROM_TIME to DateParser.iso8601F.print(RDateTime.now().minusDays(days)))

    /** Called once the push and pull are done, with what they changed here. */
    protected open suspend fun onSyncFinished(account: Account, changes: ModelChanges<T>) {}

    /**
     * A row made here that the server also has, matched by more than the server id (which the
     * row does not have yet), e.g. by name.
     */
    protected open fun isSameObject(local: T, fromServer: T): Boolean = false

    /** The stored rows that match these objects from the server. */
    protected abstract suspend fun findLocalMatches(fromServer: List<T>): List<T>
    /**
     * These store methods are all the base class uses to reach rows; getLocalServerIds hands over
     * the user's stored server ids in pages through onPage.
     */
    protected abstract suspend fun getLocal(id: Long): T?
    protected abstract suspend fun getLocalByServerId(serverId: Long): T?
    protected abstract suspend fun getLocalServerIds(userServerId: Long, onPage: (Set<Long>) -> Unit)
    protected abstract suspend fun getPendingCreates(userServerId: Long): List<T>
    protected abstract suspend fun getPendingUpdates(userServerId: Long): List<T>
    protected abstract suspend fun getPendingDeletes(userServerId: Long): List<T>
    protected abstract suspend fun insertLocal(model: T)
    protected abstract suspend fun updateLocal(model: T)
    protected abstract suspend fun deleteLocal(model: T)

    companion object {
        /** Asks the server only for what changed after this time (ISO 8601). */
        const val CHANGED_SINCE = "changed-since"
        /** Asks the server only for objects of this time or later (ISO 8601). */
        const val FROM_TIME = "from-time"
        // The page size the store subclasses pass to their server-id paging in getLocalServerIds.
        const val SERVER_ID_PAGE_SIZE = 500
    }
}
