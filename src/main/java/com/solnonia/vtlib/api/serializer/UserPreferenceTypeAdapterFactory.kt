/*
 * Customizes Gson handling of the stringVal field of UserPreference. Reading copies the JSON
 * string straight into stringVal. Writing rewrites it so that vehicle or trailer asset preferences
 * and the attached trailer list carry server ids instead of local asset ids. The Context resolves
 * the preference keys from string resources, and the AssetDbHelper looks up the assets.
 */
package com.solnonia.vtlib.api.serializer

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.R
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class UserPreferenceTypeAdapterFactory(
    private val context: Context,
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<UserPreference>(UserPreference::class.java) {

    override fun deserializeCustomFields(
        modelObject: UserPreference,
        map: Map<String, JsonElement>
    ): UserPreference {
        // Any key other than stringVal is ignored by this override.
        for ((key, value) in map) {
            if (key == "stringVal") {
                modelObject.stringVal = value.asString
            }
        }
        return modelObject
    }

    override val customFields: List<String>
        get() = listOf("stringVal")

    override fun getMapToSerialize(
        modelObject: UserPreference,
        customFields: List<String>
    ): Map<String, JsonElement> {
        val map = HashMap<String, JsonElement>()
        for (fieldName in customFields) {

            if (fieldName == "stringVal") {
                var value = modelObject.stringVal

                // Only a LONG_PREF stored under the vehicle or trailer asset key is rewritten: its
                // local id in longVal is looked up, and if no asset is found the existing
                // stringVal is sent unchanged.
                if ((modelObject.key == context.getString(R.string.key_prefs_vehicle_asset_id) ||
                            modelObject.key == context.getString(R.string.key_prefs_trailer_asset_id)) &&
                    modelObject.prefType == PrefType.LONG_PREF
                ) {

                    val asset = assetDbHelper.get(modelObject.longVal)
                    if (asset != null) {
                        value = asset.serverId.toString()
                    }

                } else if (modelObject.key == context.getString(R.string.key_prefs_attached_trailer_ids)) {

                    // For stringVal 12,abc,7, the split gives 12, abc, 7 and an empty string; the
                    // trailing empty piece is dropped and abc fails the digits-only check, leaving
                    // ids 12 and 7, whose equipment server ids are then joined with commas in the
                    // order the helper returns them.
                    val attachedIds = modelObject.stringVal
                        .split(",")
                        .dropLastWhile(String::isEmpty)
                        .filter { it.matches("^[0-9]+$".toRegex()) }
                        .map(String::toLong)

                    value =
                        assetDbHelper.getEquipmentByAssetIds(attachedIds)
                            .joinToString(",") { equipment -> equipment.serverId.toString() }
                }

                map[fieldName] = JsonPrimitive(value)
            }
        }
        return map
    }
}
