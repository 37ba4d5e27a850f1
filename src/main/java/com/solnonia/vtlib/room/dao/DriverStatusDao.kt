/*
 * Provides Room access to driver status rows, each scoped by userServerId and ordered by
 * eventTime. The queries here handle deletion before a cutoff time, reading the newest rows,
 * counting rows and finding the oldest row. They work alongside the base DAO's insert and delete,
 * which also receives the content URI and column set defined in the companion.
 * insertNewDriverStatus must insert before it counts, so the new row is included when it decides
 * whether to trim.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DriverStatusDao(appDatabase: AppDatabase) :
    AbstractModelDao<com.solnonia.vtlib.model.impl.DriverStatus>(
        appDatabase, tableName = "DriverStatus", DRIVER_STATUS_CONTENT_URI, AVAILABLE_COLUMNS
    ) {

    /**
     * The strict less-than keeps a status whose eventTime equals the cutoff. The userServerId
     * filter leaves other users' rows untouched.
     */
    @Query("DELETE FROM $TABLE_NAME WHERE eventTime < :time AND userServerId = :userServerId")
    abstract suspend fun deleteStatuses(time: Long, userServerId: Long): Int

    /**
     * A null cutoff returns 0 without touching the database. Otherwise the cutoff goes to
     * deleteStatuses as epoch millis.
     */
    open suspend fun deleteStatusesBeforeTime(time: RDateTime?, userServerId: Long): Int {
        return if (time == null) {
            0
        } else {
            deleteStatuses(time.millis, userServerId)
        }
    }

    open suspend fun deleteBatch(driverStatuses: List<DriverStatus>): Int = delete(driverStatuses)

    /**
     * Newest first, at most count rows, so count 5 returns the five latest statuses for that user.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE userServerId = :userServerId ORDER BY eventTime DESC LIMIT :count")
    abstract suspend fun getLatestByUserServerIdAndCount(userServerId: Long, count: Int): List<DriverStatus>

    @Query("SELECT COUNT(*) FROM $TABLE_NAME WHERE userServerId = :userId")
    abstract suspend fun getCountByUserId(userId: Long): Int

    /**
     * Ascending eventTime puts the oldest row first. The result is null when the user has no rows.
     */
    @Query("SELECT _id FROM $TABLE_NAME WHERE userServerId = :userId ORDER BY eventTime LIMIT 1")
    abstract suspend fun getOldestDriverStatusId(userId: Long): Int?

    open suspend fun insertNewDriverStatus(driverStatus: DriverStatus, maxLocalDriverStatuses: Int) {
        // first, add the new status
        insert(driverStatus)

        // then, check if we need to trim the local driver statuses
        if (getCountByUserId(driverStatus.userServerId) > maxLocalDriverStatuses) {
            // At most one row is removed per call. For example, with maxLocalDriverStatuses 3, a
            // fourth insert gives a count of 4, which exceeds 3, so the oldest row is deleted and
            // 3 remain.
            getOldestDriverStatusId(driverStatus.userServerId)?.let { delete(it.toLong()) }
        }
    }

    companion object {
        private const val TABLE_NAME = "DriverStatus"

        private val DRIVER_STATUS_CONTENT_URI: Uri = Uri.parse("content://${VtContract.CONTENT_AUTHORITY}/$TABLE_NAME")

        /**
         * Passed to the base DAO. It includes the expression "count(*) as count" alongside the
         * plain column names.
         */
        private val AVAILABLE_COLUMNS = setOf(
            "_id",
            "count(*) as count", "userServerId",
            "accountServerId",
            "assetId",
            "availableBreak",
            "availableCycle",
            "availableDrive",
            "availableShift",
            "engineHours",
            "eventTime",
            "eventType",
            "fuelLevel",
            "gainTimeHowMuch",
            "gainTimeHowMuchNextDay",
            "gainTimeWhen",
            "gainTimeWhich",
            "gpsSource",
            "heading",
            "latitude",
            "location",
            "longitude",
            "mobileOSVersion",
            "nextViolation",
            "nextViolationTimestamp",
            "odometerKm",
            "softwareVersion",
            "speedKph",
            "vbusConnected",
            "vehiclePowerOn"
        )
    }
}
