/*
 * Converts DVIR point rows to DvirPoint models and back, and builds batched content provider
 * operations for them. Reading a row also loads that point's media through DvirPointMediaDbHelper,
 * which costs one extra query per point. Each insert or update of a point is followed in the same
 * list by its media operations. Those media operations back-reference the point's own operation,
 * so new media get the id of a freshly inserted point. Points can be looked up by area, by server
 * id, or by name within an area.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

class DvirPointDbHelper(
    context: Context,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper
) : AbstractDbHelper<DvirPoint>(
        context,
        VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI,
        VtContract.DbDvirPoint.AVAILABLE_COLUMNS
    ) {
    public override fun cursorToModel(cursor: Cursor): DvirPoint {
        val m = DvirPoint()

        setupModel(cursor, m)

        m.dvirAreaId = cursor.getLong(cursor.getColumnIndex("dvirAreaId"))
        m.comment = cursor.getString(cursor.getColumnIndex("comment"))
        m.mechanicComment = cursor.getStringOrNull(
            "mechanicComment"
        )
        m.reviewerComment = cursor.getStringOrNull(
            "reviewerComment"
        )

        // type is parsed with valueOf, so a stored name that matches no DvirPointType throws
        // IllegalArgumentException; a null column leaves the model's default untouched.
        if (!cursor.isNull(cursor.getColumnIndex("type"))) {
            m.type = DvirPointType.valueOf(cursor.getString(cursor.getColumnIndex("type")))
        }

        m.name = cursor.getString(cursor.getColumnIndex("name"))
        m.index = cursor.getInt(cursor.getColumnIndex("orderIndex"))
        m.repairComment =
                cursor.getString(cursor.getColumnIndex("repairComment"))
        m.repairOrderNumber = cursor.getString(
            cursor.getColumnIndex(
                "repairOrderNumber"
            )
        )

        if (!cursor.isNull(cursor.getColumnIndex("repairedStatus"))) {
            m.repairedStatus =
                    EnumUtils.getEnum(DvirPoint.RepairedStatus::class.java, cursor.getString(cursor.getColumnIndex("repairedStatus")), null)
        }

        // A known severity name sets both severity and presetSeverity to that constant, an unknown
        // name gives null severity but MINOR presetSeverity, and a null column leaves both as they
        // were.
        if (!cursor.isNull(cursor.getColumnIndex("severity"))) {
            m.severity =
                    EnumUtils.getEnum(DvirPointSeverity::class.java, cursor.getString(cursor.getColumnIndex("severity")), null)
                        .also {
                            m.presetSeverity = it ?: DvirPointSeverity.MINOR
                        }
        }

        // Text that TriStateValue cannot parse becomes null instead of failing the whole row, and
        // a null column also gives null.
        m.value = try {
            cursor.getString(cursor.getColumnIndex("value"))?.let {
                TriStateValue.fromString(
                    it
                )
            }
        } catch (e: IllegalArgumentException) {
            null
        }

        if (!cursor.isNull(cursor.getColumnIndex("timestamp"))) {
            m.timestamp =
                    RDateTime(cursor.getLong(cursor.getColumnIndex("timestamp")))
        }

        // Media are matched on the point's own id, so the id must already be set by setupModel.
        m.media = dvirPointMediaDbHelper.getAllByModelId(m.id).toMutableList()

        return m
    }

    public override fun modelToValues(model: DvirPoint): ContentValues {
        val values = setupValues(model)

        values.put("dvirAreaId", model.dvirAreaId)
        values.put("comment", model.comment)
        values.put("mechanicComment", model.mechanicComment)
        values.put("reviewerComment", model.reviewerComment)
        putNull(values, "type", model.type)
        values.put("name", model.name)
        values.put("orderIndex", model.index)
        values.put("repairComment", model.repairComment)
        values.put(
            "repairOrderNumber",
            model.repairOrderNumber
        )
        putNull(values, "repairedStatus", model.repairedStatus)
        // A null model value writes a null column.
        values.put("value", model.value?.value)
        putNull(values, "severity", model.severity)
        putNull(values, "timestamp", model.timestamp)

        return values
    }

    public override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint
    ) {
        // super is expected to leave the point's insert as the last entry, which
        // addDependentOperations uses as the back-reference target.
        super.addInsertOperations(operations, model)
        addDependentOperations(operations, model)
    }

    /**
     * Used when the owning area is inserted in the same batch: dvirAreaId is replaced by the id
     * produced by the operation at dvirAreaBackRefIndex.
     */
    fun addInsertOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        dvirAreaBackRefIndex: Int
    ) {
        val operation = ContentProviderOperation.newInsert(uri)
            .withValues(modelToValues(model))
            .withValueBackReference("dvirAreaId", dvirAreaBackRefIndex)
            .build()

        operations.add(ContentProviderOperationWithModel(model, operation))
        addDependentOperations(operations, model)
    }

    public override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        isBackground: Boolean,
        forceUpdate: Boolean
    ) {
        super.addUpdateOperations(operations, model, isBackground, forceUpdate)
        addDependentOperations(operations, model)
    }

    private fun addDependentOperations(
        list: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint
    ) {
        // The point's own operation is the last entry, so media inserts whose modelReferenceId is
        // still 0 take the id returned by it; e.g. with 4 operations queued, the point sits at
        // index 3.
        val backRefIndex = list.size - 1
        dvirPointMediaDbHelper.addOperationsWithBackReference(
            list,
            model.media,
            model.id,
            backRefIndex
        )
    }

    fun getAllFromDvirArea(dvirAreaId: Long): List<DvirPoint> {
        val cursor = contentResolver.query(
            VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI,
            null,
            "dvirAreaId = ?",
            arrayOf(dvirAreaId.toString()),
            "orderIndex ASC"
        )

        // Rows come back ordered by orderIndex, so the list keeps the form's point order.
        return getListCloseCursor(cursor)
    }

    internal fun getExistingModel(dvirPoint: DvirPoint): DvirPoint? {
        // A positive serverId is tried first; if it is 0 or no local row has it, the lookup falls
        // back to the name within the same area, e.g. serverId 42 with no local match still finds
        // a same-named point.
        return when {
            dvirPoint.serverId > 0 -> getByServerId(dvirPoint.serverId)
            else -> null
        } ?: getByName(dvirPoint.dvirAreaId, dvirPoint.name)
    }

    fun getByName(dvirAreaId: Long, dvirPointName: String): DvirPoint? {
        val selection = "dvirAreaId=? AND " +
            "name=?"
        val selectionArgs = arrayOf(dvirAreaId.toString(), dvirPointName)
        val cursor = contentResolver.query(uri, null, selection, selectionArgs, null)
        return getOneCloseCursor(cursor)
    }
}
