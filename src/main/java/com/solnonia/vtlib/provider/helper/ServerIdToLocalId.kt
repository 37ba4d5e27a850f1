package com.solnonia.vtlib.provider.helper

/**
 * A row's server id with its local (_id) id.
 */
data class ServerIdToLocalId(val serverId: Long, val localId: Long)
