/*
 * Renaming a constant changes the name stored with new metrics.
 */
package com.solnonia.vtlib.api

/**
 * The HTTP methods that the API requests use; stored by name with each request metric.
 */
enum class HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
