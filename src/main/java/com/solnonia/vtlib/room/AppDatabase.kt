/*
 * Builds and keeps the single Room database of the process, stored in the vtlib.db file, and hands
 * out one DAO per table so callers reach rows through Room. getDatabase is the only way in: its
 * first call opens the database, every later call returns that same instance, and the DAO getters
 * are called on it. Values SQLite cannot store directly go through the Converters class named on
 * the type.
 */
package com.solnonia.vtlib.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao

/**
 * The app's one database (schema version 103). VtProvider serves its tables to the DbHelpers;
 * the DAOs below reach some of them through Room directly.
 */
@Database(entities = [], version = 103)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun requestDataMetricDao(): RequestDataMetricDao
    abstract fun requestMetricDao(): RequestMetricDao
    abstract fun terminalDao(): TerminalDao
    abstract fun webPageCacheInfoDao(): WebPageCacheInfoDao
    abstract fun driverDailyDocumentDao(): DriverDailyDocumentDao
    abstract fun driverDailyDocumentMediaDao(): DriverDailyDocumentMediaDao
    abstract fun driverDailyDocumentReadOnlyDao(): DriverDailyDocumentReadOnlyDao
    abstract fun driverStatusDao(): DriverStatusDao
    abstract fun assetStatusDao(): AssetStatusDao
    abstract fun unassignedInterEventDao(): UnassignedInterEventDao

    companion object {
        private const val DATABASE_NAME = "vtlib.db"

        /**
         * Volatile so a thread that skips the lock in getDatabase still sees an instance that
         * another thread has fully built.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The one instance of the process, opened on first use.
         */
        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Checked again under the lock, because two threads that both saw null outside it
                // would otherwise each build a database. The application context is kept, not the
                // caller's, so the instance does not hold on to an activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .build()
                    .also { instance = it }
            }
    }
}
