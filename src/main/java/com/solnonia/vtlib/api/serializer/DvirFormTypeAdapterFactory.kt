/*
 * Converts a DvirForm to and from JSON for three fields (equipmentId, media and startTime) on top
 * of CustomizedTypeAdapterFactory. When reading, the server equipment id becomes the local asset
 * id, the single media object becomes a one-element media list, and startTime is parsed. After all
 * keys are read, convertToFullForm merges the form's areas with the stored template of the same
 * name. When writing, only equipmentId is emitted, mapped back to the asset's server id through
 * the same AssetDbHelper.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.extensions.TAG

class DvirFormTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirForm>(DvirForm::class.java) {

    /**
     * Keys matched by name in the when blocks of both overrides below.
     */
    override val customFields = listOf(
        "equipmentId",
        "media",
        "startTime"
    )

    override fun deserializeCustomFields(
        modelObject: DvirForm,
        map: Map<String, JsonElement>
    ): DvirForm {

        // Held until the loop ends, so convertToFullForm sees it no matter where startTime sits
        // among the keys.
        var startTime: RDateTime? = null

        for ((mapKey, mapValue) in map) {
            when (mapKey) {
                "equipmentId" -> {
                    // asLong throws on a non-numeric value; if no local asset has that server id,
                    // equipmentId keeps whatever it held before.
                    assetDbHelper.getByServerId(mapValue.asLong)?.let {
                        modelObject.equipmentId = it.id
                    }
                }
                "media" -> {
                    // Media here is read as a single JSON object, not an array as in the point
                    // adapter.
                    val mediaObject = map["media"]?.asJsonObject ?: throw RuntimeException("$TAG mediaObject")
                    val id = mediaObject["id"].asLong
                    val filename = mediaObject["filename"].asString
                    val mediaList = ArrayList<Media>()

                    // ParserUtils gets the shared creator and the form-media lookup by server id.
                    // The one Media it returns becomes the entire list, replacing any earlier
                    // media.
                    parserUtils.createMediaWithoutRequestingFile(
                        id,
                        filename,
                        ParserUtils.mediaCreator,
                        dvirFormMediaDbHelper::getByServerId)
                        .also { mediaList.add(it) }

                    modelObject.media = mediaList
                }
                "startTime" -> {
                    // Not stored on the form; it is only used as the timestamp of points that
                    // convertToFullForm adds.
                    startTime = DateParser.parseRDateTime(mapValue.asString)
                }
            }
        }

        // The result is ignored because the form is modified in place.
        convertToFullForm(modelObject, startTime)
        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DvirForm,
        customFields: List<String>
    ): Map<String, JsonElement> {
        // Only equipmentId can produce an entry, so media and startTime never appear in this map.
        val map = HashMap<String, JsonElement>()

        for (mapKey in customFields) {
            when (mapKey) {
                "equipmentId" -> {
                    // Example: equipmentId 5 whose asset row has serverId 120 gives "equipmentId":
                    // 120. A null id or a missing asset leaves the key out.
                    if (modelObject.equipmentId != null) {
                        assetDbHelper.get(modelObject.equipmentId!!)?.let {
                            map[mapKey] = JsonPrimitive(it.serverId)
                        }
                    }
                }
            }
        }

        return map
    }

    /* Fills in a non-template form from the stored template of the same name: each matching area gets the
     * template's points, keeping the points already present and adding the missing ones as passed.
     */
    private fun convertToFullForm(form: DvirForm, originalCreatedTime: RDateTime?): DvirForm {

        // Templates are returned untouched.
        if (!form.isTemplate) {
            val formTemplate = dvirFormDbHelper.getFormTemplateByName(form.name)
            val formareas = formTemplate?.areas
            var areaMap: MutableMap<String, DvirArea> = hashMapOf()
            if (formareas != null) {
                // Keyed by area name, so if two template areas share a name the later one wins;
                // with no template the map stays empty and no area is changed.
                areaMap = areaMap.apply { formareas.forEach { this[it.name] = it } }
            }

            // rebuild the points of each area in the template's order
            form.areas.forEach { area ->
                if (areaMap.containsKey(area.name)) {
                    // Areas whose name is not in the template keep their points as they are.
                    val fullFormArea = areaMap[area.name]
                    val points = fullFormArea?.dvirPoints
                    val pointList: MutableList<DvirPoint> = mutableListOf()

                    points?.forEach { point ->
                        // check to see if we have this point from the server
                        val pointToUse = area.dvirPoints.find { it.name == point.name } ?: DvirPoint().apply {
                            this.dvirAreaId = area.id
                            this.index = point.index
                            this.name = point.name
                            this.value = TriStateValue.PASSED
                            // Without a startTime, the new point's own lastChangedDate is used.
                            this.timestamp = originalCreatedTime ?: this.lastChangedDate
                            this.type = DvirPointType.TRISTATE
                        }

                        // if the form returned doesn't have a severity here.
                        if (pointToUse.severity == null) {
                            // Severity order is the received point's severity, then the template
                            // point's, then MINOR.
                            pointToUse.severity = point.severity ?: DvirPointSeverity.MINOR
                        }

                        pointList.add(pointToUse)
                    }
                    // Points the form area has but the template area lacks are dropped.
                    area.dvirPoints = pointList
                }
            }
        }
        return form
    }

}
