/*
 * Syncs daily logs for the pull window through their DbHelper; push also retries failed PDF
 * uploads, pull matches a local log by user and day, and any change triggers the session's HOS
 * recalculation.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.DriverDailyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * The driver's daily logs, both ways, over the account's HOS sync days. A log made here before the
 * server's copy arrived is matched by its day; certified log PDFs that failed to go are sent again;
 * what the sync changed is handed to the session's HOS calculation.
 */
class DriverDailySync internal constructor(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val driverDailyApiRequest: DriverDailyApiRequest,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    requestMetricDao: RequestMetricDao,
    @Suppress("UNUSED_PARAMETER") driverDailyUtil: DriverDailyUtil,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper
) : DbHelperSync<IDriverDaily>(context, accountGeneral, driverDailyApiRequest, driverDailyDbHelper, requestMetricDao, ServerObjectType.DRIVER_DAILY) {

    /**
     * Pulled over a window of days, so older logs missing from a full response stay.
     */
    override val deleteMissingOnFullSync = false

    override suspend fun push(account: Account, userServerId: Long, changes: ModelChanges.Builder<IDriverDaily>) {
        // Runs before the retries, so each log is read back with any server id it got in this pass
        // before its PDF is retried.
        super.push(account, userServerId, changes)
        for (failed in failedResourceSyncDbHelper.getAllByObjectType(ResourceOwner.DRIVER_DAILY)) {
            val daily = driverDailyDbHelper[failed.objectId]
            // A failure record whose log is gone is dropped instead of retried.
            if (daily == null) {
                failedResourceSyncDbHelper.delete(failed.id)
            } else {
                driverDailyApiRequest.retryUploadPdf(account, failed, daily)
            }
        }
    }

    override suspend fun getPullParams(account: Account) = pullWindow(accountPropertyUtil.hosSyncDays)

    override suspend fun findLocalMatches(fromServer: List<IDriverDaily>): List<IDriverDaily> =
        fromServer.mapNotNull {
            // Falls back to the stored log of the same user and day, so a log made here without a
            // server id is among the matches and isSameObject can pair it with the server's copy.
            driverDailyDbHelper.getByServerId(it.serverId) ?: driverDailyDbHelper.getDailyForDay(it.userServerId, it.logDate)
        }

    override fun isSameObject(local: IDriverDaily, fromServer: IDriverDaily): Boolean =
        local.userServerId == fromServer.userServerId && local.logDate == fromServer.logDate

    override suspend fun onSyncFinished(account: Account, changes: ModelChanges<IDriverDaily>) {
        // Returns without recalculating when the sync changed nothing, or when the account has no
        // session.
        if (!changes.hasChanges) return
        appState.getUserSessionByAccountName(account.name)?.hosAlgUpdateManager?.recalcAfterDriverDailyChanges(changes)
    }
}
