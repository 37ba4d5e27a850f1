/*
 * Adapts the values a caller gathers into the IDataModel view the output generators read. Six
 * properties implement the interface straight from the constructor. The rest are getters that
 * rename or convert a constructor field, so each value is stored once. Data-class equality and
 * copy cover only the constructor fields, and the getters follow them.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import java.io.File

/**
 * Everything needed to build one USA (FMCSA) ELD output file, under the names the USA transfer
 * gathers it by. The CMV is the first selected vehicle: [vehicleName] is its unit number and
 * [truckNumber] its VIN. The file name ends in nine zeros, since no suffix is chosen.
 */
data class FmcsaDataModel(
    override val carrierName: String,
    val carrierDotNumber: String?,
    val vehicleName: String,
    val truckNumber: String,
    val rDateTime: RDateTime,
    val userFirstName: String,
    override val driverHistoryList: List<IDriverHistory>,
    val userLastName: String,
    val cdlState: String,
    val cdlNumber: String,
    val username: String,
    val userSuffix: String,
    override val eldAuthenticationValue: String,
    val eldIdentifier: String,
    override val eldRegistrationId: String,
    val selectedVehicleList: Collection<IAsset>,
    val isExemptDriver: Boolean,
    val outputFileComment: String,
    val cycleDays: String,
    val exportDirectory: File?,
    val shippingDocuments: String?,
    override val startTimeOfDay: RLocalTime,
    val homeTerminalTimeZone: RTimeZone,
    val attachedTrailerList: List<String>,
    val unIdentifiedDriverHistory: List<IDriverHistory>,
    override val users: List<IUser>
) : IDataModel {
    /**
     * Stays nullable, so a missing DOT number reaches the generators as null.
     */
    override val carrierUsDotNumber: String? get() = carrierDotNumber
    override val cmvUnitNumber: String get() = vehicleName
    override val cmvVin: String get() = truckNumber
    /**
     * Returns the value fixed at construction, not the clock at each read, so every part built
     * from one model shares one timestamp.
     */
    override val currentDateTime: RDateTime get() = rDateTime
    override val driverFirstName: String get() = userFirstName
    override val driverLastName: String get() = userLastName
    override val driverSuffix: String get() = userSuffix
    override val driverUsername: String get() = username
    override val driverLicenseIssuingState: String get() = cdlState
    override val driverLicenseNumber: String get() = cdlNumber
    override val eldId: String get() = eldIdentifier
    /**
     * Builds a new Set on every read; duplicates in selectedVehicleList collapse by their equals,
     * so the same asset listed twice yields one element.
     */
    override val vehicles: Set<IAsset> get() = selectedVehicleList.toSet()
    override val isExemptDriverConfig: Boolean get() = isExemptDriver
    override val fileComment: String get() = outputFileComment
    override val multiDayBasisUsed: String get() = cycleDays
    /**
     * Always null for this model, whatever the other fields hold.
     */
    override val nineDigitFileNameSuffix: String? get() = null
    /**
     * Passed through unchanged, null included.
     */
    override val shippingDocNumber: String? get() = shippingDocuments
    /**
     * The home terminal's zone, not the device's.
     */
    override val timezone: RTimeZone get() = homeTerminalTimeZone
    override val trailerNumbers: List<String> get() = attachedTrailerList
    /**
     * Kept apart from driverHistoryList; the records without a driver stay in their own list.
     */
    override val unidentifiedDriverHistoryList: List<IDriverHistory> get() = unIdentifiedDriverHistory
}
