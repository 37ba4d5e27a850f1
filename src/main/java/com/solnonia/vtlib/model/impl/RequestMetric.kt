package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * When an object type was last requested from the server with a method, per user (objectId):
 * sync asks the server only for what changed since then.
 */
data class RequestMetric(
    val objectId: Long,
    val serverObjectType: ServerObjectType,
    val requestMethod: HttpMethod,
    val timeRequested: RDateTime
)
