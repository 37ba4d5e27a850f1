/*
 * Implements every store method of AbstractSync with one AbstractModelDao, leaving subclasses only
 * the server-side hooks.
 */
package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.dao.AbstractModelDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * A sync whose rows are kept in Room by a model DAO.
 */
abstract class DaoSync<T : IModel> internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    apiRequest: OkHttpApiRequest<T>,
    protected val dao: AbstractModelDao<T>,
    requestMetricDao: RequestMetricDao,
    serverObjectType: ServerObjectType
) : AbstractSync<T>(context, accountGeneral, apiRequest, requestMetricDao, serverObjectType) {

    /**
     * Looks rows up by server id only, so a stored row without a server id is found only when a
     * received object also has none; isSameObject then has nothing to pair, and a server copy of
     * an unpushed row is inserted as a new row.
     */
    override suspend fun findLocalMatches(fromServer: List<T>): List<T> =
        dao.getByServerIds(fromServer.map { it.serverId })

    override suspend fun getLocal(id: Long): T? = dao.get(id)

    override suspend fun getLocalByServerId(serverId: Long): T? = dao.getByServerId(serverId)

    /**
     * Each page from the DAO goes to onPage unchanged, with SERVER_ID_PAGE_SIZE as the page size.
     */
    override suspend fun getLocalServerIds(userServerId: Long, onPage: (Set<Long>) -> Unit) =
        dao.getAllServerIds(userServerId, SERVER_ID_PAGE_SIZE) { onPage(it) }

    override suspend fun getPendingCreates(userServerId: Long): List<T> = dao.getPendingCreates(userServerId)

    override suspend fun getPendingUpdates(userServerId: Long): List<T> = dao.getPendingUpdates(userServerId)

    override suspend fun getPendingDeletes(userServerId: Long): List<T> = dao.getPendingDeletes(userServerId)

    override suspend fun insertLocal(model: T) {
        dao.insert(model)
    }

    override suspend fun updateLocal(model: T) {
        dao.update(model)
    }

    override suspend fun deleteLocal(model: T) {
        dao.delete(model)
    }
}
