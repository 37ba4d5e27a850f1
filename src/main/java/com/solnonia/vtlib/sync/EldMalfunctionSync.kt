/*
 * Uses the plain DbHelperSync flow for ELD malfunction records and changes only two settings:
 * deleteMissingOnFullSync is off, and the pull window is hosSyncDays days (15 by default in
 * AccountPropertyUtil). These are the same as for driver history and DVIRs.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.EldMalfunctionApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The ELD malfunction and data diagnostic events, both ways, over the account's HOS sync days.
 */
class EldMalfunctionSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    apiRequest: EldMalfunctionApiRequest,
    dbHelper: EldMalfunctionDbHelper,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<EldMalfunction>(context, accountGeneral, apiRequest, dbHelper, requestMetricDao, ServerObjectType.ELD_MALFUNCTION) {

    override val deleteMissingOnFullSync = false

    /**
     * getInt parses the property as a double and truncates it, so a stored 14.9 gives a 14-day
     * window.
     */
    override suspend fun getPullParams(account: Account) = pullWindow(accountPropertyUtil.hosSyncDays)
}
