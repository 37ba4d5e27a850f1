/*
 * Gson adapter for RDuration. It writes the duration's own serialize() text and reads either that
 * text or a bare JSON number of milliseconds.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDuration
import java.lang.reflect.Type

/**
 * Writes a duration as ISO-8601 text ("PT90.000S"); reads that text or a number of milliseconds.
 */
class RDurationSerializer : JsonSerializer<RDuration>, JsonDeserializer<RDuration> {

    override fun serialize(src: RDuration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.serialize())

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RDuration {
        val value = json.asJsonPrimitive
        // The number 90000 becomes RDuration.millis(90000), the same 90 seconds that is written as
        // "PT90.000S". Text goes to KotlinxDuration.parse, so the concrete type returned depends
        // on which form arrived.
        return if (value.isNumber) RDuration.millis(value.asLong) else KotlinxDuration.parse(value.asString)
    }
}
