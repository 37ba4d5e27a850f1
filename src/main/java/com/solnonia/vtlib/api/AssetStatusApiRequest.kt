package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The last known status of a vehicle (odometer, engine hours, position); the caller maps the vehicle to its local id.
 */
class AssetStatusApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<AssetStatus>(okHttpHelper, apiPath, JsonConverter(AssetStatus::class.java, gson, dispatcherProvider))
