/*
 * Persists DVIR signature images as DvirSignature rows that point to a Dvir through
 * modelReferenceId. Reading a row maps its columns back and defaults the signature type to DRIVER,
 * and deleting a row also removes its image file. When a Dvir is saved in a batch, its driver,
 * mechanic and reviewing-driver signatures are each queued as an update or an insert. Those
 * inserts back-reference the Dvir's operation when the Dvir has no id yet.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

class DvirSignatureMediaDbHelper(
    context: Context
) : AbstractDbHelper<DvirSignature>(
    context,
    VtContract.DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI,
    VtContract.DbDvirSignature.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): DvirSignature {
        val m = DvirSignature()

        setupModel(cursor, m)

        m.absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
        m.modelReferenceId = cursor.getLong(cursor.getColumnIndex("modelReferenceId"))

        val temp = cursor.getColumnIndex("signatureType")
        // A null column and an unknown type name both fall back to DRIVER, so signatureType is
        // never null after reading.
        m.signatureType = when {
            !cursor.isNull(temp) -> EnumUtils.getEnum(DvirSignatureType::class.java, cursor.getString(
                temp), null)
            else -> null
        } ?: DvirSignatureType.DRIVER

        return m
    }

    override fun modelToValues(model: DvirSignature): ContentValues {
        val values = setupValues(model)

        values.put("absolutePath", model.absolutePath)
        values.put("modelReferenceId", model.modelReferenceId)
        values.put("signatureType", model.signatureType.name)

        return values
    }

    /**
     * The row is read first because its absolutePath is needed to remove the file; if no row
     * exists, only the database delete runs.
     */
    override fun delete(id: Long): Int {
        get(id)?.let {
            Media.deleteMediaFile(it.absolutePath)
        }

        return super.delete(id)
    }

    fun getAllByDvirId(dvirId: Long): List<DvirSignature> {
        val selection = "modelReferenceId = ?"

        val selectionArgs = arrayOf(dvirId.toString())

        val c = contentResolver.query(
            uri, null, selection, selectionArgs, null)

        return getListCloseCursor(c)
    }

    fun addOperationsWithBackReferenceForDvir(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        backRefIndex: Int
    ) {
        // All present signatures share one backRefIndex, the Dvir's own operation; null signatures
        // are skipped, and only inserts or updates are queued here.
        dvir.signature?.let { addOperationsWithBackReferenceForDvir(operations, it, dvir.id, backRefIndex) }
        dvir.mechanicSignature?.let { addOperationsWithBackReferenceForDvir(operations, it, dvir.id, backRefIndex) }
        dvir.reviewingDriverSignature?.let { addOperationsWithBackReferenceForDvir(operations, it, dvir.id, backRefIndex) }
    }

    private fun addOperationsWithBackReferenceForDvir(
            operations: MutableList<ContentProviderOperationWithModel>,
            media: DvirSignature,
            dvirId: Long,
            backRefIndex: Int) {

        // The reference is set before branching, so an existing signature is updated to point at
        // this Dvir and a new one carries dvirId as its column value.
        media.modelReferenceId = dvirId

        if (media.id > 0) {
            addUpdateOperations(operations, media)
        } else {
            val builder = ContentProviderOperation.newInsert(uri)
                    .withValues(modelToValues(media))

            // dvirId 0 means the Dvir is inserted in this batch, so the column is replaced by the
            // id its insert returns.
            if (media.modelReferenceId == 0L) {
                builder.withValueBackReference(
                        "modelReferenceId",
                        backRefIndex
                )
            }

            val operation = builder.build()
            operations.add(ContentProviderOperationWithModel(media, operation))
        }
    }
}
