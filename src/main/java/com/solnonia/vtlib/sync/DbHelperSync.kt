/*
 * Implements every store method of AbstractSync with one AbstractDbHelper: reads call the helper,
 * and writes collect the helper's content provider operations and apply them in one batch.
 */
package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AppUtils

/**
 * A sync whose rows are kept through VtProvider by a DbHelper.
 */
abstract class DbHelperSync<T : IModel> internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    apiRequest: OkHttpApiRequest<T>,
    protected val dbHelper: AbstractDbHelper<T>,
    requestMetricDao: RequestMetricDao,
    serverObjectType: ServerObjectType
) : AbstractSync<T>(context, accountGeneral, apiRequest, requestMetricDao, serverObjectType) {

    /**
     * One lookup per received object, by server id only; a row without a server id is found only
     * when a received object also has none, so subclasses that match by other fields override
     * this.
     */
    override suspend fun findLocalMatches(fromServer: List<T>): List<T> =
        fromServer.mapNotNull { dbHelper.getByServerId(it.serverId) }

    override suspend fun getLocal(id: Long): T? = dbHelper[id]

    override suspend fun getLocalByServerId(serverId: Long): T? = dbHelper.getByServerId(serverId)

    override suspend fun getLocalServerIds(userServerId: Long, onPage: (Set<Long>) -> Unit) =
        dbHelper.getAllServerIds(userServerId, SERVER_ID_PAGE_SIZE) { onPage(it) }

    override suspend fun getPendingCreates(userServerId: Long): List<T> = dbHelper.getPendingCreates(userServerId)

    override suspend fun getPendingUpdates(userServerId: Long): List<T> = dbHelper.getPendingUpdates(userServerId)

    override suspend fun getPendingDeletes(userServerId: Long): List<T> = dbHelper.getPendingDeletes(userServerId)

    // Writes go through the helper's operations, so the rows that hang off a model (join tables,
    // child rows, files) follow it.

    override suspend fun insertLocal(model: T) {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        dbHelper.addInsertOperations(operations, model)
        val results = AppUtils.applyBatch(dbHelper.contentResolver, operations)
        // The first batch result is taken as the model's row: the last path segment of its URI,
        // e.g. 17 from a URI ending in /17, becomes model.id, so changes.create records the real
        // id; a missing or non-numeric segment leaves the id unchanged.
        results.firstOrNull()?.uri?.lastPathSegment?.toLongOrNull()?.let { model.id = it }
    }

    override suspend fun updateLocal(model: T) {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        // The helper builds the update from the model, whose id storeFromServer has already set to
        // the matched local row's id.
        dbHelper.addUpdateOperations(operations, model)
        AppUtils.applyBatch(dbHelper.contentResolver, operations)
    }

    override suspend fun deleteLocal(model: T) {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        dbHelper.addDeleteOperations(operations, model)
        AppUtils.applyBatch(dbHelper.contentResolver, operations)
    }
}
