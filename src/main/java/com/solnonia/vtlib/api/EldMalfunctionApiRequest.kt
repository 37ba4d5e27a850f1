/*
 * Fetches malfunction events through the generic endpoint calls and, on each parsed list, rewrites
 * every event's vehicle from a server id to a local asset id.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync

/**
 * The ELD malfunction and data diagnostic events. The server names an event's vehicle by its
 * server id; here it becomes the local asset id, the vehicle being fetched when it is not stored
 * yet. An event whose vehicle the server does not have either is dropped.
 */
class EldMalfunctionApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val assetSync: AssetSync
) : OkHttpApiRequest<EldMalfunction>(okHttpHelper, apiPath, JsonConverter(EldMalfunction::class.java, gson, dispatcherProvider)) {

    override suspend fun processConvertedValues(converted: List<EldMalfunction>, account: Account) {
        // Events are removed from the list in place, so the converter's list must support removal.
        // Callers then get the shortened list as the response body.
        val i = (converted as MutableList<EldMalfunction>).iterator()
        while (i.hasNext()) {
            val malfunction = i.next()
            val serverAssetId = malfunction.vehicleAssetId
            val asset: IAsset? = assetDbHelper.getByServerId(serverAssetId)
                ?: getMissingDependentObjectFromServer(account, assetSync, serverAssetId, ModelChanges.Builder())
            // Example: an event with vehicleAssetId 512, where the stored asset with server id 512
            // has id 7, leaves with vehicleAssetId 7.
            if (asset == null) i.remove() else malfunction.vehicleAssetId = asset.id
        }
    }
}
