package com.solnonia.hos.model

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.UUID

interface IDriverHistory : IModel, Comparable<IRDriverHistory>, Serializable, IRDriverHistory {

    override var eventTime: RDateTime
    override var eventType: REventType
    override var recordStatus: RecordStatus
    override var canAdlHoursWorkShiftStart: RDateTime
    override var canAdlHoursWorkShiftEnd: RDateTime
    override var canAdlHoursDriving: RDuration
    override var canAdlHoursOnDuty: RDuration
    override var canAdlHoursOffDuty: RDuration
    override var canAdlHoursSleeper: RDuration
    override var canOffDutyTimeDeferred: RDuration

    /**
     * userServerId identifies the driver this record belongs to; changeRequestedBy and
     * changeRequestedByName record who asked for an edit.
     */
    var userServerId: Long
    var username: String
    var changeRequestedBy: Long
    var changeRequestedByName: String
    var coDriverUserIds: List<Long>
    var coDriverUsernames: List<String>

    /**
     * Nullable because a record may not be tied to a vehicle; getTruckVins only matches records
     * whose id equals the asset's id.
     */
    var vehicleAssetId: Long?
    var vin: String
    var trailerNumbers: String

    var location: String

    var latitude: Double
    var longitude: Double
    var recordOrigin: RecordOrigin
    var eventSequenceIdentifier: Long?
    var eventTypeSpecificData: String
    var state: RStateCountry
    var regulationMode: RegulationMode
    var gpsSource: GpsSource
    var odometerSource: OdometerSource

    var isDriverEdit: Boolean
    var editTime: RDateTime
    var modifiedAt: RDateTime
    var odometerKm: Double
    var engineHours: RDuration
    var elapsedEngineHours: RDuration
    var dataCheck: Int

    var uuid: UUID
    var relatedUuid: UUID
    var deletedAt: RDateTime
    var editReason: String
    var rejectionReason: String

    var isDiagnosticIndicator: Boolean
    var isMalfunctionIndicator: Boolean
    var note: String
    var note2: List<String>
    var shippingDocsManifestNo: String
    var speedKph: Double
    var endOdometerKm: Double
    var distanceLastGpsKm: Double
    var driveDistance: Double

    var certificationDate: RLocalDate
    var certificationCount: Int

    var autoEventEndTimestamp: RDateTime
    var validBeginTime: RDateTime
    var validEndTime: RDateTime
    var lastStateBorderCrossedTimestamp: RDateTime
    var accumulatedOdometerKm: Double


    /**
     * Only active records of a duty-status event type feed hours calculations; inactive or other
     * event types are skipped.
     */
    val isCalculationType: Boolean
        get() = (recordStatus == RecordStatus.Active) && isDutyStatusType()

    fun isWithinVbusConnectionSpans(time: RDateTime): Boolean

    var driverCalc: DriverCalc
    var nextViolation: RDriverViolation

    /**
     * Gets the violations for this log entry.
     */
    fun getViolations(
        includeWarning: Boolean = true,
        instant: RDateTime = RDateTime.MAX_DATE_TIME
    ): List<RDriverViolation> {
        return driverCalc.violations
    }

    val rejectedByUserServerIds: LinkedHashSet<Long>

    var emergencyStateList: List<RInterval>
    var isAgricultureException: Boolean
    var agricultureSpans: List<RInterval>
    var vbusConnectionSpanList: List<RInterval>
    var isYardMoves: Boolean
    var yardMovesSpanList: List<RInterval>
    var isPersonalConveyance: Boolean
    var personalConveyanceSpanList: List<RInterval>

    /**
     * Returns a new DriverHistory with every field assigned from this one. List, span, UUID and
     * driverCalc values are assigned by reference, so changing those objects in place affects both
     * copies; only replacing a property keeps them apart.
     */
    fun copy(): IDriverHistory {
        return DriverHistory().also { to ->
            to.id = this.id
            to.serverId = this.serverId
            to.lastChangedDate = this.lastChangedDate

            to.restState = this.restState
            to.versionNum = this.versionNum
            to.autoEventEndTimestamp = this.autoEventEndTimestamp
            to.canAdlHoursWorkShiftStart = this.canAdlHoursWorkShiftStart
            to.canAdlHoursWorkShiftEnd = this.canAdlHoursWorkShiftEnd
            to.canAdlHoursDriving = this.canAdlHoursDriving
            to.canAdlHoursOffDuty = this.canAdlHoursOffDuty
            to.canAdlHoursOnDuty = this.canAdlHoursOnDuty
            to.canAdlHoursSleeper = this.canAdlHoursSleeper
            to.certificationCount = this.certificationCount
            to.certificationDate = this.certificationDate
            to.changeRequestedBy = this.changeRequestedBy
            to.changeRequestedByName = this.changeRequestedByName
            to.coDriverUserIds = this.coDriverUserIds
            to.coDriverUsernames = this.coDriverUsernames
            to.dataCheck = this.dataCheck
            to.isDiagnosticIndicator = this.isDiagnosticIndicator
            to.distanceLastGpsKm = this.distanceLastGpsKm
            to.editReason = this.editReason
            to.engineHours = this.engineHours
            to.eventSequenceIdentifier = this.eventSequenceIdentifier
            to.eventTime = this.eventTime
            to.eventType = this.eventType
            to.eventTypeSpecificData = this.eventTypeSpecificData
            to.state = this.state
            to.gpsSource = this.gpsSource
            to.location = this.location
            to.latitude = this.latitude
            to.longitude = this.longitude
            to.isMalfunctionIndicator = this.isMalfunctionIndicator
            to.modifiedAt = this.modifiedAt
            to.note = this.note
            to.odometerKm = this.odometerKm
            to.driveDistance = this.driveDistance
            to.odometerSource = this.odometerSource
            to.recordOrigin = this.recordOrigin
            to.recordStatus = this.recordStatus
            to.rejectionReason = this.rejectionReason
            to.regulationMode = this.regulationMode
            to.relatedUuid = this.relatedUuid
            to.userServerId = this.userServerId
            to.username = this.username
            to.shippingDocsManifestNo = this.shippingDocsManifestNo
            to.speedKph = this.speedKph
            to.trailerNumbers = this.trailerNumbers
            to.vehicleAssetId = this.vehicleAssetId
            to.vin = this.vin
            to.deletedAt = this.deletedAt
            to.editTime = this.editTime
            to.isDriverEdit = this.isDriverEdit
            to.validBeginTime = this.validBeginTime
            to.validEndTime = this.validEndTime
            to.uuid = this.uuid
            to.accumulatedOdometerKm = this.accumulatedOdometerKm
            to.agricultureSpans = this.agricultureSpans
            to.driverCalc = this.driverCalc
            to.elapsedEngineHours = this.elapsedEngineHours
            to.endOdometerKm = this.endOdometerKm
            // endTimestamp is copied although it is not declared in this interface; it comes from
            // an inherited type.
            to.endTimestamp = this.endTimestamp
            to.isAgricultureException = this.isAgricultureException
            to.isPersonalConveyance = this.isPersonalConveyance
            to.isYardMoves = this.isYardMoves
            to.lastStateBorderCrossedTimestamp = this.lastStateBorderCrossedTimestamp
            to.nextViolation = this.nextViolation
            to.personalConveyanceSpanList = this.personalConveyanceSpanList
            // rejectedByUserServerIds is read-only, so its contents are added to the new record's
            // own set rather than the set being shared. The copy therefore keeps this set's
            // insertion order without sharing it.
            to.rejectedByUserServerIds.addAll(this.rejectedByUserServerIds)
            to.vbusConnectionSpanList = this.vbusConnectionSpanList
            to.yardMovesSpanList = this.yardMovesSpanList
            to.emergencyStateList = this.emergencyStateList
        }
    }

    /**
     * Produces the lighter rules-engine record, carrying only the id, event time, event type,
     * note, record status and the Canadian additional-hours and deferral fields. Every other field
     * is left out, so rules evaluated on this object cannot see location, vehicle, odometer or
     * span data.
     */
    fun toRDriverHistory(): RDriverHistory {
        // The id is passed as its string form, so the numeric id becomes the rules-engine
        // identifier.
        return RDriverHistory(
            id.toString(),
            canAdlHoursWorkShiftStart,
            canAdlHoursWorkShiftEnd,
            canAdlHoursDriving,
            canAdlHoursOffDuty,
            canAdlHoursOnDuty,
            canAdlHoursSleeper,
            canOffDutyTimeDeferred,
            eventTime,
            eventType,
            note,
            recordStatus
        )
    }
}
