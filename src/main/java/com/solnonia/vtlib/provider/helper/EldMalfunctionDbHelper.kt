/*
 * Reads and writes ELD malfunction and diagnostic event rows through the app's ContentResolver and
 * maps each row to and from an EldMalfunction model. cursorToModel and modelToValues do the
 * conversion, and every query method hands its cursor to getOneCloseCursor or getListCloseCursor
 * from the base helper. The queries build SQL selections by joining clauses with " and ". Event
 * type names are written into the SQL as quoted literals, while ids, timestamps in millis and the
 * excluded rest state are bound to the ? placeholders in order. An open event is one whose
 * endTimestamp is NULL, and the VbusConnected methods use this to open and close connection
 * periods.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.ELD_MALFUNCTION_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.VtCols.Companion.SORT_ORDER
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList

/**
 * Binds the base helper to the ELD malfunction content URI and its column list, so inherited
 * operations work on that table.
 */
class EldMalfunctionDbHelper(context: Context) : AbstractDbHelper<EldMalfunction>(context, ELD_MALFUNCTION_CONTENT_URI, AVAILABLE_COLUMNS) {

    /**
     * Shared selection clause arrays for the observables; each clause must be joined with " and "
     * before use.
     */
    companion object {

        /**
         * Matches open malfunction rows of the seven Mal types. Its only placeholder is restState,
         * so exactly one argument must be bound, for example RestState.DELETING.name to leave out
         * rows being deleted.
         */
        val selMalfunctions = arrayOf(
            "eventType in " + "('${MalPower.getName()}'," +
                    "'${MalSync.getName()}'," +
                    "'${MalTime.getName()}'," +
                    "'${MalPos.getName()}'," +
                    "'${MalRecord.getName()}'," +
                    "'${MalTransfer.getName()}'," +
                    "'${MalOther.getName()}')",
            "restState!=?", "endTimestamp IS NULL"
        )

        /**
         * Matches open diagnostic rows for one vehicle. Rows for the given user match, and
         * DiagUnidentified rows match for every user. The three placeholders bind, in order,
         * userServerId, vehicleAssetId and the excluded restState.
         */
        val selDiagnostics = arrayOf(
            "eventType in " + "('${DiagPower.getName()}'," +
                    "'${DiagSync.getName()}'," +
                    "'${DiagMissing.getName()}'," +
                    "'${DiagTransfer.getName()}'," +
                    "'${DiagUnidentified.getName()}'," +
                    "'${DiagOther.getName()}')",
            "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )
    }

    /**
     * Builds an EldMalfunction from the current cursor row. Nullable columns fall back to
     * defaults: serverId becomes 0, versionNum becomes 1 and description becomes "". The cursor
     * must already be positioned on a row.
     */
    override fun cursorToModel(cursor: Cursor): EldMalfunction {
        val builder = EldMalfunction.Builder()
        builder.id = cursor.getLong(cursor.getColumnIndex("_id"))
        builder.serverId = cursor.getLongOrNull("serverId") ?: 0L
        builder.lastChangedDate = cursor.getRDateTime("lastChangedDate")
        val restStateIndex = cursor.getColumnIndex("restState")
        // A NULL restState column, or a value that EnumUtils.getEnum maps to its null default,
        // falls back to RestState.NONE just below.
        val restState = if (!cursor.isNull(restStateIndex)) {
            EnumUtils.getEnum(RestState::class.java, cursor.getString(restStateIndex), null)
        } else {
            null
        }
        builder.restState = restState ?: RestState.NONE
        builder.versionNum = cursor.getLongOrNull("versionNum") ?: 1L
        builder.vehicleAssetId = cursor.getLong(cursor.getColumnIndex("vehicleAssetId"))
        builder.beginTimestamp = cursor.getRDateTime("beginTimestamp")
        builder.description = cursor.getStringOrNull("description") ?: ""
        builder.driverHistoryUuid = cursor.getUuidOrNull("driverHistoryUUID")
        builder.endTimestamp = cursor.getRDateTimeOrNull("endTimestamp")
        // An eventType string that toREventType cannot map fails the whole read with a
        // RuntimeException instead of producing a model without a type.
        builder.eventType = cursor.getString(cursor.getColumnIndex("eventType")).toREventType()
            ?: throw RuntimeException("eventType must be non null")
        builder.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        return builder.build()
    }

    /**
     * Starts from the shared values produced by setupValues and adds the columns specific to
     * malfunctions.
     */
    override fun modelToValues(eldMalfunction: EldMalfunction): ContentValues {
        val values = setupValues(eldMalfunction)
        values.put("vehicleAssetId", eldMalfunction.vehicleAssetId)
        // Timestamps are stored as epoch millis, and every query below compares them against
        // millis strings.
        values.put("beginTimestamp", eldMalfunction.beginTimestamp.millis)
        values.putNull("description", eldMalfunction.description)
        values.putNull("driverHistoryUUID", eldMalfunction.driverHistoryUUID)
        values.putNull("endTimestamp", eldMalfunction.endTimestamp)
        // The event type is stored under its getName() string, the same string the selections
        // quote or bind when they match eventType.
        values.putNull("eventType", eldMalfunction.eventType.getName())
        values.put("userServerId", eldMalfunction.userServerId)
        return values
    }

    /**
     * Returns the newest non-deleting row for one vehicle with exactly this type and begin time. A
     * null beginTimestamp returns null at once, without running a query.
     */
    fun getByEventTypeAndTimestamp(vehicleAssetId: Long, eventType: REventType, beginTimestamp: RDateTime?): EldMalfunction? {
        beginTimestamp ?: return null

        val s = arrayOf("vehicleAssetId==?", "beginTimestamp==?", "eventType==?", "restState!=?")
        // The argument order must follow the placeholder order of s: vehicle, begin millis, type
        // name, then the excluded rest state.
        val a = arrayOf(vehicleAssetId.toString(), beginTimestamp.millis.toString(), eventType.getName(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "$SORT_ORDER LIMIT 1")

        return getOneCloseCursor(cursor)
    }

    /**
     * Returns rows of one type that overlap the given range, newest begin first. Open rows count
     * as lasting to now.
     */
    fun getByEventTypeAndRange(eventType: REventType, beginTimestamp: RDateTime, endTimestamp: RDateTime, vehicleAssetId: Long): List<EldMalfunction> {
        val s = arrayOf(
            "vehicleAssetId==?",
            "eventType==?",
            "beginTimestamp<=?",
            "(endTimestamp>? OR endTimestamp IS NULL)",
            "restState!=?"
        )
        // The arguments are crossed on purpose: the range end is bound to beginTimestamp<=? and
        // the range begin to endTimestamp>?. With a range of 100..200, a row spanning 150..open
        // matches. A row spanning 50..100 does not, because 100>100 is false.
        val a = arrayOf(vehicleAssetId.toString(), eventType.getName(), endTimestamp.millis.toString(), beginTimestamp.millis.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "beginTimestamp DESC")

        return getListCloseCursor(cursor)
    }

    /**
     * Records a new VBUS connection that starts at timestamp. Any still-open previous connection
     * is closed at the same instant, so the old and new periods meet with no gap and no overlap.
     * Both changes are sent in one applyBatch call.
     */
    fun insertVbusConnectionStatus(newEvent: EldMalfunction, timestamp: RDateTime, userId: Long, vehicleAssetId: Long?) {
        // The latest VbusConnected row is fetched whether it is open or closed; only the open case
        // below needs changing.
        val currentVbusConnected = getLastByEventType(vehicleAssetId!!, VbusConnected)
        val operations = ArrayList<ContentProviderOperationWithModel>()

        // Close the still open connection before inserting the new one
        if (currentVbusConnected != null && currentVbusConnected.endTimestamp == null) {
            val updatedVbusConnected = EldMalfunction.Builder(currentVbusConnected)
            updatedVbusConnected.endTimestamp(timestamp)
            addUpdateOperations(operations, updatedVbusConnected.build())
        }

        // The new row copies newEvent but takes its vehicle, begin time and user from the
        // arguments.
        val builder = EldMalfunction.Builder(newEvent)
        builder.vehicleAssetId(vehicleAssetId)
        builder.beginTimestamp(timestamp)
        builder.userServerId(userId)
        // The update operation is added before the insert, so the batch closes the old period
        // before it adds the new one.
        addInsertOperations(operations, builder.build())

        CrashUtils.logToDebugFile(TAG, "VBUS Connected")
        AppUtils.applyBatch(contentResolver, operations)
    }

    /**
     * Closes every open VbusConnected row at the current time, for all vehicles and users, and
     * returns the number of rows updated. No selection arguments are bound.
     */
    fun endVbusConnectionStatus(): Int {
        val values = ContentValues()
        values.put("endTimestamp", RDateTime.now().millis)

        val s = arrayOf("eventType in ('${VbusConnected.getName()}','${VbusConnected.getName()}')",
                "endTimestamp IS NULL")
        CrashUtils.logToDebugFile(TAG, "VBUS Disconnected")
        return contentResolver.update(ELD_MALFUNCTION_CONTENT_URI, values, TextUtils.join(" and ", s), null)
    }

    /**
     * Reports whether the vehicle has any open, non-deleting malfunction of the seven Mal types.
     * At most one row is read, since only its presence matters.
     */
    fun hasAnyMalfunctions(vehicleAssetId: Long): Boolean {
        val s = arrayOf("eventType in " + "('${MalPower.getName()}'," +
                "'${MalSync.getName()}'," +
                "'${MalTime.getName()}'," +
                "'${MalPos.getName()}'," +
                "'${MalRecord.getName()}'," +
                "'${MalTransfer.getName()}'," +
                "'${MalOther.getName()}')",
                "vehicleAssetId==?",
                "restState!=?",
                "endTimestamp IS NULL")
        val a = arrayOf(vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "$SORT_ORDER LIMIT 1")
        return getOneCloseCursor(cursor) != null
    }

    /**
     * Returns all of the vehicle's open, non-deleting malfunctions of the seven Mal types, in
     * SORT_ORDER. The filter is the same one hasAnyMalfunctions uses.
     */
    fun getAnyMalfunctions(vehicleAssetId: Long): List<EldMalfunction> {
        val s = arrayOf("eventType in " + "('${MalPower.getName()}'," +
                "'${MalSync.getName()}'," +
                "'${MalTime.getName()}'," +
                "'${MalPos.getName()}'," +
                "'${MalRecord.getName()}'," +
                "'${MalTransfer.getName()}'," +
                "'${MalOther.getName()}')",
                "vehicleAssetId==?",
                "restState!=?",
                "endTimestamp IS NULL")
        val a = arrayOf(vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "$SORT_ORDER")
        return getListCloseCursor(cursor)
    }

    /**
     * Emits the open malfunctions that had begun by end for any of the given vehicles. The vehicle
     * ids are written directly into the IN list as comma-separated numbers.
     */
    fun getAllActiveMalfunctionsObservable(vehicleAssetIds: Collection<Long>, end: RDateTime): Observable<List<EldMalfunction>> {
        val s = arrayOf("eventType in " + "('${MalPower.getName()}'," +
                "'${MalSync.getName()}'," +
                "'${MalTime.getName()}'," +
                "'${MalPos.getName()}'," +
                "'${MalRecord.getName()}'," +
                "'${MalTransfer.getName()}'," +
                "'${MalOther.getName()}')",
                "vehicleAssetId in (${vehicleAssetIds.joinToString()})",
                "beginTimestamp <= ?",
                "restState!=?",
                "endTimestamp IS NULL")
        // Only two placeholders remain, because the vehicle ids are literal in the SQL: end millis
        // for beginTimestamp and the excluded rest state.
        val a = arrayOf(end.millis.toString(), RestState.DELETING.name)
        // fromCallable runs the query only when something subscribes, and runs it again on each
        // subscription. subscribeOn moves that work onto the io scheduler.
        return Observable.fromCallable {
            getListCloseCursor(
                contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    TextUtils.join(" and ", s),
                    a,
                    SORT_ORDER)
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Emits true if any vehicle has an open, non-deleting malfunction. This covers all vehicles,
     * unlike hasAnyMalfunctions, which checks a single vehicle.
     */
    fun getHasMalfunctionsObservable(): Observable<Boolean> {
        val a = arrayOf(RestState.DELETING.name)
        return Observable.fromCallable {
            getOneCloseCursor(
                contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    TextUtils.join(" and ", selMalfunctions),
                    a,
                    "$SORT_ORDER LIMIT 1"
                )
            ) != null
        }.subscribeOn(Schedulers.io())
    }

    fun getHasDiagnosticsObservable(userId: Long, vehicleAssetId: Long): Observable<Boolean> {
        // The argument order must follow selDiagnostics: user, vehicle, then the excluded rest
        // state.
        val a = arrayOf(userId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)
        return Observable.fromCallable {
            getOneCloseCursor(contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    TextUtils.join(" and ", selDiagnostics),
                    a,
                    "$SORT_ORDER LIMIT 1")) != null
        }.subscribeOn(Schedulers.io())
    }

    /**
     * A blocking version of getHasDiagnosticsObservable that uses the same clauses and arguments.
     * It runs on the caller's thread.
     */
    fun hasAnyDiagnostics(userId: Long, vehicleAssetId: Long): Boolean {
        val s = arrayOf("eventType in " + "('${DiagPower.getName()}'," +
                "'${DiagSync.getName()}'," +
                "'${DiagMissing.getName()}'," +
                "'${DiagTransfer.getName()}'," +
                "'${DiagUnidentified.getName()}'," +
                "'${DiagOther.getName()}')",
                "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
                "vehicleAssetId==?",
                "restState!=?",
                "endTimestamp IS NULL")
        val a = arrayOf(userId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "$SORT_ORDER LIMIT 1")
        return getOneCloseCursor(cursor) != null
    }

    /**
     * Returns every open diagnostic for this user on this vehicle, plus unidentified-driver
     * diagnostics from any user, in SORT_ORDER.
     */
    fun getAnyDiagnostics(userId: Long, vehicleAssetId: Long): List<EldMalfunction> {
        val s = arrayOf("eventType in " +
                "('${DiagPower.getName()}'," +
                "'${DiagSync.getName()}'," +
                "'${DiagMissing.getName()}'," +
                "'${DiagTransfer.getName()}'," +
                "'${DiagUnidentified.getName()}'," +
                "'${DiagOther.getName()}')",
                "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
                "vehicleAssetId==?",
                "restState!=?",
                "endTimestamp IS NULL")
        val a = arrayOf(userId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "$SORT_ORDER")
        return getListCloseCursor(cursor)
    }

    /**
     * Emits the open diagnostics that had begun by end, across several vehicles, for this user or
     * unidentified drivers. The query runs on the io scheduler.
     */
    fun getAllActiveDiagnosticsObservable(userId: Long, vehicleAssetIds: Collection<Long>, end: RDateTime): Observable<List<EldMalfunction>> {
        val s = arrayOf(
            "eventType in " + "('${DiagPower.getName()}'," +
                    "'${DiagSync.getName()}'," +
                    "'${DiagMissing.getName()}'," +
                    "'${DiagTransfer.getName()}'," +
                    "'${DiagUnidentified.getName()}'," +
                    "'${DiagOther.getName()}')",
            "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
            "vehicleAssetId in (${vehicleAssetIds.joinToString()})",
            "beginTimestamp <= ?",
            "restState!=?",
            "endTimestamp IS NULL"
        )
        // The placeholders bind user, end millis and rest state, because the vehicle list is
        // inlined into the SQL.
        val a = arrayOf(userId.toString(), end.millis.toString(), RestState.DELETING.name)
        return Observable.fromCallable {
            getListCloseCursor(
                contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    TextUtils.join(" and ", s),
                    a,
                    SORT_ORDER
                )
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns open, non-deleting rows of the given types for one vehicle. At least one event type
     * must be passed, because the first element is read unconditionally to start the IN list.
     */
    fun getActiveMalfunctions(vehicleAssetId: Long, vararg eventTypes: REventType): List<EldMalfunction> {
        // Builds the IN list by hand. For types A and B it yields eventType in ('A','B') once the
        // closing parenthesis is added in s.
        var types = "eventType in ('${eventTypes[0].getName()}'"
        for (i in 1 until eventTypes.size) {
            types += ",'${eventTypes[i].getName()}'"
        }
        val s = arrayOf("$types)", "vehicleAssetId==?", "restState!=?", "endTimestamp IS NULL")
        val a = arrayOf(vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                SORT_ORDER)
        return getListCloseCursor(cursor)
    }

    /**
     * Returns the newest row of this type by begin time, whether open or closed. Rows being
     * deleted are left out. insertVbusConnectionStatus uses it to find the connection to close.
     */
    fun getLastByEventType(vehicleAssetId: Long, eventType: REventType): EldMalfunction? {
        val s = arrayOf("eventType==?", "vehicleAssetId==?", "restState!=?")
        val a = arrayOf(eventType.getName(), vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "beginTimestamp DESC LIMIT 1")
        return getOneCloseCursor(cursor)
    }

    /**
     * Returns up to limit rows of this type, newest first. The limit is written straight into the
     * sort clause.
     */
    fun getByEventType(vehicleAssetId: Long, eventType: REventType, limit: Int): List<EldMalfunction> {
        val s = arrayOf("eventType==?", "vehicleAssetId==?", "restState!=?")
        val a = arrayOf(eventType.getName(), vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
                null,
                TextUtils.join(" and ", s),
                a,
                "beginTimestamp DESC LIMIT $limit")
        return getListCloseCursor(cursor)
    }

    /**
     * Reports whether an open, non-deleting row of this exact type exists for the vehicle. Unlike
     * getLastByEventType, it ignores closed rows.
     */
    fun hasMalfunction(vehicleAssetId: Long, eventType: REventType): Boolean {
        val s = arrayOf("eventType==?",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL")
        val a = arrayOf(eventType.getName(), vehicleAssetId.toString(), RestState.DELETING.name)
        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI,
            null,
            TextUtils.join(" and ", s),
            a,
            "beginTimestamp DESC Limit 1")
        return getOneCloseCursor(cursor) != null
    }
}
