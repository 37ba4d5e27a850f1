/*
 * Maps DvirArea rows to and from content values through a content provider, and builds batched
 * provider operations that keep an area's stored points in step with its in-memory point list.
 * Reading an area also loads its points through DvirPointDbHelper and sorts them by index. Insert
 * and update batches append the area's own operation first, then the point operations. A point
 * insert may back-reference the area operation's position in the list, so the list must be applied
 * in order as one batch. Stored points that are missing from the area's list get delete
 * operations.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.LongSparseArray

import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

class DvirAreaDbHelper constructor(context: Context, private val dvirPointDbHelper: DvirPointDbHelper) :
        AbstractDbHelper<DvirArea>(context, VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI, VtContract.DbDvirArea.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirArea {
        val dvirArea = DvirArea()

        // setupModel must run before the point query because it fills dvirArea.id, which selects
        // the points.
        setupModel(cursor, dvirArea)

        dvirArea.name = cursor.getString(cursor.getColumnIndex("name"))
        dvirArea.dvirFormId = cursor.getLong(cursor.getColumnIndex("dvirFormId"))
        dvirArea.index = cursor.getInt(cursor.getColumnIndex("orderIndex"))

        // The helper's result is copied into a new list, so sorting by index changes only that
        // copy.
        val points = ArrayList(dvirPointDbHelper.getAllFromDvirArea(dvirArea.id))
        if (points.size > 1) {
            points.sortBy { it.index }
        }
        dvirArea.dvirPoints.addAll(points)

        return dvirArea
    }

    override fun modelToValues(dvirArea: DvirArea): ContentValues {
        // These column names must match the ones cursorToModel reads back.
        val values = setupValues(dvirArea)
        values.put("name", dvirArea.name)
        values.put("dvirFormId", dvirArea.dvirFormId)
        values.put("orderIndex", dvirArea.index)
        return values
    }

    fun getAllFromDvirForm(dvirForm: DvirForm): List<DvirArea> {
        // Return rows ordered by index
        val cursor = contentResolver.query(VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI, null,
                "dvirFormId =?", arrayOf(dvirForm.id.toString()), "orderIndex ASC")

        return getListCloseCursor(cursor)
    }

    /**
     * A positive serverId is tried first. If it is zero or finds nothing, the search falls back to
     * the form id plus the name. Null means neither lookup matched.
     */
    fun getExistingModel(dvirArea: DvirArea): DvirArea? {
        var existingArea: DvirArea? = null

        if (dvirArea.serverId > 0) {
            existingArea = getByServerId(dvirArea.serverId)
        }

        if (null == existingArea) {
            existingArea = getByName(dvirArea.dvirFormId, dvirArea.name)
        }

        return existingArea
    }

    fun getByName(dvirFormId: Long, dvirAreaName: String): DvirArea? {
        val args = arrayOf(dvirFormId.toString(), dvirAreaName)

        val cursor = contentResolver.query(getUri(),
                null,
                "dvirFormId=? AND name=?",
                args,
                null)

        return getOneCloseCursor(cursor)
    }

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirArea) {
        super.addInsertOperations(operations, model)
        // The last index is taken as the position of the area's own operation, for point inserts
        // to back-reference.
        addDependentDvirPointOperations(operations, model, operations.size - 1)
    }

    override fun addUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirArea, deep: Boolean, includeDirty: Boolean) {
        super.addUpdateOperations(operations, model, deep, includeDirty)
        addDependentDvirPointOperations(operations, model, operations.size - 1)
    }

    /**
     * Helper method to add insert/update operations for each [DvirPoint] child for the given [DvirArea]
     */
    private fun addDependentDvirPointOperations(operations: MutableList<ContentProviderOperationWithModel>, dvirArea: DvirArea, backReferenceIndex: Int) {
        // Every point stored under this area starts as an orphan candidate keyed by id. Matched
        // points are removed from it below.
        val children = dvirPointDbHelper.getAllFromDvirArea(dvirArea.id)
        val orphanedChildren = LongSparseArray<DvirPoint>(children.size)
        for (existing in children) {
            orphanedChildren.put(existing.id, existing)
        }

        for (child in dvirArea.dvirPoints) {
            child.dvirAreaId = dvirArea.id

            // A new point with id 0 is matched against a stored one, so it gets an update instead
            // of a duplicate insert.
            if (child.id == 0L) {
                val existingChild = dvirPointDbHelper.getExistingModel(child)
                if (existingChild != null) {
                    child.id = existingChild.id
                }
            }

            if (child.id > 0) {
                dvirPointDbHelper.addUpdateOperations(operations, child)
                orphanedChildren.remove(child.id)
            } else {
                child.restState = RestState.DIRTY
                // dvirAreaId was just set to dvirArea.id, so it is 0 only when the area itself is
                // unsaved. The point's area id then comes from the back-reference to the area's
                // insert.
                if (child.dvirAreaId == 0L) {
                    dvirPointDbHelper.addInsertOperationsWithBackReference(operations, child, backReferenceIndex)
                } else {
                    dvirPointDbHelper.addInsertOperations(operations, child)
                }
            }
        }

        // Each id still left was stored under this area but is absent from dvirPoints, so it gets
        // a delete with no model attached.
        val count = orphanedChildren.size()
        if (count > 0) {
            for (i in 0..count - 1) {
                val id = orphanedChildren.keyAt(i)
                val operation = getDeleteOperation(dvirPointDbHelper.getUri(), id)
                operations.add(ContentProviderOperationWithModel(null, operation))
            }
        }
    }

    /**
     * Inserts this [DvirArea] and all of its children into the database.
     *
     * @param operations       bulk operations list
     * @param model            this record's [DvirArea]
     * @param parentReference the index of the parent record (e.g. [DvirForm]) inside the
     * `operations` array
     */
    fun addInsertOperationsWithBackReference(operations: MutableList<ContentProviderOperationWithModel>, model: DvirArea, parentReference: Int) {
        // At apply time, the dvirFormId in the values is replaced by the id returned from the
        // operation at parentReference.
        val operation = ContentProviderOperation.newInsert(getUri())
                .withValues(modelToValues(model))
                .withValueBackReference("dvirFormId", parentReference)
                .build()

        operations.add(ContentProviderOperationWithModel(model, operation))
        // This is the index of the area insert just added. Each point insert back-references it,
        // and every point is inserted, with no orphan check.
        val modelReference = operations.size - 1

        for (dvirPoint in model.dvirPoints) {
            dvirPointDbHelper.addInsertOperationsWithBackReference(operations, dvirPoint, modelReference)
        }
    }
}
