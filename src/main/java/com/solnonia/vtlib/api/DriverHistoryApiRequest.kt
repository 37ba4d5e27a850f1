/*
 * Hooks the post-parse step of the HOS event request and rewrites each event's vehicle id in
 * place, turning the server's id into a local one by way of the asset table.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * The driver's HOS events. The server names an event's vehicle by its server id
 * (DriverHistoryTypeAdapterFactory reads it as is); here it becomes the local asset id, or none
 * when the vehicle is not stored here.
 */
class DriverHistoryApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    private val assetDbHelper: AssetDbHelper,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<IDriverHistory>(okHttpHelper, apiPath, JsonConverter(DriverHistory::class.java, gson, dispatcherProvider)) {

    override suspend fun processConvertedValues(converted: List<IDriverHistory>, account: Account) {
        for (history in converted) {
            // Null stays null, and a server id with no local asset also becomes null, so no server
            // id is ever kept. For example, server id 31 stored here under id 4 gives 4.
            history.vehicleAssetId = history.vehicleAssetId?.let { assetDbHelper.getByServerId(it)?.id }
        }
    }
}
