/*
 * Converts Dvir objects to and from JSON, handling the signature fields and the form list that
 * generic Gson mapping does not cover. On read, each signature object becomes a DvirSignature
 * through ParserUtils, and its image is written from inline base64 when no local file exists. Form
 * entries, whether full objects or bare server ids, are resolved against DvirFormDbHelper to pick
 * up local ids. On write, signatures become small id/name objects and forms are reduced to their
 * positive server ids. The `gson` property must be assigned before any full form object is
 * deserialized.
 */
package com.solnonia.vtlib.api.serializer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import java.io.File

class DvirTypeAdapterFactory(
    dvirUtil: DvirUtil,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val parserUtils: ParserUtils
) :
    CustomizedTypeAdapterFactory<Dvir>(Dvir::class.java) {
    /**
     * Field names routed through the custom hooks below. Only the signature objects and
     * `dvirFormIds`/`dvirForms` are read, and only the signature objects and `dvirFormIds` are
     * written; the `*MediaId` names and, on write, `dvirForms` produce nothing.
     */
    override val customFields: List<String> =
        listOf(
            "dvirFormIds",
            "dvirForms",
            "signatureMediaId",
            "signature",
            "mechanicSignatureMediaId",
            "mechanicSignature",
            "reviewingDriverSignatureMediaId",
            "reviewingDriverSignature"
        )

    /**
     * Used to parse embedded form objects. It is read only when an entry in a form array is a JSON
     * object, and if it has not been assigned then an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var gson: Gson

    override fun deserializeCustomFields(
        modelObject: Dvir,
        map: Map<String, JsonElement>
    ): Dvir = modelObject.apply {
        // Keys not matched in the `when` are skipped. A signature value that is not a JSON object
        // makes `asJsonObject` throw.
        map.forEach { (key, value) ->
            when (key) {
                "signature" -> {
                    signature = createSignatureFromJsonObject(
                        jsonObject = value.asJsonObject,
                        type = DvirSignatureType.DRIVER
                    )
                }

                "mechanicSignature" -> {
                    mechanicSignature = createSignatureFromJsonObject(
                        jsonObject = value.asJsonObject,
                        type = DvirSignatureType.MECHANIC
                    )
                }

                "reviewingDriverSignature" -> {
                    reviewingDriverSignature = createSignatureFromJsonObject(
                        jsonObject = value.asJsonObject,
                        type = DvirSignatureType.REVIEWER
                    )
                }

                "dvirFormIds", "dvirForms" -> {
                    // Entries are either full form objects or bare server ids
                    dvirForms = value.asJsonArray
                        .mapNotNull {
                            // A full object is parsed as a DvirForm, and its `id` is then replaced
                            // with the local row id found by server id, or 0 when no row exists.
                            // For example, an object with serverId 42 and no stored row ends up
                            // with id 0.
                            if (it.isJsonObject) {
                                gson.fromJson(it, DvirForm::class.java).apply {
                                    val localId = dvirFormDbHelper.getByServerId(serverId)
                                    this.id = localId?.id ?: 0
                                }
                            } else {
                                // A bare id is only a lookup: ids with no stored form return null
                                // and are dropped by `mapNotNull`, so the resulting list can be
                                // shorter than the JSON array.
                                val id = it.asLong
                                dvirFormDbHelper.getByServerId(id)
                            }
                        }.toMutableList()
                }
            }
        }
    }

    /**
     * `id` and `filename` are required, because indexing a missing key yields null and the `as*`
     * call then fails. `media` is optional. The signature's path and local id come from
     * ParserUtils, which rejects filenames that resolve outside the signature directory.
     */
    @SuppressLint("VisibleForTests")
    private fun createSignatureFromJsonObject(
        jsonObject: JsonObject,
        type: DvirSignatureType
    ): DvirSignature {
        val filename = jsonObject["filename"].asString
        val base64 = jsonObject["media"]?.asString
        val id = jsonObject["id"].asLong

        val signature =
            parserUtils.createDvirDriverSignatureWithoutRequestingFile(
                serverId = id,
                filename = filename,
                signatureType = type
            )

        val signatureFile = File(signature.absolutePath)

        // An existing file is never overwritten, so the inline image is decoded and saved as PNG
        // only on first sight; without base64 the path may point to a file that does not exist.
        if (!signatureFile.exists() && base64 != null) {
            val base64Bitmap = AppUtils.base64StringToBitmap(base64)
            parserUtils.compressBitmapToFile(base64Bitmap, signatureFile, Bitmap.CompressFormat.PNG)
        }

        return signature
    }

    override fun getMapToSerialize(
        modelObject: Dvir,
        customFields: List<String>
    ): Map<String, JsonElement> {
        // Null signatures are left out of the map rather than written as JSON null.
        return HashMap<String, JsonElement>().apply {
            customFields.forEach {
                when (it) {
                    "signature" -> {
                        modelObject.signature?.let { signature ->
                            put(
                                it,
                                serializeSignature(signature)
                            )
                        }
                    }

                    "mechanicSignature" -> {
                        modelObject.mechanicSignature?.let { signature ->
                            put(
                                it,
                                serializeSignature(signature)
                            )
                        }
                    }

                    "reviewingDriverSignature" -> {
                        modelObject.reviewingDriverSignature?.let { signature ->
                            put(
                                it,
                                serializeSignature(signature)
                            )
                        }
                    }

                    "dvirFormIds" -> {
                        put(
                            it,
                            JsonArray().apply {
                                // Forms with a serverId of 0 or less are skipped, so serverIds 12,
                                // 0 and 7 serialize as [12, 7].
                                modelObject.dvirForms.forEach { dvirForm ->
                                    if (dvirForm.serverId > 0) {
                                        add(dvirForm.serverId)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Both `name` and `filename` carry `signature.name`. No image data is sent.
     */
    private fun serializeSignature(signature: DvirSignature): JsonObject {
        return JsonObject().apply {
            addProperty("id", signature.serverId)
            addProperty("name", signature.name)
            addProperty("filename", signature.name)
        }
    }
}
