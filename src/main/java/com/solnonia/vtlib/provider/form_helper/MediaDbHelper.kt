/*
 * Base helper for media tables whose rows point to an owning model through modelReferenceId.
 * Besides row mapping and single deletes that also remove the file, it brings a model's stored
 * media in line with an in-memory list in one batch. Listed media are updated or inserted, and
 * stored media left out of the list get delete operations. Subclasses only supply the table URI
 * and columns.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.collection.LongSparseArray

import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

open class MediaDbHelper(
    context: Context,
    uri: Uri,
    availableColumns: Set<String>
) : AbstractDbHelper<Media>(context, uri, availableColumns) {

    public override fun cursorToModel(cursor: Cursor): Media {
        val m = Media()

        setupModel(cursor, m)

        m.absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
        m.modelReferenceId = (cursor.getLong(cursor.getColumnIndex("modelReferenceId")))

        return m
    }

    public override fun modelToValues(model: Media): ContentValues {
        val values = setupValues(model)

        values.put("absolutePath", model.absolutePath)
        values.put("modelReferenceId", model.modelReferenceId)

        return values
    }

    /**
     * The row is read first for its absolutePath so the file can be removed; a missing row goes
     * straight to the database delete.
     */
    override fun delete(id: Long): Int {
        get(id)?.let {
            Media.deleteMediaFile(it.absolutePath)
        }

        return super.delete(id)
    }

    fun getAllByModelId(modelId: Long): List<Media> {
        val selection = "modelReferenceId = ?"
        val selectionArgs = arrayOf(modelId.toString())
        val c = contentResolver.query(uri, null, selection, selectionArgs, null)
        return getListCloseCursor(c)
    }

    fun addOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        mediaList: List<Media>?,
        modelId: Long,
        backRefIndex: Int
    ) {
        // Stored rows are keyed by id, and each one matched by the incoming list is removed, so
        // whatever remains is deleted; e.g. stored ids 3 and 5 with an incoming list of id 3 plus
        // one new item give an update of 3, an insert and a delete of 5.
        val existingMedia = getAllByModelId(modelId)
        val existingSize = existingMedia.size
        val mediaMap = LongSparseArray<Model>(existingSize)

        for (media in existingMedia) {
            mediaMap.put(media.id, media)
        }

        // A null list matches nothing, so every stored row for the model is queued for deletion.
        if (mediaList != null) {
            for (media in mediaList) {
                media.modelReferenceId = modelId

                // An item with no local id but a known serverId takes the stored row's id, so it
                // is updated rather than inserted again and is kept out of the deletes.
                if (media.id == 0L && media.serverId > 0) {
                    getByServerId(media.serverId)?.let { media.id = it.id }
                }

                if (media.id > 0) {
                    addUpdateOperations(operations, media)
                    mediaMap.remove(media.id)
                } else {
                    val builder = ContentProviderOperation.newInsert(uri).withValues(modelToValues(media))

                    // modelId 0 means the owner is inserted earlier in the same batch, so its new
                    // id comes from the operation at backRefIndex.
                    if (media.modelReferenceId == 0L) {
                        builder.withValueBackReference("modelReferenceId", backRefIndex)
                    }

                    val operation = builder.build()
                    operations.add(ContentProviderOperationWithModel(media, operation))
                }
            }
        }

        // Delete stored media that are no longer in the list.
        val mapSize = mediaMap.size()
        var i = 0
        while (i < mapSize) {
            val id = mediaMap.keyAt(i)

            val op = getDeleteOperation(uri, id)
            // Delete operations carry no model.
            operations.add(ContentProviderOperationWithModel(null, op))

            i++
        }
    }
}
