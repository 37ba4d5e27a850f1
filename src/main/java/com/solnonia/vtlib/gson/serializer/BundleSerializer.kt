/*
 * Gson serializer that flattens a Bundle into one JSON object with one property per key, using
 * only the top level of the Bundle.
 */
package com.solnonia.vtlib.gson.serializer

import android.os.Bundle
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes a Bundle as a flat JSON object of its text, number and true/false values (what
 * BundleDeserializer reads back); values of other kinds are left out.
 */
class BundleSerializer : JsonSerializer<Bundle> {

    override fun serialize(src: Bundle, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        for (key in src.keySet()) {
            // The when picks the matching addProperty overload. A null value, nested Bundle, array
            // or Parcelable matches no branch, so its key is dropped without any error. Number
            // covers Int, Long, Float and Double alike, so the JSON does not keep which numeric
            // type was stored.
            when (val value = src.get(key)) {
                is String -> json.addProperty(key, value)
                is Number -> json.addProperty(key, value)
                is Boolean -> json.addProperty(key, value)
            }
        }
        return json
    }
}
