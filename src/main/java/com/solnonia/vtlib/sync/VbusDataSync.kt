/*
 * Replaces the base push with a batched upload of pending creates and turns pulling off. Each sent
 * record is written back locally with the server id from the matching reply entry and its rest
 * state set to NONE.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.api.VbusDataApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Uploads the recorded vehicle data, [BATCH_SIZE] records a request; nothing is fetched back.
 * Sent records stay here (VbusDataTableCleanerWorker removes old ones) marked as sent.
 */
class VbusDataSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    @Suppress("UNUSED_PARAMETER") accountPropertyUtil: AccountPropertyUtil,
    private val vbusDataApiRequest: VbusDataApiRequest,
    dbHelper: VbusDataDbHelper,
    @Suppress("UNUSED_PARAMETER") devicePreferences: VtDevicePreferences,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<VbusData>(context, accountGeneral, vbusDataApiRequest, dbHelper, requestMetricDao, ServerObjectType.VBUS_DATA) {

    override val canPull = false

    override suspend fun push(account: Account, userServerId: Long, changes: ModelChanges.Builder<VbusData>) {
        // Pending creates go out in slices of BATCH_SIZE: 250 records make requests of 100, 100
        // and 50.
        for (batch in getPendingCreates(userServerId).chunked(BATCH_SIZE)) {
            // A null body is treated as an empty reply.
            val sent = vbusDataApiRequest.create(account, batch).body.orEmpty()
            batch.forEachIndexed { i, data ->
                data.serverId = sent.getOrNull(i)?.serverId ?: 0L
                // The state is set to NONE for every record in the batch, including those given id
                // 0.
                data.restState = RestState.NONE
                updateLocal(data)
            }
        }
    }

    companion object {
        const val BATCH_SIZE = 100
    }
}
