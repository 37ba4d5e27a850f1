/*
 * Holds every value that one driver's data transfer output needs, as an immutable IDataModel. Most
 * properties override the interface. currentTotalOdometerKm, currentTotalEngineHours,
 * homeTerminalAddress and principalPlaceOfBusiness are declared only here, so code that reads them
 * needs a CanDataModel rather than the interface. The secondary constructor takes the caller's own
 * names and turns a null comment into an empty string. It passes the odometer delta and the engine
 * hours into the two current-total properties. It feeds the primary constructor by position, so
 * both parameter lists must keep the same order.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * As a data class, its equals, hashCode and copy work over all thirty primary-constructor
 * properties, including the history lists and the user list. The nullable fields are
 * nineDigitFileNameSuffix, the two current totals, carrierUsDotNumber and shippingDocNumber. The
 * secondary constructor always sets the last two to null, so only a direct primary-constructor
 * call can fill them.
 */
data class CanDataModel(
    override val carrierName: String,
    override val cmvUnitNumber: String,
    override val cmvVin: String,
    override val currentDateTime: RDateTime,
    override val driverFirstName: String,
    override val driverHistoryList: List<IDriverHistory>,
    override val driverLastName: String,
    override val driverLicenseIssuingState: String,
    override val driverLicenseNumber: String,
    override val driverUsername: String,
    override val driverSuffix: String,
    override val eldAuthenticationValue: String,
    override val eldId: String,
    override val eldRegistrationId: String,
    override val vehicles: Set<IAsset>,
    override val isExemptDriverConfig: Boolean,
    override val fileComment: String,
    override val multiDayBasisUsed: String,
    override val nineDigitFileNameSuffix: String?,
    override val startTimeOfDay: RLocalTime,
    override val timezone: RTimeZone,
    override val trailerNumbers: List<String>,
    override val unidentifiedDriverHistoryList: List<IDriverHistory>,
    override val users: List<IUser>,
    val currentTotalOdometerKm: Double?,
    val currentTotalEngineHours: RDuration?,
    val homeTerminalAddress: String,
    val principalPlaceOfBusiness: String,
    override val carrierUsDotNumber: String?,
    override val shippingDocNumber: String?
) : IDataModel {

    /**
     * The Canadian transfer gathers the values under these names. The home terminal's position is
     * taken but not written: the CCMTA file has no field for it. No US DOT number or shipping
     * document number goes in a Canadian file.
     */
    constructor(
        carrierName: String,
        currentAssetName: String,
        currentAssetVin: String,
        currentLogDate: RDateTime,
        currentUserFirstName: String,
        historyList: List<IDriverHistory>,
        currentUserLastName: String,
        cdlJurisdiction: String,
        cdlNumber: String,
        userName: String,
        currentUserSuffix: String,
        eldAuthenticationValue: String,
        eldId: String,
        eldRegistrationId: String,
        vehicles: Set<IAsset>,
        exemptDriver: Boolean,
        comment: String?,
        cycleDays: String,
        spare: String?,
        startOfDay: RLocalTime,
        baseTimeZone: RTimeZone,
        trailers: List<String>,
        unidentifiedHistoryList: List<IDriverHistory>,
        users: List<IUser>,
        statedHomeTerminalLocation: String,
        mainOfficeLocation: String,
        homeTerminalLatitude: Double?,
        homeTerminalLongitude: Double?,
        currentVehicleOdometerValueDelta: Double?,
        engineHours: RDuration?,
    ) : this(
        carrierName, currentAssetName, currentAssetVin, currentLogDate, currentUserFirstName, historyList,
        currentUserLastName, cdlJurisdiction, cdlNumber, userName, currentUserSuffix, eldAuthenticationValue,
        eldId, eldRegistrationId, vehicles, exemptDriver, comment.orEmpty(), cycleDays, spare, startOfDay, baseTimeZone,
        trailers, unidentifiedHistoryList, users, currentVehicleOdometerValueDelta, engineHours,
        statedHomeTerminalLocation, mainOfficeLocation, null, null
    )
}
