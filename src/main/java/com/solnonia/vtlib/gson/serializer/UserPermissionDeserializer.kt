/*
 * Reads a numeric permissionsBitmap field from a JSON object and returns each UserPermission whose
 * bitIndex bit is set.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import java.lang.reflect.Type

class UserPermissionDeserializer : JsonDeserializer<Set<UserPermission>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Set<UserPermission> {

        val returnedSet = mutableSetOf<UserPermission>()

        val permissionBitmap = json.asJsonObject["permissionsBitmap"].asLong

        // E.g. a bitmap of 5 (binary 101) selects the permissions with bitIndex 0 and 2; a missing
        // field fails at asLong.
        returnedSet.addAll(
            UserPermission.values().map { Pair(it, (permissionBitmap.shr(it.bitIndex) and 1)) }.filter { it.second > 0 }.map { it.first }
        )

        return returnedSet
    }
}
