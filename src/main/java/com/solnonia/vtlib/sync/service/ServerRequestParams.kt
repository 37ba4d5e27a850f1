/*
 * Holds one value per request; DvirFormRecordSync makes a copy with another objectType, keeping
 * the request type.
 */
package com.solnonia.vtlib.sync.service

/**
 * What one sync run was asked to do: the request type and the object type it covers (ALL for
 * every sync).
 */
data class ServerRequestParams(
    val requestType: SyncRequestType,
    val objectType: ServerObjectType
) {
    /**
     * Every other request type counts as not full.
     */
    val isFullSync: Boolean
        get() = requestType == SyncRequestType.FULL_SYNC

    /**
     * True when this run covers the given object type.
     */
    fun covers(type: ServerObjectType): Boolean = objectType == ServerObjectType.ALL || objectType == type
}
