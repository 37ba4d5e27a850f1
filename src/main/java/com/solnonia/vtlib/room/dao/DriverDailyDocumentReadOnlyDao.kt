package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * Reads documents together with their media, for sync.
 */
@Dao
abstract class DriverDailyDocumentReadOnlyDao(appDatabase: AppDatabase) :
    AbstractReadOnlyModelDao<DriverDailyDocumentWithMedia>(
        appDatabase, tableName = "DriverDailyDocument",
        VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
        VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS
    )
