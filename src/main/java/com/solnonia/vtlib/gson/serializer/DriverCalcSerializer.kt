/*
 * Gson adapter that turns a DriverCalc into a flat JSON object and back. Enum fields travel by
 * name, and exceptions and violations travel as text made by their own helpers. The only outside
 * state is the injected DriverHistoryDbHelper, which is consulted once per serialize; deserialize
 * touches no database. On reading, any missing or null field takes the same default that
 * DriverCalc.Builder uses, so a sparse object still builds.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverViolationUtil
import com.solnonia.vtlib.util.EnumUtils
import java.lang.reflect.Type

/**
 * A HOS calculation as the server keeps it. Its event goes by the event's server id: written out
 * from the local record's, read back as the server sends it (DriverCalcApiRequest maps it to the
 * local record). Resets are epoch milliseconds; violations are the array DriverViolationUtil
 * writes.
 */
class DriverCalcSerializer(
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : JsonSerializer<DriverCalc>, JsonDeserializer<DriverCalc> {

    override fun serialize(src: DriverCalc, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        // A serverId of 0 is left out of the JSON entirely. deserialize turns an absent key back
        // into 0, so the value survives the round trip.
        if (src.serverId != 0L) json.addProperty("serverId", src.serverId)
        json.addProperty("versionNum", src.versionNum)
        json.addProperty("userServerId", src.userServerId)
        // The helper is indexed by the local id, and the record's serverId is written in its
        // place, falling back to 0 when no record is found. For example, local id 12 whose record
        // has serverId 5001 is sent as 5001.
        json.addProperty("driverHistoryId", driverHistoryDbHelper[src.driverHistoryId]?.serverId ?: 0L)
        json.addProperty("cargo", src.cargo.name)
        json.addProperty("cycle", src.cycle.name)
        // Exceptions here and violations below go in as JSON strings, not as nested arrays or
        // objects. That is why deserialize reads both back with text() and hands them to the
        // matching parsers.
        json.addProperty("exceptions", RHosExceptionExtensions.writeException(src.exceptions))
        json.addProperty("operatingZone", src.operatingZone.strName)
        // Each reset timestamp is written only when it is set. An absent key reads back as null.
        src.breakResetTs?.let { json.addProperty("breakResetTimestamp", it.millis) }
        src.cycleResetTs?.let { json.addProperty("cycleResetTimestamp", it.millis) }
        src.shiftResetTs?.let { json.addProperty("shiftResetTimestamp", it.millis) }
        json.addProperty("cycleResetNo", src.cycleResetNo)
        json.addProperty("shiftResetNo", src.shiftResetNo)
        json.addProperty("violations", DriverViolationUtil.serialize(src.violations))
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DriverCalc {
        val o = json.asJsonObject
        // Both helpers return null for a missing key and for an explicit JSON null alike. A value
        // of the wrong kind, such as non-numeric text, still throws from asLong.
        fun long(name: String) = o[name]?.takeUnless { it.isJsonNull }?.asLong
        fun text(name: String) = o[name]?.takeUnless { it.isJsonNull }?.asString
        // PROPERTY and US70hr8days are passed to EnumUtils as the defaults for cargo and cycle.
        // The counts arrive as longs and are converted with toInt, and shiftResetNo goes into the
        // Builder's shiftOffResetNo.
        val calc = DriverCalc.Builder(
            userServerId = long("userServerId") ?: 0L,
            driverHistoryId = long("driverHistoryId") ?: 0L,
            cargoType = EnumUtils.getEnum(RCargo::class.java, text("cargo"), RCargo.PROPERTY),
            cycle = EnumUtils.getEnum(RCycle::class.java, text("cycle"), RCycle.US70hr8days),
            exceptions = RHosExceptionExtensions.parseException(text("exceptions")),
            operatingZone = text("operatingZone")?.toROperatingZone() ?: USAZone,
            breakResetTs = long("breakResetTimestamp")?.let { RDateTime(it) },
            cycleResetTs = long("cycleResetTimestamp")?.let { RDateTime(it) },
            shiftResetTs = long("shiftResetTimestamp")?.let { RDateTime(it) },
            cycleResetNo = long("cycleResetNo")?.toInt() ?: 0,
            shiftOffResetNo = long("shiftResetNo")?.toInt() ?: 0,
            violations = DriverViolationUtil.parseJson(text("violations"))
        ).build()
        // serverId and versionNum are not Builder parameters, so they are assigned to the built
        // instance after build().
        calc.serverId = long("serverId") ?: 0L
        calc.versionNum = long("versionNum") ?: 0L
        return calc
    }
}
