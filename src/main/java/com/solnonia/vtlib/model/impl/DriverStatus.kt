/*
 * Packs a driver's current state into one immutable snapshot: duty status, time left on the break,
 * drive, shift and cycle clocks, the gain-time values, GPS position and heading, and vehicle-bus
 * readings. The constructor takes the values under the caller's names, and each read-only property
 * copies exactly one argument under the name sent to the server. Nothing is computed or checked,
 * so the snapshot holds exactly what the caller gave it.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * A snapshot of a driver's status (duty status, time left, position, vehicle readings) as it is
 * sent to the server; the latest ones are kept in the DriverStatus table until sent.
 */
class DriverStatus(
    solnoniaAccountId: Long,
    assetId: Long?,
    usa30MinBreakLeft: RDuration?,
    cycleLeft: RDuration?,
    shiftDriveLeft: RDuration?,
    shiftElapsedLeft: RDuration?,
    vbusEngineHours: RDuration?,
    eventTime: RDateTime,
    dutyStatus: REventType,
    vbusFuelLevel: Int?,
    sv30MinBreakLeft: RDuration,
    sv72hNextDay: RDuration,
    sv72hTime: RDateTime,
    sv72hDay: String,
    gpsSource: GpsSource?,
    gpsHeading: Int,
    gpsLat: Double,
    gpsLon: Double,
    locationName: String?,
    databaseBuild: String?,
    violationToday: String?,
    violationTime: RDateTime?,
    vbusOdometerKm: Double,
    appVersion: String?,
    vbusWheelBasedSpeed: Double,
    userServerId: Long,
    isOBDEnabled: Boolean,
    isVehiclePowerOn: Boolean
) : Model() {
    /**
     * The argument-to-property mapping is positional and not always name for name. For example,
     * usa30MinBreakLeft becomes availableBreak, sv72hNextDay becomes gainTimeHowMuchNextDay and
     * isOBDEnabled becomes vbusConnected. Check the mapping before adding or reordering arguments.
     */
    val accountServerId: Long = solnoniaAccountId
    val assetId: Long? = assetId
    val availableBreak: RDuration? = usa30MinBreakLeft
    val availableCycle: RDuration? = cycleLeft
    val availableDrive: RDuration? = shiftDriveLeft
    val availableShift: RDuration? = shiftElapsedLeft
    /**
     * The nullable properties may be left out by the caller, while the gain-time values, GPS
     * position, speed and odometer must always be given.
     */
    val engineHours: RDuration? = vbusEngineHours
    val eventTime: RDateTime = eventTime
    val eventType: REventType = dutyStatus
    val fuelLevel: Int? = vbusFuelLevel
    val gainTimeHowMuch: RDuration = sv30MinBreakLeft
    val gainTimeHowMuchNextDay: RDuration = sv72hNextDay
    val gainTimeWhen: RDateTime = sv72hTime
    val gainTimeWhich: String = sv72hDay
    val gpsSource: GpsSource? = gpsSource
    val heading: Int = gpsHeading
    val latitude: Double = gpsLat
    val longitude: Double = gpsLon
    val location: String? = locationName
    val mobileOSVersion: String? = databaseBuild
    val nextViolation: String? = violationToday
    val nextViolationTimestamp: RDateTime? = violationTime
    val odometerKm: Double = vbusOdometerKm
    val softwareVersion: String? = appVersion
    val speedKph: Double = vbusWheelBasedSpeed
    val userServerId: Long = userServerId
    val vbusConnected: Boolean = isOBDEnabled
    val vehiclePowerOn: Boolean = isVehiclePowerOn
}
