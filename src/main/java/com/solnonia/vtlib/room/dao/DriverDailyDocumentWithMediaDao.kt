/*
 * Implements ReadOnlyDao by Kotlin class delegation, so each read is a direct call on readOnlyDao
 * with no added logic; the other DAOs are public properties for callers that need them.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.AppDatabase

/**
 * Documents with their media as sync reads and writes them: reads come from the read-only DAO,
 * writes go through the document DAO (document and media in one transaction).
 */
class DriverDailyDocumentWithMediaDao(
    val appDatabase: AppDatabase,
    val driverDailyDocumentDao: DriverDailyDocumentDao,
    val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val readOnlyDao: DriverDailyDocumentReadOnlyDao
) : ReadOnlyDao<DriverDailyDocumentWithMedia> by readOnlyDao {

    /**
     * Returns whatever the document DAO returns, with nothing done before or after.
     */
    suspend fun updateOrInsertWithMedia(documentWithMedia: DriverDailyDocumentWithMedia) =
        driverDailyDocumentDao.updateOrInsertWithMedia(documentWithMedia)
}
