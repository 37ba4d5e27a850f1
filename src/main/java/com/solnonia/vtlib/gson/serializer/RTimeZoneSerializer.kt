/*
 * Gson adapter that stores an RTimeZone as its id string and rebuilds it with RTimeZone.of.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RTimeZone
import java.lang.reflect.Type

/**
 * A time zone by its id, e.g. "America/Chicago".
 */
class RTimeZoneSerializer : JsonSerializer<RTimeZone>, JsonDeserializer<RTimeZone> {

    override fun serialize(src: RTimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.id)

    /**
     * The id goes to RTimeZone.of as it arrives, and nothing here catches a failure from it.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RTimeZone =
        RTimeZone.of(json.asString)
}
