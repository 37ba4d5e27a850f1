package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The driver's status (duty status, clocks, position, vehicle) as sent to the server in batches.
 */
class DriverStatusApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<DriverStatus>(okHttpHelper, apiPath, JsonConverter(DriverStatus::class.java, gson, dispatcherProvider))
