package com.solnonia.vtlib.api

import okhttp3.Response

/**
 * A parsed body together with the response it came from, whose headers (such as "Link") stay
 * readable after the body was consumed.
 */
data class VtResponseBody<T>(
    val rawResponse: Response,
    val body: T?
)
