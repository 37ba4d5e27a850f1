/*
 * Maps a DVIR area's form reference to and from JSON for a customized Gson factory. Reading stores
 * dvirFormId exactly as received, while writing looks the form up locally and sends its server id.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper

internal class DvirAreaTypeAdapterFactory(private val dvirFormDbHelper: DvirFormDbHelper)
    : CustomizedTypeAdapterFactory<DvirArea>(DvirArea::class.java){
    override val customFields = listOf("dvirFormId")

    override fun deserializeCustomFields(
        modelObject: DvirArea,
        map: Map<String, JsonElement>
    ): DvirArea {
        map.forEach { (key, value) ->
            when (key) {
                "dvirFormId" -> modelObject.dvirFormId = value.asLong
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DvirArea,
        customFields: List<String>
    ): Map<String, @JvmSuppressWildcards JsonElement> {
        val map = HashMap<String, JsonElement>()

        // The key is omitted when the form is not found or its serverId is 0 or negative, so a
        // form with serverId 0 produces an empty map.
        customFields.forEach { field ->
            when (field) {
                "dvirFormId" ->
                    dvirFormDbHelper.get(modelObject.dvirFormId)
                        ?.takeIf { it.serverId > 0 }
                        ?.let { map[field] = JsonPrimitive(it.serverId) }
            }
        }

        return map
    }
}
