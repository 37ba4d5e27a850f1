/*
 * Defines the driver log record used by the hours-of-service rules, together with list extensions
 * that search and filter a driver's history. The private getActiveHistoryForEndTimeStamp widens a
 * time range out to the neighbouring usable duty statuses and keeps the records that overlap the
 * range. The driver, personal conveyance, FMCSA, CCMTA, vehicle and pending-edit helpers all start
 * from its result. The index-based helpers start at positions returned by findHistoryBegin or
 * findHistoryEnd and step backward or forward through the list in its stored order to find a
 * previous or next duty status, a power-on, a certification, a shift reset or an intermediate
 * event.
 */
package com.solnonia.hos.model

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCCMTAType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isFMCSAType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.UUID

/**
 * One driver log event. It holds the inputs the rules library reads (time, type, status and the
 * canAdl* values) and the ELD record data: location, odometer, engine hours, edit and rejection
 * state, and the cached calculation results.
 */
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

    var userServerId: Long
    var username: String
    var changeRequestedBy: Long
    var changeRequestedByName: String
    var coDriverUserIds: List<Long>
    var coDriverUsernames: List<String>

    var vehicleAssetId: Long?
    var vin: String
    var trailerNumbers: String

    var location: String

    var latitude: Double
    var longitude: Double
    var recordOrigin: RecordOrigin
    var eventSequenceIdentifier: Long?
    var eventTypeSpecificData: String
    var state: RStateCountry?
    var regulationMode: RegulationMode
    var gpsSource: GpsSource
    var odometerSource: OdometerSource

    var isDriverEdit: Boolean
    var editTime: RDateTime?
    var modifiedAt: RDateTime?
    var odometerKm: Double
    var engineHours: RDuration
    var elapsedEngineHours: RDuration
    var dataCheck: Int

    var uuid: UUID?
    var relatedUuid: UUID?
    var deletedAt: RDateTime?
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

    var certificationDate: RLocalDate?
    var certificationCount: Int

    var autoEventEndTimestamp: RDateTime?
    var validBeginTime: RDateTime
    var validEndTime: RDateTime?
    var lastStateBorderCrossedTimestamp: RDateTime
    var accumulatedOdometerKm: Double


    /**
     * Only active duty-status-type records count; getPrevStatus and isBetweenAutoDriving use this
     * to pick the records that drive the calculation.
     */
    val isCalculationType: Boolean
        get() = (recordStatus == RecordStatus.Active) && isDutyStatusType()

    fun isWithinVbusConnectionSpans(time: RDateTime): Boolean

    /**
     * Cached calculation results: getViolations returns its violations, and the shift reset
     * searches read its shiftResetTs.
     */
    var driverCalc: DriverCalc
    var nextViolation: RDriverViolation?

    /**
     * Gets the violations for this log entry.
     */
    fun getViolations(
        includeWarning: Boolean = true,
        instant: RDateTime = RDateTime.MAX_DATE_TIME
    ): List<RDriverViolation> {
        return driverCalc.violations
    }

    /**
     * Read-only reference, so copy() fills the new record's set instead of assigning it.
     */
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
     * Builds a new DriverHistory by assigning each property from this record, including id and
     * serverId, so the copy stands for the same stored record.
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
            to.canOffDutyTimeDeferred = this.canOffDutyTimeDeferred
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
            to.note2 = this.note2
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
            to.endTimestamp = this.endTimestamp
            to.isAgricultureException = this.isAgricultureException
            to.isPersonalConveyance = this.isPersonalConveyance
            to.isYardMoves = this.isYardMoves
            to.lastStateBorderCrossedTimestamp = this.lastStateBorderCrossedTimestamp
            to.nextViolation = this.nextViolation
            to.personalConveyanceSpanList = this.personalConveyanceSpanList
            // rejectedByUserServerIds cannot be reassigned, so its entries are added to the copy's
            // own set.
            to.rejectedByUserServerIds.addAll(this.rejectedByUserServerIds)
            to.vbusConnectionSpanList = this.vbusConnectionSpanList
            to.yardMovesSpanList = this.yardMovesSpanList
            to.emergencyStateList = this.emergencyStateList
        }
    }

    /**
     * Passes the rules library only the id as a string, the canAdl* values, event time and type,
     * note and record status; location, odometer, vehicle and edit data are not carried over.
     */
    override fun toRDriverHistory(): RDriverHistory {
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

/**
 * The function form of [IDriverHistory.isCalculationType].
 */
@JvmName("isCalculationTypeOf")
fun IDriverHistory.isCalculationType(): Boolean = isCalculationType

/**
 * The function form of [IDriverHistory.isDriverEdit].
 */
@JvmName("isDriverEditOf")
fun IDriverHistory.isDriverEdit(): Boolean = isDriverEdit

/**
 * Walks the active records in list order and keeps each violation whose timestamp lies in
 * interval. A violation equal to one already kept is skipped, so duplicates shared between records
 * appear once, in first-seen order.
 */
fun List<IDriverHistory>.getAllViolations(
    ruleSetIsUS: Boolean,
    interval: RInterval
): List<RDriverViolation> {
    val listViolations = mutableListOf<RDriverViolation>()
    for (i in this) {
        if (i.recordStatus == RecordStatus.Active) {
            for (v in i.getViolations(ruleSetIsUS)) {
                if (interval.contains(v.timestamp) && !listViolations.contains(v)) {
                    listViolations.add(v)
                }
            }
        }
    }
    return listViolations
}

fun List<IDriverHistory>.getLastActiveDuty(
    daily: IDriverDaily,
): IDriverHistory {
    // Starts at the position findHistoryBegin gives for the end of daily's day and steps back to
    // the nearest active duty status. Index 0 is never tested, so if no later record qualifies the
    // first record is returned whatever its type or status.
    var index: Int = findHistoryBegin(daily.toEndOfDay())

    while (index > 0 && (!this[index].eventType.isDutyStatus() || this[index].recordStatus.isNotActive())) {
        index--
    }

    return this[index]
}

/**
 * Finds where the run of off-duty-type statuses reaching timestamp began. Example: active OnDuty
 * at 06:00, OffDuty at 12:00 and OffDuty at 14:00 with timestamp 15:00 walks back past 14:00 and
 * 12:00, stops at the on-duty record and returns the 12:00 record. If the nearest qualifying
 * status is not off-duty type, this[0] is returned.
 */
fun List<IDriverHistory>.getStartOffDutyFromTimestamp(
    timestamp: RDateTime
): IDriverHistory {

    var record: IDriverHistory = this[0]
    var index: Int = findHistoryEnd(timestamp)

    if (index >= 0) {
        do {
            // index is decremented before the read at index + 1, so the first pass examines the
            // position findHistoryEnd returned and the last pass examines index 0.
            --index
            val history: IDriverHistory = this[index + 1]
            // Inactive records, non-duty events and zero-length statuses are passed over; they
            // neither end the run nor become the result.
            if (history.isActive()
                && history.eventType.isDutyStatus()
                && (history.calcDuration() != RDuration.ZERO)
            ) {
                if (!history.eventType.isOffDutyType())
                    break
                else
                    record = history
            }
        } while (index >= 0)
    }

    return record
}

private fun getActiveHistoryForEndTimeStamp(
    history: List<IDriverHistory>,
    begDate: RDateTime,
    endDate: RDateTime
): List<IDriverHistory> {
    var listHist = history

    // Steps back to the usable duty status in effect at begDate (duty-status type, non-zero
    // duration, active), so a status that began before the range is still considered; the walk
    // stops at index 0.
    var begIndex: Int = listHist.findHistoryBegin(begDate)
    while (begIndex > 0
        && (!listHist[begIndex].isDutyStatusType()
                || (listHist[begIndex].calcDuration() == RDuration.ZERO)
                || listHist[begIndex].recordStatus.isNotActive())
    ) {
        begIndex--
    }
    // Starts one past findHistoryEnd and moves forward to the next usable duty status. Because
    // subList's end is exclusive, that status is left out while the events before it are kept;
    // endIndex may reach size.
    var endIndex: Int = listHist.findHistoryEnd(endDate)
    endIndex++
    while (endIndex < listHist.size &&
        ((!listHist[endIndex].isDutyStatusType())
                || (listHist[endIndex].calcDuration() == RDuration.ZERO)
                || listHist[endIndex].recordStatus.isNotActive())
    ) {
        endIndex++
    }

    val hours = RInterval(begDate, endDate)
    listHist = listHist.subList(begIndex, endIndex)
    val result = mutableListOf<IDriverHistory>()
    for (h in listHist) {
        // duty statuses last until their end timestamp, other events are single instants
        val timestamp = if (h.eventType.isDutyStatusType()) h.endTimestamp else h.eventTime
        // case1 keeps records starting inside [begDate, endDate) and case2 keeps records ending
        // inside it. case3 keeps a duty status that spans the whole range. Example: for
        // 08:00–10:00, an OffDuty from 00:00 to 09:00 passes case2, a Driving from 07:00 to 11:00
        // passes only case3, and an event at exactly 10:00 fails all three.
        val case1 = (hours.start <= h.eventTime && h.eventTime < hours.end)
        val case2 = (hours.start <= timestamp && timestamp < hours.end)
        val case3 = RInterval(h.eventTime, timestamp).contains(hours)
                && h.eventType.isDutyStatusType()

        // Record status is checked only when the boundaries are chosen, so inactive records inside
        // the window still reach the result.
        if (case1 || case2 || case3) {
            result.add(h)
        }
    }

    return result
}

fun List<IDriverHistory>.getFilteredHistoryForDriver(
    beginTime: RDateTime,
    endTime: RDateTime,
    excludeBorderCrossings: Boolean = false,
    excludeStartOfDayOdo: Boolean = false,
    excludeVbusEvents: Boolean = false,
    skipFilter: Boolean = false,
    filterAobrdType: Boolean = false,
    isIncludingPowerUpEvent: Boolean = true
): List<IDriverHistory> {
    val allActiveHistory = getActiveHistoryForEndTimeStamp(this, beginTime, endTime)
    // skipFilter returns the widened window unchanged, with every event type and mode.
    if (skipFilter) {
        return allActiveHistory
    }
    val filteredList = mutableListOf<IDriverHistory>()

    for (i in allActiveHistory) {
        // AOBRD-mode records are dropped when filterAobrdType is set, and PowerOn or PowerOnRP
        // when power-up events are not wanted; these checks come before the FMCSA test, so they
        // apply to FMCSA types too.
        if ((filterAobrdType && i.regulationMode == RegulationMode.AOBRD)
            || (!isIncludingPowerUpEvent && (i.eventType == PowerOn || i.eventType == PowerOnRP))
        ) {
            continue
        }
        // Past that point FMCSA-type events are always kept. Other events are kept only if they
        // are Internal, are not an EldIdentifier, and are not a border crossing, start-of-day
        // odometer or vbus event whose exclude flag is set.
        if (!i.eventType.isFMCSAType()) {
            if (i.eventType !is Internal
                || (excludeBorderCrossings && i.eventType is BorderCrossing)
                || (excludeStartOfDayOdo && i.eventType is StartOfDayOdo)
                || (excludeVbusEvents && (i.eventType is VbusConnected || i.eventType is VbusDisconnected))
                || i.eventType is EldIdentifier
            ) {
                continue
            }
        }

        filteredList.add(i)
    }

    return filteredList
}

/**
 * The driver's filtered history of the time range, less the AOBRD records unless
 * [includeAobrdEvents], and less the driving or off-duty statuses as asked.
 */
fun getFilteredHistoryForDriver(
    historyList: List<IDriverHistory>,
    beginTime: RDateTime,
    endTime: RDateTime,
    includeAobrdEvents: Boolean,
    excludeDutyStatusDriving: Boolean,
    excludeDutyStatusOffDuty: Boolean
): List<IDriverHistory> = historyList.getFilteredHistoryForDriver(beginTime, endTime, filterAobrdType = !includeAobrdEvents)
    .filterNot { (excludeDutyStatusDriving && it.eventType == Driving) || (excludeDutyStatusOffDuty && it.eventType == OffDuty) }

/**
 * Keeps, in window order, only the records of the widened window whose type is PC.
 */
fun List<IDriverHistory>.getPersonalConveyancePairs(
    beginTime: RDateTime,
    endTime: RDateTime
): List<IDriverHistory> {

    val pcHistories = mutableListOf<IDriverHistory>()

    getActiveHistoryForEndTimeStamp(this, beginTime, endTime).forEach {
        if (it.eventType is PC) {
            pcHistories.add(it)
        }
    }

    return pcHistories
}

/**
 * Same widened window, limited to FMCSA-type events; record status inside the window isn't checked
 * here.
 */
fun List<IDriverHistory>.getFilteredHistoryForFmcsa(
    beginTime: RDateTime,
    endTime: RDateTime
): MutableList<IDriverHistory> {

    val fmcsaHistories = mutableListOf<IDriverHistory>()

    getActiveHistoryForEndTimeStamp(this, beginTime, endTime).forEach {
        if (it.eventType.isFMCSAType()) {
            fmcsaHistories.add(it)
        }
    }

    return fmcsaHistories
}

/**
 * Same widened window, limited to CCMTA-type events.
 */
fun List<IDriverHistory>.getFilteredHistoryForCcmta(
    beginTime: RDateTime,
    endTime: RDateTime
): MutableList<IDriverHistory> {

    val filteredHistory = mutableListOf<IDriverHistory>()

    getActiveHistoryForEndTimeStamp(this, beginTime, endTime).forEach {
        if (it.eventType.isCCMTAType()) {
            filteredHistory.add(it)
        }
    }

    return filteredHistory
}

fun List<IDriverHistory>.getFilteredListForVehicle(
    beginTime: RDateTime,
    endTime: RDateTime,
    vehicleAssetIds: List<Long>
): MutableList<IDriverHistory> {

    val filteredList = mutableListOf<IDriverHistory>()

    for (hist in getActiveHistoryForEndTimeStamp(this, beginTime, endTime)) {
        // A record with a null vehicleAssetId never matches, since vehicleAssetIds holds only
        // non-null ids.
        if (hist.vehicleAssetId in vehicleAssetIds) {
            filteredList.add(hist)
        }
    }

    return filteredList
}

/**
 * Check if there are no events for the current daily log day
 */
fun List<IRDriverHistory>.isNoEventForTheDay(
    daily: IDriverDaily
): Boolean {
    val startDayTs = daily.toStartOfDay()
    val endDayTs = daily.toEndOfDay()
    val begin = findHistoryBegin(startDayTs)
    val end = findHistoryEnd(endDayTs)
    return begin == end
}

/**
 * Returns last cargo securement remark or null
 */
fun List<IDriverHistory>.getLastCargoSecurementRemark(): IDriverHistory? {
    var remark: IDriverHistory? = null
    // Scans the whole list, so the CargoSecurement latest in list order wins, whatever its record
    // status.
    for (h in this) {
        if (h.eventType is CargoSecurement) {
            remark = h
        }
    }
    return remark
}

fun List<IDriverHistory>.getPrevPowerOnEventByRDateTime(
    timestamp: RDateTime
): IDriverHistory? {
    // Searches from the end of the list backward and returns the first active PowerOn or PowerOnRP
    // at or before timestamp; null if none.
    for (i in lastIndex downTo 0) {
        val h = this[i]
        if (h.recordStatus == RecordStatus.Active && h.eventTime <= timestamp &&
            (h.eventType == PowerOn || h.eventType == PowerOnRP)
        ) {
            return h
        }
    }
    return null
}

fun List<IDriverHistory>.getCertificationEventForLogDay(
    logDay: RLocalDate,
): MutableList<IDriverHistory> {
    val listCertEvents = mutableListOf<IDriverHistory>()
    for (h in this) {
        // Record status isn't checked, so inactive Certify events for the day are included; the
        // result is a fresh mutable list.
        if (h.certificationDate == logDay && h.eventType == Certify) {
            listCertEvents.add(h)
        }
    }
    return listCertEvents.toMutableList()
}

/**
 * Returns the certification count of the latest event for [certificationDate] plus one, at most 9
 */
fun List<IDriverHistory>.getNumCertifiedEvent(certificationDate: RLocalDate): Int {
    var certNum = 1
    // Takes the last record in the list with this certification date, whatever its type or status.
    // Example: a count of 3 gives 4, a count of 9 gives 10 and is capped to 9, and no match leaves
    // 1.
    for (i in lastIndex downTo 0) {
        val h = this[i]
        if (h.certificationDate != null && certificationDate == h.certificationDate) {
            certNum = h.certificationCount + 1
            break
        }
    }

    return if (certNum > 9) 9 else certNum
}

fun List<IDriverHistory>.getNextStatus(
    instant: RDateTime,
    inactiveEvents: Boolean
): Int? {
    // Returns an index, not a record: the first duty status strictly after instant that is active,
    // or of any status when inactiveEvents is set; null if none remains.
    var i = findHistoryBegin(instant)
    val size = this.size

    while (i < size) {
        val h = this[i]
        if (h.eventType.isDutyStatus() && (h.recordStatus == RecordStatus.Active || inactiveEvents) &&
            h.eventTime > instant) {
            return i
        }
        i++
    }

    return null
}

fun List<IDriverHistory>.getPrevStatus(
    instant: RDateTime
): Int {
    // Walks back from findHistoryEnd to the nearest active duty-status-type record strictly before
    // instant, and throws RuntimeException when none exists.
    var i = findHistoryEnd(instant)
    while (i >= 0) {
        val h = this[i]
        if (h.isCalculationType() && h.eventTime < instant) {
            return i
        }
        i--
    }
    throw RuntimeException("$TAG getPrevHist")
}

fun List<IDriverHistory>.getPrevDutyStatusType(
    instant: RDateTime
): Int {
    var i = findHistoryEnd(instant)
    while (i >= 0) {
        val h = this[i]
        // Same search as getPrevStatus, but the status test is recordStatus.isNotActive() instead
        // of requiring RecordStatus.Active.
        if (h.eventType.isDutyStatusType() && !h.recordStatus.isNotActive() && h.eventTime < instant) {
            return i
        }
        i--
    }
    throw RuntimeException("$TAG getPrevHist")
}

fun List<IDriverHistory>.isDoingSplitSleeper(daily: IDriverDaily): Boolean {
    val filtered = mutableListOf<IDriverHistory>()
    // Uses the day's filtered driver history with default flags, so AOBRD records and power-on
    // events remain.
    val driverHistory = getFilteredHistoryForDriver(
        daily.toStartOfDay(),
        daily.toEndOfDay(),
        skipFilter = false
    )

    for (i in driverHistory) {
        if (i.isActive() && i.eventType.isSleeper()) {
            filtered.add(i)
        }
    }

    // Ordered by each record's full span from eventTime to endTimestamp, not clipped to the day;
    // h1 and h2 are the two longest active sleeper records.
    val sorted = filtered.sortedByDescending { RDuration(it.eventTime, it.endTimestamp) }
    val h1 = sorted.firstOrNull()
    val h2 = sorted.drop(1).firstOrNull()

    return if (h1 == null || h2 == null) {
        false
    } else if (h1.calcDuration() < 7.hours) {
        false
    } else {
        h1.calcDuration() + h2.calcDuration() >= 10.hours
    }
}

/**
 * Reads the last logged active ELD Identifier value from the history.
 *
 * If history does not have a logged ELD Identifier yet - the ELD identifier from the account
 * properties for [vbusDevice] and [appType] is returned.
 */
fun List<IDriverHistory>.getLastELDIdentifier(
    accProp: AccountPropertyUtil,
    vbusDevice: VbusDevice,
    appType: AppType,
): String? {
    // The identifier is read from the note of the newest active EldIdentifier record.
    val driverIdHistory = reversed().firstOrNull { it.isActive() && it.eventType is EldIdentifier }
    return if (driverIdHistory == null) accProp.getEldIdentifier(vbusDevice, appType) else driverIdHistory.note
}

fun List<IDriverHistory>.hasPendingEditRequestsUntil(
    dutyInstant: RDateTime?,
    daily: IDriverDaily?
): Boolean {
    // With both arguments set, only the window from the start of daily's day to dutyInstant is
    // checked; if either is null the whole list is.
    val filteredHistory = if (dutyInstant != null && daily != null) {
        val fromDay = daily.toStartOfDay()
        getActiveHistoryForEndTimeStamp(this, fromDay, dutyInstant)
    } else {
        this
    }

    return filteredHistory.reversed().any { it.recordStatus == RecordStatus.InactiveChangeRequested }
}

fun List<IDriverHistory>.isBetweenAutoDriving(
    historyTimestamp: RDateTime,
    instant: RDateTime
): Boolean {
    // Needs a calculation-type record at or before the findHistoryBegin position, because the
    // backward walk below has no lower bound.
    var driveTs = findHistoryBegin(historyTimestamp)
    var h = this[driveTs]


    var case: Boolean = false
    val inx = getNextStatus(historyTimestamp, false)

    while (!h.isCalculationType()) {
        h = this[--driveTs]
    }

    if (h.eventType is Driving && h.recordOrigin == RecordOrigin.Auto) {
        // The auto-driving span ends at autoEventEndTimestamp when set, else at the next active
        // duty status after historyTimestamp, else at instant.
        val nextEventTimestamp = if (h.autoEventEndTimestamp != null) h.autoEventEndTimestamp!!
        else if (inx != null) this[inx].eventTime
        else instant
        // Both ends are strict. Example: auto Driving from 10:00 with the next status at 11:00
        // gives true for 10:30 and false for 10:00.
        if (h.eventTime < historyTimestamp && nextEventTimestamp > historyTimestamp) {
            case = true
        }
    }

    return case
}

/**
 * Both helpers scan every record regardless of record status.
 */
fun List<IDriverHistory>.hasDiagnosticOrClear() =
    any { it.eventType.isDiagnostic() || it.eventType.isDiagnosticClear() }

fun List<IDriverHistory>.hasMalfunctionOrClear() =
    any { it.eventType.isMalfunction() || it.eventType.isMalfunctionClear() }

fun List<IDriverHistory>.findFirstOnDutyEventAfterLastShiftReset(
    dateTime: RDateTime
): IDriverHistory? {
    val lastShiftResetIndex = findIndexOfLastShiftReset(dateTime)
    // With no shift reset at or before dateTime the index is -1, so the scan starts at the first
    // record; record status isn't checked.
    for (i in (lastShiftResetIndex+1)..lastIndex) {
        val event = this[i]
        if (event.eventType.isOnDuty() || event.eventType.isDriving()) {
            // When either coordinate carries the manual-entry marker, the first later event with
            // both coordinates known is returned, whatever its type.
            if (event.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                || event.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                return getNextEventWithKnownPosition(i)
            } else {
                return event
            }
        }
    }
    return null
}

fun List<IDriverHistory>.getNextEventWithKnownPosition(
    currentIndex: Int
): IDriverHistory? {
    // Checks only coordinates, so the event returned may be of any type or status; null when none
    // follows currentIndex.
    for (i in (currentIndex + 1)..lastIndex) {
        val event = this[i]
        if (event.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            && event.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
            return event
        }
    }
    return null
}

/**
 * Returns the last event whose cached Shift Reset TS is before [dateTime]. If there is none,
 * the earliest event with a set time before [dateTime] is returned.
 */
fun List<IDriverHistory>.findTheLastShiftReset(dateTime: RDateTime): IDriverHistory? {
    var lastDayOffEvent: IDriverHistory? = null
    for (i in lastIndex downTo 0) {
        val event = this[i]
        val shiftResetTs = event.driverCalc.shiftResetTs
        // Uses isBefore, so unlike findIndexOfLastShiftReset, which accepts a reset at exactly
        // dateTime, a reset equal to dateTime doesn't count.
        if (shiftResetTs != null && shiftResetTs.isBefore(dateTime)) {
            return event
        }
        if (!event.eventTime.isEqual(RDateTime.EPOCH) // if event time is not set, we do not want to take this event into consideration
            && event.eventTime.isBefore(dateTime)) {
            // The scan runs backward and overwrites this value, so the earliest event with a set
            // time before dateTime is what remains.
            lastDayOffEvent = event
        }
    }
    return lastDayOffEvent
}

fun List<IDriverHistory>.findIndexOfLastShiftReset(
    dateTime: RDateTime
): Int {
    for (i in lastIndex downTo 0) {
        val shiftResetTs = this[i].driverCalc.shiftResetTs
        // Compares millis with <=, so a reset exactly at dateTime counts; -1 means no record has
        // such a reset.
        if (shiftResetTs != null && shiftResetTs.millis <= dateTime.millis) {
            return i
        }
    }
    return -1
}

fun List<IDriverHistory>.findFirstDutyStatusAfterLastIntermediateEvent(
    regulationMode: RegulationMode
): IDriverHistory? {
    val interIndex = indexOfLastInterBeforeNextDutyStatus(regulationMode)
    // Returns the first active duty status after the last qualifying Inter. With no such status,
    // the Inter itself is returned, and with no Inter (index -1) the result is null.
    for (i in (interIndex + 1) until size) {
        if (this[i].isActive() && this[i].eventType.isDutyStatus())
            return this[i]
    }
    return if (interIndex == -1) null else this[interIndex]
}

fun List<IRDriverHistory>.getCanOffDutyTimeDeferred(
    daily: IDriverDaily,
    dailyCache: IDriverDailyCache
): RDuration {
    var interval: RInterval
    // On a deferral day 1 only this day is searched; otherwise the window reaches back to the
    // start of the previous day's log, so a deferral recorded the day before is found.
    if (daily.isCanOffDutyDeferDay1()) {
        interval = RInterval(daily.toStartOfDay(), daily.toEndOfDay())
    } else {
        val prevDaily = dailyCache.getDaily(daily.logDate.minusDays(1))
        interval = RInterval(prevDaily.toStartOfDay(), daily.toEndOfDay())
    }

    // The newest deferral-day-1 event in the window supplies the deferred time; with none it is
    // zero.
    return reversed().firstOrNull { it.eventType.isCanOffDutyDeferDay1() && interval.contains(it.eventTime) }
        ?.canOffDutyTimeDeferred ?: RDuration.ZERO
}

fun List<IDriverHistory>.indexOfLastInterBeforeNextDutyStatus(
    regulationMode: RegulationMode
): Int {
    var ret = -1

    for (i in indices) {
        val history = this[i]
        // The regulationMode argument decides this, not the record's own mode, so outside ELD mode
        // no Inter qualifies and -1 is returned.
        val isActiveEldIntermediate =
            regulationMode == RegulationMode.ELD && history.eventType == Inter && history.recordStatus == RecordStatus.Active
        // Each active Inter with a non-zero odometer moves ret forward until the first other
        // active duty status ends the scan. Example: qualifying Inters at 0 and 1 and an active
        // duty status at 2 give 1.
        if (history.odometerKm != 0.0 && isActiveEldIntermediate) {
            ret = i
        } else if (history.isActive() && history.eventType.isDutyStatus())
            break
    }

    return ret
}
