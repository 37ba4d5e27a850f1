/*
 * Turns a flat JSON object into an Android Bundle, keeping only primitive values. Nested objects,
 * arrays and JSON nulls are skipped, and a null or non-object input gives an empty Bundle.
 */
package com.solnonia.vtlib.gson.serializer

import android.os.Bundle
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class BundleDeserializer : JsonDeserializer<Bundle> {

    override fun deserialize(bundleElement: JsonElement?, type: Type?, context: JsonDeserializationContext?): Bundle {
        val bundle = Bundle()
        if (bundleElement == null || bundleElement.isJsonNull || !bundleElement.isJsonObject) return bundle
        val jsonObject = bundleElement.asJsonObject
        for (key in jsonObject.keySet()) {
            val keyEntryElement = jsonObject[key]
            if (keyEntryElement.isJsonPrimitive) {
                val keyValuePair: JsonPrimitive = keyEntryElement.asJsonPrimitive
                when {
                    keyValuePair.isBoolean -> bundle.putBoolean(key, keyValuePair.asBoolean)
                    // JSON numbers carry no type, so the key decides it: e.g.
                    // {"KeyLong":5,"count":3} stores 5 as a Long and 3 as an Int.
                    keyValuePair.isNumber -> when (processIntentNumberType(key)) {
                        "Long" -> bundle.putLong(key, keyValuePair.asLong)
                        "Double" -> bundle.putDouble(key, keyValuePair.asDouble)
                        else -> bundle.putInt(key, keyValuePair.asInt)
                    }
                    keyValuePair.isString -> bundle.putString(key, keyValuePair.asString)
                }
            }
        }
        return bundle
    }

    /**
     * Any key not listed here falls to Int, so a new long or double key must be added here to keep
     * its type.
     */
    private fun processIntentNumberType(key: String): String {
        return when (key) {
            "ON_DUTY_TIMER_START_TIME", "KeyLong", "KeyLong1" -> "Long"
            "KeyDouble", "KeyDouble1" -> "Double"
            else -> "Int"
        }
    }
}
