/*
 * Contract for one stored preference in which stringVal is the only stored value. The three typed
 * getters parse it anew on every read.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.PrefType

/**
 * One preference of a user, kept as text with the type it was written as; the typed values read
 * that text (a value that does not parse reads as false or 0).
 */
interface IUserPreference : IModel {
    var key: String
    var userServerId: Long
    var prefType: PrefType
    var stringVal: String

    /**
     * Kotlin's toBoolean is true only for "true" in any case, so "1" or "yes" read as false.
     */
    val boolVal: Boolean
        get() = stringVal.toBoolean()

    /**
     * Text that is out of Int range, such as "3000000000", reads as 0 here but parses normally
     * through longVal.
     */
    val intVal: Int
        get() = stringVal.toIntOrNull() ?: 0

    val longVal: Long
        get() = stringVal.toLongOrNull() ?: 0L
}
