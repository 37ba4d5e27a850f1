/*
 * Gson adapter that round-trips RLocalTime through its toString text and RLocalTime.parse.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RLocalTime
import java.lang.reflect.Type

/**
 * A time of day as ISO-8601 text, e.g. "06:30:00".
 */
class RLocalTimeSerializer : JsonSerializer<RLocalTime>, JsonDeserializer<RLocalTime> {

    override fun serialize(src: RLocalTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    /**
     * asString also accepts a JSON number and gives its digits as text, which then go to parse
     * unchanged. Any failure from parse is not wrapped.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RLocalTime =
        RLocalTime.parse(json.asString)
}
