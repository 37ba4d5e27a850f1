package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The vehicle data recorded from the ELD device, sent in batches.
 */
class VbusDataApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<VbusData>(okHttpHelper, apiPath, JsonConverter(VbusData::class.java, gson, dispatcherProvider))
