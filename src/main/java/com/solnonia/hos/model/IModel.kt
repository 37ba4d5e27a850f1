/*
 * Combines the local id, server id and sync fields that every stored record carries, so storage
 * and sync code can treat all records alike.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime

/**
 * A stored record: [id] is the local database id, [versionNum] and [lastChangedDate] are the
 * server's version of it, and [restState] tells whether it still has to be sent to the server.
 */
interface IModel : IHasServerId {
    var id: Long
    var lastChangedDate: RDateTime
    var restState: RestState
    var versionNum: Long
}
