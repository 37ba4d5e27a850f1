/*
 * Extends Model with a user's profile and access data, where everything but the permissions is a
 * plain public property. Permissions live in one private mutable set. That set is filled from the
 * JSON key "permissions" or by addPermission and addAllPermission, and is exposed with a read-only
 * type through permissions. permissions2string and string2permissions turn it into stored text and
 * back.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.EnumUtils

/**
 * A user of the account as the server sent it: names, login alias, the features enabled for the
 * user, what the user may do and the visibility sets whose equipment the user sees.
 */
class User : Model(), IUser {
    var active: Boolean = true
    override var alias: String = ""
    var deletedAt: RDateTime? = null
    override var email: String = ""
    var enabledFeatures: MutableSet<VtFeature> = mutableSetOf()
    override var firstName: String = ""
    override var lastName: String = ""
    var homeTerminalId: Long = 0
    override var suffix: String = ""
    /** The visibility sets whose equipment the user sees, kept on the account (AccountGeneral.getVisibilitySetIds). */
    var visibilitySetIds: LongArray = longArrayOf()

    /**
     * The permissions getter returns this same set, not a copy, so permissions added later also
     * show through a permissions value that was read earlier.
     */
    @SerializedName("permissions")
    private val permissionSet: MutableSet<UserPermission> = mutableSetOf()

    override val permissions: Set<UserPermission>
        get() = permissionSet

    override fun addPermission(permission: UserPermission) {
        permissionSet.add(permission)
    }

    override fun addAllPermission(permissions: Set<UserPermission>) {
        permissionSet.addAll(permissions)
    }

    /**
     * A user that the carrier deactivated or deleted; nothing is synced for such a user.
     */
    fun isInactiveOrDeleted(): Boolean = !active || deletedAt != null

    /**
     * The permissions as stored: their names, comma-joined.
     */
    fun permissions2string(): String = permissionSet.joinToString(",") { it.name }

    companion object {
        /**
         * The permissions named in a stored text; names this build doesn't know are skipped.
         */
        fun string2permissions(value: String?): Set<UserPermission> =
            value?.split(",")?.mapNotNull { EnumUtils.getEnum(UserPermission::class.java, it.trim(), null) }?.toSet()
                ?: emptySet()
    }
}
