/*
 * Declares only vals, so a generator can read its inputs but not change them through this view.
 * The nullable ones (carrier DOT number, file name suffix, shipping document number) are values
 * that may be absent.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Read-only view of the data the output generators need for one file; the driver, carrier and
 * vehicle values are read through it instead of from the database.
 */
interface IDataModel {

    val startTimeOfDay: RLocalTime

    val carrierName: String
    val carrierUsDotNumber: String?

    val timezone: RTimeZone

    val isExemptDriverConfig: Boolean

    val fileComment: String
    /**
     * The name says nine digits, but nothing in this interface enforces that length.
     */
    val nineDigitFileNameSuffix: String?

    val trailerNumbers: List<String>
    val users: List<IUser>

    /**
     * A Set, so each vehicle appears at most once, unlike users and trailer numbers, which are
     * lists.
     */
    val vehicles: Set<IAsset>

    /**
     * One value per model, not a clock the generator reads.
     */
    val currentDateTime: RDateTime

    val cmvUnitNumber: String
    val cmvVin: String

    /**
     * Separate from driverHistoryList, so records without an assigned driver are not mixed into
     * the driver's own list.
     */
    val unidentifiedDriverHistoryList: List<IDriverHistory>

    val driverHistoryList: List<IDriverHistory>

    val driverLicenseNumber: String
    val driverLicenseIssuingState: String

    val shippingDocNumber: String?

    val driverUsername: String
    val driverLastName: String

    val driverFirstName: String

    val driverSuffix: String

    val eldAuthenticationValue: String

    val multiDayBasisUsed: String

    val eldRegistrationId: String

    val eldId: String
}
