/*
 * Room DAO of the AssetStatus table. On top of the base model writes, it adds one insert that
 * replaces a clashing row instead of failing.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * One status row per vehicle (vehicleAssetId is unique): a new status replaces the old one.
 */
@Dao
abstract class AssetStatusDao(appDatabase: AppDatabase) :
    AbstractModelDao<AssetStatus>(
        appDatabase, tableName = "AssetStatus", VtContract.DbAssetStatus.ASSET_STATUS_CONTENT_URI,
        VtContract.DbAssetStatus.AVAILABLE_COLUMNS
    ) {

    /**
     * SQLite deletes any row that clashes on a unique key, inserts this one and returns its row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertWithReplaceOnConflict(assetStatus: AssetStatus): Long
}
