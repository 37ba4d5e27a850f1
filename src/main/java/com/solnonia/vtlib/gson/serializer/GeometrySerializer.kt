/*
 * Gson adapter that stores a JTS Geometry as well-known text, writing it with WKTWriter and
 * reading it with WKTReader.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKTReader
import com.vividsolutions.jts.io.WKTWriter
import java.lang.reflect.Type

/**
 * A geometry as well-known text, e.g. "POINT (-87.6 41.9)".
 */
class GeometrySerializer : JsonSerializer<Geometry>, JsonDeserializer<Geometry> {

    /**
     * A new WKTWriter here and a new WKTReader below are created on every call, so the adapter
     * keeps no state between calls.
     */
    override fun serialize(src: Geometry, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(WKTWriter().write(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Geometry =
        try {
            WKTReader().read(json.asString)
        } catch (e: ParseException) {
            // The checked JTS ParseException is wrapped in Gson's JsonParseException, with the
            // original kept as its cause, so malformed text surfaces as an ordinary Gson parse
            // failure.
            throw JsonParseException(e)
        }
}
