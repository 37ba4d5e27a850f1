/*
 * Reads DVIR form history page by page. Both public calls only build a GET request; execute runs
 * it, parses the JSON array with Gson on the IO dispatcher, and returns it with the raw response
 * so that the caller can read the Link header.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import kotlinx.coroutines.withContext
import okhttp3.Call

/**
 * The DVIR form history of equipment, read page by page: [getData] asks for the first page with
 * the filters, [getNextPage] follows the "next" link that the answer's "Link" header gives.
 */
class DvirFormHistoryApiRequest(
    private val apiPath: String,
    private val okHttpHelper: OkHttpHelper,
    private val gson: Gson,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    suspend fun getData(account: Account, filters: Map<String, String>): VtResponseBody<List<DvirFormHistory>> =
        execute(okHttpHelper.buildGetRequest(account, apiPath, filters))

    /**
     * pageUrl is used whole, as the previous answer gave it, so the filters of getData are not
     * added again here.
     */
    suspend fun getNextPage(account: Account, pageUrl: String): VtResponseBody<List<DvirFormHistory>> =
        execute(okHttpHelper.buildGetPageRequest(account, pageUrl))

    private suspend fun execute(call: Call): VtResponseBody<List<DvirFormHistory>> {
        val response = okHttpHelper.executeCall(call)
        val forms: List<DvirFormHistory>? = withContext(dispatcherProvider.io) {
            // An empty body parses to null, and the response is closed even when parsing throws.
            response.use { gson.fromJson(it.body?.charStream(), object : TypeToken<List<DvirFormHistory>>() {}.type) }
        }
        return VtResponseBody(response, forms)
    }
}
