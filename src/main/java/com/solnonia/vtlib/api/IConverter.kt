/*
 * Lets request classes pass data and responses through three calls without knowing the wire
 * format. Closing differs: convertResponse leaves it to the caller.
 */
package com.solnonia.vtlib.api

import okhttp3.RequestBody
import okhttp3.Response

/**
 * Turns request data into a request body and a response back into data.
 */
interface IConverter<T> {

    fun convertRequestBody(data: T): RequestBody

    /**
     * Reads the whole body; the caller closes the response.
     */
    suspend fun convertResponse(response: Response): T

    /**
     * Reads a response that holds only ids and last-changed dates, and closes it.
     */
    suspend fun parseIdLastChangedDateOnly(response: Response): T
}
