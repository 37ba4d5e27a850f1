package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import com.solnonia.hos.model.IModel

/**
 * Builds each operation with its model references resolved, keeping list order so back-references
 * by index stay valid; the result is presized to the list.
 */
fun List<ContentProviderOperationWithModel>.toOperationArrayList(): ArrayList<ContentProviderOperation> {
    val result = ArrayList<ContentProviderOperation>(this.size)
    asSequence()
        .map { it.buildWithRefs() }
        .toCollection(result)
    return result
}

/**
 * One operation of a provider batch with the model it writes (null for link-table rows), so that
 * after applyBatch each result can be matched to its model.
 */
class ContentProviderOperationWithModel(
    val model: IModel?,
    val operation: ContentProviderOperation
) {
    fun buildWithRefs(): ContentProviderOperation = operation
}
