/*
 * Gives each stored model two ids, a change date, a version and a sync state, all overriding
 * IModel, plus sid as a nullable view of serverId. Subclasses add only their own fields on top of
 * these.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime

/**
 * Base of the stored models: the local id (_id), the server's id, version and change date, and
 * the sync state. A new model is DIRTY (not on the server yet) with no ids.
 *
 * In the server's JSON "id" is the server's id; the local id stays on the device (the app's Gson
 * skips fields whose @Expose says so).
 */
abstract class Model : IModel, java.io.Serializable {
    @field:Expose(serialize = false, deserialize = false)
    override var id: Long = 0L
    @field:SerializedName("id")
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
            // Null and 0 are one state here: setting sid to null stores 0, and reading sid then
            // gives null again, while setting 42 makes both serverId and sid read 42.
            serverId = value ?: 0L
        }
}
