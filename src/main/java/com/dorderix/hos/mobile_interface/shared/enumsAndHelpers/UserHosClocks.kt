package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

/**
 * One driver's HOS clocks, as the HOS_GET_CLOCKS reply carries them in a JSON list. The HOS app
 * writes the list with Gson, which names each key after the field, so field names are the format.
 */
@Serializable
data class UserHosClocks(
    val userName: String,
    val isBackground: Boolean,
    val isForeground: Boolean,
    val state: State,
    val consecutiveOffDuty: HosMiniClock,
    val eventType: String,
    val eventInfo: String,
    val cycle: HosClock,
    val dailyDrive: HosClock,
    val shiftDrive: HosClock,
    val shiftDuty: HosClock,
    val dailyShift: HosClock,
    val shiftElapsed: HosClock,
    val breakClock: HosClock,
    val isOnBreak: Boolean,
    val upcomingViolation: UpcomingViolationDetails,
    val personalConveyance: PersonalConveyanceDetails,
    val odometerUnits: OdometerUnits,
)

/**
 * A clock with its limit, time used and time left, in milliseconds. [violationTimestamp] is
 * Long.MAX_VALUE when no violation is ahead; a disabled clock does not apply to the driver.
 */
@Serializable
data class HosClock(
    val label: String,
    val clockType: DriverClock,
    val limitMillis: Long,
    val usedMillis: Long,
    val remainingMillis: Long,
    val violationTimestamp: Long,
    val isClockEnabled: Boolean,
)

/** A clock shown only as a label and a time in milliseconds. */
@Serializable
data class HosMiniClock(
    val label: String,
    val millis: Long,
)

/** The next violation ([code] -1 when none), the time left until it and the clock closest to running out. */
@Serializable
data class UpcomingViolationDetails(
    val label: String,
    val violation: String,
    val code: Int,
    val remainingMillis: Long,
    val clock: HosClock,
)

/** Today's personal conveyance: its time in milliseconds and its distance in the driver's units. */
@Serializable
data class PersonalConveyanceDetails(
    val durationMillis: Long,
    val distance: Double,
    val distanceLabel: String,
    val durationLabel: String,
)
