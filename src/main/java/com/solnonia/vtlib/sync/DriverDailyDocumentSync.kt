/*
 * Syncs daily documents with their media through one Room DAO, reading, writing and deleting each
 * document and its photos together as a DriverDailyDocumentWithMedia.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The driver's documents with their photos, both ways, over the account's HOS sync days; a
 * document and its photos are written together.
 */
class DriverDailyDocumentSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    apiRequest: DriverDailyDocumentWithMediaApiRequest,
    private val dao: DriverDailyDocumentWithMediaDao,
    requestMetricDao: RequestMetricDao
) : AbstractSync<DriverDailyDocumentWithMedia>(
    context, accountGeneral, apiRequest, requestMetricDao, ServerObjectType.DRIVER_DAILY_DOCUMENT
) {

    /**
     * Pulled over a window of days, so older documents missing from a full response stay.
     */
    override val deleteMissingOnFullSync = false

    override suspend fun getPullParams(account: Account) = pullWindow(accountPropertyUtil.hosSyncDays)

    /**
     * Matched by server id only; isSameObject is left false here.
     */
    override suspend fun findLocalMatches(fromServer: List<DriverDailyDocumentWithMedia>): List<DriverDailyDocumentWithMedia> =
        dao.getByServerIds(fromServer.map { it.serverId })

    /**
     * Builds the pair from the document row and the media rows holding its local id; null when the
     * document row is gone.
     */
    override suspend fun getLocal(id: Long): DriverDailyDocumentWithMedia? {
        val document = dao.driverDailyDocumentDao.get(id) ?: return null
        return DriverDailyDocumentWithMedia(document, dao.driverDailyDocumentMediaDao.getByDocumentId(id))
    }

    override suspend fun getLocalByServerId(serverId: Long): DriverDailyDocumentWithMedia? = dao.getByServerId(serverId)

    override suspend fun getLocalServerIds(userServerId: Long, onPage: (Set<Long>) -> Unit) =
        dao.getAllServerIds(userServerId, SERVER_ID_PAGE_SIZE) { onPage(it) }

    override suspend fun getPendingCreates(userServerId: Long) = dao.getPendingCreates(userServerId)

    override suspend fun getPendingUpdates(userServerId: Long) = dao.getPendingUpdates(userServerId)

    override suspend fun getPendingDeletes(userServerId: Long) = dao.getPendingDeletes(userServerId)

    /**
     * A fetched photo already stored here keeps its row.
     */
    override suspend fun insertLocal(model: DriverDailyDocumentWithMedia) {
        keepMediaIds(model)
        dao.updateOrInsertWithMedia(model)
    }

    override suspend fun updateLocal(model: DriverDailyDocumentWithMedia) {
        keepMediaIds(model)
        dao.updateOrInsertWithMedia(model)
    }

    override suspend fun deleteLocal(model: DriverDailyDocumentWithMedia) {
        // Media go first, each row together with its file at absolutePath, then the document row.
        model.media.forEach {
            dao.driverDailyDocumentMediaDao.delete(it)
            Media.deleteMediaFile(it.absolutePath)
        }
        dao.driverDailyDocumentDao.delete(model.driverDailyDocument)
    }

    /**
     * A received photo has no local id; if a stored media row has the same server id, the photo
     * takes that row's id, e.g. server media 88 stored as row 12 is written with id 12. Photos
     * with server id 0 are left alone.
     */
    private suspend fun keepMediaIds(model: DriverDailyDocumentWithMedia) {
        model.media.filter { it.id == 0L && it.serverId != 0L }.forEach { media ->
            dao.driverDailyDocumentMediaDao.getByServerId(media.serverId)?.let { media.id = it.id }
        }
    }
}
