/*
 * Converts driver daily document DTOs to and from JSON for a customized Gson factory, covering
 * four fields that need lookups rather than plain copying. Reading swaps server ids for local row
 * ids, maps the type string to an enum and builds media models through ParserUtils. Writing
 * reverses the ids and emits the media as an array. A lookup that finds no row leaves the field
 * unchanged on read and drops the key on write.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import kotlinx.coroutines.runBlocking

class DriverDailyDocumentTypeAdapterFactory(
    private val driverDailyDbHelper: DriverDailyDbHelper,
    val dailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val assetDbHelper: AssetDbHelper,
    private val parserUtils: ParserUtils
) :
    CustomizedTypeAdapterFactory<DriverDailyDocumentDto>(DriverDailyDocumentDto::class.java) {

    override val customFields = listOf("assetId", "documentType", "driverDailyId", "media")

    override fun deserializeCustomFields(
        modelObject: DriverDailyDocumentDto,
        map: Map<String, JsonElement>
    ): DriverDailyDocumentDto {
        map.forEach { (key, value) ->
            when (key) {
                "documentType" -> DocumentType.fromString(value.asString, DocumentType.OTHER)
                    ?.let {
                        // A null from fromString keeps the previous documentType, and OTHER is the
                        // fallback passed for unrecognised strings.
                        modelObject.documentType = it
                    }

                "driverDailyId" -> driverDailyDbHelper.getByServerId(value.asLong)
                    ?.let { modelObject.driverDailyId = it.id }

                "assetId" -> assetDbHelper
                    .getByServerId(value.asLong)
                    ?.let { modelObject.assetId = it.id }

                "media" -> {
                    // The list is rebuilt from scratch, so any media already on the object are
                    // replaced, and an empty JSON array yields an empty list.
                    val media = mutableListOf<DriverDailyDocumentMedia>()
                    // This reads the same element as value, and a missing entry falls back to an
                    // empty array.
                    val jsonArray = map["media"]?.asJsonArray ?: JsonArray()

                    jsonArray.forEach { item ->
                        val media1 = item.asJsonObject

                        // Every array item must be an object carrying a numeric id and a string
                        // filename.
                        val serverId = media1["id"].asLong
                        val filename = media1["filename"].asString

                        // The stored media record is looked up by its server id
                        val model = parserUtils.createMediaWithoutRequestingFile(
                            serverId, filename, ParserUtils.documentMediaCreator
                        ) { id -> runBlocking { dailyDocumentMediaDao.getByServerId(id) } }
                        media.add(model)
                    }

                    modelObject.media = media
                }
            }
        }

        // This is set after the loop, so every document read here ends with RestState.NONE
        // whichever keys were present.
        modelObject.restState = RestState.NONE

        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DriverDailyDocumentDto,
        customFields: List<String>
    ): Map<String, @JvmSuppressWildcards JsonElement> {
        val map = HashMap<String, JsonElement>()
        customFields.forEach { field ->
            when (field) {
                "documentType" -> map[field] = JsonPrimitive(modelObject.documentType.name)
                "driverDailyId" -> driverDailyDbHelper.get(modelObject.driverDailyId)
                    ?.let { t -> map[field] = JsonPrimitive(t.serverId) }

                "assetId" -> assetDbHelper
                    .get(modelObject.assetId)
                    ?.let { m -> map[field] = JsonPrimitive(m.serverId) }

                "media" -> map[field] = serializeDriverDailyDocumentFields(modelObject.media)
            }
        }

        return map
    }

    private fun serializeDriverDailyDocumentFields(media: List<Media>) = JsonArray().apply {
        media.forEach { m ->
            add(JsonObject().apply {
                addProperty("id", m.serverId)
                addProperty("name", m.name)
                // Both name and filename are written from m.name, so a media named scan.jpg with
                // serverId 7 becomes {id: 7, name: scan.jpg, filename: scan.jpg}.
                addProperty("filename", m.name)
            })
        }
    }
}
