/*
 * Gathers creations, updates and deletions in the Builder's mutable lists. build() copies each
 * list with toList(), so the result does not change when the builder is used again. The
 * constructor is private, so the Builder is the only way to make one.
 */
package com.solnonia.hos.model.impl

import com.solnonia.hos.model.IModel

/**
 * The records that one change (a user's edit, a sync) created, updated and deleted, so caches and
 * calculations can follow it. Deleted records are known only by their local or their server id.
 */
class ModelChanges<T : IModel> private constructor(
    val createList: List<T>,
    val updateList: List<T>,
    val localIdDeleteList: List<Long>,
    val serverIdDeleteList: List<Long>
) {
    /**
     * False only when all four lists are empty, e.g. after a build with no calls.
     */
    val hasChanges: Boolean
        get() = createList.isNotEmpty() || updateList.isNotEmpty() ||
                localIdDeleteList.isNotEmpty() || serverIdDeleteList.isNotEmpty()

    class Builder<T : IModel> {
        private val createList = mutableListOf<T>()
        private val updateList = mutableListOf<T>()
        private val localIdDeleteList = mutableListOf<Long>()
        private val serverIdDeleteList = mutableListOf<Long>()

        // Duplicates are kept: adding the same model twice lists it twice.
        fun create(model: T) = apply { createList.add(model) }

        fun update(model: T) = apply { updateList.add(model) }

        fun deleteByLocalId(id: Long) = apply { localIdDeleteList.add(id) }

        fun deleteByServerId(serverId: Long) = apply { serverIdDeleteList.add(serverId) }

        fun build() = ModelChanges(
            createList.toList(),
            updateList.toList(),
            localIdDeleteList.toList(),
            serverIdDeleteList.toList()
        )
    }
}
