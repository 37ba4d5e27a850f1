/*
 * Declares the kotlinx.serialization classes used to decode the JSON extras of replies, plus two
 * plain classes for violation and warning entries. Only EldMalfunctionDataModel maps a key by
 * hand, with SerialName. The response formats skip extra keys, but no property here has a default,
 * so a missing key makes decoding fail. ViolationUpdate and WarningUpdate are not marked
 * Serializable.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The JSON payloads of the HOS app's replies. The app writes them with Gson, which names each key
// after the field, so the field names below are the format.

/** A vehicle or trailer; an unlisted trailer has id -1. */
@Serializable
data class EquipmentListOptionModel(
    val id: Long,
    val name: String,
    val type: AssetType,
    val isSelected: Boolean,
)

/** A driver logged in to the HOS app. */
@Serializable
data class LoggedInUserModel(
    val userId: String,
    val isForeground: Boolean,
    val isBackground: Boolean,
)

/** The number of edit requests and unidentified records waiting for a driver's answer. */
@Serializable
data class PendingRequest(
    val accountName: String,
    val pendingRequestCount: Int,
)

/**
 * The key is numUncertifiedlogs with a lowercase "l", and the JSON must spell it exactly so.
 */
@Serializable
data class UncertifiedLogsJSON(
    val numUncertifiedlogs: Int,
)

/**
 * Kotlin keeps the "is" prefix in a Boolean's serial name, so the key is isTeamDrivingSupported,
 * not teamDrivingSupported.
 */
@Serializable
data class AccountSettingsUtil(
    val personalConveyanceAllowed: Boolean,
    val yardMovesAllowed: Boolean,
    val isTeamDrivingSupported: Boolean,
)

/** The open ELD diagnostics and malfunctions of the driver and vehicle. */
@Serializable
data class MalfunctionAndDiagnosticsQueryDataModel(
    val hasUnreadDataDiagnostic: Boolean,
    val hasMalfunctions: Boolean,
    val diagnostics: List<EldMalfunctionDataModel>,
    val malfunctions: List<EldMalfunctionDataModel>,
)

/** One diagnostic or malfunction: when it began, what it is and its event type name. */
@Serializable
data class EldMalfunctionDataModel(
    val beginTimestampMillis: Long,
    val description: String,
    @SerialName("event_type_name") val eventTypeName: String,
)

/** One violation of a driver violation update; the lists of the broadcast give one entry each. */
data class ViolationUpdate(
    val ruleType: String,
    val code: Int,
    val clock: DriverClock,
    val iconLabel: String,
    val message: String,
    val timestamp: String,
    val timestampMillis: Long,
    val title: String,
)

/** One warning of a driver warning update. */
data class WarningUpdate(
    val ruleType: String,
    val timestamp: String,
    val timestampMillis: Long,
    val title: String,
    val message: String,
)
