/*
 * Gson adapter that round-trips RLocalDate through its toString text and RLocalDate.parse, so both
 * sides depend on the same text form.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RLocalDate
import java.lang.reflect.Type

/**
 * A date as ISO-8601 text, e.g. "2024-03-01".
 */
class RLocalDateSerializer : JsonSerializer<RLocalDate>, JsonDeserializer<RLocalDate> {

    override fun serialize(src: RLocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    /**
     * Nothing here catches a failure from parse, so a date in another format leaves Gson as
     * whatever exception parse throws.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RLocalDate =
        RLocalDate.parse(json.asString)
}
