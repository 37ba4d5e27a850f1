/*
 * Defines the envelope every reply or update arrives in, and the JSON settings used to read its
 * extras. Response is covariant, so a Response<HosLoginResponse> fits where a
 * Response<ResponseModel> is expected. Error is a Response<Nothing>, so it fits any T.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode

import kotlinx.serialization.json.JsonBuilder

/** A reply of the HOS app: its payload on success, otherwise its RESULT_CODE and RESULT_DESC. */
sealed class Response<out T> {
    data class Success<out T>(val data: T) : Response<T>()

    data class Error(val resultCode: ResultCode, val description: String) : Response<Nothing>()
}

/** The payload of a reply or an update broadcast. */
sealed class ResponseModel {
    /** The REQUEST_CODE of the request answered; -1 for an update that answers no request. */
    abstract val requestCode: Int
}

// The JSON extras are written by the HOS app with Gson from its own classes, which may hold more
// fields than a reader needs; both formats skip keys they do not know.
internal fun JsonBuilder.hosResponseFormat() {
    ignoreUnknownKeys = true
}

internal fun JsonBuilder.hosSubscriptionFormat() {
    ignoreUnknownKeys = true
}
