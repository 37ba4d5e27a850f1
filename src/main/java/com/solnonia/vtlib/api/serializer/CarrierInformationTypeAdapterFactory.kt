/*
 * Reads and writes CarrierInformation's DOT number, state and country as plain JSON strings. On
 * read, state and country are turned into RStateCountry and RCountry values by name through
 * valueOf. On write, they go back out as their toString text, and all three keys are emitted.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.util.rCountry

class CarrierInformationTypeAdapterFactory : CustomizedTypeAdapterFactory<CarrierInformation>(CarrierInformation::class.java) {

    override val customFields = listOf(CARRIER_DOT_NUMBER, STATE, COUNTRY)

    override fun deserializeCustomFields(modelObject: CarrierInformation, map: Map<String, JsonElement>): CarrierInformation {
        for ((key, value) in map) {
            when (key) {

                CARRIER_DOT_NUMBER -> {
                    val v = value.asString
                    // Surrounding whitespace is removed, so " 123456 " is stored as "123456", and
                    // that trimmed value is what the serializer writes back.
                    modelObject.carrierDotNumber = v.trim()
                }

                STATE -> {
                    val v = value.asString
                    // The string is matched by valueOf exactly as received, with no trimming or
                    // case change.
                    modelObject.state = RStateCountry.valueOf(v)
                }

                COUNTRY -> {
                    val v = value.asString
                    modelObject.country = RCountry.valueOf(v)
                }
            }
        }

        // A missing country is filled in from the state
        if(modelObject.country == null) {
            // This runs after the loop, so a country given in the JSON always takes precedence
            // over the one derived from the state.
            modelObject.country = modelObject.state.rCountry
        }

        return modelObject
    }

    /**
     * Every listed field is always put into the map, unlike the database-backed factories, which
     * may skip a key.
     */
    override fun getMapToSerialize(modelObject: CarrierInformation, customFields: List<String>): Map<String, JsonElement> {
        val map: MutableMap<String, JsonElement> = HashMap()
        for (field in customFields) {
            when (field) {
                CARRIER_DOT_NUMBER -> map[field] = JsonPrimitive(modelObject.carrierDotNumber)
                STATE -> map[field] = JsonPrimitive(modelObject.state.toString())
                COUNTRY -> map[field] = JsonPrimitive(modelObject.country.toString())
            }
        }
        return map
    }

    companion object {
        const val CARRIER_DOT_NUMBER = "carrierDotNumber"
        const val STATE = "state"
        const val COUNTRY = "country"
    }
}
