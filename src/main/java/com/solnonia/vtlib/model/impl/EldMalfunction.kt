/*
 * Models one malfunction or diagnostic span of a vehicle. A null endTimestamp means the span is
 * still open. The Builder copies every field, including Model's ids and sync state, so an existing
 * malfunction can be rebuilt with changes, such as a new end time, while the original object is
 * left alone. getFormattedCodes keeps only MalDiag event types and drops any other type.
 * filterByDaily picks the spans that overlap a daily log's day on any vehicle of that day.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import java.util.UUID

/**
 * A malfunction or data diagnostic of a vehicle (or a monitoring span such as a missing GPS fix),
 * open from [beginTimestamp] until [endTimestamp] clears it; [driverHistoryUUID] ties it to the
 * driver-history record that logged it.
 */
class EldMalfunction : Model() {
    var vehicleAssetId: Long = 0
    var beginTimestamp: RDateTime = RDateTime.EPOCH
    var description: String = ""
    var driverHistoryUUID: UUID? = null
    var endTimestamp: RDateTime? = null
    var eventType: REventType = MalOther
    var userServerId: Long = 0

    override fun toString(): String =
        "EldMalfunction(id=$id, $eventType of vehicle $vehicleAssetId, $beginTimestamp - $endTimestamp)"

    /**
     * Builds a malfunction; the values can be set as properties or one by one in a chain.
     * Builder(malfunction) starts from a copy of an existing one (ids and sync state included).
     */
    class Builder() {
        /**
         * These fields mirror Model's id, serverId, lastChangedDate, restState and versionNum, so
         * build() can recreate a stored malfunction exactly. A fresh Builder gives id 0 and
         * RestState.DIRTY.
         */
        var id: Long = 0
        var serverId: Long = 0
        var lastChangedDate: RDateTime = RDateTime(0)
        var restState: RestState = RestState.DIRTY
        var versionNum: Long = 0
        var vehicleAssetId: Long = 0
        var beginTimestamp: RDateTime = RDateTime.EPOCH
        var description: String = ""
        var driverHistoryUuid: UUID? = null
        var endTimestamp: RDateTime? = null
        var eventType: REventType = MalOther
        var userServerId: Long = 0

        /**
         * Copies every field, so building without changes yields an equal but separate object.
         * Setting endTimestamp on that copy leaves the original's end time as it was.
         */
        constructor(from: EldMalfunction) : this() {
            id = from.id
            serverId = from.serverId
            lastChangedDate = from.lastChangedDate
            restState = from.restState
            versionNum = from.versionNum
            vehicleAssetId = from.vehicleAssetId
            beginTimestamp = from.beginTimestamp
            description = from.description
            driverHistoryUuid = from.driverHistoryUUID
            endTimestamp = from.endTimestamp
            eventType = from.eventType
            userServerId = from.userServerId
        }

        fun restState(value: RestState) = apply { restState = value }
        fun vehicleAssetId(value: Long) = apply { vehicleAssetId = value }
        fun beginTimestamp(value: RDateTime) = apply { beginTimestamp = value }
        /**
         * null becomes an empty string, because the malfunction's description is not nullable.
         */
        fun description(value: String?) = apply { description = value ?: "" }
        fun driverHistoryUuid(value: UUID?) = apply { driverHistoryUuid = value }
        fun endTimestamp(value: RDateTime?) = apply { endTimestamp = value }
        fun eventType(value: REventType) = apply { eventType = value }
        fun userServerId(value: Long) = apply { userServerId = value }

        /**
         * Makes a new EldMalfunction on every call, so setter calls made afterwards do not change
         * objects already built.
         */
        fun build(): EldMalfunction = EldMalfunction().also {
            it.id = id
            it.serverId = serverId
            it.lastChangedDate = lastChangedDate
            it.restState = restState
            it.versionNum = versionNum
            it.vehicleAssetId = vehicleAssetId
            it.beginTimestamp = beginTimestamp
            it.description = description
            it.driverHistoryUUID = driverHistoryUuid
            it.endTimestamp = endTimestamp
            it.eventType = eventType
            it.userServerId = userServerId
        }
    }
}

/**
 * The malfunction or diagnostic codes of the list, each once, sorted and comma-separated (e.g.
 * "E, P"); empty for none.
 */
fun List<EldMalfunction>.getFormattedCodes(): String =
    mapNotNull { (it.eventType as? MalDiag)?.malDiagCode }.distinct().sorted().joinToString(", ")

/**
 * The ones that were open during the daily log's day on one of the vehicles the driver used that
 * day.
 */
fun List<EldMalfunction>.filterByDaily(daily: IDriverDaily): List<EldMalfunction> {
    // The window runs from the start to the end of the log's day, as the daily log itself works
    // them out.
    val start = daily.toStartOfDay()
    val end = daily.toEndOfDay()
    // Covers the current vehicle and every vehicle in the day's history; the set drops repeats,
    // for example when the current vehicle also appears in the history.
    val vehicleIds = (daily.vehicleHistory + listOfNotNull(daily.vehicle)).map { it.id }.toSet()
    return filter {
        // This is an overlap test: the span must begin before the day ends, and either still be
        // open or end at or after the day starts. A span from 22:00 the evening before to 01:00 is
        // kept, while one that ended at 23:00 the evening before is dropped.
        it.vehicleAssetId in vehicleIds && it.beginTimestamp < end && (it.endTimestamp?.let { e -> e >= start } ?: true)
    }
}
