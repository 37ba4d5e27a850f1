/*
 * Persists DriverCalc models through the content resolver, turning each row into a model via
 * DriverCalc.Builder and each model back into ContentValues for the AbstractDbHelper base. Enum
 * and zone columns are stored by name and fall back to defaults when they are missing. Exceptions
 * and violations are stored as serialized strings. Lookups query by driver history id, either one
 * at a time or in chunks. getByServerIdsOrHistoryIds matches rows on either serverId or
 * driverHistoryId, so incoming server copies can be paired with rows already stored.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DriverViolationUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.getTAG

import org.json.JSONException

class DriverCalcDbHelper(context: Context) :
    AbstractDbHelper<DriverCalc>(
        context,
        VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI,
        VtContract.DbDriverCalc.AVAILABLE_COLUMNS
    ) {

    override fun cursorToModel(cursor: Cursor): DriverCalc {
        val driverHistoryId = cursor.getLong(cursor.getColumnIndex("driverHistoryId"))
        val userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        val breakResetTimestamp = getRDateTimeOrNull(cursor, "breakResetTimestamp")
        val cycleResetTimestamp = getRDateTimeOrNull(cursor, "cycleResetTimestamp")
        val shiftResetTimestamp = getRDateTimeOrNull(cursor, "shiftResetTimestamp")
        val cargoIndex = cursor.getColumnIndex("cargo")
        // A null or unresolved cargo defaults to PROPERTY; cycle below likewise defaults to
        // US70hr8days.
        val cargo =
            (if (!cursor.isNull(cargoIndex)) EnumUtils.getEnum(RCargo::class.java, cursor.getString(cargoIndex), null) else null)
                ?: RCargo.PROPERTY
        val cycleIndex = cursor.getColumnIndex("cycle")
        val cycle =
            (if (!cursor.isNull(cycleIndex)) EnumUtils.getEnum(RCycle::class.java, cursor.getString(cycleIndex), null) else null)
                ?: RCycle.US70hr8days
        val exception = RHosExceptionExtensions.parseException(getStringOrNull(cursor, "exceptions"))
        // A missing operatingZone string maps to USAZone; a present one is converted by
        // toROperatingZone.
        val operatingZone =
            getStringOrNull(cursor, "operatingZone")?.toROperatingZone() ?: USAZone
        val changeCycleOffNumber = cursor.getInt(cursor.getColumnIndex("cycleResetNo"))
        val shiftOffNumber = cursor.getInt(cursor.getColumnIndex("shiftResetNo"))

        val driverCalcBuilder = DriverCalc.Builder(
            userServerId = userServerId,
            driverHistoryId = driverHistoryId,
            cargoType = cargo,
            cycle = cycle,
            exceptions = exception,
            operatingZone = operatingZone,
            breakResetTs = breakResetTimestamp,
            cycleResetTs = cycleResetTimestamp,
            shiftResetTs = shiftResetTimestamp,
            cycleResetNo = changeCycleOffNumber,
            shiftOffResetNo = shiftOffNumber
        )

        // A JSONException from the stored violations is logged and swallowed, leaving the
        // builder's violations unset so the rest of the row still loads.
        try {
            val jsonStr = cursor.getString(cursor.getColumnIndex("violations"))
            driverCalcBuilder.violations(DriverViolationUtil.parseJson(jsonStr))
        } catch (ex: JSONException) {
            Log.e(getTAG(), "DriverViolations json parse error", ex)
        }

        // setupModel runs on the finished object because the builder is what creates the instance.
        val result = driverCalcBuilder.build()
        setupModel(cursor, result)
        return result
    }

    override fun modelToValues(model: DriverCalc): ContentValues {
        val result = model.setupValues()
        with(result) {
            putNull("breakResetTimestamp", model.breakResetTs)
            putNull("cycleResetTimestamp", model.cycleResetTs)
            putNull("shiftResetTimestamp", model.shiftResetTs)
            put("driverHistoryId", model.driverHistoryId)
            put("userServerId", model.userServerId)
            put("cargo", model.cargo.name)
            put("cycle", model.cycle.name)
            put("exceptions", RHosExceptionExtensions.writeException(model.exceptions))
            put("operatingZone", model.operatingZone.getName())
            put("cycleResetNo", model.cycleResetNo)
            put("shiftResetNo", model.shiftResetNo)

            // If serialization throws, the violations key is left out of the values while every
            // other column is still written.
            try {
                put("violations", DriverViolationUtil.serialize(model.violations))
            } catch (ex: JSONException) {
                Log.e(this@DriverCalcDbHelper.getTAG(), "DriverViolations json serialize error", ex)
            }
        }
        return result
    }

    fun getByHistory(driverHistoryId: Long): DriverCalc? {
        val selectionArgs = arrayOf(driverHistoryId.toString())

        val c = contentResolver.query(
            VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI,
            null,
            "driverHistoryId=?",
            selectionArgs,
            null
        )

        // States the expectation of at most one calc per driver history id.
        assert(c != null && c.getCount() <= 1)
        return getOneCloseCursor(c)
    }

    fun getByHistoryIds(driverHistoryIds: Collection<Long>): List<DriverCalc> {
        // Skips the query entirely, since the built clause always starts with one placeholder and
        // would have no argument to bind.
        if (driverHistoryIds.isEmpty()) return emptyList()

        val results = ArrayList<DriverCalc>(driverHistoryIds.size)

        // Each chunk holds up to 495 ids, so one query binds at most 495 arguments; for example, 3
        // ids give "driverHistoryId in (?,?,?)" with three string arguments.
        driverHistoryIds.chunked(495).forEach { id ->
            val where =
                StringBuilder("driverHistoryId in (?")
            for (i in 1 until id.size) {
                where.append(",?")
            }
            where.append(")")
            val whereParameters = id.map { it.toString() }.toTypedArray()

            val c = contentResolver.query(
                VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI,
                null, where.toString(),
                whereParameters,
                null
            )

            assert(c != null)
            results.addAll(getListCloseCursor(c))
        }

        return results
    }

    /**
     * Batch queries made to combine driver values if a calc already exists with an id, or a driver history id
     */
    fun getByServerIdsOrHistoryIds(serverModels: List<DriverCalc>): List<DriverCalc> {
        if (serverModels.isEmpty()) return emptyList()

        val results = ArrayList<DriverCalc>(serverModels.size)

        // Chunks of 495 models bind two arguments each, so one query binds at most 990, below
        // SQLite's classic 999-variable limit.
        serverModels.chunked(495).forEach { driverCalcs ->
            val whereCalcIds =
                StringBuilder("serverId in (?")
            val whereHistoryIds =
                StringBuilder("driverHistoryId in (?")

            // Both lists get the same number of placeholders, one per model in the chunk.
            for (i in 1 until driverCalcs.size) {
                whereCalcIds.append(",?")
                whereHistoryIds.append(",?")
            }
            whereCalcIds.append(")")
            whereHistoryIds.append(")")

            // With two calcs this becomes "serverId in (?,?) OR driverHistoryId in (?,?)".
            val where = "$whereCalcIds OR $whereHistoryIds"
            // The arguments follow the clause order, with server ids filling the first half and
            // history ids the second; for calcs A and B the array is [A.serverId, B.serverId,
            // A.driverHistoryId, B.driverHistoryId].
            val whereParameters = arrayOfNulls<String>(driverCalcs.size * 2).apply {
                var i = 0
                driverCalcs.forEach { driverCalc ->
                    this[i] = driverCalc.serverId.toString()
                    this[i + driverCalcs.size] = driverCalc.driverHistoryId.toString()
                    i++
                }
            }

            val c = contentResolver.query(
                uri,
                null, where, whereParameters, null
            )

            // Rows matched by either id are appended chunk by chunk, and the results are not
            // grouped or paired back to the input models.
            results.addAll(getListCloseCursor(c))
        }

        return results
    }
}
