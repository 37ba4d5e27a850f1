/*
 * Maps VbusData's two foreign keys between local row ids and server ids, and leaves the other
 * fields to CustomizedTypeAdapterFactory. To serialize, it looks each local id up through its db
 * helper and writes that row's serverId. To deserialize, it passes each incoming server id to
 * getByServerId and stores the id of the local row it finds.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper

/**
 * Vehicle data names its vehicle and HOS event by local ids here and by server ids on the server.
 * A vehicle or event that has no server id yet (or no row) is left out; read back, one that is not
 * stored here is left empty.
 */
class VbusDataTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : CustomizedTypeAdapterFactory<VbusData>(VbusData::class.java) {

    override val customFields = listOf(VEHICLE_ASSET_ID, DRIVER_HISTORY_ID)

    override fun deserializeCustomFields(modelObject: VbusData, map: Map<String, JsonElement>): VbusData {
        // When a key is present but its server id matches no local row, the field is set to null,
        // which overwrites any value already there; when a key is absent, the field is left
        // untouched.
        map[VEHICLE_ASSET_ID]?.let { modelObject.vehicleAssetId = assetDbHelper.getByServerId(it.asLong)?.id }
        map[DRIVER_HISTORY_ID]?.let { modelObject.driverHistoryId = driverHistoryDbHelper.getByServerId(it.asLong)?.id }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: VbusData, customFields: List<String>): Map<String, JsonElement> {
        val map = HashMap<String, JsonElement>()
        // Both keys follow the same rule: no row, a null serverId or a serverId of 0 each leave
        // the key out, so the returned map may be empty.
        assetDbHelper[modelObject.vehicleAssetId]?.serverId?.takeIf { it != 0L }
            ?.let { map[VEHICLE_ASSET_ID] = JsonPrimitive(it) }
        driverHistoryDbHelper[modelObject.driverHistoryId]?.serverId?.takeIf { it != 0L }
            ?.let { map[DRIVER_HISTORY_ID] = JsonPrimitive(it) }
        return map
    }

    companion object {
        const val VEHICLE_ASSET_ID = "vehicleAssetId"
        const val DRIVER_HISTORY_ID = "driverHistoryId"
    }
}
