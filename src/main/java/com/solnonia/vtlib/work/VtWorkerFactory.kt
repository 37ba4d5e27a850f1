/*
 * Builds the app's WorkManager workers with their dependencies injected, and schedules them as
 * uniquely named jobs. WorkManager calls createWorker with the class name stored for each request,
 * and the matching branch takes the constructor arguments from the factory's fields, resources or
 * preferences. Each companion scheduler builds a one-time or periodic request, tags it with its
 * unique name and enqueues it with KEEP, so repeated calls leave a job that is already queued in
 * place. The factory takes effect only once WorkManager is configured to use it.
 */
package com.solnonia.vtlib.work

import android.accounts.AccountManager
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.work.workers.CacheWebPagesWorker
import com.solnonia.vtlib.work.workers.DeleteOldFilesWorker
import com.solnonia.vtlib.work.workers.FcmRegistrationWorker
import com.solnonia.vtlib.work.workers.RemoveAccountTask
import com.solnonia.vtlib.work.workers.RemoveOldAccountsWorker
import com.solnonia.vtlib.work.workers.SyncWorker
import com.solnonia.vtlib.work.workers.VbusDataTableCleanerWorker
import java.util.concurrent.TimeUnit

class VtWorkerFactory(
    private val accountGeneral: AccountGeneral,
    private val accountManager: AccountManager,
    private val devicePrefs: VtDevicePreferences,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val syncHelper: SyncHelper,
    private val removeAccountTask: RemoveAccountTask,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val webPageCacheInfoDao: WebPageCacheInfoDao,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : WorkerFactory() {

    /**
     * The key is the fully qualified worker class name saved with each request, so renaming or
     * moving a worker class stops requests enqueued under the old name from matching here.
     * Returning null hands creation back to WorkManager's default reflective path.
     */
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        return when (workerClassName) {
            SyncWorker::class.java.name -> SyncWorker(appContext, accountGeneral, syncHelper, workerParameters)
            // The day count and account type are read from resources each time a worker is
            // created, so every run uses the current configuration's values.
            RemoveOldAccountsWorker::class.java.name -> RemoveOldAccountsWorker(
                appContext,
                workerParameters,
                accountGeneral,
                myUserApiRequest,
                removeAccountTask,
                appContext.resources.getInteger(R.integer.num_days_keep_inactive_account),
                appContext.getString(R.string.account_type),
                dispatcherProvider
            )
            // The registration id is read from devicePrefs on each creation, so a worker built
            // after the preference changes receives the new value.
            FcmRegistrationWorker::class.java.name -> FcmRegistrationWorker(
                appContext,
                workerParameters,
                accountGeneral,
                accountManager,
                messagingTokenApiRequest,
                devicePrefs.gcmRegistrationId,
                dispatcherProvider
            )
            VbusDataTableCleanerWorker::class.java.name -> VbusDataTableCleanerWorker(appContext, vbusDataDbHelper, workerParameters)
            CacheWebPagesWorker::class.java.name -> CacheWebPagesWorker(appContext, workerParameters, webPageCacheInfoDao, dispatcherProvider)
            DeleteOldFilesWorker::class.java.name -> DeleteOldFilesWorker(appContext, workerParameters)
            else -> null
        }
    }

    companion object {

        fun schedulePeriodicFullSync(appContext: Context, accountName: String) {
            val inputData = Data.Builder().put("extra_account", accountName)
                .build()

            // The unique name is derived from the account, so each account has its own periodic
            // sync. Using that name as the tag too lets the work be found by either.
            val uniqueWorkName = SyncWorker.getUniqueWorkName(accountName)

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // With a 12-hour period and a 12-hour initial delay, a request enqueued at hour 0
            // first becomes eligible around hour 12 and then about every 12 hours, and it runs
            // only while a network connection is available.
            val periodicSync = PeriodicWorkRequest.Builder(
                SyncWorker::class.java,
                12L,
                TimeUnit.HOURS
            )
                .addTag(uniqueWorkName)
                .setInitialDelay(12L, TimeUnit.HOURS)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build()

            // KEEP leaves an existing request for this account untouched, so calling this again
            // does not push the first run back by another 12 hours.
            WorkManager.getInstance(appContext)
                .enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.KEEP, periodicSync)
        }

        fun scheduleDeleteOldFilesTask(appContext: Context) {
            // A 24-hour interval with a 1-hour flex lets WorkManager run the job anywhere in the
            // last hour of each interval, for example between hour 23 and hour 24 after enqueue.
            // No constraints are added, so it can run without a network.
            val periodicWorkRequest = PeriodicWorkRequest.Builder(
                DeleteOldFilesWorker::class.java,
                24L,
                TimeUnit.HOURS,
                1L,
                TimeUnit.HOURS
            )
                .addTag("TASK_DELETE_OLD_FILES")
                .build()

            val workManager = WorkManager.getInstance(appContext)
            workManager.enqueueUniquePeriodicWork(
                "TASK_DELETE_OLD_FILES",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest
            )
        }

        fun scheduleFcmRegistrationTask(appContext: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val task = OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
                .addTag("TASK_GCM_REGISTRATION")
                .setConstraints(constraints)
                .build()

            val workManager = WorkManager.getInstance(appContext)
            // For one-time work, KEEP drops the new request while one with this name is still
            // pending or running, so at most one registration is outstanding. After that one
            // finishes, the next call enqueues a fresh request.
            workManager.enqueueUniqueWork("TASK_GCM_REGISTRATION", ExistingWorkPolicy.KEEP, task)
        }

        fun scheduleCacheWebPagesNow(appContext: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val task = OneTimeWorkRequest.Builder(CacheWebPagesWorker::class.java)
                .addTag("TASK_CACHE_WEB_PAGES_IMMEDIATE")
                .setConstraints(constraints)
                .build()

            val workManager = WorkManager.getInstance(appContext)
            // Its unique name differs from the interval request's name, so an immediate caching
            // run can be queued alongside the daily one without either replacing the other.
            workManager.enqueueUniqueWork("TASK_CACHE_WEB_PAGES_IMMEDIATE", ExistingWorkPolicy.KEEP, task)
        }

        fun scheduleCacheWebPagesInterval(appContext: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Uses the same 24-hour interval and 1-hour flex as the file cleanup, but this request
            // also waits for a network connection.
            val periodicWorkRequest = PeriodicWorkRequest.Builder(
                CacheWebPagesWorker::class.java,
                24L,
                TimeUnit.HOURS,
                1L,
                TimeUnit.HOURS
            )
                .addTag("TASK_CACHE_WEB_PAGES_INTERVAL")
                .setConstraints(constraints)
                .build()

            val workManager = WorkManager.getInstance(appContext)
            workManager.enqueueUniquePeriodicWork(
                "TASK_CACHE_WEB_PAGES_INTERVAL",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest
            )
        }

        fun scheduleRemoveOldAccountsTask(appContext: Context) {
            // Runs daily within the last hour of each 24-hour window, and unlike the sync and
            // caching jobs it sets no network constraint.
            val periodicWorkRequest = PeriodicWorkRequest.Builder(
                RemoveOldAccountsWorker::class.java,
                24L,
                TimeUnit.HOURS,
                1L,
                TimeUnit.HOURS
            )
                .addTag("TASK_REMOVE_OLD_ACCOUNTS")
                .build()

            WorkManager
                .getInstance(appContext)
                .enqueueUniquePeriodicWork(
                    "TASK_REMOVE_OLD_ACCOUNTS",
                    ExistingPeriodicWorkPolicy.KEEP,
                    periodicWorkRequest
                )
        }

        fun scheduleVbusDataTableCleaner(appContext: Context) {
            // Follows the same daily schedule and 1-hour flex, and like the file cleanup it
            // carries no constraints.
            val periodicWorkRequest = PeriodicWorkRequest.Builder(
                VbusDataTableCleanerWorker::class.java,
                24L,
                TimeUnit.HOURS,
                1L,
                TimeUnit.HOURS
            )
                .addTag("TASK_VBUS_DATA_TABLE_CLEANER")
                .build()

            val workManager = WorkManager.getInstance(appContext)
            workManager.enqueueUniquePeriodicWork(
                "TASK_VBUS_DATA_TABLE_CLEANER",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest
            )
        }
    }
}
