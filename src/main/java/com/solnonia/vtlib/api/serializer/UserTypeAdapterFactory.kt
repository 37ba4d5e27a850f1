/*
 * Fills a User's permissions and enabledFeatures from JSON arrays during deserialization; only the
 * reading side is customized here. Permissions arrive as objects whose name field is matched to a
 * UserPermission constant, and features arrive as plain strings matched to VtFeature. Entries that
 * match nothing are skipped, so one unknown name does not fail the whole user.
 */
package com.solnonia.vtlib.api.serializer

import android.util.Log
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.EnumUtils

class UserTypeAdapterFactory : CustomizedTypeAdapterFactory<User>(User::class.java) {

    override val customFields: List<String>
        get() = listOf("permissions", "enabledFeatures")

    override fun deserializeCustomFields(
        modelObject: User,
        map: Map<String, JsonElement>
    ): User {
        for ((key, value) in map) {
            if (key == "permissions") {

                for (permissionObj in value.asJsonArray) {
                    val permissionName = permissionObj.asJsonObject
                        .get("name")
                        .asString

                    // An unrecognised permission name yields null here, already logged by the
                    // helper, and the loop moves on to the next entry.
                    val permission = parsePermissionFromString(permissionName) ?: continue

                    modelObject.addPermission(permission)
                }

            } else if (key == "enabledFeatures") {

                for (feature in value.asJsonArray) {

                    // When the lookup returns null for an unknown feature string, that entry is
                    // skipped rather than added.
                    val enumFeature = EnumUtils.getEnum(
                        VtFeature::class.java,
                        feature.asString,
                        null
                    ) ?: continue

                    modelObject.enabledFeatures.add(enumFeature)
                }
            }
        }
        return modelObject
    }

    private fun parsePermissionFromString(serverPermission: String): UserPermission? {
        try {
            // valueOf needs the exact, case-sensitive constant name and throws
            // IllegalArgumentException otherwise, which is turned into a warning and a null
            // result.
            return UserPermission.valueOf(serverPermission)
        } catch (e: IllegalArgumentException) {
            Log.w(
                UserTypeAdapterFactory::class.java.simpleName,
                "Invalid UserPermission :$serverPermission",
                e
            )
            return null
        }

    }
}
