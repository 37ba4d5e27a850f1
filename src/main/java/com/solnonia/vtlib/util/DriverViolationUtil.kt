/*
 * Converts between a list of RDriverViolation and its JSON text; serialize followed by parseJson
 * gives back the same types, limits and timestamps.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A driver calc's violations as the database keeps them: a JSON array of
 * {"type": rule, "limit": millis, "timestamp": millis}.
 */
object DriverViolationUtil {

    @JvmStatic
    @Throws(JSONException::class)
    fun parseJson(json: String?): List<RDriverViolation> {
        // Null or blank text means no violations, and nothing is parsed.
        if (json.isNullOrBlank()) return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            // An unknown type name throws IllegalArgumentException from valueOf, not the declared
            // JSONException.
            RDriverViolation(
                RDrivingRuleType.valueOf(item.getString("type")),
                RDuration.millis(item.getLong("limit")),
                RDateTime(item.getLong("timestamp"))
            )
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun serialize(violations: List<RDriverViolation>?): String {
        val array = JSONArray()
        // A null list serializes as an empty array, which parseJson reads back as an empty list.
        violations.orEmpty().forEach {
            array.put(
                JSONObject()
                    .put("type", it.drivingRuleType.name)
                    .put("limit", it.limit.millis)
                    .put("timestamp", it.timestamp.millis)
            )
        }
        return array.toString()
    }
}
