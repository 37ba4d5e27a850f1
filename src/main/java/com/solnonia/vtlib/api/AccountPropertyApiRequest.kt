package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The account's properties (the carrier's settings).
 */
class AccountPropertyApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<AccountProperty>(okHttpHelper, apiPath, JsonConverter(AccountProperty::class.java, gson, dispatcherProvider))
