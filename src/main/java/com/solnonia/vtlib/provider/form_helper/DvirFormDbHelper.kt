/*
 * Maps DvirForm rows to models and back, and builds batches that keep a form's areas and media in
 * step with the form. Reading a form also loads its areas and media through the two helpers passed
 * to the constructor. Inserts and updates queue the form's own operation first and pass that
 * operation's index on, so rows that depend on a form inserted in the same batch can be tied to
 * it.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import androidx.collection.LongSparseArray
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

/**
 * Reads and writes DVIR forms: the carrier's templates (isTemplate) and the forms filled in for a
 * DVIR, each with its areas (and their points) and its media. Writes cascade to the areas and the
 * media; deleting a form deletes its areas and points through the table's foreign keys.
 */
open class DvirFormDbHelper(
    context: Context,
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : AbstractDbHelper<DvirForm>(context, VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, VtContract.DbDvirForm.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirForm {
        val form = DvirForm()
        setupModel(cursor, form)
        // accountServerId falls back to 0 and name to empty, while equipmentId and userServerId
        // stay nullable.
        form.accountServerId = cursor.getLongOrNull("accountServerId") ?: 0L
        form.deletedAt = cursor.getRDateTimeOrNull("deletedAt")
        form.description = cursor.getStringOrNull("description")
        // NOT_STARTED is the default handed to EnumUtils for a missing status.
        form.status = EnumUtils.getEnum(DvirStatus::class.java, cursor.getStringOrNull("status"), DvirStatus.NOT_STARTED)
        form.equipmentId = cursor.getLongOrNull("equipmentId")
        form.name = cursor.getStringOrNull("name") ?: ""
        form.isTemplate = cursor.getBoolean("isTemplate", false)
        form.userServerId = cursor.getLongOrNull("userServerId")
        // Each form read runs two more queries, for its areas and its media, so reading a list of
        // forms costs two extra queries per form.
        form.areas = dvirAreaDbHelper.getAllFromDvirForm(form).toMutableList()
        form.media = dvirFormMediaDbHelper.getAllByModelId(form.id)
        return form
    }

    override fun modelToValues(model: DvirForm): ContentValues {
        val cv = setupValues(model)
        cv.put("accountServerId", model.accountServerId)
        // The putNull extension writes a null value as SQL NULL; deletedAt is stored as epoch
        // millis.
        cv.putNull("deletedAt", model.deletedAt)
        cv.putNull("description", model.description)
        cv.put("status", model.status.name)
        cv.putNull("equipmentId", model.equipmentId)
        cv.put("name", model.name)
        cv.put("isTemplate", if (model.isTemplate) 1 else 0)
        cv.putNull("userServerId", model.userServerId)
        // Areas and media are not columns of this table; they are written only through the
        // add*Operations methods.
        return cv
    }

    /**
     * The template of that name (the first one stored), or null; deleted templates don't count.
     */
    fun getFormTemplateByName(name: String): DvirForm? = getOneCloseCursor(
        contentResolver.query(
            uri, null, "isTemplate=1 and name=? and deletedAt is null and restState!=?",
            arrayOf(name, RestState.DELETING.name), "_id ASC LIMIT 1"
        )
    )

    /**
     * All templates that are not deleted, by name.
     */
    val allDvirFormTemplates: List<DvirForm>
        get() = getListCloseCursor(
            contentResolver.query(
                uri, null, "isTemplate=1 and deletedAt is null and restState!=?",
                arrayOf(RestState.DELETING.name), "name ASC"
            )
        )

    /**
     * The forms filled in for the DVIR with local id [dvirId].
     */
    fun getDvirFormFromDvir(dvirId: Long): List<DvirForm> = getListCloseCursor(
        contentResolver.query(
            VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI, null,
            "SELECT dvirForm.* FROM DvirForm dvirForm INNER JOIN DvirToDvirForm rel " +
                    "ON rel.dvirFormId = dvirForm._id WHERE rel.dvirId = ? ORDER BY dvirForm._id ASC",
            arrayOf(dvirId.toString()), null
        )
    )

    /**
     * The equipment that the form with local id [dvirFormId] is for, or null.
     */
    fun getEquipmentId(dvirFormId: Long): Long? = contentResolver.query(
        ContentUris.withAppendedId(uri, dvirFormId), arrayOf("equipmentId"), null, null, null
    )?.use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null }

    /**
     * Sets the rest state of every form of the DVIR; the number of forms changed is returned.
     */
    fun updateAllRestStateFromDvir(dvirId: Long, restState: RestState): Int {
        val values = ContentValues()
        values.put("restState", restState.name)
        // Matches forms through the DvirToDvirForm link table; only the form rows change, and
        // their areas keep their own rest state.
        return contentResolver.update(
            uri, values, "_id in (select dvirFormId from DvirToDvirForm where dvirId=?)", arrayOf(dvirId.toString())
        )
    }

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirForm) {
        // Routes the plain batch insert through the cascading one, so areas and media are inserted
        // with the form; the returned index is not needed here.
        addInsertOperationsResultBackReference(operations, model)
    }

    /**
     * Adds the insert of the form, its areas and its media; the index of the form's own insert is
     * returned, for the rows that name the new form.
     */
    fun addInsertOperationsResultBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirForm
    ): Int {
        super.addInsertOperations(operations, model)
        // The superclass appended exactly one operation, so this is its index. E.g. with three
        // operations already queued, the form's insert sits at index 3 and its areas and media
        // refer back to 3.
        val formReference = operations.size - 1
        for (area in model.areas) {
            dvirAreaDbHelper.addInsertOperationsWithBackReference(operations, area, formReference)
        }
        // Media get model id 0 because the form has no local id until the batch runs.
        dvirFormMediaDbHelper.addOperationsWithBackReference(operations, model.media, 0L, formReference)
        return formReference
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirForm,
        checkVersionNumber: Boolean,
        incrementVersionNumber: Boolean
    ) {
        super.addUpdateOperations(operations, model, checkVersionNumber, incrementVersionNumber)
        // This is the index of the form's update just appended; areas use it only when the form
        // has no local id yet.
        val formReference = operations.size - 1
        addDependentAreaOperations(operations, model, formReference)
        dvirFormMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, formReference)
    }

    /**
     * Areas still on the form are updated (matched by server id or name when they have no local
     * id), new ones inserted, and stored ones no longer on the form deleted.
     */
    private fun addDependentAreaOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        form: DvirForm,
        formReference: Int
    ) {
        // Starts as every stored area of the form; areas still on the form are removed from it,
        // and whatever is left is deleted. E.g. stored areas 4, 5 and 6, with a form holding 4
        // plus an unsaved area matching 6, update 4 and 6 and delete 5.
        val orphans = LongSparseArray<DvirArea>()
        for (stored in dvirAreaDbHelper.getAllFromDvirForm(form)) {
            orphans.put(stored.id, stored)
        }
        for (area in form.areas) {
            // For a form not yet stored this is 0, and the back reference supplies the real id.
            area.dvirFormId = form.id
            if (area.id == 0L) {
                dvirAreaDbHelper.getExistingModel(area)?.let { area.id = it.id }
            }
            if (area.id > 0) {
                dvirAreaDbHelper.addUpdateOperations(operations, area)
                orphans.remove(area.id)
            } else if (form.id == 0L) {
                dvirAreaDbHelper.addInsertOperationsWithBackReference(operations, area, formReference)
            } else {
                dvirAreaDbHelper.addInsertOperations(operations, area)
            }
        }
        for (i in 0 until orphans.size()) {
            // Deletes are appended after every area update and insert, and they carry no model.
            operations.add(ContentProviderOperationWithModel(null, getDeleteOperation(dvirAreaDbHelper.getUri(), orphans.keyAt(i))))
        }
    }

    companion object {
        /**
         * Stands for "no DVIR form" in the form pickers; it is never stored.
         */
        @JvmField
        val DUMMY_FORM_NONE = DvirForm().apply {
            // One object shared by every caller, so changing its fields changes it for all of
            // them; isTemplate lets it sit among template lists.
            name = "None"
            isTemplate = true
        }
    }
}
