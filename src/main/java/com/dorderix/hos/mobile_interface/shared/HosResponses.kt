/*
 * Declares the payload classes of successful replies, each a ResponseModel subtype, so a caller
 * receives them inside Response.Success and tells them apart by type alone. Most take requestCode
 * as a constructor property. The account settings, ELD dialogs, shipment info and shipping docs
 * replies instead derive it in a getter. Because of that getter, requestCode is left out of those
 * classes' data-class equals, hashCode, toString and component functions. Several pairs share one
 * shape and differ only in type, which is what keeps them distinct for a caller.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AccountSettingsUtil
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EldMalfunctionDataModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.LoggedInUserModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UncertifiedLogsJSON
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks

// The payloads of the HOS app's successful replies, one per request action (see getHosResponse).
// A returnCode field holds the reply's RESULT_CODE, except in the account, dialog and shipping
// replies whose first field is named returnCode: there it holds the request code.

data class HosLoginResponse(
    override val requestCode: Int,
    val eventType: EventType.DutyStatus,
    val availableDriveTimeMillis: Long,
    val availableShiftTimeMillis: Long,
    val currentCycle: String,
) : ResponseModel()

/**
 * The same fields as the plain login reply; only the type lets a caller tell an SSO login reply
 * from the other.
 */
data class HosLoginSSOResponse(
    override val requestCode: Int,
    val eventType: EventType.DutyStatus,
    val availableDriveTimeMillis: Long,
    val availableShiftTimeMillis: Long,
    val currentCycle: String,
) : ResponseModel()

data class HosLogoutResponse(override val requestCode: Int, val userId: String) : ResponseModel()

data class HosEldLogInResponse(override val requestCode: Int) : ResponseModel()

data class HosEldLogoutResponse(override val requestCode: Int) : ResponseModel()

data class HosLoggedInUsersResponse(
    override val requestCode: Int,
    val loggedInUsers: List<LoggedInUserModel>,
) : ResponseModel()

data class HosPinValidationResponse(override val requestCode: Int, val userId: String) : ResponseModel()

/**
 * Carries no user id, only whether one was found.
 */
data class JwtTokenSSOResponse(override val requestCode: Int, val isUserIDFound: Boolean) : ResponseModel()

/**
 * requestCode and returnCode are separate properties here and can differ; clockList has one
 * UserHosClocks entry per driver.
 */
data class HosClockResponse(
    override val requestCode: Int,
    val clockList: List<UserHosClocks>,
    val returnCode: Int,
) : ResponseModel()

/**
 * allowedStatuses is typed as the EventType base, so unlike the login replies it may hold
 * YardMoves and PersonalConveyance as well as duty statuses.
 */
data class HosAllowedStatusesResponse(
    override val requestCode: Int,
    val allowedStatuses: List<EventType>,
    val isPCEnabled: Boolean,
    val isYMEnabled: Boolean,
    val userId: String,
) : ResponseModel()

data class HosCreateUVAResponse(override val requestCode: Int, val userId: String) : ResponseModel()

data class HosChangeHistoryResponse(override val requestCode: Int, val userId: String) : ResponseModel()

data class HosHistoryChangeDialogResponse(override val requestCode: Int, val userId: String) : ResponseModel()

data class PendingEditRequestsResponse(
    override val requestCode: Int,
    val pendingRequests: List<PendingRequest>,
    val userId: String,
) : ResponseModel()

data class PendingEditDialogResponse(
    override val requestCode: Int,
    val userId: String,
    val driverEditsPrimaryDriver: Int,
) : ResponseModel()

/**
 * Unlike the account and shipping replies, this one keeps requestCode and returnCode as two
 * independent properties.
 */
data class GetCertifiedLogPdfResponse(
    override val requestCode: Int,
    val userId: String,
    val filePdf: String,
    val date: String,
    val resultValue: String,
    val returnCode: Int,
) : ResponseModel()

/**
 * Its user field is spelled userID, not userId as in the other replies, so code reading it by name
 * must use that spelling.
 */
data class HosNumberOfUncertifiedLogsResponse(
    override val requestCode: Int,
    val uncertifiedLogsJSON: UncertifiedLogsJSON,
    val userID: String,
) : ResponseModel()

data class HosUncertifiedLogsDialogResponse(override val requestCode: Int, val userId: String) : ResponseModel()

data class HosAddRemarkDialogResponse(override val requestCode: Int, val userId: String) : ResponseModel()

data class HosChangeCycleDialogResponse(override val requestCode: Int, val userId: String) : ResponseModel()

data class DisableLockScreenResponse(override val requestCode: Int, val userId: String) : ResponseModel()

/**
 * distanceUnit is the OdometerUnits enum, so only miles or kilometres can be reported.
 */
data class HosChangeDistanceUnitsResponse(
    override val requestCode: Int,
    val userId: String,
    val distanceUnit: OdometerUnits,
) : ResponseModel()

data class DriverAlertActionResponse(override val requestCode: Int) : ResponseModel()

data class SwitchDriverResponse(override val requestCode: Int) : ResponseModel()

data class ChangeVehicleResponse(override val requestCode: Int) : ResponseModel()

data class HosSwitchEquipmentResponse(
    override val requestCode: Int,
    val userId: String,
    val editVehicleResult: String,
) : ResponseModel()

/**
 * Only the plate number and plate state may be null; the state is the State enum, so a plate state
 * outside that list has no value here.
 */
data class HosVehicleQueryResponse(
    override val requestCode: Int,
    val licensePlateNumber: String?,
    val licensePlateState: State?,
    val vehicleName: String,
    val vin: String,
    val vBusDevice: String,
    val deviceConnectionType: String,
    val description: String,
    val macAddress: String,
    val manufacturer: String,
    val wifiAPSsid: String,
    val ssid: String,
    val wifiSsid: String,
) : ResponseModel()

data class HosVehicleUpdateResponse(override val requestCode: Int, val returnCode: Int) : ResponseModel()

/**
 * Holds the same option type as the trailer change reply, plus a userId.
 */
data class HosGetEquipmentListResponse(
    override val requestCode: Int,
    val equipmentListOptions: List<EquipmentListOptionModel>,
    val userId: String,
) : ResponseModel()

/**
 * Uses the same EquipmentListOptionModel as the equipment list reply but carries no userId.
 */
data class ChangeTrailerResponse(
    override val requestCode: Int,
    val equipments: List<EquipmentListOptionModel>,
) : ResponseModel()

data class HosManualVbusConnectionResponse(override val requestCode: Int) : ResponseModel()

/**
 * driverId is a Long, while the other replies identify a user by a String userId.
 */
data class DriverProfileResponse(
    override val requestCode: Int,
    val userName: String,
    val firstName: String,
    val lastName: String,
    val driverId: Long,
    val carrierName: String,
    val dotCarrierNumber: String,
    val drivingRule: String,
    val homeTerminalTimezone: String,
    val homeTerminalTimezoneOffset: Int,
) : ResponseModel()

data class HosDvirResponse(
    override val requestCode: Int,
    val userId: String,
    val dvirReviewStatus: DvirReviewStatus,
) : ResponseModel()

/**
 * The two flags and two lists of MalfunctionAndDiagnosticsQueryDataModel, laid out flat, with a
 * userId added.
 */
data class MalfunctionDiagCheckResponse(
    override val requestCode: Int,
    val userId: String,
    val hasUnreadDataDiagnostic: Boolean,
    val hasMalfunctions: Boolean,
    val diagnostics: List<EldMalfunctionDataModel>,
    val malfunctions: List<EldMalfunctionDataModel>,
) : ResponseModel()

data class HosAccountSettingsResponse(
    val returnCode: Int,
    val accountSettingsUtil: AccountSettingsUtil,
    val userId: String,
) : ResponseModel() {
    // A getter, not a constructor property, so copy(returnCode = 5) yields requestCode 5 as well,
    // and two replies differing only in requestCode cannot exist.
    override val requestCode: Int get() = returnCode
}

data class HosEldDialogsResponse(val returnCode: Int, val userId: String) : ResponseModel() {
    /**
     * Derived from returnCode in the same way as the account settings reply.
     */
    override val requestCode: Int get() = returnCode
}

/**
 * Has the same shipper and list fields as the shipping docs dialog reply, plus a driverId.
 */
data class GetShipmentInfoResponse(
    val returnCode: Int,
    val userId: String,
    val driverId: Long,
    val shipperName: String,
    val documentNumbers: List<String>,
    val commodities: List<String>,
) : ResponseModel() {
    /**
     * Derived from returnCode, so it is not part of this class's equality.
     */
    override val requestCode: Int get() = returnCode
}

data class HosShippingDocsDialogResponse(
    val returnCode: Int,
    val userId: String,
    val shipperName: String,
    val documentNumbers: List<String>,
    val commodities: List<String>,
) : ResponseModel() {
    /**
     * Derived from returnCode, like the other three derived replies.
     */
    override val requestCode: Int get() = returnCode
}

data class ChangeShipmentResponse(override val requestCode: Int, val userId: String) : ResponseModel()
