/*
 * Converts a DvirPoint to and from JSON for dvirAreaId, repaired and media, delegating the rest of
 * the work to CustomizedTypeAdapterFactory. Reading stores the area id as received and turns the
 * boolean into a RepairedStatus. It also builds the media list from a JSON array through
 * ParserUtils with the point-media lookup, then runs the base deserialization. Writing maps the
 * local area id to its server id, the status back to a boolean, and media to an array of objects.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper
import java.io.FileNotFoundException

class DvirPointTypeAdapterFactory(
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirPoint>(DvirPoint::class.java) {

    override val customFields = listOf(
        "dvirAreaId",
        "repaired",
        "media"
    )

    @Throws(FileNotFoundException::class)
    override fun deserializeCustomFields(
        modelObject: DvirPoint,
        map: Map<String, JsonElement>
    ): DvirPoint {
        // The area id is taken as is here, while serialization converts a local id to a server id.
        for ((mapKey, mapValue) in map) {
            when (mapKey) {
                "dvirAreaId" -> modelObject.dvirAreaId = mapValue.asLong
                "repaired" -> modelObject.repairedStatus =  if (mapValue.asBoolean) DvirPoint.RepairedStatus.REPAIRS_MADE else DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED
                "media" -> {
                    // A missing value gives an empty array, so the point's media list is cleared;
                    // a non-array value throws.
                    val mediaJsonArray = map["media"]?.asJsonArray ?: JsonArray()
                    val mediaList = ArrayList<Media>()

                    for (i in 0 until mediaJsonArray.size()) {
                        val mediaJo = mediaJsonArray[i].asJsonObject
                        val id = mediaJo["id"].asLong
                        val filename = mediaJo["filename"].asString

                        // Each array entry yields one Media, kept in array order.
                        parserUtils.createMediaWithoutRequestingFile(
                            id,
                            filename,
                            ParserUtils.mediaCreator,
                            dvirPointMediaDbHelper::getByServerId)
                            .also { mediaList.add(it) }
                    }

                    modelObject.media = mediaList
                }
            }
        }

        // The base class processes the same map after the custom values are set.
        super.deserializeCustomFields(modelObject, map)
        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DvirPoint,
        customFields: List<String>
    ): Map<String, JsonElement> {
        val map = HashMap<String, JsonElement>()

        for (mapKey in customFields) {
            when (mapKey) {
                "dvirAreaId" -> {
                    // only send areas that already have a server id
                    val serverId = dvirAreaDbHelper.get(modelObject.dvirAreaId)?.serverId
                    // An unknown area, or a server id of zero or less, leaves the key out.
                    if (serverId != null && serverId > 0L) {
                        map[mapKey] = JsonPrimitive(serverId)
                    }
                }
                "repaired" -> if (modelObject.repairedStatus != null) {
                    // Only REPAIRS_MADE gives true; any other non-null status gives false, and
                    // null omits the key.
                    map[mapKey] = JsonPrimitive(modelObject.repairedStatus == DvirPoint.RepairedStatus.REPAIRS_MADE)
                }
                "media" -> {
                    // Always emitted, so an empty media list is sent as [], and both name and
                    // filename carry media.name.
                    val mediaArray = JsonArray()
                    for (media in modelObject.media) {
                        JsonObject().apply {
                            addProperty("id", media.serverId)
                            addProperty("name", media.name)
                            addProperty("filename", media.name)
                        }.also { mediaArray.add(it) }
                    }
                    map[mapKey] = mediaArray
                }
            }
        }

        return map
    }
}
