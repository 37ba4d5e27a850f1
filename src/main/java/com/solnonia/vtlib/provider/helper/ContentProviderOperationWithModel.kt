package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation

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
