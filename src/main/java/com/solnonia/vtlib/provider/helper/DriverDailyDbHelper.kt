/*
 * Converts driver daily log records between database rows and IDriverDaily models, building on
 * AbstractDbHelper, which is given the daily content URI and column list. Reading fills a fresh
 * model column by column: enum columns fall back to fixed defaults, and comma-separated id columns
 * are resolved into user and asset objects. Writing mirrors that format, so enums are stored by
 * name, flags as 0 or 1, and id lists as comma-joined text. The helper also looks up dailies by
 * driver and date, turns a duplicate insert into an update, and deletes a certified log's PDF
 * files when the log is deleted.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getTAG

/**
 * Performs database operations on DriverDaily objects.
 */
class DriverDailyDbHelper(private val context: Context) :
        AbstractDbHelper<IDriverDaily>(
                context,
                VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
                VtContract.DbDriverDaily.AVAILABLE_COLUMNS
        ) {
    /**
     * Resolves the stored vehicle and trailer ids into asset objects; list entries that come back
     * null are dropped by mapNotNull.
     */
    private val assetDbHelper = AssetDbHelper(context)
    /**
     * Resolves stored co-driver ids into users in the same way; ids with no match are skipped.
     */
    private val userDbHelper = UserDbHelper(context)

    /**
     * setupModel runs first, and then each table-specific column is copied onto the model built
     * from an empty DriverDaily.Builder.
     */
    override fun cursorToModel(cursor: Cursor): IDriverDaily {
        val driverDaily = DriverDaily.Builder().build()

        setupModel(cursor, driverDaily)

        driverDaily.androidOsVersion = cursor.getStringOrNull("androidOsVersion")
        driverDaily.androidSoftwareVersion = cursor.getStringOrNull("androidSoftwareVersion")
        // For enum columns, a NULL cell becomes null. A stored name is passed to getEnum with null
        // as its default, and the elvis then supplies the fallback, for example a NULL cargo cell
        // reads back as RCargo.PROPERTY.
        driverDaily.canOffDutyDeferDay = cursor.getColumnIndex("canOffDutyDeferDay").let {
            if (!cursor.isNull(it)) EnumUtils.getEnum(CanOffDutyDeferDay::class.java, cursor.getString(it), null) else null
        } ?: CanOffDutyDeferDay.None
        driverDaily.canTotalPCDist = cursor.getDoubleOrNull("canTotalPCDist") ?: 0.0
        driverDaily.canPCLimitReachedTs = cursor.getRDateTimeOrNull("canPCLimitReachedTs")
        driverDaily.cargo = cursor.getColumnIndex("cargo").let {
            if (!cursor.isNull(it)) EnumUtils.getEnum(RCargo::class.java, cursor.getString(it), null) else null
        } ?: RCargo.PROPERTY
        driverDaily.carrier = cursor.getString(cursor.getColumnIndex("carrier"))
        driverDaily.carrierDotNumber = cursor.getString(cursor.getColumnIndex("carrierDotNumber"))
        driverDaily.certified = cursor.getBoolean("certified", false)
        driverDaily.certifyTimestamp = cursor.getRDateTimeOrNull("certifyTimestamp")
        driverDaily.coDrivers = cursor.getLongListOrEmpty("coDrivers").mapNotNull { userDbHelper[it] }
        driverDaily.coDriverHistory = cursor.getLongListOrEmpty("coDriverHistory").mapNotNull { userDbHelper[it] }
        driverDaily.cycleCan = cursor.getColumnIndex("cycleCan").let {
            if (!cursor.isNull(it)) EnumUtils.getEnum(RCycle::class.java, cursor.getString(it), null) else null
        } ?: RCycle.Can70hr7daysSouth
        driverDaily.cycleMex = cursor.getColumnIndex("cycleMex").let {
            if (!cursor.isNull(it)) EnumUtils.getEnum(RCycle::class.java, cursor.getString(it), null) else null
        } ?: RCycle.Mexico
        // Unlike the other cycle columns, cycleUsa passes its fallback, US70hr8days, straight into
        // getEnum as the default instead of using an elvis.
        val cycleUsaStr = cursor.getStringOrNull("cycleUsa")
        driverDaily.cycleUsa = EnumUtils.getEnum(
            RCycle::class.java,
            cycleUsaStr,
            RCycle.US70hr8days
        )
        driverDaily.driverFullName = cursor.getString(cursor.getColumnIndex("driverFullName"))
        driverDaily.exceptions = RHosExceptionExtensions.parseException(cursor.getStringOrNull("exceptions"))
        driverDaily.exceptionRemarks = cursor.getStringOrNull("exceptionRemarks")
        // The time zone is stored as RTimeZone.toString text in modelToValues and is parsed back
        // here.
        driverDaily.homeTerminalTimeZone = RTimeZone.of(cursor.getString(cursor.getColumnIndex("homeTerminalTimeZone")))
        driverDaily.homeTerminalAddress = cursor.getString(cursor.getColumnIndex("homeTerminalAddress"))
        driverDaily.iosOsVersion = cursor.getStringOrNull("iosOsVersion")
        driverDaily.iosSoftwareVersion = cursor.getStringOrNull("iosSoftwareVersion")
        // logDate holds RLocalDate.toString text, the same form the lookup queries below bind as
        // arguments.
        driverDaily.logDate = RLocalDate.parse(cursor.getString(cursor.getColumnIndex("logDate")))
        // Stored as an integer, so any nonzero value reads as true, not just 1.
        driverDaily.manualLog = cursor.getInt(cursor.getColumnIndex("manualLog")) != 0
        driverDaily.mainOfficeAddress = cursor.getString(cursor.getColumnIndex("mainOfficeAddress"))
        // The zone is written with getName and read back through toROperatingZone, and a NULL cell
        // falls back to USAZone.
        driverDaily.operatingZone = cursor.getStringOrNull("operatingZone")?.toROperatingZone() ?: USAZone
        driverDaily.pdfToken = cursor.getString(cursor.getColumnIndex("pdfToken"))
        driverDaily.shippingDocsManifest = cursor.getString(cursor.getColumnIndex("shippingDocsManifest"))
        driverDaily.shippingDocsShipperCommodity = cursor.getString(cursor.getColumnIndex("shippingDocsShipperCommodity"))
        // Round-trips with millisOfDay in modelToValues.
        driverDaily.startTimeOfDay = RLocalTime.fromMillisOfDay(cursor.getLong(cursor.getColumnIndex("startTimeOfDay")))
        // The attached trailer lists are built as mutable lists, while the history lists are left
        // as read-only lists.
        driverDaily.trailersAttached = cursor.getLongListOrEmpty("trailersAttached").asSequence().mapNotNull { assetDbHelper[it] }.toMutableList()
        driverDaily.trailerHistory = cursor.getLongListOrEmpty("trailerHistory").mapNotNull { assetDbHelper[it] }
        driverDaily.unlistedTrailersAttached = UnlistedTrailerUtil.parse(cursor.getString(cursor.getColumnIndex("unlistedTrailersAttached"))).toMutableList()
        driverDaily.unlistedTrailerHistory = UnlistedTrailerUtil.parse(cursor.getString(cursor.getColumnIndex("unlistedTrailerHistory")))
        // The vehicle id may be null when no vehicle was selected, and it is passed to the asset
        // lookup as is.
        driverDaily.vehicle = assetDbHelper[cursor.getLongOrNull("vehicleSelected")]
        driverDaily.vehicleHistory = cursor.getLongListOrEmpty("vehicleHistory").mapNotNull { assetDbHelper[it] }
        driverDaily.useGpsOdometer = cursor.getBoolean("useGpsOdometer", false)
        driverDaily.username = cursor.getString(cursor.getColumnIndex("username"))
        driverDaily.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        driverDaily.totalDrivingHours = cursor.getRDurationOrNull("totalDrivingHours")
        driverDaily.totalOnDutyNDHours = cursor.getRDurationOrNull("totalOnDutyNDHours")
        driverDaily.totalOffDutyHours = cursor.getRDurationOrNull("totalOffDutyHours")
        driverDaily.totalSleeperHours = cursor.getRDurationOrNull("totalSleeperHours")
        driverDaily.totalWaitingAtWellSiteHours = cursor.getRDurationOrNull("totalWaitingAtWellSiteHours")

        return driverDaily
    }

    /**
     * Builds the row written for a model, using the same column names and encodings that
     * cursorToModel reads, so both methods must change together.
     */
    override fun modelToValues(model: IDriverDaily): ContentValues {
        val cv = setupValues(model)

        cv.putNull("androidOsVersion", model.androidOsVersion)
        cv.putNull("androidSoftwareVersion", model.androidSoftwareVersion)
        cv.put("canOffDutyDeferDay", model.canOffDutyDeferDay.name)
        cv.put("canTotalPCDist", model.canTotalPCDist)
        cv.putNull("canPCLimitReachedTs", model.canPCLimitReachedTs)
        cv.put("cargo", model.cargo.name)
        cv.put("carrier", model.carrier)
        cv.put("carrierDotNumber", model.carrierDotNumber)
        cv.put("certified", if (model.certified) 1 else 0)
        cv.putNull("certifyTimestamp", model.certifyTimestamp)
        // Only ids are kept. For example, co-drivers with ids 12 and 34 are written as "12,34",
        // and an empty list is written as an empty string.
        cv.put("coDriverHistory", model.coDriverHistory.joinToString(",") { it.id.toString() })
        cv.put("coDrivers", model.coDrivers.joinToString(",") { it.id.toString() })
        cv.put("cycleCan", model.cycleCan.name)
        cv.put("cycleUsa", model.cycleUsa.name)
        cv.put("cycleMex", model.cycleMex.name)
        cv.put("driverFullName", model.driverFullName)
        cv.put("exceptions", RHosExceptionExtensions.writeException(model.exceptions))
        // Both null and empty remarks are stored as SQL NULL, so an empty string is never written
        // to the row.
        if (TextUtils.isEmpty(model.exceptionRemarks)) {
            cv.putNull("exceptionRemarks")
        } else {
            cv.put("exceptionRemarks", model.exceptionRemarks)
        }
        cv.put("homeTerminalTimeZone", model.homeTerminalTimeZone.toString())
        cv.put("homeTerminalAddress", model.homeTerminalAddress)
        cv.putNull("iosOsVersion", model.iosOsVersion)
        cv.putNull("iosSoftwareVersion", model.iosSoftwareVersion)
        cv.put("logDate", model.logDate.toString())
        cv.put("mainOfficeAddress", model.mainOfficeAddress)
        cv.put("manualLog", if (model.manualLog) 1 else 0)
        cv.put("operatingZone", model.operatingZone.getName())
        cv.put("pdfToken", model.pdfToken)
        cv.put("shippingDocsManifest", model.shippingDocsManifest)
        cv.put("shippingDocsShipperCommodity", model.shippingDocsShipperCommodity)
        cv.put("startTimeOfDay", model.startTimeOfDay.millisOfDay)
        cv.put("trailersAttached", model.trailersAttached.joinToString(",") { it.id.toString() })
        cv.put("trailerHistory", model.trailerHistory.joinToString(",") { it.id.toString() })
        cv.put("unlistedTrailersAttached", UnlistedTrailerUtil.serialize(model.unlistedTrailersAttached))
        cv.put("unlistedTrailerHistory", UnlistedTrailerUtil.serialize(model.unlistedTrailerHistory))
        cv.put("vehicleHistory", model.vehicleHistory.joinToString(",") { it.id.toString() })
        // Stores the selected vehicle's id, or null when no vehicle is set.
        cv.putNull("vehicleSelected", model.vehicle?.id)
        cv.put("useGpsOdometer", if (model.useGpsOdometer) 1 else 0)
        cv.put("username", model.username)
        cv.put("userServerId", model.userServerId)
        cv.putNull("totalDrivingHours", model.totalDrivingHours)
        cv.putNull("totalOnDutyNDHours", model.totalOnDutyNDHours)
        cv.putNull("totalOffDutyHours", model.totalOffDutyHours)
        cv.putNull("totalSleeperHours", model.totalSleeperHours)
        cv.putNull("totalWaitingAtWellSiteHours", model.totalWaitingAtWellSiteHours)

        return cv
    }

    /**
     * The inherited delete operations are queued first. For certified logs, the PDF files are then
     * removed right away, when the operations are built rather than when they are applied.
     */
    override fun addDeleteOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: IDriverDaily
    ) {
        super.addDeleteOperations(operations, model)

        if (model.certified) {
            deleteAssociatedPdfFiles(model)
        }
    }

    /**
     * Deletes each existing file returned by getCertifiedLogFilesAllLang, and the result of delete
     * is not checked.
     */
    fun deleteAssociatedPdfFiles(driverDaily: IDriverDaily) {
        VtFileUtils.getCertifiedLogFilesAllLang(context, driverDaily).forEach {
            if (it.exists()) {
                it.delete()
            }
        }
    }

    /**
     * Returns the new row's Uri. When the insert fails with a wrapped SQLiteConstraintException,
     * the existing row's id is copied into the passed model, that row is updated, and null is
     * returned instead.
     */
    override fun insert(driverDaily: IDriverDaily): Uri? {
        return try {
            super.insert(driverDaily)
        } catch (e: VtSqlException) {
            // If we try and insert a log that already exists, it will generate an SQLiteConstraintException.
            // This can happen if entering HOS data while at the same time the app is automatically
            // caching logs. It is a race condition. If this happens we can resolve it by using the row id
            // to perform the update instead of creating a new row.
            if (e.cause !is SQLiteConstraintException)
                // Any other VtSqlException, or one with a different cause, goes back to the caller
                // unchanged.
                throw e

            Log.e(getTAG(), "Race condition reached between sync adapter and daily cache.", e)

            // The existing row is found by the same driver id and log date, and the !! throws if
            // no such row exists.
            val existingLog = getDailyForDay(driverDaily.userServerId, driverDaily.logDate)
            driverDaily.id = existingLog!!.id
            update(driverDaily)
            null
        }

    }

    /**
     * Retrieves driver daily for the specified driver and date, or null if none exist
     */
    fun getDailyForDay(driverId: Long, day: RLocalDate): IDriverDaily? {
        // Both values are bound as text arguments, and the date is given in RLocalDate.toString
        // form to match the stored logDate.
        val selection = "userServerId=? and logDate=?"

        val selectionArgs = arrayOf(driverId.toString(), day.toString())
        // The "limit 1" is added to the sort order, so at most one row is returned even if several
        // match.
        val cursor = contentResolver.query(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, null, selection, selectionArgs, "logDate ASC limit 1")

        return getOneCloseCursor(cursor)
    }

    /**
     * Returns an empty list when the driver id is null or no dates are given. Dates with no stored
     * daily simply have no entry, and no sort order is requested.
     */
    fun getDailiesForLogDates(driverId: Long?, logDates: List<RLocalDate>): List<IDriverDaily> {
        if (driverId == null || logDates.isEmpty()) return emptyList()

        val dailies = ArrayList<IDriverDaily>(logDates.size)

        // Keeps the number of bound arguments per query below SQLite's variable limit
        val chunkSize = 495
        // Each chunk runs one query with its size plus one bound arguments. For example, 1000
        // dates split into chunks of 495, 495 and 10, giving three queries, the first binding 496
        // arguments.
        logDates.chunked(chunkSize).forEach {
            val selection = StringBuilder().apply {
                // Adds one placeholder per date in the chunk, so three dates produce "logDate in
                // (?,?,?) AND userServerId = ?".
                append("logDate in (?")
                for (i in 1 until it.size) {
                    append(",?")
                }
                append(") AND userServerId = ?")
            }.toString()

            // The argument order must follow the placeholders: the dates fill the first slots, and
            // the driver id goes in the last slot.
            val args = arrayOfNulls<String>(it.size + 1) // + 1 to include "userServerId = ?"
            it.forEachIndexed { index, rLocalDate -> args[index] = rLocalDate.toString() }
            args[args.size - 1] = driverId.toString()

            // Each chunk's rows are appended, so the result follows chunk order, and within a
            // chunk it follows whatever order the provider returns.
            dailies.addAll(getListCloseCursor(contentResolver.query(uri, null, selection, args, null)))
        }

        return dailies
    }
}
