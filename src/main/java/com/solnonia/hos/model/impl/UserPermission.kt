/*
 * Maps each permission to a bit position, e.g. PERM_EDIT_VEHICLE is bit 4, the value 16 in the
 * bitmap.
 */
package com.solnonia.hos.model.impl

/**
 * A user's permission, named as the server names it. [bitIndex] is the permission's bit in the
 * server's permissionsBitmap.
 */
enum class UserPermission(val bitIndex: Int) {
    PERM_IS_DRIVER(0),
    PERM_IS_ACCOUNT_ADMIN(1),
    PERM_IS_MECHANIC(2),
    PERM_ADD_VEHICLE(3),
    PERM_EDIT_VEHICLE(4),
    PERM_ADD_TRAILER(5)
}
