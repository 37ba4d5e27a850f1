/*
 * Syncs HOS calculations for the pull window through their DbHelper, holding a process-wide mutex
 * for each pass and holding back calculations whose event has no server id yet.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.DriverCalcApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The HOS calculation results (violations, resets) of the driver's events, both ways, over the
 * account's HOS sync days. A calculation is sent only once its event is on the server, and is
 * matched to a stored one by its event when it has no server id yet. The whole sync holds
 * [calcSyncMutex], which the calculation also takes while it writes.
 */
class DriverCalcSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    apiRequest: DriverCalcApiRequest,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<DriverCalc>(context, accountGeneral, apiRequest, driverCalcDbHelper, requestMetricDao, ServerObjectType.DRIVER_CALC) {

    /**
     * Pulled over a window of days, so older calculations missing from a full response stay.
     */
    override val deleteMissingOnFullSync = false

    /**
     * Mutex is not reentrant: anything called inside this pass that takes calcSyncMutex again
     * suspends forever.
     */
    override suspend fun handleRequest(account: Account, params: ServerRequestParams) =
        calcSyncMutex.withLock { super.handleRequest(account, params) }

    /**
     * Held-back calculations stay DIRTY and come back in a later push once their event has a
     * server id.
     */
    override suspend fun getPendingCreates(userServerId: Long): List<DriverCalc> =
        super.getPendingCreates(userServerId).filter { hasEventOnServer(it) }

    override suspend fun getPendingUpdates(userServerId: Long): List<DriverCalc> =
        super.getPendingUpdates(userServerId).filter { hasEventOnServer(it) }

    /**
     * False when the event row is gone or has server id 0.
     */
    private fun hasEventOnServer(calc: DriverCalc): Boolean =
        (driverHistoryDbHelper[calc.driverHistoryId]?.serverId ?: 0L) != 0L

    override suspend fun getPullParams(account: Account) = pullWindow(accountPropertyUtil.hosSyncDays)

    /**
     * Returns rows sharing a server id or an event with the received ones, so isSameObject can
     * pair a calculation made here with the server's copy for the same event.
     */
    override suspend fun findLocalMatches(fromServer: List<DriverCalc>): List<DriverCalc> =
        driverCalcDbHelper.getByServerIdsOrHistoryIds(fromServer)

    override fun isSameObject(local: DriverCalc, fromServer: DriverCalc): Boolean =
        local.driverHistoryId == fromServer.driverHistoryId

    companion object {
        /**
         * Lives in the companion, so every DriverCalcSync instance and the calculation share this
         * one lock.
         */
        val calcSyncMutex = Mutex()
    }
}
