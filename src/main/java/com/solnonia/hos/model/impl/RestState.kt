/*
 * Marks where a stored record stands in syncing; IModel keeps one in restState.
 */
package com.solnonia.hos.model.impl

/**
 * Sync state of a stored record: NONE is in step with the server, DIRTY has local changes to send
 * (a create when it has no serverId yet, else an update), DELETING waits to be deleted on the server.
 */
enum class RestState {
    NONE,
    DIRTY,
    DELETING
}
