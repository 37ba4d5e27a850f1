/*
 * Reads driver documents together with their media as Room flows, split by document type. It also
 * saves a document and its media list in one call that keeps the media rows in step with the list.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase
import kotlinx.coroutines.flow.Flow

/**
 * Driver documents (fuel receipts, scans, PDFs) with their photos.
 */
@Dao
abstract class DriverDailyDocumentDao(appDatabase: AppDatabase) :
    AbstractModelDao<DriverDailyDocument>(
        appDatabase, tableName = "DriverDailyDocument",
        VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
        VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS
    ) {

    /**
     * The type and state are compared with the enum names that the converters store. Rows whose
     * restState or documentType is NULL fail these SQL comparisons and are left out as well.
     */
    @Transaction
    @Query("SELECT * FROM DriverDailyDocument WHERE userServerId = :userServerId AND restState != 'DELETING' AND documentType = 'FUEL_RECEIPT'")
    abstract fun getFuelReceipts(userServerId: Long): Flow<List<DriverDailyDocumentWithMedia>>

    @Transaction
    @Query("SELECT * FROM DriverDailyDocument WHERE userServerId = :userServerId AND restState != 'DELETING' AND documentType NOT IN ('FUEL_RECEIPT', 'PDF')")
    abstract fun getAllExceptFuelReceiptsAndPdfsWithMedia(userServerId: Long): Flow<List<DriverDailyDocumentWithMedia>>

    @Transaction
    @Query("SELECT * FROM DriverDailyDocument WHERE _id = :id")
    abstract fun getWithMedia(id: Long): Flow<DriverDailyDocumentWithMedia>

    /**
     * Saves the document (updating its row, or inserting it when it has none) and then its media:
     * each photo is tied to the document, new photos are inserted, kept ones updated, and photos
     * no longer in the list are deleted.
     */
    open suspend fun updateOrInsertWithMedia(driverDailyDocumentWithMedia: DriverDailyDocumentWithMedia) {
        val document = driverDailyDocumentWithMedia.driverDailyDocument
        // A new document (id 0) is inserted and a stored one is updated. If a stored document's
        // row is gone, its id is reset so that insert assigns a fresh one. This is the
        // single-argument update, so versionNum is neither checked nor raised.
        if (document.id == 0L || update(document) == 0) {
            document.id = 0L
            insert(document)
        }

        val mediaDao = database.driverDailyDocumentMediaDao()
        val keptIds = driverDailyDocumentWithMedia.media.map { it.id }.filter { it != 0L }.toSet()
        // Stale media are removed before new ones are inserted. keptIds holds only ids that were
        // already set, so a photo inserted first would be deleted here. Example: stored rows 3 and
        // 4 with list ids [3, 0] delete row 4 and its file, update row 3 and insert the new photo.
        mediaDao.getByDocumentId(document.id).filter { it.id !in keptIds }.forEach {
            mediaDao.delete(it)
            Media.deleteMediaFile(it.absolutePath)
        }
        driverDailyDocumentWithMedia.media.forEach { media ->
            media.modelReferenceId = document.id
            if (media.id == 0L || mediaDao.update(media) == 0) {
                media.id = 0L
                mediaDao.insert(media)
            }
        }
    }
}
