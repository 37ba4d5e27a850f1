/*
 * Exposes the app's Room database through Android's ContentProvider interface, so callers read and
 * write tables by URI. Every entry point runs the URI through the shared UriMatcher to get an
 * integer code, turns that code into a table name with getTable, and then branches on the code.
 * query checks the projection against the contract's column sets, adds an _id filter for id URIs
 * and fills in default sort orders; the join URIs in query instead run the caller's selection as a
 * complete statement. insert, update and delete accept only the codes listed in their own
 * branches, and they notify observers unless the URI's query string equals
 * VtContract.DO_NOT_NOTIFY. applyBatch wraps a list of operations in one transaction, and onCreate
 * must have set the database before any other call.
 */
package com.solnonia.vtlib.provider

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.provider.VtContract.DbAccountProperty
import com.solnonia.vtlib.provider.VtContract.DbAsset
import com.solnonia.vtlib.provider.VtContract.DbAssetStatus
import com.solnonia.vtlib.provider.VtContract.DbDeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract.DbDriverCalc
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.provider.VtContract.DbDriverDailyDocument
import com.solnonia.vtlib.provider.VtContract.DbDriverHistory
import com.solnonia.vtlib.provider.VtContract.DbDriverStatus
import com.solnonia.vtlib.provider.VtContract.DbDvir
import com.solnonia.vtlib.provider.VtContract.DbDvirArea
import com.solnonia.vtlib.provider.VtContract.DbDvirForm
import com.solnonia.vtlib.provider.VtContract.DbDvirFormToMedia
import com.solnonia.vtlib.provider.VtContract.DbDvirPoint
import com.solnonia.vtlib.provider.VtContract.DbDvirPointToMedia
import com.solnonia.vtlib.provider.VtContract.DbDvirSignature
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction
import com.solnonia.vtlib.provider.VtContract.DbFailedResourceSync
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser
import com.solnonia.vtlib.provider.VtContract.DbRequestDataMetric
import com.solnonia.vtlib.provider.VtContract.DbRequestMetric
import com.solnonia.vtlib.provider.VtContract.DbTerminal
import com.solnonia.vtlib.provider.VtContract.DbUser
import com.solnonia.vtlib.provider.VtContract.DbUserPreference
import com.solnonia.vtlib.provider.VtContract.DbVbusData
import com.solnonia.vtlib.provider.VtContract.DbWebPageCacheInfo
import com.solnonia.vtlib.provider.VtContract.VtCols
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Android creates the provider through this no-argument constructor; all setup waits for onCreate,
 * which the framework calls before any data call reaches the provider.
 */
class VtProvider() : ContentProvider() {

    /**
     * Set once in onCreate and read by every data method and by resetDatabase; touching it before
     * onCreate has run throws UninitializedPropertyAccessException.
     */
    private lateinit var appDatabase: AppDatabase

    override fun onCreate(): Boolean {
        // The framework attaches the context before onCreate, so the !! does not throw here;
        // getDatabase receives the application-wide context rather than the provider's own.
        val applicationContext: Context = context!!.applicationContext
        appDatabase = AppDatabase.getDatabase(applicationContext)
        // Returning true reports a successful start to the framework; a failure inside getDatabase
        // surfaces as an exception instead of a false result.
        return true
    }

    /**
     * Deletes the rows of every table Room manages for this database. It sends no notifyChange, so
     * observers registered through setNotificationUri are not told.
     */
    fun resetDatabase() {
        appDatabase.clearAllTables()
    }

    /**
     * Builds a cursor for one URI. The match code picks the table, and a per-code branch checks
     * the projection, adds the _id filter for id URIs and supplies a default ORDER BY. The shared
     * tail below then merges the caller's selection and runs the query. Join URIs skip that tail
     * and return early, and unknown URIs throw IllegalArgumentException.
     */
    override fun query(uri: Uri, projection: Array<String?>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        // Kept as a local var because several branches replace a null or empty caller order with a
        // default; a non-empty order from the caller always wins.
        var sortOrder = sortOrder
        // An unregistered path yields UriMatcher.NO_MATCH (-1). No branch lists that code, so such
        // URIs reach the else branch and throw.
        val tableMatch: Int = sURIMatcher.match(uri)
        // Only a readable handle is needed, because every path through this method reads.
        val db = appDatabase.openHelper.readableDatabase
        // getTable runs before the branch is chosen, so for join codes it yields null; those
        // branches return before this builder is used.
        val queryBuilder = SupportSQLiteQueryBuilder.builder(getTable(tableMatch))
        when (tableMatch) {
            DB_ACCOUNT_PROPERTY -> {
                checkColumns(DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, DbAccountProperty.AVAILABLE_COLUMNS, projection)
            }
            DB_ACCOUNT_PROPERTY_ID -> {
                checkColumns(DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, DbAccountProperty.AVAILABLE_COLUMNS, projection)
                // For AccountProperty/12 the last segment is "12", which gives the filter _id = ?
                // bound to "12". The shared tail may later replace this selection if the caller
                // also passes one.
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_USER -> {
                checkColumns(DbUser.USER_CONTENT_URI, DbUser.AVAILABLE_COLUMNS, projection)
            }
            DB_USER_ID -> {
                checkColumns(DbUser.USER_CONTENT_URI, DbUser.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_JOIN_DVIR_FORM, DB_DVIR_TO_DVIR_FORM -> {
                // Join URIs carry their complete SQL statement in the selection
                val cursor = db.query(selection, selectionArgs)
                // Registers the cursor on the join URI itself. That URI sits under the Dvir path,
                // so a notifyChange on the Dvir collection URI also reaches it.
                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }
            DB_USER_PREFERENCE -> {
                checkColumns(DbUserPreference.USER_PREFERENCE_CONTENT_URI, DbUserPreference.AVAILABLE_COLUMNS, projection)
                // Collection reads fall back to VtCols.SORT_ORDER only when the caller gave no
                // order; the id branch below sets no default order.
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_USER_PREFERENCE_ID -> {
                checkColumns(DbUserPreference.USER_PREFERENCE_CONTENT_URI, DbUserPreference.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Both codes run the caller's selection as the full statement. For the
            // DriverHistory_JOIN_DriverHistory/# form, this code never reads the number in the
            // path; it only becomes part of the notification URI.
            DB_DRIVER_HISTORY_JOIN_DRIVER_HISTORY, DB_DRIVER_HISTORY_JOIN_DRIVER_HISTORY_ALL -> {
                val cursor = db.query(selection, selectionArgs)
                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }
            DB_DRIVER_HISTORY -> {
                checkColumns(DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, DbDriverHistory.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    // Rows sort by event time, then by valid begin time. The term validEndTime is
                    // null evaluates to 0 for rows that have an end time and to 1 for rows that do
                    // not, so among ties the closed rows come first, ordered by their end time,
                    // and the open rows come last.
                    sortOrder = "eventTime ASC, validBeginTime ASC, validEndTime is null ASC, validEndTime ASC"
                }
            }
            DB_DRIVER_HISTORY_ID -> {
                checkColumns(DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, DbDriverHistory.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR -> {
                checkColumns(DbDvir.DVIR_CONTENT_URI, DbDvir.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_ID -> {
                checkColumns(DbDvir.DVIR_CONTENT_URI, DbDvir.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_POINT -> {
                checkColumns(DbDvirPoint.DVIR_POINT_CONTENT_URI, DbDvirPoint.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_POINT_ID -> {
                checkColumns(DbDvirPoint.DVIR_POINT_CONTENT_URI, DbDvirPoint.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_POINT_JOINS -> {
                val cursor = db.query(selection, selectionArgs)
                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }
            DB_DRIVER_DAILY -> {
                checkColumns(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, DbDriverDaily.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = "logDate ASC"
                }
            }
            DB_DRIVER_DAILY_ID -> {
                checkColumns(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, DbDriverDaily.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_SIGNATURE, DB_DVIR_SIGNATURE_ID -> {
                checkColumns(DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI, DbDvirSignature.AVAILABLE_COLUMNS, projection)
                // One branch serves both signature codes. Only the id form adds the _id filter,
                // and unlike the other id branches it also falls back to the default order.
                if (tableMatch == DB_DVIR_SIGNATURE_ID) queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_FORM -> {
                checkColumns(DbDvirForm.DVIR_FORM_CONTENT_URI, DbDvirForm.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_FORM_ID -> {
                checkColumns(DbDvirForm.DVIR_FORM_CONTENT_URI, DbDvirForm.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_FORM_MEDIA_MAP -> {
                checkColumns(DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_FORM_MEDIA_MAP_ID -> {
                checkColumns(DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_MEDIA -> {
                checkColumns(DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirPointToMedia.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_MEDIA_ID -> {
                checkColumns(DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirPointToMedia.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_POINT_MEDIA -> {
                checkColumns(DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_AREA -> {
                checkColumns(DbDvirArea.DVIR_AREA_CONTENT_URI, DbDvirArea.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DVIR_AREA_ID -> {
                checkColumns(DbDvirArea.DVIR_AREA_CONTENT_URI, DbDvirArea.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DVIR_AREA_JOINS -> {
                var cursor = db.query(selection, selectionArgs)
                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }
            DB_DRIVER_DAILY_DOCUMENT -> {
                checkColumns(DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI, DbDriverDailyDocument.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = "dateTime DESC"
                }
            }
            DB_DRIVER_DAILY_DOCUMENT_ID -> {
                checkColumns(DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI, DbDriverDailyDocument.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // This branch applies no column check and no default order, so any projection and the
            // caller's order pass straight to the shared tail.
            DB_DRIVER_DAILY_FIELD -> {
                SupportSQLiteQueryBuilder.builder(getTable(tableMatch))
            }
            // No column check applies here, so any projection reaches SQLite, and unknown columns
            // fail only when the query runs.
            DB_DRIVER_DAILY_DOCUMENT_MEDIA -> {
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID -> {
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DRIVER_STATUS -> {
                checkColumns(DbDriverStatus.DRIVER_STATUS_CONTENT_URI, DbDriverStatus.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = "eventTime  ASC"
                }
            }
            DB_DRIVER_STATUS_ID -> {
                checkColumns(DbDriverStatus.DRIVER_STATUS_CONTENT_URI, DbDriverStatus.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // The visibility-set table gets neither a column check nor a default order here.
            DB_ASSET_VISIBILITY_SET -> {
                SupportSQLiteQueryBuilder.builder(getTable(tableMatch))
            }
            DB_ASSET -> {
                checkColumns(DbAsset.ASSET_CONTENT_URI, DbAsset.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    // COLLATE NOCASE ignores ASCII case, so "Bus 1" sorts before "bus 2" instead
                    // of every capitalised name coming first.
                    sortOrder = "name COLLATE NOCASE ASC"
                }
            }
            DB_ASSET_ID -> {
                checkColumns(DbAsset.ASSET_CONTENT_URI, DbAsset.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // This branch checks no columns, but it still gives the mapping table a
            // case-insensitive order by name when the caller gives none.
            DB_ASSET_TO_FORM_MAP -> {
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = "name COLLATE NOCASE ASC"
                }
            }
            DB_ASSET_STATUS -> {
                checkColumns(DbAssetStatus.ASSET_STATUS_CONTENT_URI, DbAssetStatus.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) sortOrder = VtCols.SORT_ORDER
            }
            DB_ASSET_STATUS_ID -> {
                checkColumns(DbAssetStatus.ASSET_STATUS_CONTENT_URI, DbAssetStatus.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Unlike the other join codes, this one appends an ORDER BY to the caller's statement.
            // A selection of SELECT * FROM Asset with no sortOrder runs as SELECT * FROM Asset
            // ORDER BY name COLLATE NOCASE ASC, so the statement passed in must not end with its
            // own ORDER BY.
            DB_ASSET_JOIN_VISIBILITY_SETS -> {
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = "name COLLATE NOCASE ASC"
                }
                val cursor = db.query("$selection ORDER BY $sortOrder", selectionArgs)
                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }
            DB_TERMINAL -> {
                checkColumns(DbTerminal.TERMINAL_CONTENT_URI, DbTerminal.AVAILABLE_COLUMNS, projection)
            }
            DB_TERMINAL_ID -> {
                checkColumns(DbTerminal.TERMINAL_CONTENT_URI, DbTerminal.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_VBUS_DATA -> {
                checkColumns(DbVbusData.VBUS_DATA_CONTENT_URI, DbVbusData.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = "timestamp ASC"
                }
            }
            DB_VBUS_DATA_ID -> {
                checkColumns(DbVbusData.VBUS_DATA_CONTENT_URI, DbVbusData.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DRIVER_CALC -> {
                checkColumns(DbDriverCalc.DRIVER_CALC_CONTENT_URI, DbDriverCalc.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DRIVER_CALC_ID -> {
                checkColumns(DbDriverCalc.DRIVER_CALC_CONTENT_URI, DbDriverCalc.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_DEVICE_MANAGER_CONNECTION_STATUS -> {
                checkColumns(DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI, DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_DEVICE_MANAGER_CONNECTION_STATUS_ID -> {
                checkColumns(DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI, DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_ELD_MALFUNCTION -> {
                checkColumns(DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            DB_ELD_MALFUNCTION_ID -> {
                checkColumns(DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // LoggedInUser has only a collection code, because no LoggedInUser/# path is
            // registered; callers reach single rows through a selection.
            DB_LOGGED_IN_USER -> {
                checkColumns(DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, DbLoggedInUser.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = "email ASC"
                }
            }
            DB_REQUEST_METRIC -> {
                checkColumns(DbRequestMetric.REQUEST_METRIC_CONTENT_URI, DbRequestMetric.AVAILABLE_COLUMNS, projection)
            }
            DB_REQUEST_METRIC_ID -> {
                checkColumns(DbRequestMetric.REQUEST_METRIC_CONTENT_URI, DbRequestMetric.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_REQUEST_DATA_METRIC -> {
                checkColumns(DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI, DbRequestDataMetric.AVAILABLE_COLUMNS, projection)
            }
            DB_REQUEST_DATA_METRIC_ID -> {
                checkColumns(DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI, DbRequestDataMetric.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_FAILED_RESOURCE_SYNC -> {
                checkColumns(DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI, DbFailedResourceSync.AVAILABLE_COLUMNS, projection)
            }
            DB_FAILED_RESOURCE_SYNC_ID -> {
                checkColumns(DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI, DbFailedResourceSync.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_WEB_PAGE_CACHE_INFO_ID -> {
                checkColumns(DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI, DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DB_WEB_PAGE_CACHE_INFO -> {
                checkColumns(DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI, DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                if (sortOrder.isNullOrEmpty()) {
                    sortOrder = VtCols.SORT_ORDER
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // A null projection leaves the column list empty, and the builder then selects every
        // column.
        queryBuilder.columns(projection)
        // An id URI (its last segment the row's id) keeps its '_id' filter beside the caller's selection.
        val id = uri.lastPathSegment?.toLongOrNull()
        // Only a numeric last segment counts as an id, so collection URIs such as Dvir yield null
        // here. This call replaces the builder's earlier selection: for User/5 with selection
        // active = ? and args ["1"], the query runs with _id = 5 and (active = ?) bound to "1".
        // With no caller selection, the branch's _id = ? filter stays as it was.
        if (!selection.isNullOrEmpty()) queryBuilder.selection(if (id == null) selection else "_id = $id and ($selection)", selectionArgs)
        // A null or empty order adds no ORDER BY clause to the built query.
        queryBuilder.orderBy(sortOrder)
        val cursor = db.query(queryBuilder.create())
        // The cursor watches this URI and its descendants, so a cursor on Dvir also hears an
        // update notified on Dvir/7 by the write methods below.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    /**
     * Inserts one row into the table of a collection URI and returns that URI with the new row id
     * appended. Id URIs and join URIs throw IllegalArgumentException, while SQL failures and
     * non-positive ids become a VtSqlException that carries the values.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val tableMatch: Int = sURIMatcher.match(uri)
        // The write path needs the writable handle; inside applyBatch this is the connection that
        // already holds the open transaction.
        val db: SupportSQLiteDatabase = appDatabase.openHelper.writableDatabase
        val table: String?
        var id: Long = 0
        when(tableMatch) {
            DB_ACCOUNT_PROPERTY,
            DB_ASSET,
            DB_ASSET_TO_FORM_MAP,
            DB_ASSET_VISIBILITY_SET,
            DB_ASSET_STATUS,
            DB_DEVICE_MANAGER_CONNECTION_STATUS,
            DB_DRIVER_CALC,
            DB_DRIVER_DAILY,
            DB_DRIVER_DAILY_FIELD,
            DB_DRIVER_DAILY_DOCUMENT,
            DB_DRIVER_DAILY_DOCUMENT_MEDIA,
            DB_DRIVER_HISTORY,
            DB_DRIVER_STATUS,
            DB_DVIR,
            DB_DVIR_SIGNATURE,
            DB_DVIR_TO_DVIR_FORM,
            DB_DVIR_FORM,
            DB_DVIR_FORM_MEDIA_MAP,
            DB_DVIR_AREA,
            DB_DVIR_MEDIA,
            DB_DVIR_POINT,
            DB_DVIR_POINT_MEDIA,
            DB_ELD_MALFUNCTION,
            DB_LOGGED_IN_USER,
            DB_REQUEST_METRIC,
            DB_REQUEST_DATA_METRIC,
            DB_FAILED_RESOURCE_SYNC,
            DB_TERMINAL,
            DB_USER,
            DB_USER_PREFERENCE,
            DB_VBUS_DATA,
            DB_WEB_PAGE_CACHE_INFO -> {
                // Every code listed in this branch has a name in getTable, so table is non-null
                // here.
                table = getTable(tableMatch)

                try {
                    // Conflict algorithm 0 is SQLiteDatabase.CONFLICT_NONE, so a constraint
                    // violation raises an SQLException instead of replacing or ignoring the row.
                    id = db.insert(table, 0, values)
                } catch (e: android.database.SQLException) {
                    // The SQLException stays attached as the cause, and the values travel with it
                    // so the caller can see which row failed.
                    throw VtSqlException("Problem while inserting into uri: $uri", e, values)
                }

                // Any id of 0 or below, including the -1 failure value, counts as a failed insert,
                // and no notification is sent.
                if(id <= 0) {
                    throw VtSqlException("Invalid Id assigned while inserting into uri: $uri, id: $id", null, values)
                }

                // The comparison uses the whole query string. Only a query exactly equal to
                // VtContract.DO_NOT_NOTIFY suppresses the notice; adding any other parameter
                // brings the notification back.
                if (VtContract.DO_NOT_NOTIFY != uri.query) {
                    // The false argument asks the resolver not to request a sync to the network.
                    // Observers of this URI and of its ancestors that watch descendants are told
                    // of the change.
                    context!!.contentResolver.notifyChange(uri, null, false)
                }

                // For a Dvir URI and new id 7 this yields Dvir/7, the form that the id branches of
                // query, update and delete accept.
                return ContentUris.withAppendedId(uri, id)
            }

            // Inserting at an id URI is refused with the same exception as an unknown path.
            DB_ACCOUNT_PROPERTY_ID,
            DB_ASSET_ID,
            DB_ASSET_STATUS_ID,
            DB_DEVICE_MANAGER_CONNECTION_STATUS_ID,
            DB_DRIVER_CALC_ID,
            DB_DRIVER_DAILY_ID,
            DB_DRIVER_DAILY_DOCUMENT_ID,
            DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID,
            DB_DRIVER_HISTORY_ID,
            DB_DRIVER_STATUS_ID,
            DB_DVIR_ID,
            DB_DVIR_SIGNATURE_ID,
            DB_DVIR_FORM_ID,
            DB_DVIR_FORM_MEDIA_MAP_ID,
            DB_DVIR_AREA_ID,
            DB_DVIR_MEDIA_ID,
            DB_DVIR_POINT_ID,
            DB_ELD_MALFUNCTION_ID,
            DB_REQUEST_METRIC_ID,
            DB_REQUEST_DATA_METRIC_ID,
            DB_FAILED_RESOURCE_SYNC_ID,
            DB_TERMINAL_ID,
            DB_USER_ID,
            DB_USER_PREFERENCE_ID,
            DB_VBUS_DATA_ID,
            DB_WEB_PAGE_CACHE_INFO_ID -> throw IllegalArgumentException("Unknown URI: $uri")

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /**
     * Updates rows of one table and returns how many changed. Id URIs restrict the update to the
     * row named by the last path segment, combined with any caller selection. Only a positive
     * count triggers a notification.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val tableMatch: Int = sURIMatcher.match(uri)
        val db: SupportSQLiteDatabase = appDatabase.openHelper.writableDatabase
        var rows = 0
        // Looked up before the branch is chosen; codes that fall into the else branch never use
        // it.
        val table = getTable(tableMatch)
        when(tableMatch) {
            DB_ACCOUNT_PROPERTY,
            DB_ASSET,
            DB_ASSET_TO_FORM_MAP,
            DB_ASSET_VISIBILITY_SET,
            DB_ASSET_STATUS,
            DB_DEVICE_MANAGER_CONNECTION_STATUS,
            DB_DRIVER_CALC,
            DB_DRIVER_DAILY,
            DB_DRIVER_DAILY_FIELD,
            DB_DRIVER_DAILY_DOCUMENT,
            DB_DRIVER_DAILY_DOCUMENT_MEDIA,
            DB_DRIVER_HISTORY,
            DB_DRIVER_STATUS,
            DB_DVIR,
            DB_DVIR_SIGNATURE,
            DB_DVIR_TO_DVIR_FORM,
            DB_DVIR_FORM,
            DB_DVIR_FORM_MEDIA_MAP,
            DB_DVIR_AREA,
            DB_DVIR_MEDIA,
            DB_DVIR_POINT,
            DB_DVIR_POINT_MEDIA,
            DB_ELD_MALFUNCTION,
            DB_LOGGED_IN_USER,
            DB_REQUEST_METRIC,
            DB_REQUEST_DATA_METRIC,
            DB_FAILED_RESOURCE_SYNC,
            DB_TERMINAL,
            DB_USER,
            DB_USER_PREFERENCE,
            DB_VBUS_DATA,
            DB_WEB_PAGE_CACHE_INFO -> {
                try {
                    // A null selection updates every row of the table. Conflict algorithm 0 is
                    // CONFLICT_NONE, so a constraint failure raises an SQLException.
                    rows = db.update(table, 0, values, selection, selectionArgs)
                } catch (e: android.database.SQLException) {
                    // Wraps the SQL error together with the values, selection and arguments that
                    // produced it.
                    throw VtSqlException("Problem while updating uri: $uri", e, values, selection, selectionArgs)
                }
            }

            DB_ACCOUNT_PROPERTY_ID,
            DB_ASSET_ID,
            DB_ASSET_STATUS_ID,
            DB_DEVICE_MANAGER_CONNECTION_STATUS_ID,
            DB_DRIVER_CALC_ID,
            DB_DRIVER_DAILY_ID,
            DB_DRIVER_DAILY_DOCUMENT_ID,
            DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID,
            DB_DRIVER_HISTORY_ID,
            DB_DRIVER_STATUS_ID,
            DB_DVIR_ID,
            DB_DVIR_SIGNATURE_ID,
            DB_DVIR_FORM_ID,
            DB_DVIR_FORM_MEDIA_MAP_ID,
            DB_DVIR_AREA_ID,
            DB_DVIR_MEDIA_ID,
            DB_DVIR_POINT_ID,
            DB_ELD_MALFUNCTION_ID,
            DB_REQUEST_METRIC_ID,
            DB_REQUEST_DATA_METRIC_ID,
            DB_FAILED_RESOURCE_SYNC_ID,
            DB_TERMINAL_ID,
            DB_USER_ID,
            DB_USER_PREFERENCE_ID,
            DB_VBUS_DATA_ID,
            DB_WEB_PAGE_CACHE_INFO_ID -> {
                try {
                    // UriMatcher's # accepts only digit characters, so this segment is a run of
                    // digits such as 42.
                    val id = uri.lastPathSegment

                    rows = if(selection.isNullOrEmpty()) {
                        // With no caller selection, the id alone picks the row, and the clause
                        // carries no placeholders, so null arguments are passed.
                        db.update(table, 0, values, "_id = $id", null)
                    } else {
                        // For DvirArea/42 with selection status = ? the clause becomes _id = 42
                        // and (status = ?). The parentheses keep an OR in the caller's selection
                        // from escaping the id test.
                        db.update(table, 0, values,"_id = $id and ($selection)", selectionArgs)
                    }
                } catch (e: android.database.SQLException) {
                    throw VtSqlException("Problem while updating uri: $uri", e, values, selection, selectionArgs)
                }
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // When nothing changed, no notification is sent, so observers are not woken by updates
        // that match no rows.
        if (rows > 0 && VtContract.DO_NOT_NOTIFY != uri.query) {
            context!!.contentResolver.notifyChange(uri, null, false)
        }
        // The count covers only rows that matched the final where clause; a missing id gives 0.
        return rows
    }

    /**
     * Deletes rows and returns the count. The match code is held in table and turned into a name
     * with getTable. SQL errors are not wrapped here and reach the caller as the database throws
     * them.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val table = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.writableDatabase

        val rows = when(table) {
            // A null selection removes every row of the mapped table.
            DB_ACCOUNT_PROPERTY,
            DB_ASSET,
            DB_ASSET_TO_FORM_MAP,
            DB_ASSET_VISIBILITY_SET,
            DB_ASSET_STATUS,
            DB_DEVICE_MANAGER_CONNECTION_STATUS,
            DB_DRIVER_CALC,
            DB_DRIVER_DAILY,
            DB_DRIVER_DAILY_FIELD,
            DB_DRIVER_DAILY_DOCUMENT,
            DB_DRIVER_DAILY_DOCUMENT_MEDIA,
            DB_DRIVER_HISTORY,
            DB_DRIVER_STATUS,
            DB_DVIR,
            DB_DVIR_SIGNATURE,
            DB_DVIR_TO_DVIR_FORM,
            DB_DVIR_FORM,
            DB_DVIR_FORM_MEDIA_MAP,
            DB_DVIR_AREA,
            DB_DVIR_MEDIA,
            DB_DVIR_POINT,
            DB_DVIR_POINT_MEDIA,
            DB_ELD_MALFUNCTION,
            DB_LOGGED_IN_USER,
            DB_REQUEST_METRIC,
            DB_REQUEST_DATA_METRIC,
            DB_FAILED_RESOURCE_SYNC,
            DB_TERMINAL,
            DB_USER,
            DB_USER_PREFERENCE,
            DB_VBUS_DATA,
            DB_WEB_PAGE_CACHE_INFO -> db.delete(getTable(table), selection, selectionArgs)

            DB_ACCOUNT_PROPERTY_ID,
            DB_ASSET_ID,
            DB_ASSET_STATUS_ID,
            DB_DEVICE_MANAGER_CONNECTION_STATUS_ID,
            DB_DRIVER_CALC_ID,
            DB_DRIVER_DAILY_ID,
            DB_DRIVER_DAILY_DOCUMENT_ID,
            DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID,
            DB_DRIVER_HISTORY_ID,
            DB_DRIVER_STATUS_ID,
            DB_DVIR_ID,
            DB_DVIR_SIGNATURE_ID,
            DB_DVIR_FORM_ID,
            DB_DVIR_FORM_MEDIA_MAP_ID,
            DB_DVIR_AREA_ID,
            DB_DVIR_MEDIA_ID,
            DB_DVIR_POINT_ID,
            DB_ELD_MALFUNCTION_ID,
            DB_REQUEST_METRIC_ID,
            DB_REQUEST_DATA_METRIC_ID,
            DB_FAILED_RESOURCE_SYNC_ID,
            DB_TERMINAL_ID,
            DB_USER_ID,
            DB_USER_PREFERENCE_ID,
            DB_VBUS_DATA_ID,
            DB_WEB_PAGE_CACHE_INFO_ID -> {
                // The # in the matcher guarantees digits, so the id is written into the clause as
                // a number.
                val id = uri.lastPathSegment
                if(selection.isNullOrEmpty()) {
                    db.delete(getTable(table), "_id = $id", null)
                } else {
                    // For Dvir/7 with selection signed = ? this deletes only where _id = 7 and
                    // (signed = ?), using the caller's arguments.
                    db.delete(getTable(table), "_id = $id and ($selection)", selectionArgs)
                }
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // This follows the same rule as update: there must be a positive count, and the query
        // string must not equal DO_NOT_NOTIFY.
        if (rows > 0 && VtContract.DO_NOT_NOTIFY != uri.query) {
            context!!.contentResolver.notifyChange(uri, null, false)
        }

        return rows
    }

    /**
     * Runs every operation inside one write transaction and returns their results in order. Each
     * operation receives the results array and its own index, so a back-reference can read the id
     * produced by an earlier operation in the same batch.
     */
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult?> {
        val size: Int = operations.size
        // Filled slot by slot. If an operation throws, the method rethrows instead of returning
        // the partly filled array.
        val results = arrayOfNulls<ContentProviderResult>(size)

        val db: SupportSQLiteDatabase = appDatabase.openHelper.writableDatabase
        // The insert, update and delete calls made by the operations use this same writable
        // database on this thread, so their writes commit or roll back together.
        db.beginTransaction()

        try {
            // An empty list skips the loop and commits an empty transaction, and the method
            // returns an empty array.
            if (size > 0) {
                var i = 0
                do {
                    // apply sends the operation to this provider's insert, update, delete or query
                    // according to the operation's type, then wraps the outcome as a result.
                    results[i] = operations[i].apply(this, results, i)
                    i++
                } while (i < size)
            }
            // Reached only after every operation has succeeded; without this mark, endTransaction
            // rolls the whole batch back.
            db.setTransactionSuccessful()

        } catch (e: OperationApplicationException) {
            Log.e(TAG, "An error occurred while performing a batch update.", e)
            // Rethrown after logging, so the caller sees the failure. The finally block then ends
            // the transaction without the success mark, which undoes every earlier operation in
            // the batch. Exceptions of other types skip the log but roll back the same way.
            throw e
        } finally {
            db.endTransaction()
        }

        // Each slot holds what the matching operation's apply call returned.
        return results
    }

    /**
     * Maps each code to a MIME type: vnd.android.cursor.dir for a collection and
     * vnd.android.cursor.item for a single row. Join codes and the collections left out here, such
     * as AssetVisibilitySet and DriverDailyField, throw UnsupportedOperationException.
     */
    override fun getType(uri: Uri): String {
        val table: Int = sURIMatcher.match(uri)
        return when(table) {
            DB_ACCOUNT_PROPERTY -> "vnd.android.cursor.dir/account_properties"
            DB_ACCOUNT_PROPERTY_ID -> "vnd.android.cursor.item/account_property"
            DB_DVIR_FORM -> "vnd.android.cursor.dir/dvir_forms"
            DB_DVIR_FORM_ID -> "vnd.android.cursor.item/dvir_form"
            DB_DVIR_POINT -> "vnd.android.cursor.dir/dvir_points"
            DB_DVIR_POINT_ID -> "vnd.android.cursor.item/dvir_point"
            DB_DVIR_POINT_MEDIA -> "vnd.android.cursor.dir/dvir_point_to_medias"
            DB_DVIR_MEDIA -> "vnd.android.cursor.dir/dvir_medias"
            DB_DVIR_MEDIA_ID -> "vnd.android.cursor.item/dvir_media"
            DB_DVIR -> "vnd.android.cursor.dir/dvirs"
            DB_DVIR_ID -> "vnd.android.cursor.item/dvir"
            DB_DVIR_SIGNATURE -> "vnd.android.cursor.dir/dvir_signatures"
            DB_DVIR_SIGNATURE_ID -> "vnd.android.cursor.item/dvir_signature"
            DB_DVIR_TO_DVIR_FORM -> "vnd.android.cursor.dir/dvir_to_dvir_forms"
            DB_DVIR_FORM_MEDIA_MAP -> "vnd.android.cursor.dir/dvir_form_medias"
            DB_DVIR_FORM_MEDIA_MAP_ID -> "vnd.android.cursor.item/dvir_form_media"
            DB_DVIR_AREA -> "vnd.android.cursor.dir/dvir_areas"
            DB_DVIR_AREA_ID -> "vnd.android.cursor.item/dvir_area"
            DB_ASSET_TO_FORM_MAP -> "vnd.android.cursor.dir/asset_forms"

            DB_DRIVER_HISTORY -> "vnd.android.cursor.dir/driver_histories"
            DB_DRIVER_HISTORY_ID -> "vnd.android.cursor.item/driver_history"

            DB_USER -> "vnd.android.cursor.dir/users"
            DB_USER_ID -> "vnd.android.cursor.item/user"
            DB_USER_PREFERENCE -> "vnd.android.cursor.dir/user_preferences"
            DB_USER_PREFERENCE_ID -> "vnd.android.cursor.item/user_preference"

            DB_ASSET -> "vnd.android.cursor.dir/assets"
            DB_ASSET_ID -> "vnd.android.cursor.item/asset"

            DB_LOGGED_IN_USER -> "vnd.android.cursor.dir/logged_in_users"

            DB_ASSET_STATUS -> "vnd.android.cursor.dir/asset_statuses"
            DB_ASSET_STATUS_ID -> "vnd.android.cursor.item/asset_status"

            DB_DEVICE_MANAGER_CONNECTION_STATUS -> "vnd.android.cursor.dir/device_manager_connection_statuses"
            DB_DEVICE_MANAGER_CONNECTION_STATUS_ID -> "vnd.android.cursor.item/DeviceManagerConnectionStatus"

            DB_TERMINAL -> "vnd.android.cursor.dir/terminals"
            DB_TERMINAL_ID -> "vnd.android.cursor.item/terminal"

            DB_REQUEST_METRIC -> "vnd.android.cursor.dir/request_metrics"
            DB_REQUEST_METRIC_ID -> "vnd.android.cursor.item/request_metric"

            DB_REQUEST_DATA_METRIC -> "vnd.android.cursor.dir/request_data_metrics"
            DB_REQUEST_DATA_METRIC_ID -> "vnd.android.cursor.item/request_data_metric"

            DB_FAILED_RESOURCE_SYNC -> "vnd.android.cursor.dir/failed_resource_syncs"
            DB_FAILED_RESOURCE_SYNC_ID -> "vnd.android.cursor.item/failed_resource_sync"

            DB_DRIVER_CALC -> "vnd.android.cursor.dir/driver_calcs"
            DB_DRIVER_CALC_ID -> "vnd.android.cursor.item/driver_calc"

            DB_DRIVER_DAILY -> "vnd.android.cursor.dir/driver_dailys"
            DB_DRIVER_DAILY_ID -> "vnd.android.cursor.item/driver_daily"
            DB_DRIVER_STATUS -> "vnd.android.cursor.dir/driver_statuses"
            DB_DRIVER_STATUS_ID -> "vnd.android.cursor.item/driver_status"

            DB_WEB_PAGE_CACHE_INFO -> "vnd.android.cursor.dir/WebPageCacheInfo"
            DB_WEB_PAGE_CACHE_INFO_ID -> "vnd.android.cursor.item/WebPageCacheInfo"

            DB_ELD_MALFUNCTION -> "vnd.android.cursor.dir/monitors"
            DB_ELD_MALFUNCTION_ID -> "vnd.android.cursor.item/monitor"

            DB_DRIVER_DAILY_DOCUMENT -> "vnd.android.cursor.dir/driver_daily_documents"
            DB_DRIVER_DAILY_DOCUMENT_ID -> "vnd.android.cursor.item/driver_daily_document"
            DB_DRIVER_DAILY_DOCUMENT_MEDIA -> "vnd.android.cursor.dir/driver_daily_document_medias"
            DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID -> "vnd.android.cursor.item/driver_daily_document_media"

            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    /**
     * Rejects a projection that names any column outside the allowed set; the uri is used only in
     * the error message. A null projection means all columns and passes without a check.
     */
    private fun checkColumns(uri: Uri, available: Set<String>, projection: Array<out String?>?) {
        if(projection == null) {
            return
        }

        // The set drops duplicate names. A null entry is never in the allowed set, so it is
        // reported as an unknown column.
        val requestedColumns = HashSet(listOf(*projection))
        // With projection [_id, name, color] and allowed columns {_id, name}, only color remains,
        // and the exception message ends with ": color".
        requestedColumns.removeAll(available)

        if(requestedColumns.isNotEmpty()) {
            val msg = String.format("Unknown columns in projection for Uri %s: %s", uri,
                    requestedColumns.joinToString())
            throw IllegalArgumentException(msg)
        }
    }

    /**
     * Returns the SQLite table name for a match code, or null for codes it does not list, namely
     * the join codes and NO_MATCH. Most tables serve two codes: the collection and its id form.
     */
    private fun getTable(tableMatch: Int): String? {
        var table: String? = null

        when (tableMatch) {
            DB_VBUS_DATA, DB_VBUS_DATA_ID -> table = "VbusData"
            DB_ACCOUNT_PROPERTY, DB_ACCOUNT_PROPERTY_ID -> table = "AccountProperty"
            DB_DVIR_FORM, DB_DVIR_FORM_ID -> table = "DvirForm"
            DB_DVIR_POINT, DB_DVIR_POINT_ID -> table = "DvirPoint"
            // A point's photo by its id (DvirPointToMedia/#) takes the DvirMedia/# cases, whose columns are its own.
            DB_DVIR_POINT_MEDIA, DB_DVIR_MEDIA_ID -> table = "DvirPointToMedia"
            // The DvirMedia collection code alone maps to DvirMedia; its id code is routed to
            // DvirPointToMedia by the case above.
            DB_DVIR_MEDIA -> table = "DvirMedia"
            DB_DVIR, DB_DVIR_ID -> table = "Dvir"
            DB_DVIR_SIGNATURE, DB_DVIR_SIGNATURE_ID -> table = "DvirSignature"
            DB_DVIR_TO_DVIR_FORM -> table = "DvirToDvirForm"
            DB_DVIR_FORM_MEDIA_MAP, DB_DVIR_FORM_MEDIA_MAP_ID -> table = "DvirFormMediaMap"
            DB_DVIR_AREA, DB_DVIR_AREA_ID -> table = "DvirArea"
            DB_ASSET_TO_FORM_MAP -> table = "AssetToForm"

            DB_DRIVER_HISTORY, DB_DRIVER_HISTORY_ID -> table = "DriverHistory"

            DB_USER, DB_USER_ID -> table = "User"
            DB_USER_PREFERENCE, DB_USER_PREFERENCE_ID -> table = "UserPreference"

            DB_ASSET, DB_ASSET_ID -> table = "Asset"
            DB_LOGGED_IN_USER -> table = "LoggedInUser"
            DB_ASSET_STATUS, DB_ASSET_STATUS_ID -> table = "AssetStatus"

            DB_ASSET_VISIBILITY_SET -> table = "AssetVisibilitySet"
            DB_DEVICE_MANAGER_CONNECTION_STATUS, DB_DEVICE_MANAGER_CONNECTION_STATUS_ID -> table = "DeviceManagerConnectionStatus"

            DB_REQUEST_METRIC, DB_REQUEST_METRIC_ID -> table = "RequestMetric"
            DB_REQUEST_DATA_METRIC, DB_REQUEST_DATA_METRIC_ID -> table = "RequestDataMetric"
            DB_TERMINAL, DB_TERMINAL_ID -> table = "Terminal"
            DB_FAILED_RESOURCE_SYNC, DB_FAILED_RESOURCE_SYNC_ID -> table = "FailedResourceSync"

            DB_DRIVER_CALC, DB_DRIVER_CALC_ID -> table = "DriverCalc"
            DB_DRIVER_STATUS, DB_DRIVER_STATUS_ID -> table = "DriverStatus"
            DB_ELD_MALFUNCTION, DB_ELD_MALFUNCTION_ID -> table = "EldMalfunction"
            DB_WEB_PAGE_CACHE_INFO, DB_WEB_PAGE_CACHE_INFO_ID -> table = "WebPageCacheInfo"


            DB_DRIVER_DAILY, DB_DRIVER_DAILY_ID -> table = "DriverDaily"
            DB_DRIVER_DAILY_FIELD -> table = "DriverDailyField"
            DB_DRIVER_DAILY_DOCUMENT, DB_DRIVER_DAILY_DOCUMENT_ID -> table = "DriverDailyDocument"
            DB_DRIVER_DAILY_DOCUMENT_MEDIA, DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID -> table = "DriverDailyDocumentMedia"
        }
        // query, update and delete all depend on this mapping, so a new table needs a case here as
        // well as in their branches.
        return table
    }

    /**
     * Holds the matcher and the codes that every provider method switches on.
     */
    companion object {
        /**
         * Every path below is registered under this authority, so URIs with any other authority
         * match nothing.
         */
        private val AUTHORITY: String = VtContract.CONTENT_AUTHORITY
        /**
         * Built once when the companion initializes and only read after that. The DB_* codes it
         * uses are declared further down, but as const vals they are compile-time constants
         * inlined here, so their order of declaration does not matter.
         */
        private val sURIMatcher  = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, "Asset", DB_ASSET)
            // # matches a segment made only of digits, so Asset/12 gives DB_ASSET_ID, while
            // Asset/asset_join_visibility_sets matches only its own literal entry below.
            addURI(AUTHORITY, "Asset/#", DB_ASSET_ID)
            addURI(AUTHORITY, "AssetToForm", DB_ASSET_TO_FORM_MAP)
            addURI(AUTHORITY, "AssetVisibilitySet", DB_ASSET_VISIBILITY_SET)
            // Nesting this join under the Asset path places it below the Asset collection URI for
            // change notification.
            addURI(AUTHORITY, "Asset/asset_join_visibility_sets", DB_ASSET_JOIN_VISIBILITY_SETS)
            addURI(AUTHORITY, "AssetStatus", DB_ASSET_STATUS)
            addURI(AUTHORITY, "AssetStatus/#", DB_ASSET_STATUS_ID)
            addURI(AUTHORITY, "DeviceManagerConnectionStatus", DB_DEVICE_MANAGER_CONNECTION_STATUS)
            addURI(AUTHORITY, "DeviceManagerConnectionStatus/#", DB_DEVICE_MANAGER_CONNECTION_STATUS_ID)
            addURI(AUTHORITY, "DriverCalc", DB_DRIVER_CALC)
            addURI(AUTHORITY, "DriverCalc/#", DB_DRIVER_CALC_ID)
            addURI(AUTHORITY, "DriverDaily", DB_DRIVER_DAILY)
            addURI(AUTHORITY, "DriverDaily/#", DB_DRIVER_DAILY_ID)
            addURI(AUTHORITY, "DriverDailyField", DB_DRIVER_DAILY_FIELD)
            addURI(AUTHORITY, "DriverDailyDocument", DB_DRIVER_DAILY_DOCUMENT)
            addURI(AUTHORITY, "DriverDailyDocument/#", DB_DRIVER_DAILY_DOCUMENT_ID)
            addURI(AUTHORITY, "DriverDailyDocumentMedia", DB_DRIVER_DAILY_DOCUMENT_MEDIA)
            addURI(AUTHORITY, "DriverDailyDocumentMedia/#", DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID)
            addURI(AUTHORITY, "DriverHistory", DB_DRIVER_HISTORY)
            addURI(AUTHORITY, "DriverHistory/#", DB_DRIVER_HISTORY_ID)
            addURI(AUTHORITY, "DriverHistory_JOIN_DriverHistory", DB_DRIVER_HISTORY_JOIN_DRIVER_HISTORY)
            // The number in this path is accepted, but query does not read it.
            addURI(AUTHORITY, "DriverHistory_JOIN_DriverHistory/#", DB_DRIVER_HISTORY_JOIN_DRIVER_HISTORY_ALL)
            addURI(AUTHORITY, "DriverStatus", DB_DRIVER_STATUS)
            addURI(AUTHORITY, "DriverStatus/#", DB_DRIVER_STATUS_ID)
            addURI(AUTHORITY, "Dvir", DB_DVIR)
            addURI(AUTHORITY, "Dvir/#", DB_DVIR_ID)
            addURI(AUTHORITY, "Dvir/dvir_join_dvir_forms", DB_DVIR_JOIN_DVIR_FORM)
            addURI(AUTHORITY, "DvirSignature", DB_DVIR_SIGNATURE)
            addURI(AUTHORITY, "DvirSignature/#", DB_DVIR_SIGNATURE_ID)
            addURI(AUTHORITY, "DvirForm", DB_DVIR_FORM)
            addURI(AUTHORITY, "DvirForm/#", DB_DVIR_FORM_ID)
            addURI(AUTHORITY, "DvirToDvirForm", DB_DVIR_TO_DVIR_FORM)
            addURI(AUTHORITY, "DvirFormMediaMap", DB_DVIR_FORM_MEDIA_MAP)
            addURI(AUTHORITY, "DvirFormMediaMap/#", DB_DVIR_FORM_MEDIA_MAP_ID)
            addURI(AUTHORITY, "DvirArea", DB_DVIR_AREA)
            addURI(AUTHORITY, "DvirArea/#", DB_DVIR_AREA_ID)
            addURI(AUTHORITY, "DvirArea/dvir_area_joins", DB_DVIR_AREA_JOINS)
            addURI(AUTHORITY, "DvirMedia", DB_DVIR_MEDIA)
            addURI(AUTHORITY, "DvirMedia/#", DB_DVIR_MEDIA_ID)
            addURI(AUTHORITY, "DvirPoint", DB_DVIR_POINT)
            addURI(AUTHORITY, "DvirPoint/#", DB_DVIR_POINT_ID)
            addURI(AUTHORITY, "DvirPointToMedia", DB_DVIR_POINT_MEDIA)
            // This path is registered with the same code as DvirMedia/#, so both paths share every
            // branch keyed on that code.
            addURI(AUTHORITY, "DvirPointToMedia/#", DB_DVIR_MEDIA_ID)
            addURI(AUTHORITY, "DvirPoint/dvir_point_joins", DB_DVIR_POINT_JOINS)
            addURI(AUTHORITY, "EldMalfunction", DB_ELD_MALFUNCTION)
            addURI(AUTHORITY, "EldMalfunction/#", DB_ELD_MALFUNCTION_ID)
            addURI(AUTHORITY, "LoggedInUser", DB_LOGGED_IN_USER)
            addURI(AUTHORITY, "RequestMetric", DB_REQUEST_METRIC)
            addURI(AUTHORITY, "RequestMetric/#", DB_REQUEST_METRIC_ID)
            addURI(AUTHORITY, "RequestDataMetric", DB_REQUEST_DATA_METRIC)
            addURI(AUTHORITY, "RequestDataMetric/#", DB_REQUEST_DATA_METRIC_ID)
            addURI(AUTHORITY, "FailedResourceSync", DB_FAILED_RESOURCE_SYNC)
            addURI(AUTHORITY, "FailedResourceSync/#", DB_FAILED_RESOURCE_SYNC_ID)
            addURI(AUTHORITY, "Terminal", DB_TERMINAL)
            addURI(AUTHORITY, "Terminal/#", DB_TERMINAL_ID)
            addURI(AUTHORITY, "User", DB_USER)
            addURI(AUTHORITY, "User/#", DB_USER_ID)
            addURI(AUTHORITY, "UserPreference", DB_USER_PREFERENCE)
            addURI(AUTHORITY, "UserPreference/#", DB_USER_PREFERENCE_ID)
            addURI(AUTHORITY, "VbusData", DB_VBUS_DATA)
            addURI(AUTHORITY, "VbusData/#", DB_VBUS_DATA_ID)
            addURI(AUTHORITY, "WebPageCacheInfo", DB_WEB_PAGE_CACHE_INFO)
            addURI(AUTHORITY, "WebPageCacheInfo/#", DB_WEB_PAGE_CACHE_INFO_ID)
            addURI(AUTHORITY, "AccountProperty", DB_ACCOUNT_PROPERTY)
            addURI(AUTHORITY, "AccountProperty/#", DB_ACCOUNT_PROPERTY_ID)
        }

        /**
         * The codes need only differ from each other and from NO_MATCH (-1). They are private and
         * used only in this class, so their values carry no meaning beyond the mapping.
         */
        private const val DB_DVIR_JOIN_DVIR_FORM = 82

        private const val DB_ASSET = 11
        private const val DB_ASSET_ID = 12

        private const val DB_ASSET_TO_FORM_MAP = 14
        private const val DB_ASSET_VISIBILITY_SET = 16
        private const val DB_ASSET_JOIN_VISIBILITY_SETS = 17
        private const val DB_ASSET_STATUS = 25
        private const val DB_ASSET_STATUS_ID = 26
        private const val DB_DEVICE_MANAGER_CONNECTION_STATUS = 31
        private const val DB_DEVICE_MANAGER_CONNECTION_STATUS_ID = 32
        private const val DB_DRIVER_CALC = 41
        private const val DB_DRIVER_CALC_ID = 42
        private const val DB_DRIVER_DAILY = 51
        private const val DB_DRIVER_DAILY_ID = 52
        private const val DB_DRIVER_DAILY_FIELD = 53
        private const val DB_DRIVER_DAILY_DOCUMENT = 61
        private const val DB_DRIVER_DAILY_DOCUMENT_ID = 62
        private const val DB_DRIVER_DAILY_DOCUMENT_MEDIA = 63
        private const val DB_DRIVER_DAILY_DOCUMENT_MEDIA_ID = 64
        private const val DB_DRIVER_HISTORY = 71
        private const val DB_DRIVER_HISTORY_ID = 72
        private const val DB_DRIVER_HISTORY_JOIN_DRIVER_HISTORY = 73
        private const val DB_DRIVER_HISTORY_JOIN_DRIVER_HISTORY_ALL = 74
        private const val DB_DRIVER_STATUS = 75
        private const val DB_DRIVER_STATUS_ID = 76
        private const val DB_DVIR = 81
        private const val DB_DVIR_ID = 83
        private const val DB_DVIR_SIGNATURE = 84
        private const val DB_DVIR_SIGNATURE_ID = 85
        private const val DB_DVIR_TO_DVIR_FORM = 88
        private const val DB_DVIR_FORM = 91
        private const val DB_DVIR_FORM_ID = 92
        private const val DB_DVIR_FORM_MEDIA_MAP = 93
        private const val DB_DVIR_FORM_MEDIA_MAP_ID = 94
        private const val DB_DVIR_AREA = 101
        private const val DB_DVIR_AREA_ID = 102
        private const val DB_DVIR_AREA_JOINS = 103
        private const val DB_DVIR_MEDIA = 111
        private const val DB_DVIR_MEDIA_ID = 112
        private const val DB_DVIR_POINT = 121
        private const val DB_DVIR_POINT_ID = 122
        private const val DB_DVIR_POINT_MEDIA = 123
        private const val DB_DVIR_POINT_JOINS = 124
        private const val DB_ELD_MALFUNCTION = 131
        private const val DB_ELD_MALFUNCTION_ID = 132
        private const val DB_LOGGED_IN_USER = 161
        private const val DB_REQUEST_METRIC = 181
        private const val DB_REQUEST_METRIC_ID = 182
        private const val DB_REQUEST_DATA_METRIC = 185
        private const val DB_REQUEST_DATA_METRIC_ID = 186
        private const val DB_FAILED_RESOURCE_SYNC = 187
        private const val DB_FAILED_RESOURCE_SYNC_ID = 188
        private const val DB_TERMINAL = 191
        private const val DB_TERMINAL_ID = 192
        private const val DB_USER = 195
        private const val DB_USER_ID = 196
        private const val DB_USER_PREFERENCE = 201
        private const val DB_USER_PREFERENCE_ID = 202
        private const val DB_VBUS_DATA = 211
        private const val DB_VBUS_DATA_ID = 212
        private const val DB_WEB_PAGE_CACHE_INFO = 215
        private const val DB_WEB_PAGE_CACHE_INFO_ID = 216
        /**
         * AccountProperty takes the lowest pair; as elsewhere, the id code is the collection code
         * plus one.
         */
        private const val DB_ACCOUNT_PROPERTY = 1
        private const val DB_ACCOUNT_PROPERTY_ID = 2
    }
}
