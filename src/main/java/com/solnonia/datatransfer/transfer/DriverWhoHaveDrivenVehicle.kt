/*
 * Holds one driver's name, contact fields, id and event time together with a mutable permission
 * set, which addPermission and addAllPermission grow in place. Defaults give empty text, id -1 and
 * the time of construction.
 */
package com.solnonia.datatransfer.transfer

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Model

data class DriverWhoHaveDrivenVehicle(
    val eventTime: RDateTime = RDateTime.now(),
    val firstName: String = "",
    val lastName: String = "",
    val userId: Long = -1L,
    val email: String = "",
    val alias: String = "",
    private var permissions: MutableSet<UserPermission> = mutableSetOf()
): Model() {

    fun addPermission(permission: UserPermission): DriverWhoHaveDrivenVehicle {
        this.permissions.add(permission)
        return this
    }

    /**
     * Returns the live set, so changes a caller makes alter this record.
     */
    fun getPermissions(): MutableSet<UserPermission> {
        return permissions
    }

    fun addAllPermission(permissions: Set<UserPermission>) {
        this.permissions.addAll(permissions)
    }
}
