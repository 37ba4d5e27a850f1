/*
 * Provides Room access to RequestDataMetric rows. The base DAO gets its content URI and columns,
 * and this class adds a read over a time window.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class RequestDataMetricDao(appDatabase: AppDatabase) :
    AbstractDao<RequestDataMetric>(
        appDatabase, RequestDataMetric::class.java,
        VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI,
        VtContract.DbRequestDataMetric.AVAILABLE_COLUMNS
    ) {

    /**
     * BETWEEN includes both ends, so metrics requested exactly at startTime or endTime are
     * returned. An empty list means nothing matched.
     */
    @Query("SELECT * FROM RequestDataMetric WHERE timeRequested BETWEEN :startTime AND :endTime")
    abstract suspend fun getAll(startTime: RDateTime, endTime: RDateTime): List<RequestDataMetric>
}
