/*
 * Syncs assets through their DbHelper and, after each pass, refreshes the user's daily log
 * vehicles and then the selected vehicle when an asset in use was updated.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.AssetApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * The carrier's equipment (vehicles and trailers), both ways. When the sync changed the vehicle or
 * a trailer that the account's driver uses, the selected vehicle and today's log follow.
 */
class AssetSync internal constructor(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    @Suppress("UNUSED_PARAMETER") accountPropertyUtil: AccountPropertyUtil,
    apiRequest: AssetApiRequest,
    dbHelper: AssetDbHelper,
    private val driverDailyUtil: DriverDailyUtil,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<IAsset>(context, accountGeneral, apiRequest, dbHelper, requestMetricDao, ServerObjectType.ASSET) {

    override suspend fun onSyncFinished(account: Account, changes: ModelChanges<IAsset>) {
        // Accounts with no open session skip the refresh.
        val session = appState.getUserSessionByAccountName(account.name) ?: return
        val prefs = session.userPrefs
        // The attached trailer ids plus the vehicle asset id, e.g. trailers 5 and 9 with vehicle 3
        // give 5, 9, 3; compared against local ids.
        val inUse = prefs.attachedTrailerIds + prefs.vehicleAssetId
        // Only updated assets count; created and deleted ones do not trigger the refresh.
        if (changes.updateList.none { it.id in inUse }) return
        driverDailyUtil.updateDriverDailyVehiclesFromPref(session)
        appState.applySelectedVehicle()
    }
}
