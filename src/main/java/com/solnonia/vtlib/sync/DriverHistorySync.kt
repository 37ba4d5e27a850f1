/*
 * Brings driver history records in and out through DbHelperSync, which gets the driver-history API
 * request and DB helper. This class only sets the pull window, turns off deleteMissingOnFullSync
 * and, once a run ends, hands the changes on. The window length comes from the hosSyncDays account
 * property, which is 15 when that row is missing or unreadable.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.DriverHistoryApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The driver's HOS events, both ways, over the account's HOS sync days; what the sync changed is
 * handed to the session's HOS calculation.
 */
class DriverHistorySync internal constructor(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    apiRequest: DriverHistoryApiRequest,
    dbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<IDriverHistory>(context, accountGeneral, apiRequest, dbHelper, requestMetricDao, ServerObjectType.DRIVER_HISTORY) {

    override val deleteMissingOnFullSync = false

    override suspend fun getPullParams(account: Account) = pullWindow(accountPropertyUtil.hosSyncDays)

    override suspend fun onSyncFinished(account: Account, changes: ModelChanges<IDriverHistory>) {
        if (!changes.hasChanges) return
        // No recalculation runs when no session is open under the account name or the session has
        // no update manager. In that case the changes are dropped.
        appState.getUserSessionByAccountName(account.name)?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(changes)
    }
}
