/*
 * Converts a daily's unlisted trailers to and from a JSON list with one shared Gson and list type,
 * and checks the typed fields. formatNames drops blank names and keeps each name at its first
 * place: [A, "", B, A] gives "A, B".
 */
package com.solnonia.vtlib.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.model.impl.UnlistedTrailer

/**
 * Trailers that the driver hooks without their being in the company's equipment list: their
 * checks, how a daily stores them (a JSON list) and how the logs show them.
 */
object UnlistedTrailerUtil {

    private val gson = Gson()
    /**
     * The type token keeps the element type, so Gson builds UnlistedTrailer objects, not generic
     * maps.
     */
    private val listType = object : TypeToken<List<UnlistedTrailer>>() {}.type

    @JvmStatic
    fun isNameValid(name: String?): Boolean = !name.isNullOrBlank()

    @JvmStatic
    fun isLicensePlateValid(licensePlate: String?): Boolean = !licensePlate.isNullOrBlank()

    @JvmStatic
    fun parse(json: String?): List<UnlistedTrailer> {
        // Null, blank or malformed JSON, and a JSON null, all give an empty list rather than null
        // or a parse exception.
        if (json.isNullOrBlank()) return emptyList()
        return try {
            gson.fromJson<List<UnlistedTrailer>>(json, listType) ?: emptyList()
        } catch (e: JsonParseException) {
            emptyList()
        }
    }

    @JvmStatic
    fun serialize(trailers: List<UnlistedTrailer>?): String = gson.toJson(trailers.orEmpty())

    /**
     * The trailers' names, each once, comma-separated, as the logs of either country list them.
     */
    @JvmStatic
    fun formatNames(names: List<String>, country: RCountry): String =
        names.filter { it.isNotBlank() }.distinct().joinToString(", ")
}
