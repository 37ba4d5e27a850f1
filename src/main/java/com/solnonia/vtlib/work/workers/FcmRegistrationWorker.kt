/*
 * doWork runs on the IO dispatcher because each account needs a server call and AccountManager
 * access. Accounts are handled one by one and independently: one failure marks the run for retry
 * but does not stop the rest.
 */
package com.solnonia.vtlib.work.workers

import android.accounts.AccountManager
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.withContext

/**
 * Registers this device's messaging token with the server for every account that has not
 * registered it yet (an account keeps the token it registered as "GCM_REGISTRATION_ID"; a new
 * token clears it). A failed registration is retried later.
 */
class FcmRegistrationWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val accountGeneral: AccountGeneral,
    private val accountManager: AccountManager,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    private val registrationId: String,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result = withContext(dispatcherProvider.io) {
        // No token from Firebase yet: the next token schedules this work again.
        if (registrationId.isBlank()) return@withContext Result.success()

        var result = Result.success()
        for (account in accountGeneral.getVtAccounts()) {
            // An account already registered with this token needs no server call.
            if (accountManager.getUserData(account, KEY_REGISTRATION_ID) == registrationId) continue
            try {
                messagingTokenApiRequest.register(account, registrationId)
                // The token is stored only after the call returns without throwing, so a failed
                // account still lacks the key and is tried again on retry.
                accountManager.setUserData(account, KEY_REGISTRATION_ID, registrationId)
            } catch (e: Exception) {
                // Any exception is caught here, so the loop goes on to the next account.
                Log.e(TAG, "Messaging token registration failed for ${account.name}", e)
                result = Result.retry()
            }
        }
        result
    }

    companion object {
        const val KEY_REGISTRATION_ID = "GCM_REGISTRATION_ID"
    }
}
