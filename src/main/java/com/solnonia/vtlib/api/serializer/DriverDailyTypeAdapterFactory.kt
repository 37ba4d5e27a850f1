/*
 * Hooks into the custom Gson adapter for daily logs. On reading, the listed fields are taken from
 * the JSON map and resolved by server id through AssetDbHelper and UserDbHelper; on writing, they
 * become server ids. Reading and writing match, except that ids the other side lacks are lost.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * A daily log names its equipment and co-drivers by local rows here and by server ids on the
 * server: "vehicle" is one server id, the lists are arrays of server ids. Equipment or users
 * without a server id are left out; read back, ids not stored here are dropped. The operating zone
 * goes by its name.
 */
class DriverDailyTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val userDbHelper: UserDbHelper
) : CustomizedTypeAdapterFactory<DriverDaily>(DriverDaily::class.java) {

    /**
     * Only these keys are handled by the two methods below.
     */
    override val customFields =
        listOf(VEHICLE, VEHICLE_HISTORY, TRAILERS_ATTACHED, TRAILER_HISTORY, CO_DRIVERS, CO_DRIVER_HISTORY, OPERATING_ZONE)

    override fun deserializeCustomFields(modelObject: DriverDaily, map: Map<String, JsonElement>): DriverDaily {
        // Only keys present in the map are applied; a missing key leaves that property of
        // modelObject as it was.
        for ((key, value) in map) {
            when (key) {
                // A JSON null clears the vehicle, and a server id not stored here also leaves it
                // null.
                VEHICLE -> modelObject.vehicle = if (value.isJsonNull) null else assetDbHelper.getByServerId(value.asLong)
                VEHICLE_HISTORY -> modelObject.vehicleHistory = assets(value)
                TRAILERS_ATTACHED -> modelObject.trailersAttached = assets(value).toMutableList()
                TRAILER_HISTORY -> modelObject.trailerHistory = assets(value)
                CO_DRIVERS -> modelObject.coDrivers = users(value)
                CO_DRIVER_HISTORY -> modelObject.coDriverHistory = users(value)
                // An unknown zone name keeps the zone that modelObject already had.
                OPERATING_ZONE -> value.asString.toROperatingZone()?.let { modelObject.operatingZone = it }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverDaily, customFields: List<String>): Map<String, JsonElement> {
        val map = HashMap<String, JsonElement>()
        // A vehicle without a server id (0) is not written at all, rather than written as null or
        // 0.
        modelObject.vehicle?.serverId?.takeIf { it != 0L }?.let { map[VEHICLE] = JsonPrimitive(it) }
        map[VEHICLE_HISTORY] = serverIds(modelObject.vehicleHistory)
        map[TRAILERS_ATTACHED] = serverIds(modelObject.trailersAttached)
        map[TRAILER_HISTORY] = serverIds(modelObject.trailerHistory)
        map[CO_DRIVERS] = serverIds(modelObject.coDrivers)
        map[CO_DRIVER_HISTORY] = serverIds(modelObject.coDriverHistory)
        // The zone is always written, by strName, and is read back through toROperatingZone.
        map[OPERATING_ZONE] = JsonPrimitive(modelObject.operatingZone.strName)
        return map
    }

    private fun serverIds(models: List<IHasServerId>) = JsonArray().apply {
        // Example: server ids [15, 0, 22] are written as [15, 22], and an empty list gives [].
        models.map { it.serverId }.filter { it != 0L }.forEach { add(it) }
    }

    private fun assets(value: JsonElement): List<IAsset> =
        value.asJsonArray.mapNotNull { assetDbHelper.getByServerId(it.asLong) }

    private fun users(value: JsonElement): List<IUser> =
        value.asJsonArray.mapNotNull { userDbHelper.getByServerId(it.asLong) }

    companion object {
        const val VEHICLE = "vehicle"
        const val VEHICLE_HISTORY = "vehicleHistory"
        const val TRAILERS_ATTACHED = "trailersAttached"
        const val TRAILER_HISTORY = "trailerHistory"
        const val CO_DRIVERS = "coDrivers"
        const val CO_DRIVER_HISTORY = "coDriverHistory"
        const val OPERATING_ZONE = "operatingZone"
    }
}
