package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.okhttp.OkHttpHelper
import kotlinx.coroutines.withContext
import okhttp3.Response

/**
 * @param apiPath The API path to use.
 * @param okHttpHelper Helper class to instantiate HTTP requests.
 * @param gson The GSON parser.
 */
class AccountDetailsApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<AccountDetails>(
    okHttpHelper,
    apiPath,
    object : JsonConverter<AccountDetails>(
        AccountDetails::class.java, gson, dispatcherProvider
    ) {
        /**
         * Parsing runs on the IO dispatcher because reading the body blocks.
         */
        override suspend fun convertResponse(response: Response): List<AccountDetails> = withContext(
            dispatcherProvider.io) {
            // The endpoint returns a single account details object
            val body = response.body?.string() ?: return@withContext emptyList()
            // Wraps the single object as a list of at most one; a null parse result gives an empty
            // list.
            listOfNotNull(gson.fromJson(body, AccountDetails::class.java))
        }
    }
)
