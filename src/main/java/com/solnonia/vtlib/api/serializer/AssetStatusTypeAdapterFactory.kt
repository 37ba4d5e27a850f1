/*
 * Maps an AssetStatus's vehicle asset reference between the server's id and the local database id
 * through AssetDbHelper. On reading, the assetId number is looked up with getByServerId and the
 * matching local row's id is stored. On writing, the local id is looked up with get and that row's
 * serverId is emitted instead.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class AssetStatusTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<AssetStatus>(AssetStatus::class.java) {

    override val customFields = listOf(VEHICLE_ASSET_ID)

    override fun deserializeCustomFields(modelObject: AssetStatus, map: Map<String, JsonElement>): AssetStatus {
        for ((key, value) in map) {
            when (key) {
                VEHICLE_ASSET_ID -> {
                    val serverId = value.asLong
                    // If no local asset has this server id, vehicleAssetId is left unchanged
                    // rather than cleared.
                    assetDbHelper.getByServerId(serverId)?.let { vehicleAsset ->
                        modelObject.vehicleAssetId = vehicleAsset.id
                    }
                }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: AssetStatus, customFields: List<String>): Map<String, JsonElement> {
        val result = HashMap<String, JsonElement>()

        for (currentFieldName in customFields) {
            when (currentFieldName) {
                VEHICLE_ASSET_ID -> {
                    // Zero is treated as no vehicle asset, so the assetId key is omitted; it is
                    // also omitted when no local row exists for the id.
                    if (modelObject.vehicleAssetId != 0L) {
                        assetDbHelper.get(modelObject.vehicleAssetId)?.let { vehicleAsset ->
                            result[currentFieldName] = JsonPrimitive(vehicleAsset.serverId)
                        }
                    }
                }
            }
        }

        return result
    }

    companion object {
        val VEHICLE_ASSET_ID = "assetId"
    }
}
