/*
 * Adds the duty status to the custom Gson adapter of DriverStatus: it is written as its
 * compatStrName and read back through toREventType.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.compatStrName
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverStatus

/**
 * A driver status's duty status goes by the event type's name that the server knows
 * (compatStrName); an unknown name fails the parse. Its asset id is already the server's.
 */
class DriverStatusTypeAdapterFactory : CustomizedTypeAdapterFactory<DriverStatus>(DriverStatus::class.java) {

    override val customFields = listOf(EVENT_TYPE)

    override fun deserializeCustomFields(modelObject: DriverStatus, map: Map<String, JsonElement>): DriverStatus {
        // A missing key leaves the event type that the object was built with.
        map[EVENT_TYPE]?.let { value ->
            val eventType = value.asString.toREventType()
                ?: throw IllegalArgumentException("unable to parse EventType: ${value.asString}")
            EVENT_TYPE_FIELD.set(modelObject, eventType)
        }
        return modelObject
    }

    /**
     * The map holds only the event type; the status's other fields are not part of it.
     */
    override fun getMapToSerialize(modelObject: DriverStatus, customFields: List<String>): Map<String, JsonElement> =
        mapOf(EVENT_TYPE to JsonPrimitive(modelObject.eventType.compatStrName))

    companion object {
        // This is also the name of the declared field looked up below, so renaming either one
        // makes that lookup throw when the companion is first used.
        const val EVENT_TYPE = "eventType"

        // eventType is a val of the status, so a parsed one is set on its field.
        private val EVENT_TYPE_FIELD = DriverStatus::class.java.getDeclaredField(EVENT_TYPE).apply { isAccessible = true }
    }
}
