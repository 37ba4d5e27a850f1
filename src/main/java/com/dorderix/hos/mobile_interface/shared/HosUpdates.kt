/*
 * Declares the update payloads as ResponseModel subtypes, so replies and broadcasts travel one
 * path and a caller dispatches on type. Most times come twice, as display text and as a
 * millisecond Long. Event types come as plain strings rather than EventType objects. Several
 * updates pair with a reply of similar shape but carry a single item or extra notification texts.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.VbusConnectionStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ViolationUpdate
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.WarningUpdate

// The payloads of the HOS app's update broadcasts (see getSubscriptionResponse). They answer no
// request, so their requestCode is -1; a driver status, violation or vehicle bus connection
// update may also come as a reply to a request for it.

data class DriverLoginDetails(
    override val requestCode: Int,
    val userName: String,
    val isPrimary: Boolean,
    val appType: AppType,
) : ResponseModel()

/**
 * Has the same shape as the login details; only the type tells a logout from a login.
 */
data class DriverLogoutDetails(
    override val requestCode: Int,
    val userName: String,
    val isPrimary: Boolean,
    val appType: AppType,
) : ResponseModel()

/**
 * Identifies drivers by user name, a primary one and a list for the co-drivers.
 */
data class HosSwitchDriverDetails(
    override val requestCode: Int,
    val primaryDriverUserName: String,
    val coDriversUserName: List<String>,
) : ResponseModel()

/**
 * Each time appears twice, as text and as a millisecond Long.
 */
data class VehicleMoving(
    override val requestCode: Int,
    val dutyBeginTime: String,
    val dutyBeginTimeMillis: Long,
    val nextInvalidHosViolationTime: String,
    val nextInvalidHosViolationTimeMillis: Long,
) : ResponseModel()

/** Times and limits come as text and as milliseconds; the optional clocks are null (0 ms) when they do not apply. */
data class DriverStatusUpdate(
    override val requestCode: Int,
    val userName: String,
    val eventType: String,
    val eventSubType: String?,
    val eventTime: String,
    val eventTimeMilli: Long,
    val drivingExceptionType: List<DrivingExceptionType>,
    val currentCycle: String,
    val availableCycle: String?,
    val availableCycleMills: Long,
    val availableDrive: String,
    val availableDriveMills: Long,
    val availableShift: String,
    val availableShiftMills: Long,
    val cycleLimit: String?,
    val cycleLimitMills: Long,
    val driveLimit: String,
    val driveLimitMills: Long,
    val shiftLimit: String,
    val shiftLimitMills: Long,
    val availDriveUntilBreak: String?,
    val availDriveUntilBreakMills: Long,
    val breakLimit: String?,
    val breakLimitMills: Long,
    val gainTimeWhen: String,
    val gainTimeWhenMills: Long,
    val gainTimeHowMuch: String,
    val gainTimeHowMuchMills: Long,
) : ResponseModel()

/**
 * eventType is plain text here; turning it into an EventType goes through
 * EventTypeStringConverter.fromString, which returns null for an unknown name.
 */
data class HosDriverHistoryChanged(
    override val requestCode: Int,
    val userName: String,
    val eventTime: String,
    val eventTimeMillis: Long,
    val eventType: String,
    val eventSubType: String,
    val odometer: Double,
    val vin: String,
    val engineHours: String,
    val engineHourMillis: Long,
    val distanceSinceLastValidCoord: Double,
    val notes: String,
) : ResponseModel()

/**
 * One broadcast can carry several warnings for the same user name.
 */
data class DriverWarningUpdate(
    override val requestCode: Int,
    val userName: String,
    val warnings: List<WarningUpdate>,
) : ResponseModel()

/**
 * Each entry's clock names the DriverClock that the violation belongs to.
 */
data class ViolationUpdateMessage(
    override val requestCode: Int,
    val userName: String,
    val violations: List<ViolationUpdate>,
) : ResponseModel()

/**
 * isMalfunction tells a malfunction from a diagnostic, the split that the malfunction check reply
 * makes with two lists.
 */
data class MalfDiagUpdate(
    override val requestCode: Int,
    val userId: String,
    val isMalfunction: Boolean,
    val eventCode: String,
    val eventDescription: String,
    val eventTime: String,
    val eventTimeMillis: Long,
    val eventType: String,
) : ResponseModel()

/**
 * Unlike PendingEditRequestsResponse, it holds a single PendingRequest, together with the buttons
 * and texts of a notification.
 */
data class HosPendingEditsUpdatesResponse(
    override val requestCode: Int,
    val pendingRequest: PendingRequest,
    val buttons: List<HosButton>,
    val notificationTitle: String,
    val notificationMessage: String,
) : ResponseModel()

/**
 * The distance is given in both miles and kilometres, but the limit only in miles, so a comparison
 * against the limit must use distanceMiles.
 */
data class DriverAirMileUpdate(
    override val requestCode: Int,
    val userId: String,
    val distanceMiles: Double,
    val distanceKm: Double,
    val originLatitude: Double,
    val originLongitude: Double,
    val drivingExceptionType: DrivingExceptionType,
    val airMileLimitMiles: Double,
) : ResponseModel()

/**
 * The certified day comes twice: as a Long in date and as text in dateString.
 */
data class HosLogsCertifiedResponse(
    override val requestCode: Int,
    val userId: String,
    val date: Long,
    val dateString: String,
    val dateCertifiedAutomatic: String,
    val dateCertifiedAutomaticMillis: Long,
) : ResponseModel()

/**
 * Holds only the action and the user; DriverAlertsUpdate adds buttons, texts and priority around
 * the same action type.
 */
data class DriverUiUpdate(
    override val requestCode: Int,
    val action: HosDialogAction,
    val userId: String,
) : ResponseModel()

data class DriverAlertsUpdate(
    override val requestCode: Int,
    val buttons: List<HosButton>,
    val action: HosDialogAction,
    val userId: String,
    val notificationTitle: String,
    val notificationBody: String,
    val priority: Priority,
    val replyAvailable: Boolean,
) : ResponseModel()

/**
 * A single enum value; the update carries no user.
 */
data class VbusConnectionStatusUpdate(
    override val requestCode: Int,
    val vBusConnectionStatus: VbusConnectionStatus,
) : ResponseModel()

/**
 * Speed is in km/h by its name; odometer and engine hours are Doubles whose unit this type does
 * not fix.
 */
data class VbusDataResponse(
    override val requestCode: Int,
    val vehicleName: String,
    val engineHours: Double,
    val engineRpm: Double,
    val isMoving: Boolean,
    val isIgnitionOn: Boolean,
    val odometer: Double,
    val speedInKph: Double,
    val latitude: Double,
    val longitude: Double,
) : ResponseModel()
