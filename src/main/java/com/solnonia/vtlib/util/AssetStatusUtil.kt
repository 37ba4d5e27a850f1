/*
 * Reads and refreshes one cached status row per vehicle. getAssetStatus queries the Room table by
 * the local vehicle id. requestAssetStatus fetches the server's status by server id, re-keys it to
 * the local vehicle and writes it over any existing row. Both run on the IO dispatcher.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import android.content.Context
import android.util.Log

import androidx.sqlite.db.SimpleSQLiteQuery

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.api.AssetStatusApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * A vehicle's last known status (odometer, engine hours, position) as the server has it, kept
 * one row a vehicle.
 */
class AssetStatusUtil(
    private val context: Context,
    private val vtScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val assetStatusDao: AssetStatusDao,
    private val assetStatusApiRequest: AssetStatusApiRequest,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * The id is bound as a query argument; firstOrNull gives null when no row matches.
     */
    suspend fun getAssetStatus(vehicleAssetId: Long): AssetStatus? = withContext(dispatcherProvider.io) {
        assetStatusDao.getViaQuery(
            SimpleSQLiteQuery("SELECT * FROM AssetStatus WHERE vehicleAssetId = ?", arrayOf(vehicleAssetId))
        ).firstOrNull()
    }

    /**
     * Asks the server for [vehicle]'s status and keeps it. Null when the vehicle is not on the
     * server yet or the server can't be reached.
     */
    suspend fun requestAssetStatus(account: Account, vehicle: IAsset): AssetStatus? = withContext(dispatcherProvider.io) {
        // A server id of 0 means the vehicle has none yet, so no request is made.
        val vehicleServerId = vehicle.serverId.takeIf { it != 0L } ?: return@withContext null
        try {
            assetStatusApiRequest.getAll(account, mapOf("assetId" to vehicleServerId.toString()))
                .body?.firstOrNull()
                ?.also {
                    // The server names its own vehicle id; the row keeps the local one.
                    it.vehicleAssetId = vehicle.id
                    // Reusing the existing row's id makes the replace-on-conflict insert overwrite
                    // that row; 0 lets the database assign an id for the first status.
                    it.id = getAssetStatus(vehicle.id)?.id ?: 0L
                    assetStatusDao.insertWithReplaceOnConflict(it)
                }
        } catch (e: SolnoNiaException) {
            // Only SolnoNiaException becomes null; other exceptions reach the caller.
            Log.w(getTAG(), "No status for vehicle ${vehicle.id}", e)
            null
        }
    }
}
