/*
 * Maps driver history records to and from JSON for a customized Gson factory, handling the asset,
 * co-driver, event type and change requester fields. Co-driver lists travel as comma-separated
 * strings and are split or joined here. Event types are parsed with a compatibility step that uses
 * the record's note to refine AddedException. On write, zero or empty values are left out, and the
 * asset id is translated to its server id through the optional asset helper.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.compatStrName
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class DriverHistoryTypeAdapterFactory(private val assetDbHelper: AssetDbHelper?) :
    CustomizedTypeAdapterFactory<DriverHistory>(DriverHistory::class.java) {

    override val customFields =
        listOf("assetId", "changeRequestedBy", "coDriverUserIds", "coDriverUsernames", "eventType")

    override fun deserializeCustomFields(
        modelObject: DriverHistory,
        map: Map<String, JsonElement>
    ): DriverHistory {
        // assetId is stored as received, with no lookup. In the co-driver strings, blank pieces
        // are dropped before trimming, so " 12, ,34" gives [12, 34], and a non-numeric id throws
        // NumberFormatException.
        map.forEach { (key, value) ->
            when (key) {
                "assetId" -> modelObject.vehicleAssetId = value.asLong
                "coDriverUsernames" ->
                    modelObject.coDriverUsernames = value.asString
                        .split(",".toRegex())
                        .filter { u -> u.isNotBlank() }
                        .map { u -> u.trim() }

                "coDriverUserIds" -> modelObject.coDriverUserIds =
                    value.asString
                        .split(",".toRegex())
                        .filter { u -> u.isNotBlank() }
                        .map { u -> u.trim().toLong() }
                "eventType" ->
                    modelObject.eventType = parseEventTypeCompat(value.asString, modelObject.note)
                        ?: throw IllegalArgumentException("unable to parse EventType: ${value.asString}")
                "changeRequestedBy" -> modelObject.changeRequestedBy = value.asLong
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DriverHistory,
        customFields: List<String>
    ): Map<String, @JvmSuppressWildcards JsonElement> {
        // changeRequestedBy is written only when positive. assetId is written only when it is
        // nonzero, the helper exists and the row is found. Co-driver lists are written only when
        // non-empty.
        val map = HashMap<String, JsonElement>()

        customFields.forEach { field ->
            when (field) {
                "changeRequestedBy" ->
                    if (modelObject.changeRequestedBy > 0) {
                        map[field] = JsonPrimitive(modelObject.changeRequestedBy)
                    }
                "assetId" ->
                    if (modelObject.vehicleAssetId != 0L) {
                        assetDbHelper
                            ?.get(modelObject.vehicleAssetId)
                            ?.let { t -> map[field] = JsonPrimitive(t.serverId) }
                    }
                "coDriverUsernames" ->
                    if (modelObject.coDriverUsernames.isNotEmpty()) {
                        map[field] = JsonPrimitive(modelObject.coDriverUsernames.joinToString(","))
                    }
                "eventType" -> map[field] = JsonPrimitive(modelObject.eventType.compatStrName)
                "coDriverUserIds" ->
                    if (modelObject.coDriverUserIds.isNotEmpty()) {
                        // The ids are joined without spaces, so [12, 34] becomes "12,34", which
                        // the reader splits back into the same list.
                        map[field] = JsonPrimitive(modelObject.coDriverUserIds.joinToString(","))
                    }
            }
        }

        return map
    }

    /**
     * This reads modelObject.note as it is when the eventType key is handled. AddedException
     * becomes AgriculturalOperations when the note contains the Agricultural exception name, or
     * otherwise StateOfEmergency when it contains that one, so Agricultural wins when both appear.
     * A null result makes deserialization throw IllegalArgumentException.
     */
    private fun parseEventTypeCompat(eventTypeStr: String, note: String): REventType? {
        var eventType = eventTypeStr.toREventType()

        if (eventType == AddedException && note.contains(RHosException.Agricultural.toString())) {
            eventType = AgriculturalOperations
        } else if (eventType == AddedException && note.contains(RHosException.StateOfEmergency.toString())) {
            eventType = StateOfEmergency
        }
        return eventType
    }
}
