/*
 * Room DAO of the media rows for driver documents, adding a lookup of every row tied to one
 * document.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * The photos of driver documents; modelReferenceId is the document's _id.
 */
@Dao
abstract class DriverDailyDocumentMediaDao(appDatabase: AppDatabase) :
    AbstractModelDao<DriverDailyDocumentMedia>(
        appDatabase, tableName = "DriverDailyDocumentMedia",
        VtContract.DbDriverDailyDocumentMedia.DRIVER_DAILY_DOCUMENT_MEDIA_CONTENT_URI,
        VtContract.DbDriverDailyDocumentMedia.AVAILABLE_COLUMNS
    ) {

    /**
     * Builds SELECT * FROM the table filtered by modelReferenceId. A document id with no media
     * gives an empty list.
     */
    open suspend fun getByDocumentId(documentId: Long): List<DriverDailyDocumentMedia> =
        getViaQuery(
            SupportSQLiteQueryBuilder.builder(tableName)
                .selection("modelReferenceId = ?", arrayOf(documentId))
                .create()
        )
}
