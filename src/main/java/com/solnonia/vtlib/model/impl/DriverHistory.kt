/*
 * Carries one driver-history record through the app. It holds the stored and sent fields, plus
 * derived fields (end odometer, end time, driverCalc, the span lists) that the HOS calculation
 * fills in after loading. Records sort by eventTime alone, so two records with the same event time
 * compare as equal whatever their ids. isWithinVbusConnectionSpans only reads
 * vbusConnectionSpanList, so it is false while that list is empty. The nested Builder wraps one
 * private instance, either a blank one or a copy of an existing record. Each setter changes that
 * instance in place and returns the builder for chaining, and build() hands out a further copy, so
 * one builder can produce several independent records.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import java.util.LinkedHashSet
import java.util.UUID

/**
 * One record of a driver's history (duty status, intermediate, remark, certification, ...), as
 * stored in the DriverHistory table and sent to the server. The fields marked not exposed are
 * worked out by the HOS calculation on every load and are neither stored nor sent.
 */
class DriverHistory : Model(), IDriverHistory {

    /**
     * EPOCH, OffDuty and Active are what a record holds until its time, type and status are set,
     * for example through the Builder.
     */
    override var eventTime: RDateTime = RDateTime.EPOCH
    override var eventType: REventType = OffDuty
    override var recordStatus: RecordStatus = RecordStatus.Active
    /**
     * The canAdl fields default to EPOCH and ZERO, so a record where they were never set reads as
     * no shift span and no hours; the Builder's matching setters are the way shown here to fill
     * them.
     */
    override var canAdlHoursWorkShiftStart: RDateTime = RDateTime.EPOCH
    override var canAdlHoursWorkShiftEnd: RDateTime = RDateTime.EPOCH
    override var canAdlHoursDriving: RDuration = RDuration.ZERO
    override var canAdlHoursOnDuty: RDuration = RDuration.ZERO
    override var canAdlHoursOffDuty: RDuration = RDuration.ZERO
    override var canAdlHoursSleeper: RDuration = RDuration.ZERO
    override var canOffDutyTimeDeferred: RDuration = RDuration.ZERO

    /**
     * Ids default to 0 and names to an empty string. coDriverUserIds and coDriverUsernames are
     * separate lists, so whoever sets them must keep their entries in step.
     */
    override var userServerId: Long = 0
    override var username: String = ""
    override var changeRequestedBy: Long = 0
    override var changeRequestedByName: String = ""
    override var coDriverUserIds: List<Long> = emptyList()
    override var coDriverUsernames: List<String> = emptyList()

    /**
     * null means no vehicle. The Builder also turns 0 into null, so 0 and null are never two
     * different states when a record comes from the Builder.
     */
    override var vehicleAssetId: Long? = null
    override var vin: String = ""
    override var trailerNumbers: String = ""
    override var location: String = ""
    override var latitude: Double = 0.0
    override var longitude: Double = 0.0
    override var recordOrigin: RecordOrigin = RecordOrigin.Auto
    /**
     * Stays null until a sequence number is assigned; the Builder accepts null as well.
     */
    override var eventSequenceIdentifier: Long? = null
    override var eventTypeSpecificData: String = ""
    /**
     * null when no state or country is set.
     */
    override var state: RStateCountry? = null
    override var regulationMode: RegulationMode = RegulationMode.ELD
    override var gpsSource: GpsSource = GpsSource.EITHER_DEVICE
    override var odometerSource: OdometerSource = OdometerSource.ECU

    /**
     * The Builder's isDriverEdited setter and driverEdited getter write and read this flag.
     */
    override var isDriverEdit: Boolean = false
    override var editTime: RDateTime? = null
    override var modifiedAt: RDateTime? = null
    /**
     * This is the reading stored with the record; endOdometerKm and accumulatedOdometerKm below
     * are separate values that the calculation derives.
     */
    override var odometerKm: Double = 0.0
    override var engineHours: RDuration = RDuration.ZERO
    override var elapsedEngineHours: RDuration = RDuration.ZERO
    override var dataCheck: Int = 0

    /**
     * Both stay null unless set. EldMalfunction.driverHistoryUUID points at a record through this
     * uuid.
     */
    override var uuid: UUID? = null
    override var relatedUuid: UUID? = null
    override var deletedAt: RDateTime? = null
    override var editReason: String = ""
    override var rejectionReason: String = ""

    override var isDiagnosticIndicator: Boolean = false
    override var isMalfunctionIndicator: Boolean = false
    /**
     * note is a single string and note2 a list; the Builder turns a null for either into an empty
     * value, because neither field is nullable.
     */
    override var note: String = ""
    override var note2: List<String> = emptyList()
    override var shippingDocsManifestNo: String = ""
    override var speedKph: Double = 0.0
    override var distanceLastGpsKm: Double = 0.0
    override var driveDistance: Double = 0.0

    /**
     * certificationDate is a local date, not a date-time, and stays null unless set;
     * certificationCount starts at 0.
     */
    override var certificationDate: RLocalDate? = null
    override var certificationCount: Int = 0

    override var autoEventEndTimestamp: RDateTime? = null
    /**
     * validBeginTime defaults to EPOCH, while a null validEndTime leaves the end of the span
     * unset.
     */
    override var validBeginTime: RDateTime = RDateTime.EPOCH
    override var validEndTime: RDateTime? = null

    /**
     * The users who rejected this record when it was offered to them (unidentified driving).
     */
    override val rejectedByUserServerIds: LinkedHashSet<Long> = LinkedHashSet()

    /**
     * endOdometerKm and accumulatedOdometerKm start at 0.0 on every new or loaded object. They
     * only hold real readings after the calculation has run.
     */
    @Expose(serialize = false, deserialize = false)
    override var endOdometerKm: Double = 0.0

    @Expose(serialize = false, deserialize = false)
    override var lastStateBorderCrossedTimestamp: RDateTime = RDateTime.EPOCH

    @Expose(serialize = false, deserialize = false)
    override var accumulatedOdometerKm: Double = 0.0

    /**
     * MAX_DATE_TIME marks an end not yet worked out, so such a record sorts after every real time
     * in any end-time comparison.
     */
    @Expose(serialize = false, deserialize = false)
    override var endTimestamp: RDateTime = RDateTime.MAX_DATE_TIME

    /**
     * Every new DriverHistory builds its own empty DriverCalc, so the default object is not shared
     * between records.
     */
    @Expose(serialize = false, deserialize = false)
    override var driverCalc: DriverCalc = DriverCalc.Builder().build()

    /**
     * Stays null until the calculation finds an upcoming violation for this record.
     */
    @Expose(serialize = false, deserialize = false)
    override var nextViolation: RDriverViolation? = null

    /**
     * Each flag below is paired with its span list. The lists start empty, so a check against them
     * finds nothing until the calculation fills them.
     */
    @Expose(serialize = false, deserialize = false)
    override var emergencyStateList: List<RInterval> = emptyList()

    @Expose(serialize = false, deserialize = false)
    override var isAgricultureException: Boolean = false

    @Expose(serialize = false, deserialize = false)
    override var agricultureSpans: List<RInterval> = emptyList()

    @Expose(serialize = false, deserialize = false)
    override var vbusConnectionSpanList: List<RInterval> = emptyList()

    @Expose(serialize = false, deserialize = false)
    override var isYardMoves: Boolean = false

    @Expose(serialize = false, deserialize = false)
    override var yardMovesSpanList: List<RInterval> = emptyList()

    @Expose(serialize = false, deserialize = false)
    override var isPersonalConveyance: Boolean = false

    @Expose(serialize = false, deserialize = false)
    override var personalConveyanceSpanList: List<RInterval> = emptyList()

    /**
     * The rules engine knows a record by its local id, as toRDriverHistory names it.
     */
    override val rulesId: String
        get() = id.toString()

    /**
     * True when time falls inside one of the spans during which the vehicle bus was connected.
     */
    override fun isWithinVbusConnectionSpans(time: RDateTime): Boolean =
        vbusConnectionSpanList.any { it.contains(time) }

    /**
     * Records are ordered by event time, as the rules engine's own copies are.
     */
    override fun compareTo(other: IRDriverHistory): Int = eventTime.compareTo(other.eventTime)

    /**
     * Prints only the ids, type, time, status and user, enough to tell records apart in logs
     * without dumping every field.
     */
    override fun toString(): String =
        "DriverHistory(id=$id, serverId=$serverId, $eventType at $eventTime, $recordStatus, user=$userServerId)"

    /**
     * Builds a record field by field; Builder(history) starts from a copy of an existing record,
     * so the original is left as it is.
     */
    class Builder private constructor(private val h: DriverHistory) {

        /**
         * Starts from a blank record carrying every default of the class.
         */
        constructor() : this(DriverHistory())

        /**
         * The given record is copied first, so the setters never touch it. The copy must be a
         * DriverHistory, or the cast throws ClassCastException.
         */
        constructor(history: IDriverHistory) : this(history.copy() as DriverHistory)

        /**
         * For example, 42 is stored as 42, while 0 and null are both stored as null.
         */
        fun vehicleAssetId(value: Long?) = apply { h.vehicleAssetId = value?.takeIf { it != 0L } }
        fun coDriverUserIds(value: List<Long>) = apply { h.coDriverUserIds = value }
        fun coDriverUsernames(value: List<String>) = apply { h.coDriverUsernames = value }
        fun diagnosticIndicator(value: Boolean) = apply { h.isDiagnosticIndicator = value }
        fun malfunctionIndicator(value: Boolean) = apply { h.isMalfunctionIndicator = value }
        fun distanceLastGpsKm(value: Double) = apply { h.distanceLastGpsKm = value }
        fun engineHours(value: RDuration) = apply { h.engineHours = value }
        fun eventType(value: REventType) = apply { h.eventType = value }
        fun eventTime(value: RDateTime) = apply { h.eventTime = value }
        fun state(value: RStateCountry?) = apply { h.state = value }
        fun gpsSource(value: GpsSource) = apply { h.gpsSource = value }
        fun latitude(value: Double) = apply { h.latitude = value }
        fun longitude(value: Double) = apply { h.longitude = value }
        /**
         * This setter, like note, note2, changeRequestedByName, editReason, shippingDocsManifestNo
         * and trailerNumbers, turns null into an empty string or list, because the record's fields
         * are not nullable.
         */
        fun location(value: String?) = apply { h.location = value ?: "" }
        fun odometerKm(value: Double) = apply { h.odometerKm = value }
        fun odometerSource(value: OdometerSource) = apply { h.odometerSource = value }
        fun recordStatus(value: RecordStatus) = apply { h.recordStatus = value }
        fun recordOrigin(value: RecordOrigin) = apply { h.recordOrigin = value }
        fun regulationMode(value: RegulationMode) = apply { h.regulationMode = value }
        fun speedKph(value: Double) = apply { h.speedKph = value }
        fun userServerId(value: Long) = apply { h.userServerId = value }
        fun username(value: String) = apply { h.username = value }
        fun uuid(value: UUID?) = apply { h.uuid = value }
        fun relatedUuid(value: UUID?) = apply { h.relatedUuid = value }
        fun vin(value: String) = apply { h.vin = value }
        fun modifiedAt(value: RDateTime?) = apply { h.modifiedAt = value }
        fun editTime(value: RDateTime?) = apply { h.editTime = value }
        fun note(value: String?) = apply { h.note = value ?: "" }

        /**
         * restState belongs to Model, not to this class, but is set on the same wrapped instance
         * before build().
         */
        fun restState(value: RestState) = apply { h.restState = value }
        fun note2(value: List<String>?) = apply { h.note2 = value ?: emptyList() }
        fun eventTypeSpecificData(value: String) = apply { h.eventTypeSpecificData = value }
        fun changeRequestedByName(value: String?) = apply { h.changeRequestedByName = value ?: "" }
        fun editReason(value: String?) = apply { h.editReason = value ?: "" }
        /**
         * The setter and the driverEdited getter share one flag, so a caller can check it partway
         * through a chain before build().
         */
        fun isDriverEdited(value: Boolean) = apply { h.isDriverEdit = value }
        val driverEdited: Boolean get() = h.isDriverEdit
        fun driveDistance(value: Double) = apply { h.driveDistance = value }
        fun certificationDate(value: RLocalDate?) = apply { h.certificationDate = value }
        fun certificationCount(value: Int) = apply { h.certificationCount = value }
        /**
         * null is allowed here and clears any sequence number taken over from a copied record.
         */
        fun eventSequenceIdentifier(value: Long?) = apply { h.eventSequenceIdentifier = value }
        fun shippingDocsManifestNo(value: String?) = apply { h.shippingDocsManifestNo = value ?: "" }
        fun trailerNumbers(value: String?) = apply { h.trailerNumbers = value ?: "" }
        fun canOffDutyTimeDeferred(value: RDuration) = apply { h.canOffDutyTimeDeferred = value }
        fun canAdlHoursWorkShiftStart(value: RDateTime) = apply { h.canAdlHoursWorkShiftStart = value }
        fun canAdlHoursWorkShiftEnd(value: RDateTime) = apply { h.canAdlHoursWorkShiftEnd = value }
        fun canAdlHoursDriving(value: RDuration) = apply { h.canAdlHoursDriving = value }
        fun canAdlHoursOnDuty(value: RDuration) = apply { h.canAdlHoursOnDuty = value }
        fun canAdlHoursOffDuty(value: RDuration) = apply { h.canAdlHoursOffDuty = value }
        fun canAdlHoursSleeper(value: RDuration) = apply { h.canAdlHoursSleeper = value }

        /**
         * The record as set so far; the builder keeps no link to it afterwards.
         */
        fun build(): DriverHistory = h.copy() as DriverHistory
    }
}
