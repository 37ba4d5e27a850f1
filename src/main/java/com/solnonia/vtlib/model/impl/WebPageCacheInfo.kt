package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

/**
 * A help page kept in the web view's cache: when it was cached and when the copy expires.
 */
data class WebPageCacheInfo(
    val id: Long,
    val url: String,
    val cacheTimestamp: RDateTime,
    val expiresAt: RDateTime
)
