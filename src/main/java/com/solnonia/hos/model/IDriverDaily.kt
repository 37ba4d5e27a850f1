/*
 * Describes a driver's log day and derives from its fields the cycle in force and the day's time
 * bounds. getCycle and cycle choose among the three country cycles. toStartOfDay and toEndOfDay
 * turn the date, start time and home terminal zone into instants, and the extensions build on
 * them. Each Boolean extension comes as both a function and a property whose getter carries its
 * own JVM name, so Java callers see both without a clash.
 */
package com.solnonia.hos.model

import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.IllegalInstantException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.UnlistedTrailer

/**
 * One driver's log for one log day: the day's header (carrier, cycle, equipment, shipping
 * documents, exceptions), its certification and the day's totals. A log day starts at
 * [startTimeOfDay] in the home terminal's time zone on [logDate] and lasts until the same time
 * on the next day.
 */
interface IDriverDaily : IModel {
    var logDate: RLocalDate
    var userServerId: Long
    var username: String
    var driverFullName: String

    var homeTerminalTimeZone: RTimeZone
    var homeTerminalAddress: String
    var startTimeOfDay: RLocalTime
    var carrier: String
    var carrierDotNumber: String
    var mainOfficeAddress: String

    var cargo: RCargo
    var cycleUsa: RCycle
    var cycleCan: RCycle
    var cycleMex: RCycle
    var operatingZone: ROperatingZone
    var exceptions: Set<RHosException>
    var exceptionRemarks: String?
    var canOffDutyDeferDay: CanOffDutyDeferDay
    var canTotalPCDist: Double
    var canPCLimitReachedTs: RDateTime?

    var certified: Boolean
    var certifyTimestamp: RDateTime?
    var manualLog: Boolean
    var pdfToken: String?

    var coDrivers: List<IUser>
    var coDriverHistory: List<IUser>
    var vehicle: IAsset?
    var vehicleHistory: List<IAsset>
    var trailersAttached: MutableList<IAsset>
    var trailerHistory: List<IAsset>
    var unlistedTrailersAttached: MutableList<UnlistedTrailer>
    var unlistedTrailerHistory: List<UnlistedTrailer>
    var useGpsOdometer: Boolean

    var shippingDocsManifest: String
    var shippingDocsShipperCommodity: String

    var androidOsVersion: String?
    var androidSoftwareVersion: String?
    var iosOsVersion: String?
    var iosSoftwareVersion: String?

    var totalDrivingHours: RDuration?
    var totalOnDutyNDHours: RDuration?
    var totalOffDutyHours: RDuration?
    var totalSleeperHours: RDuration?
    var totalWaitingAtWellSiteHours: RDuration?

    /**
     * The cycle the day follows in [country].
     */
    fun getCycle(country: RCountry): RCycle = when (country) {
        // Every country other than Canada and Mexico, the USA included, reads the US cycle.
        RCountry.Canada -> cycleCan
        RCountry.Mexico -> cycleMex
        else -> cycleUsa
    }

    /**
     * The cycle of the day's operating zone; setting it sets the cycle of the cycle's own country.
     */
    var cycle: RCycle
        get() = getCycle(operatingZone.toRCountry())
        set(value) {
            // The setter routes by the value's own country, not by the zone. With a US zone,
            // setting a Canadian cycle changes cycleCan, and the getter still returns the US
            // cycle.
            when (value.country) {
                RCountry.Canada -> cycleCan = value
                RCountry.Mexico -> cycleMex = value
                else -> cycleUsa = value
            }
        }

    /**
     * When the log day starts. A start time that falls in a daylight-saving gap is taken as
     * midnight plus the start time, which lands past the gap.
     */
    fun toStartOfDay(): RDateTime = startOf(logDate)

    /**
     * When the log day ends: the start of the next log day, which is not part of this one.
     */
    fun toEndOfDay(): RDateTime = startOf(logDate.plusDays(1))

    private fun startOf(date: RLocalDate): RDateTime =
        try {
            // Throws IllegalInstantException when the start time does not exist on that date in
            // the zone.
            date.toRDateTime(startTimeOfDay, homeTerminalTimeZone)
        } catch (ex: IllegalInstantException) {
            // Take a 02:30 start on a day whose clocks jump from 02:00 to 03:00: midnight plus 2 h
            // 30 min of elapsed time lands at 03:30.
            date.toRDateTimeAtStartOfDay(homeTerminalTimeZone).plusMillis(startTimeOfDay.millisOfDay)
        }
}

/**
 * Whether the log day is going on now.
 */
@get:JvmName("isCurrentDayProperty")
val IDriverDaily.isCurrentDay: Boolean
    get() = isCurrentDay()

/**
 * The day is half-open, start included and end excluded, so at exactly the end the next day is the
 * current one. now is read once, so both bounds test the same instant.
 */
fun IDriverDaily.isCurrentDay(): Boolean = RDateTime.now().let { it >= toStartOfDay() && it < toEndOfDay() }

/**
 * A Boolean property named isX gets a JVM getter isX(), which would clash with the function of the
 * same name; hence the renamed getter.
 */
@get:JvmName("isCanOffDutyDeferDay1Property")
val IDriverDaily.isCanOffDutyDeferDay1: Boolean
    get() = isCanOffDutyDeferDay1()

fun IDriverDaily.isCanOffDutyDeferDay1(): Boolean = canOffDutyDeferDay == CanOffDutyDeferDay.Day1

@get:JvmName("isCanOffDutyDeferDay2Property")
val IDriverDaily.isCanOffDutyDeferDay2: Boolean
    get() = isCanOffDutyDeferDay2()

fun IDriverDaily.isCanOffDutyDeferDay2(): Boolean = canOffDutyDeferDay == CanOffDutyDeferDay.Day2

/**
 * The day's co-drivers' user ids (alias, else email), e.g. "ann, bob@example.com".
 */
fun IDriverDaily.getCoDriverHistoryIds(): String =
    coDriverHistory.joinToString(", ") { it.alias.ifEmpty { it.email } }

/**
 * The same clash arises here, since both compile to static methods with one IDriverDaily
 * parameter. With no co-drivers the result is empty.
 */
@JvmName("coDriverHistoryIdsOf")
fun getCoDriverHistoryIds(daily: IDriverDaily): String = daily.getCoDriverHistoryIds()
