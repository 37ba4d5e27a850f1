/*
 * Mutable Model implementing IDriverDaily, with one var per field of the daily log and a default
 * for each, so a bare instance is complete. Two defaults are taken at construction time: logDate
 * from RLocalDate.now() and homeTerminalTimeZone from RTimeZone.getDefault(). The nested Builder
 * wraps a single instance, and its setters write straight into it.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * A driver's daily log as stored and synced: the day's header, equipment, certification and
 * totals (see IDriverDaily).
 */
class DriverDaily : Model(), IDriverDaily {
    /**
     * Evaluated when the object is created, so a log built without logDate carries the creation
     * date.
     */
    override var logDate: RLocalDate = RLocalDate.now()
    override var userServerId: Long = 0
    override var username: String = ""
    override var driverFullName: String = ""

    override var homeTerminalTimeZone: RTimeZone = RTimeZone.getDefault()
    override var homeTerminalAddress: String = ""
    override var startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT
    override var carrier: String = ""
    override var carrierDotNumber: String = ""
    override var mainOfficeAddress: String = ""

    override var cargo: RCargo = RCargo.PROPERTY
    /**
     * Each country keeps its own cycle. Only the chosen operatingZone tells which one applies.
     */
    override var cycleUsa: RCycle = RCycle.US70hr8days
    override var cycleCan: RCycle = RCycle.Can70hr7daysSouth
    override var cycleMex: RCycle = RCycle.Mexico
    override var operatingZone: ROperatingZone = USAZone
    override var exceptions: Set<RHosException> = emptySet()
    override var exceptionRemarks: String? = null
    override var canOffDutyDeferDay: CanOffDutyDeferDay = CanOffDutyDeferDay.None
    override var canTotalPCDist: Double = 0.0
    override var canPCLimitReachedTs: RDateTime? = null

    /**
     * certified and certifyTimestamp are separate fields, and nothing here keeps them consistent.
     */
    override var certified: Boolean = false
    override var certifyTimestamp: RDateTime? = null
    override var manualLog: Boolean = false
    override var pdfToken: String? = null

    override var coDrivers: List<IUser> = emptyList()
    override var coDriverHistory: List<IUser> = emptyList()
    override var vehicle: IAsset? = null
    override var vehicleHistory: List<IAsset> = emptyList()
    /**
     * The attached trailer lists are mutable so they can be changed in place. The history lists
     * are read-only List values and are replaced as a whole.
     */
    override var trailersAttached: MutableList<IAsset> = mutableListOf()
    override var trailerHistory: List<IAsset> = emptyList()
    override var unlistedTrailersAttached: MutableList<UnlistedTrailer> = mutableListOf()
    override var unlistedTrailerHistory: List<UnlistedTrailer> = emptyList()
    override var useGpsOdometer: Boolean = false

    override var shippingDocsManifest: String = ""
    override var shippingDocsShipperCommodity: String = ""

    /**
     * Each of these version strings is null unless it is assigned. The Builder only sets the two
     * Android ones.
     */
    override var androidOsVersion: String? = null
    override var androidSoftwareVersion: String? = null
    override var iosOsVersion: String? = null
    override var iosSoftwareVersion: String? = null

    /**
     * The totals default to null, so an unset total is distinct from a zero duration.
     */
    override var totalDrivingHours: RDuration? = null
    override var totalOnDutyNDHours: RDuration? = null
    override var totalOffDutyHours: RDuration? = null
    override var totalSleeperHours: RDuration? = null
    override var totalWaitingAtWellSiteHours: RDuration? = null

    /**
     * Shows only the id, log date, user and certified flag.
     */
    override fun toString(): String = "DriverDaily(id=$id, $logDate of user $userServerId, certified=$certified)"

    /**
     * Builds a daily log value by value; a value not given keeps the default above.
     */
    class Builder {
        /**
         * Every setter writes into this one instance. Fields without a setter here, such as
         * certified, exceptionRemarks, the iOS versions or the totals, keep their defaults and
         * must be set on the built log.
         */
        private val d = DriverDaily()

        fun logDate(value: RLocalDate) = apply { d.logDate = value }
        fun userServerId(value: Long) = apply { d.userServerId = value }
        fun username(value: String) = apply { d.username = value }
        fun driverFullName(value: String) = apply { d.driverFullName = value }
        fun homeTerminalTimeZone(value: RTimeZone) = apply { d.homeTerminalTimeZone = value }
        fun homeTerminalAddress(value: String) = apply { d.homeTerminalAddress = value }
        fun startTimeOfDay(value: RLocalTime) = apply { d.startTimeOfDay = value }
        fun carrier(value: String) = apply { d.carrier = value }
        fun carrierDotNumber(value: String) = apply { d.carrierDotNumber = value }
        fun mainOfficeAddress(value: String) = apply { d.mainOfficeAddress = value }
        fun cargo(value: RCargo) = apply { d.cargo = value }
        fun cycleUsa(value: RCycle) = apply { d.cycleUsa = value }
        fun cycleCan(value: RCycle) = apply { d.cycleCan = value }
        fun cycleMex(value: RCycle) = apply { d.cycleMex = value }
        fun operatingZone(value: ROperatingZone) = apply { d.operatingZone = value }
        fun exceptions(value: Set<RHosException>) = apply { d.exceptions = value }
        fun canOffDutyDeferDay(value: CanOffDutyDeferDay) = apply { d.canOffDutyDeferDay = value }
        fun coDrivers(value: List<IUser>) = apply { d.coDrivers = value }
        fun coDriverHistory(value: List<IUser>) = apply { d.coDriverHistory = value }
        fun vehicle(value: IAsset?) = apply { d.vehicle = value }
        fun vehicleHistory(value: List<IAsset>) = apply { d.vehicleHistory = value }
        /**
         * The given list is copied into a new MutableList, so later changes to the caller's list
         * do not reach the log, and the reverse holds too.
         */
        fun trailersAttached(value: List<IAsset>) = apply { d.trailersAttached = value.toMutableList() }
        fun trailerHistory(value: List<IAsset>) = apply { d.trailerHistory = value }
        fun shippingDocsManifest(value: String) = apply { d.shippingDocsManifest = value }
        fun shippingDocsShipperCommodity(value: String) = apply { d.shippingDocsShipperCommodity = value }
        fun androidOsVersion(value: String?) = apply { d.androidOsVersion = value }
        fun androidSoftwareVersion(value: String?) = apply { d.androidSoftwareVersion = value }
        /**
         * restState is not declared in this class, so this setter writes a member inherited from a
         * supertype.
         */
        fun restState(value: RestState) = apply { d.restState = value }

        /**
         * Returns the wrapped instance itself, not a copy. A second build() returns the same
         * object, and setter calls made after build() change the log already handed out.
         */
        fun build(): DriverDaily = d
    }
}
