/*
 * Keys one text value (stringVal) to a user by userServerId; prefType says how the text reads
 * back.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IUserPreference

/**
 * A user preference as stored and synced with the server.
 */
class UserPreference : Model(), IUserPreference {
    override var key: String = ""
    override var userServerId: Long = 0
    override var prefType: PrefType = PrefType.STRING_PREF
    override var stringVal: String = ""
}
