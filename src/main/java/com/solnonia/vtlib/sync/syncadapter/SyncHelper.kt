/*
 * Starts background server syncs and makes sure only one runs at a time for each account and
 * object type pair. `sync` looks for an in-flight context with an equal request while holding
 * `lock`. If none exists, it takes the next id, builds a lazily started IO coroutine through
 * `syncData`, records the context in the map and then starts the job. The coroutine waits for the
 * result for at most five minutes and always removes its own map entry. On timeout it logs the
 * event and notifies the registered listeners on the main dispatcher. The typed `sync*` helpers
 * all go through `createSyncRequest`, which uses normal priority.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.TAG
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex

/**
 * Jobs are launched in `applicationScope` rather than the caller's scope, so cancelling the caller
 * does not cancel a running sync.
 */
class SyncHelper(
    context: Context,
    internal val accountGeneral: AccountGeneral,
    private val applicationScope: CoroutineScope,
    internal val dispatcherProvider: CoroutineDispatcherProvider
) {

    internal val appContext = context.applicationContext
    /**
     * Guarded by `lock`. Ids start at 1, rise by one per new sync and are not reused within an
     * instance.
     */
    private var requestIdCounter = 0L
    /**
     * Makes the lookup and insert in `sync` one atomic step, so two equal requests arriving
     * together cannot both start a job.
     */
    private val lock = Object()
    /**
     * Entries are added under `lock` in `sync` but removed from IO threads in `syncData` without
     * it, which is why the map is synchronized.
     */
    private val requestIdToSyncRequestMap = Collections.synchronizedMap(hashMapOf<Long, SyncHelper.SyncContext>())
    /**
     * A copy-on-write set lets listeners be added or removed while a notification is iterating,
     * and it ignores duplicate registrations.
     */
    internal val syncListeners = CopyOnWriteArraySet<SyncListener>()

    enum class SyncPriority {
        SYNC_NORMAL,
        SYNC_EXPEDITED
    }

    /**
     * Begins syncing with the server.  If an equivalent request is already being processed, it
     * will return that request's context instead.
     *
     * @param syncRequest The object containing information used to initiate the request (i.e. whether to sync assets
     * incrementally or to sync drivers)
     *
     * @return The sync context holding the unique request id and job for the sync.
     */
    fun sync(syncRequest: SyncRequest): SyncContext {
        // For example, the first call for account A with ASSET gets id 1. A second call for A with
        // ASSET but a different request type, made while job 1 runs, returns context 1 and starts
        // nothing.
        synchronized(lock) {
            val existingSyncContext = getSyncContextBySyncRequest(syncRequest)
            return if (existingSyncContext == null) {
                val id = requestIdCounter + 1L
                requestIdCounter = id
                // The job is created lazily and only started after it is in the map. If it started
                // first, a fast job could run its removal before the insert, leaving a stale entry
                // that would hand later equal requests a finished context.
                SyncContext(id, syncRequest, syncData(id, syncRequest)).apply {
                    // `requestIdCounter` equals `id` at this point, so the key matches the
                    // context's `requestId`.
                    requestIdToSyncRequestMap[requestIdCounter] = this
                    this.job.start()
                }
            } else {
                existingSyncContext
            }
        }
    }

    private fun createSyncRequest(
        session: IUserSession,
        type: ServerObjectType,
        requestType: SyncRequestType
    ): SyncContext {
        // Uses the session's Android account as the request account.
        return createSyncRequest(session.androidAccount, type, requestType)
    }

    /**
     * `cancelOnError` and `syncCountServerType` keep their builder defaults (false and null), and
     * the priority is always `SYNC_NORMAL`.
     */
    fun createSyncRequest(account: Account, objectType: ServerObjectType, requestType: SyncRequestType): SyncContext {
        val requestBuilder = SyncRequest.Builder()
        requestBuilder.setServerObjectType(objectType)
        requestBuilder.setAccount(account)
        requestBuilder.setSyncRequestType(requestType)
        requestBuilder.setSyncPriority(SyncPriority.SYNC_NORMAL)

        return sync(requestBuilder.build())
    }

    fun addSyncListener(listener: SyncListener) {
        syncListeners.add(listener)
    }

    fun removeSyncListener(listener: SyncListener) {
        syncListeners.remove(listener)
    }

    /**
     * Each wrapper below only fixes the `ServerObjectType`. Deduplication in `sync` still applies
     * per account and type.
     */
    fun syncAll(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.ALL, requestType)
    }

    fun syncAssets(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.ASSET, requestType)
    }

    fun syncDriverCalc(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.DRIVER_CALC, requestType)
    }

    fun syncDriverDaily(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.DRIVER_DAILY, requestType)
    }

    fun syncDriverDailyDocument(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.DRIVER_DAILY_DOCUMENT, requestType)
    }

    fun syncDriverHistory(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.DRIVER_HISTORY, requestType)
    }

    fun syncDvirs(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.DVIR, requestType)
    }

    fun syncEldMalfunction(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.ELD_MALFUNCTION, requestType)
    }

    fun syncDvirFormTemplates(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.DVIR_FORM_TEMPLATE, requestType)
    }

    fun syncAccountProperties(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.ACCOUNT_PROPERTY, requestType)
    }

    fun syncUserPreference(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.USER_PREFERENCE, requestType)
    }

    fun syncVbusData(requestType: SyncRequestType, userSession: IUserSession): SyncContext {
        return createSyncRequest(userSession, ServerObjectType.VBUS_DATA, requestType)
    }

    private fun syncData(requestId: Long, syncRequest: SyncRequest): Job {
        // Created lazily on the IO dispatcher. The coroutine does not run until `sync` calls
        // `start()`.
        return applicationScope.launch(dispatcherProvider.io, CoroutineStart.LAZY) {
            // Bounded at 5 minutes, so a stuck sync frees its slot and listeners hear about it
            // instead of waiting forever.
            // Removal runs on success, timeout, failure and cancellation, so a later identical
            // request starts a fresh sync.
            val syncResult = try {
                // An exception other than the timeout propagates after the finally block runs, so
                // in that case no timeout notification is sent.
                withTimeoutOrNull(SYNC_TIMEOUT_IN_PROGRESS.millis) {
                    syncRequest.awaitSyncResult(this@SyncHelper, requestId)
                }
            } finally {
                requestIdToSyncRequestMap.remove(requestId)
            }

            // A null result means the sync did not finish before the timeout
            if (syncResult == null) {
                notifyObserversSyncTimeout(requestId, syncRequest)
            }
        }
    }

    private suspend fun notifyObserversSyncCancelled(requestId: Long, syncRequest: SyncRequest) {
        // Switches to the main dispatcher so listener callbacks run there.
        withContext(dispatcherProvider.main) {
            syncListeners.forEach {
                it.onSyncCancelled(requestId, syncRequest.serverObjectType)
            }
        }
    }

    /**
     * Writes to logcat and the debug file before notifying listeners, so the record exists even if
     * a listener throws.
     */
    private suspend fun notifyObserversSyncTimeout(requestId: Long, syncRequest: SyncRequest) {
        val message = String.format(
            "Sync cancelled due to timeout. RequestId: %s, Account: %s, ObjectType: %s",
            requestId,
            syncRequest.account.name,
            syncRequest.serverObjectType.servName
        )
        Log.e(TAG, message)
        CrashUtils.logToDebugFile(TAG, message)

        withContext(dispatcherProvider.main) {
            syncListeners.forEach {
                it.onSyncTimeout(requestId, syncRequest.serverObjectType)
            }
        }
    }

    /**
     * Returns the first matching context, or null when no equal request is in flight.
     */
    private fun getSyncContextBySyncRequest(syncRequest: SyncRequest): SyncContext? {
        // Linear scan comparing by SyncRequest equality, which looks only at account and object
        // type. Iterating a synchronizedMap needs the map's own lock, so it is held here.
        synchronized(requestIdToSyncRequestMap) {
            requestIdToSyncRequestMap.forEach {
                if (it.value.syncRequest == syncRequest) {
                    return it.value
                }
            }
        }

        return null
    }

    /**
     * Returned by `sync`. Callers of an already running request receive the same instance,
     * including the same `job`.
     */
    data class SyncContext(
        val requestId: Long,
        val syncRequest: SyncRequest,
        val job: Job
    )

    companion object {
        /**
         * These live in the companion, so they are shared by every `SyncHelper` instance in the
         * process.
         */
        internal val mainSyncMutex = Mutex()
        internal val unidentifiedDriverSyncMutex = Mutex()
        /**
         * Converted with `.millis` for `withTimeoutOrNull`.
         */
        private val SYNC_TIMEOUT_IN_PROGRESS = 5.minutes
    }
}
