/*
 * A caller matches an outcome to its request by requestCode, and each callback receives the
 * permissions involved.
 */
package com.solnonia.vtlib.permission

/**
 * Told the outcome of a permission request made through PermissionHelper. Both callbacks do
 * nothing unless overridden, so a listener may care about one outcome only.
 */
interface PermissionListener {
    fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {}

    fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {}
}
