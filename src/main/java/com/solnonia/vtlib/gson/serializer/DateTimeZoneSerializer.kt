/*
 * Gson adapter that round-trips a Joda DateTimeZone through its id string: serialize writes
 * src.id, and deserialize passes the text to DateTimeZone.forID.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTimeZone
import java.lang.reflect.Type

/**
 * A Joda time zone by its id, e.g. "America/Chicago".
 */
class DateTimeZoneSerializer : JsonSerializer<DateTimeZone>, JsonDeserializer<DateTimeZone> {

    override fun serialize(src: DateTimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.id)

    /**
     * Joda's forID throws IllegalArgumentException for an id it does not know, and nothing here
     * catches it, so it leaves Gson as that exception.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTimeZone =
        DateTimeZone.forID(json.asString)
}
