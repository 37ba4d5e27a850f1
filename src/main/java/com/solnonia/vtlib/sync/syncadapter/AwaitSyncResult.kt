/*
 * Chooses one of two mutexes held on SyncHelper, depending on whether the account is the
 * unidentified driver's. It then builds a Sync from the helper's context, dispatchers and
 * listeners and waits for performSync under that lock.
 */
package com.solnonia.vtlib.sync.syncadapter

import kotlinx.coroutines.sync.withLock

/**
 * Runs the sync that this request asks for and returns once it is done. One sync runs at a time
 * for the named accounts and one for the unidentified-driver account, so a sync of the
 * unidentified driver never waits for a driver's sync.
 */
internal suspend fun SyncRequest.awaitSyncResult(syncHelper: SyncHelper, requestId: Long) {
    val accountGeneral = syncHelper.accountGeneral
    val mutex = if (accountGeneral.isUnidentifiedDriverAccount(account)) {
        SyncHelper.unidentifiedDriverSyncMutex
    } else {
        SyncHelper.mainSyncMutex
    }
    // withLock releases the mutex even when performSync throws, and the exception reaches the
    // caller.
    mutex.withLock {
        // The account may have been removed while its sync waited: nothing is left to sync.
        if (account !in accountGeneral.getVtAccounts()) return@withLock
        Sync(
            syncHelper.appContext,
            accountGeneral.getUserServerIdFromAccount(account),
            this,
            syncHelper.dispatcherProvider,
            requestId,
            syncHelper.syncListeners
        ).performSync()
    }
}
