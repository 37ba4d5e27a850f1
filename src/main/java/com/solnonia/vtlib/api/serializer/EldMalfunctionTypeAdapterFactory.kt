/*
 * Converts an EldMalfunction to and from the server's JSON for two fields that need a lookup or a
 * name mapping, while CustomizedTypeAdapterFactory handles every other field. On write,
 * getMapToSerialize builds a fresh map holding only those two entries. On read,
 * deserializeCustomFields copies them onto the object it is given and returns that same object.
 * Only the outgoing vehicle id goes through assetDbHelper.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.compatStrName
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A malfunction's event type goes by the name the server knows; an unknown name fails the parse.
 * Its vehicle is sent by the asset's server id (left out when the asset has none); read back, the
 * server id is kept as it comes, for EldMalfunctionApiRequest to map.
 */
class EldMalfunctionTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<EldMalfunction>(EldMalfunction::class.java) {

    /**
     * The two JSON keys this factory handles itself, passed to the base class.
     */
    override val customFields = listOf(VEHICLE_ASSET_ID, EVENT_TYPE)

    override fun deserializeCustomFields(modelObject: EldMalfunction, map: Map<String, JsonElement>): EldMalfunction {
        map[VEHICLE_ASSET_ID]?.let { modelObject.vehicleAssetId = it.asLong }
        map[EVENT_TYPE]?.let {
            // A null from toREventType falls through to the throw, and the message carries the raw
            // string so the failing value shows where the exception is logged.
            modelObject.eventType = it.asString.toREventType()
                ?: throw IllegalArgumentException("unable to parse EventType: ${it.asString}")
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: EldMalfunction, customFields: List<String>): Map<String, JsonElement> {
        // The map is new on each call: eventType is always written, and vehicleAssetId only when
        // it resolves.
        val map = HashMap<String, JsonElement>()
        map[EVENT_TYPE] = JsonPrimitive(modelObject.eventType.compatStrName)
        // A serverId of zero counts the same as a missing row or a null serverId, so an asset
        // whose serverId is 0 also leaves vehicleAssetId out.
        assetDbHelper[modelObject.vehicleAssetId]?.serverId?.takeIf { it != 0L }
            ?.let { map[VEHICLE_ASSET_ID] = JsonPrimitive(it) }
        return map
    }

    companion object {
        const val VEHICLE_ASSET_ID = "vehicleAssetId"
        const val EVENT_TYPE = "eventType"
    }
}
