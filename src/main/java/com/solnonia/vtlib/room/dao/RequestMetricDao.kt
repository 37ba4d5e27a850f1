/*
 * Provides Room access to RequestMetric rows. It can look up the latest metric for one object,
 * object type and HTTP method. Its insert uses REPLACE, which removes any conflicting row before
 * inserting the new one and returns the row id.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.sync.service.ServerObjectType

@Dao
abstract class RequestMetricDao(appDatabase: AppDatabase) :
    AbstractDao<RequestMetric>(
        appDatabase, RequestMetric::class.java,
        VtContract.DbRequestMetric.REQUEST_METRIC_CONTENT_URI,
        VtContract.DbRequestMetric.AVAILABLE_COLUMNS
    ) {

    /**
     * Descending timeRequested with LIMIT 1 picks the most recent match, or null if none exists.
     * It is not suspend, so it blocks its caller.
     */
    @Query("SELECT * FROM RequestMetric WHERE objectId = :objectId AND serverObjectType = :objectType AND requestMethod = :method ORDER BY timeRequested DESC LIMIT 1")
    abstract fun getLastByObjectAndRequestType(objectId: Long, objectType: ServerObjectType, method: HttpMethod): RequestMetric?
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertWithReplaceOnConflict(requestMetric: RequestMetric): Long
}
