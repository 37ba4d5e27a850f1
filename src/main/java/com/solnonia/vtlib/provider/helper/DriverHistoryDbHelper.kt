/*
 * Maps driver-history rows between the driver-history content provider and IDriverHistory models,
 * and runs the record lookups the rest of the library needs. cursorToModel and modelToValues are
 * the read and write halves of one mapping: each column written by modelToValues is read back
 * under the same name, and both start from the base class's shared setup. Every lookup goes
 * through the content resolver at the base class's uri and leaves out rows whose restState is
 * DELETING, so records being removed never come back. List lookups use the private query helper,
 * while single-record lookups put LIMIT 1 in the sort order and hand the cursor to
 * getOneCloseCursor.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.EnumUtils
import org.json.JSONArray
import java.util.UUID

/**
 * Reads and writes driver-history records. Lists of ids and usernames are kept as comma-joined
 * text, note2 as a JSON array of strings; a vehicle id of 0 is stored as no vehicle.
 */
class DriverHistoryDbHelper(context: Context) :
    AbstractDbHelper<IDriverHistory>(
        context,
        VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI,
        VtContract.DbDriverHistory.AVAILABLE_COLUMNS
    ) {

    /**
     * Builds a DriverHistory from the cursor's current row. setupModel fills the base columns
     * first, then this table's columns are read. Missing values fall back to neutral defaults such
     * as zero, empty text, EPOCH or false. Some fields are left null when the column is null, such
     * as editTime, validEndTime, eventSequenceIdentifier and the uuids.
     */
    override fun cursorToModel(cursor: Cursor): IDriverHistory {
        val h = DriverHistory()
        setupModel(cursor, h)
        h.autoEventEndTimestamp = cursor.getRDateTimeOrNull("autoEventEndTimestamp")
        h.canAdlHoursWorkShiftStart = cursor.getRDateTimeOrNull("canAdlHoursWorkShiftStart") ?: RDateTime.EPOCH
        h.canAdlHoursWorkShiftEnd = cursor.getRDateTimeOrNull("canAdlHoursWorkShiftEnd") ?: RDateTime.EPOCH
        h.canAdlHoursDriving = cursor.getRDurationOrNull("canAdlHoursDriving") ?: RDuration.ZERO
        h.canAdlHoursOffDuty = cursor.getRDurationOrNull("canAdlHoursOffDuty") ?: RDuration.ZERO
        h.canAdlHoursOnDuty = cursor.getRDurationOrNull("canAdlHoursOnDuty") ?: RDuration.ZERO
        h.canAdlHoursSleeper = cursor.getRDurationOrNull("canAdlHoursSleeper") ?: RDuration.ZERO
        h.canOffDutyTimeDeferred = cursor.getRDurationOrNull("canOffDutyTimeDeferred") ?: RDuration.ZERO
        h.certificationCount = cursor.getIntOrNull("certificationCount") ?: 0
        // certificationDate is stored as the date's text, written with toString, and parsed back
        // here with RLocalDate.parse; a null column leaves the field null.
        h.certificationDate = cursor.getStringOrNull("certificationDate")?.let { RLocalDate.parse(it) }
        h.changeRequestedBy = cursor.getLongOrNull("changeRequestedBy") ?: 0L
        h.changeRequestedByName = cursor.getStringOrNull("changeRequestedByName") ?: ""
        // Co-driver ids and names come from comma-joined text written by modelToValues, so an
        // empty stored string reads back as an empty list.
        h.coDriverUserIds = cursor.getLongListOrEmpty("coDriverUserIds")
        h.coDriverUsernames = splitNames(cursor.getStringOrNull("coDriverUsernames"))
        h.dataCheck = cursor.getIntOrNull("dataCheck") ?: 0
        h.isDiagnosticIndicator = cursor.getBoolean("isDiagnosticIndicator", false)
        h.distanceLastGpsKm = cursor.getDoubleOrNull("distanceLastGpsKm") ?: 0.0
        h.engineHours = cursor.getRDurationOrNull("engineHours") ?: RDuration.ZERO
        h.editReason = cursor.getStringOrNull("editReason") ?: ""
        h.editTime = cursor.getRDateTimeOrNull("editTime")
        h.eventSequenceIdentifier = cursor.getLongOrNull("eventSequenceIdentifier")
        // Unlike the columns around it, eventTime is read without an OrNull fallback or a default.
        h.eventTime = cursor.getRDateTime("eventTime")
        // When toREventType gives null, the whole read fails with IllegalStateException naming the
        // stored text, rather than yielding a record with no event type.
        h.eventType = cursor.getStringOrNull("eventType").toREventType()
            ?: throw IllegalStateException("unknown eventType ${cursor.getStringOrNull("eventType")}")
        h.eventTypeSpecificData = cursor.getStringOrNull("eventTypeSpecificData") ?: ""
        // Enum columns go through EnumUtils.getEnum with a default constant as the third argument;
        // state passes null there, which makes it the one enum field that can stay unset.
        h.gpsSource = EnumUtils.getEnum(GpsSource::class.java, cursor.getStringOrNull("gpsSource"), GpsSource.EITHER_DEVICE)
        h.location = cursor.getStringOrNull("location") ?: ""
        h.latitude = cursor.getDoubleOrNull("latitude") ?: 0.0
        h.longitude = cursor.getDoubleOrNull("longitude") ?: 0.0
        h.isMalfunctionIndicator = cursor.getBoolean("isMalfunctionIndicator", false)
        h.note = cursor.getStringOrNull("note") ?: ""
        // note2 holds a JSON array of strings; parseNote2 turns it into a list.
        h.note2 = parseNote2(cursor.getStringOrNull("note2"))
        h.odometerKm = cursor.getDoubleOrNull("odometerKm") ?: 0.0
        h.driveDistance = cursor.getDoubleOrNull("driveDistance") ?: 0.0
        h.odometerSource = EnumUtils.getEnum(OdometerSource::class.java, cursor.getStringOrNull("odometerSource"), OdometerSource.ECU)
        h.recordOrigin = EnumUtils.getEnum(RecordOrigin::class.java, cursor.getStringOrNull("recordOrigin"), RecordOrigin.Auto)
        h.recordStatus = EnumUtils.getEnum(RecordStatus::class.java, cursor.getStringOrNull("recordStatus"), RecordStatus.Active)
        h.rejectionReason = cursor.getStringOrNull("rejectionReason") ?: ""
        h.regulationMode = EnumUtils.getEnum(RegulationMode::class.java, cursor.getStringOrNull("regulationMode"), RegulationMode.ELD)
        h.relatedUuid = cursor.getUuidOrNull("relatedUuid")
        h.shippingDocsManifestNo = cursor.getStringOrNull("shippingDocsManifestNo") ?: ""
        h.speedKph = cursor.getDoubleOrNull("speedKph") ?: 0.0
        h.state = EnumUtils.getEnum(RStateCountry::class.java, cursor.getStringOrNull("state"), null)
        h.trailerNumbers = cursor.getStringOrNull("trailerNumbers") ?: ""
        h.userServerId = cursor.getLongOrNull("userServerId") ?: 0L
        h.username = cursor.getStringOrNull("username") ?: ""
        // A vehicle id of 0 is never written (modelToValues stores it as null), so a row with no
        // vehicle reads back as null here.
        h.vehicleAssetId = cursor.getLongOrNull("vehicleAssetId")
        h.vin = cursor.getStringOrNull("vin") ?: ""
        h.deletedAt = cursor.getRDateTimeOrNull("deletedAt")
        h.isDriverEdit = cursor.getBoolean("isDriverEdit", false)
        h.modifiedAt = cursor.getRDateTimeOrNull("modifiedAt")
        h.uuid = cursor.getUuidOrNull("uuid")
        h.validBeginTime = cursor.getRDateTimeOrNull("validBeginTime") ?: RDateTime.EPOCH
        h.validEndTime = cursor.getRDateTimeOrNull("validEndTime")
        // rejectedByUserServerIds is appended to the model's own list rather than assigned;
        // getUnidentifiedDriverRecords filters on this list.
        h.rejectedByUserServerIds.addAll(cursor.getLongListOrEmpty("rejectedByUserServerIds"))
        return h
    }

    /**
     * Writes every field under the column name that cursorToModel reads, after the base values
     * from setupValues. Times and durations are stored as millis, while nullable fields and enums
     * go through putNull.
     */
    override fun modelToValues(model: IDriverHistory): ContentValues {
        val cv = setupValues(model)
        cv.putNull("autoEventEndTimestamp", model.autoEventEndTimestamp)
        cv.put("canAdlHoursWorkShiftStart", model.canAdlHoursWorkShiftStart.millis)
        cv.put("canAdlHoursWorkShiftEnd", model.canAdlHoursWorkShiftEnd.millis)
        cv.put("canAdlHoursDriving", model.canAdlHoursDriving.millis)
        cv.put("canAdlHoursOffDuty", model.canAdlHoursOffDuty.millis)
        cv.put("canAdlHoursOnDuty", model.canAdlHoursOnDuty.millis)
        cv.put("canAdlHoursSleeper", model.canAdlHoursSleeper.millis)
        cv.put("canOffDutyTimeDeferred", model.canOffDutyTimeDeferred.millis)
        cv.put("certificationCount", model.certificationCount)
        // Stored as the date's toString text so that RLocalDate.parse in cursorToModel can read it
        // back.
        cv.putNull("certificationDate", model.certificationDate?.toString())
        cv.put("changeRequestedBy", model.changeRequestedBy)
        cv.put("changeRequestedByName", model.changeRequestedByName)
        // Lists are stored as comma-joined text: ids [5, 7] become "5,7", and an empty list
        // becomes an empty string.
        cv.put("coDriverUserIds", model.coDriverUserIds.joinToString(","))
        cv.put("coDriverUsernames", model.coDriverUsernames.joinToString(","))
        cv.put("dataCheck", model.dataCheck)
        cv.putNull("isDiagnosticIndicator", model.isDiagnosticIndicator)
        cv.put("distanceLastGpsKm", model.distanceLastGpsKm)
        cv.put("engineHours", model.engineHours.millis)
        cv.put("editReason", model.editReason)
        cv.putNull("editTime", model.editTime)
        cv.putNull("eventSequenceIdentifier", model.eventSequenceIdentifier)
        cv.put("eventTime", model.eventTime.millis)
        // eventType is stored by its strName, the text that toREventType maps back on read and
        // that getLastHistoryDutyByAssetId matches in its query.
        cv.put("eventType", model.eventType.strName)
        cv.put("eventTypeSpecificData", model.eventTypeSpecificData)
        cv.putNull("gpsSource", model.gpsSource)
        cv.put("location", model.location)
        cv.put("latitude", model.latitude)
        cv.put("longitude", model.longitude)
        cv.putNull("isMalfunctionIndicator", model.isMalfunctionIndicator)
        cv.put("note", model.note)
        // note2 is written as JSON array text, for example ["12","15"]. getUvaByUltraEvent matches
        // an event number together with its surrounding quotes, so "12" does not match "123".
        cv.put("note2", JSONArray(model.note2).toString())
        cv.put("odometerKm", model.odometerKm)
        cv.put("driveDistance", model.driveDistance)
        cv.putNull("odometerSource", model.odometerSource)
        cv.putNull("recordOrigin", model.recordOrigin)
        cv.putNull("recordStatus", model.recordStatus)
        cv.put("rejectionReason", model.rejectionReason)
        cv.putNull("regulationMode", model.regulationMode)
        cv.putNull("relatedUuid", model.relatedUuid)
        cv.put("shippingDocsManifestNo", model.shippingDocsManifestNo)
        cv.put("speedKph", model.speedKph)
        cv.putNull("state", model.state)
        cv.put("trailerNumbers", model.trailerNumbers)
        cv.put("userServerId", model.userServerId)
        cv.put("username", model.username)
        // A vehicle id of 0 is written as null, so a 0 and a missing vehicle are stored the same
        // way and both read back as null.
        cv.putNull("vehicleAssetId", model.vehicleAssetId?.takeIf { it != 0L })
        cv.put("vin", model.vin)
        cv.putNull("deletedAt", model.deletedAt)
        cv.putNull("isDriverEdit", model.isDriverEdit)
        cv.putNull("modifiedAt", model.modifiedAt)
        cv.putNull("uuid", model.uuid)
        cv.put("validBeginTime", model.validBeginTime.millis)
        cv.putNull("validEndTime", model.validEndTime)
        // Comma-joined in the same way as coDriverUserIds, and read back with getLongListOrEmpty.
        cv.put("rejectedByUserServerIds", model.rejectedByUserServerIds.joinToString(","))
        return cv
    }

    /**
     * The driver's edit requests (from the office or the unidentified driver) still waiting for an
     * answer.
     */
    fun getChangeRequests(userServerId: Long): List<IDriverHistory> = query(
        "userServerId=? and recordStatus=? and restState!=?",
        userServerId.toString(), RecordStatus.InactiveChangeRequested.name, RestState.DELETING.name
    )

    /**
     * The unidentified driver's active records on the vehicle, from [oldest] to [newest] when they
     * are given (bounds included when [inclusive]). With [userServerId], the records that this
     * driver already rejected are left out.
     */
    fun getUnidentifiedDriverRecords(
        vehicleAssetId: Long,
        unidentifiedUserServerId: Long,
        userServerId: Long? = null,
        oldest: RDateTime? = null,
        newest: RDateTime? = null,
        inclusive: Boolean = false
    ): List<IDriverHistory> {
        // The base filter selects the unidentified driver's Active rows on this vehicle that are
        // not being deleted. Time bounds are appended after it, with their arguments added in the
        // same order as their placeholders.
        var where = "userServerId=? and vehicleAssetId=? and recordStatus=? and restState!=?"
        val args = mutableListOf(
            unidentifiedUserServerId.toString(), vehicleAssetId.toString(),
            RecordStatus.Active.name, RestState.DELETING.name
        )
        if (oldest != null) {
            where += if (inclusive) " and eventTime>=?" else " and eventTime>?"
            args.add(oldest.millis.toString())
        }
        if (newest != null) {
            where += if (inclusive) " and eventTime<=?" else " and eventTime<?"
            args.add(newest.millis.toString())
        }
        // The rejection filter runs in memory after the query, because the rejecting ids are
        // stored as comma-joined text; a null userServerId keeps every row.
        return query(where, *args.toTypedArray())
            .filter { userServerId == null || !it.rejectedByUserServerIds.contains(userServerId) }
    }

    /**
     * The unidentified-driving record of the vehicle that was made from [event]: its number is one
     * of the record's constituent event numbers (note2).
     */
    fun getUvaByUltraEvent(vehicleAssetId: Long, event: UnassignedEldMotionStateEvent): IDriverHistory? =
        query(
            "vehicleAssetId=? and note2 like ? and restState!=?",
            vehicleAssetId.toString(), "%\"${event.eventNumber}\"%", RestState.DELETING.name
        ).lastOrNull()

    /**
     * The driver's latest active duty status on the vehicle, or null.
     */
    fun getLastHistoryDutyByAssetId(userServerId: Long, vehicleAssetId: Long): IDriverHistory? {
        // The five duty-status event types, each named by the strName that modelToValues stores.
        val dutyStatuses = listOf(OffDuty, Sleeper, Driving, OnDuty, WaitingAtSite).map { it.strName }
        // One placeholder per status, so five statuses give "eventType in (?,?,?,?,?)".
        val where = "userServerId=? and vehicleAssetId=? and recordStatus=? and restState!=? and eventType in (" +
                dutyStatuses.joinToString(",") { "?" } + ")"
        // Arguments follow placeholder order: four fixed values and then the five status names,
        // nine in all.
        val args = arrayOf(
            userServerId.toString(), vehicleAssetId.toString(), RecordStatus.Active.name, RestState.DELETING.name
        ) + dutyStatuses
        // The sort order carries LIMIT 1, so only the newest row by eventTime comes back, with the
        // higher _id winning a tie; getOneCloseCursor turns it into a model or null.
        return getOneCloseCursor(contentResolver.query(uri, null, where, args, "eventTime DESC, _id DESC LIMIT 1"))
    }

    /**
     * The driver's records on any of the vehicles from [rangeStart] to [rangeEnd], both included.
     */
    fun getHistoriesByAssetIdsAndRange(
        assetIds: List<Long>,
        userServerId: Long,
        rangeStart: RDateTime,
        rangeEnd: RDateTime
    ): List<IDriverHistory> {
        // Mutable: CsvOutputGenerator sorts the unidentified driver's list in place.
        if (assetIds.isEmpty()) return mutableListOf()
        // Ids are sent in batches of 495, so each query binds at most 499 arguments, the ids plus
        // four fixed ones. For example, 1200 ids run three queries of 495, 495 and 210 ids, and
        // the merged rows are sorted by eventTime. A row has only one vehicleAssetId, so it can
        // match only one batch.
        return assetIds.chunked(495).flatMap { ids ->
            query(
                "userServerId=? and eventTime>=? and eventTime<=? and restState!=? and vehicleAssetId in (" +
                        ids.joinToString(",") { "?" } + ")",
                userServerId.toString(), rangeStart.millis.toString(), rangeEnd.millis.toString(),
                RestState.DELETING.name, *ids.map { it.toString() }.toTypedArray()
            )
        }.sortedBy { it.eventTime }.toMutableList()
    }

    /**
     * The driver's latest version of the record with [uuid], or null (also for no uuid).
     */
    fun getByUuid(userServerId: Long, uuid: UUID?): IDriverHistory? {
        // With no uuid there is nothing to match, so no query is made.
        uuid ?: return null
        // Several rows can share a uuid. Ordering by validBeginTime newest first, then by _id,
        // with LIMIT 1 picks the latest version.
        return getOneCloseCursor(
            contentResolver.query(
                uri, null, "userServerId=? and uuid=? and restState!=?",
                arrayOf(userServerId.toString(), uuid.toString(), RestState.DELETING.name),
                "validBeginTime DESC, _id DESC LIMIT 1"
            )
        )
    }

    /**
     * Shared list query over all columns with no sort order, so rows come in the provider's
     * default order; getListCloseCursor reads them and closes the cursor.
     */
    private fun query(where: String, vararg args: String): List<IDriverHistory> =
        getListCloseCursor(contentResolver.query(uri, null, where, arrayOf(*args), null))

    /**
     * Splits comma-joined names, trims spaces and drops empty pieces: " a, b,," gives [a, b], and
     * null or empty text gives an empty list.
     */
    private fun splitNames(value: String?): List<String> =
        value?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    private fun parseNote2(value: String?): List<String> {
        // Null, empty or blank text means no entries. Any other text must be a JSON array, or the
        // JSONArray constructor throws JSONException.
        if (value.isNullOrBlank()) return emptyList()
        val array = JSONArray(value)
        // Reads the entries from index 0 up to the array's length, keeping their stored order.
        return (0 until array.length()).map { array.getString(it) }
    }
}
