package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

/**
 * Data usage of one request to the server (or push message): the sizes sent and received, plain
 * and as compressed on the wire (-1 when not known).
 */
data class RequestDataMetric(
    val id: Long,
    val url: String,
    val user: String?,
    val startTimestamp: RDateTime,
    val endTimestamp: RDateTime,
    val compressedRequestLength: Long,
    val requestLength: Long,
    val compressedResponseLength: Long,
    val responseLength: Long
)
