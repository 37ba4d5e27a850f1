/*
 * Runs one account's full sync of all server object types as a coroutine work job, suspending
 * until the sync's job completes so that the work ends when the sync does. The account is found by
 * the name passed in the input data under EXTRA_ACCOUNT. The unique work name is built from that
 * same name, which gives one periodic job per account.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

/**
 * The periodic full sync of one account (named by the "extra_account" input) with the server; it
 * finishes when the sync does. An account no longer on the device fails the work.
 */
class SyncWorker(
    appContext: Context,
    private val accountGeneral: AccountGeneral,
    private val syncHelper: SyncHelper,
    workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {
        // When the lookup finds no account, the work fails at once and no sync request is made.
        val account = accountGeneral.getAccountByName(inputData.getString(EXTRA_ACCOUNT)) ?: return Result.failure()
        // join waits for the job without rethrowing a failure inside it, so the work reports
        // success however the sync itself ended.
        syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.FULL_SYNC).job.join()
        return Result.success()
    }

    companion object {
        const val EXTRA_ACCOUNT = "extra_account"

        /**
         * For example, the account name driver1 gives TASK_PERIODIC_SYNC_driver1.
         */
        fun getUniqueWorkName(accountName: String): String = "TASK_PERIODIC_SYNC_$accountName"
    }
}
