/*
 * Gson adapter for RDateTime. Output is always the instant's toString text, while input accepts
 * either a string or a JSON number.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RDateTime
import java.lang.reflect.Type

/**
 * Writes an instant as ISO-8601 text ("2024-03-01T08:00:00Z"); reads that text or a number of
 * epoch milliseconds (as devices send it).
 */
class RDateTimeSerializer : JsonSerializer<RDateTime>, JsonDeserializer<RDateTime> {

    override fun serialize(src: RDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RDateTime {
        val value = json.asJsonPrimitive
        // isNumber decides the branch. 1709280000000 goes to RDateTime(1709280000000L), which is
        // the same instant as "2024-03-01T08:00:00Z" read by the string constructor. A quoted
        // number is text, so it takes the string branch. asJsonPrimitive throws for an object or
        // an array.
        return if (value.isNumber) RDateTime(value.asLong) else RDateTime(value.asString)
    }
}
