package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * Room DAO for WebPageCacheInfo rows, including a lookup of expired pages.
 */
@Dao
abstract class WebPageCacheInfoDao(appDatabase: AppDatabase) :
    AbstractDao<WebPageCacheInfo>(
        appDatabase, WebPageCacheInfo::class.java,
        VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI,
        VtContract.DbWebPageCacheInfo.AVAILABLE_COLUMNS
    ) {

    /**
     * The comparison is inclusive, so a page whose cacheExpirationTimestamp equals the given time already
     * counts as expired.
     */
    @Query("SELECT * FROM WebPageCacheInfo WHERE cacheExpirationTimestamp <= :time")
    abstract fun getExpiredPages(time: RDateTime): List<WebPageCacheInfo>
}
