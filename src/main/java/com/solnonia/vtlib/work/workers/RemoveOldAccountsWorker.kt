/*
 * Runs as a background work job on the IO dispatcher and walks every account of the configured
 * type once. For each account it asks the server for the account's user, and hands any account
 * that is past the cutoff to the removal task. The cutoff is computed once before the loop, so
 * every account is judged against the same instant. A failed lookup only skips that account, and
 * the job always reports success, so one bad account neither stops the rest nor causes a retry.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.util.extensions.TAG
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext

/**
 * Removes from the device the accounts (of accountType) whose user the server reports inactive
 * or deleted for more than numDaysKeepInactive days, with their data (RemoveAccountTask). The
 * unidentified-driver account is kept; an account whose user cannot be fetched now is looked at
 * again next time.
 */
class RemoveOldAccountsWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val accountGeneral: AccountGeneral,
    private val myUserApiRequest: MyUserApiRequest,
    private val removeAccountTask: RemoveAccountTask,
    private val numDaysKeepInactive: Int,
    private val accountType: String,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result = withContext(dispatcherProvider.io) {
        // Cutoff in epoch millis. With numDaysKeepInactive = 30, a user inactive since 31 days ago
        // falls before it and is removed, while one inactive since 29 days ago is kept.
        val keepAfter = RDateTime.now().millis - TimeUnit.DAYS.toMillis(numDaysKeepInactive.toLong())
        for (account in accountGeneral.accountManager.getAccountsByType(accountType)) {
            if (accountGeneral.isUnidentifiedDriverAccount(account)) continue
            // A thrown request, a missing body and an empty list all yield null, and the elvis
            // continue then skips the account for this run only.
            val user = try {
                myUserApiRequest.getAll(account).body?.firstOrNull()
            } catch (e: Exception) {
                Log.w(TAG, "Could not check user of ${account.name}", e)
                null
            } ?: continue

            if (!user.isInactiveOrDeleted()) continue
            // A deletion time is preferred; without one, the user's last change date stands for
            // when the user became inactive.
            val inactiveSince = user.deletedAt ?: user.lastChangedDate
            // The comparison is strict, so a time exactly at the cutoff is kept.
            if (inactiveSince.millis < keepAfter) {
                Log.i(TAG, "Removing account ${account.name}, inactive since $inactiveSince")
                removeAccountTask.removeAccount(account)
            }
        }
        Result.success()
    }
}
