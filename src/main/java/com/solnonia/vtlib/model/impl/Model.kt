package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime

/**
 * Base of the stored models: the local id (_id), the server's id, version and change date, and
 * the sync state. A new model is DIRTY (not on the server yet) with no ids.
 */
abstract class Model : IModel {
    override var id: Long = 0L
    override var serverId: Long = 0L
    override var lastChangedDate: RDateTime = RDateTime(0)
    override var restState: RestState = RestState.DIRTY
    override var versionNum: Long = 0L

    /**
     * The serverId column as Room stores it: null while the server has given no id.
     */
    var sid: Long?
        get() = serverId.takeIf { it != 0L }
        set(value) {
            serverId = value ?: 0L
        }
}
