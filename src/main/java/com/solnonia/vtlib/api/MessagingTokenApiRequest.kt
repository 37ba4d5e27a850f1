/*
 * Registers this device's messaging token with the server for one account, using a single JSON
 * POST.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Tells the server the messaging (Firebase) token of this device for an account, so that the
 * server's push messages (sync, delete, logout) reach it. The call itself runs on OkHttpHelper's
 * IO dispatcher.
 */
class MessagingTokenApiRequest(
    private val apiPath: String,
    private val okHttpHelper: OkHttpHelper,
    private val gson: Gson,
    @Suppress("UNUSED_PARAMETER") dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * POST of {"registrationId": token, "platform": "android"}; a failure is thrown.
     */
    suspend fun register(account: Account, registrationId: String) {
        // The body is built as a JsonObject and serialized by Gson, so the token is escaped as a
        // JSON string.
        val json = JsonObject().apply {
            addProperty("registrationId", registrationId)
            addProperty("platform", "android")
        }
        val body = gson.toJson(json).toRequestBody(OkHttpHelper.MEDIA_TYPE_JSON)
        // The answer body is not read; closing the response releases the connection.
        okHttpHelper.executeCall(okHttpHelper.buildPostRequest(account, apiPath, body, null)).close()
    }
}
