/*
 * Pairs the VtPermission entries of one request with the listener to notify about it.
 */
package com.solnonia.vtlib.permission

class PermissionRequest(
    private val vtPermissions: Array<VtPermission>,
    requestCode: Int,
    val permissionListener: PermissionListener
) {
    /**
     * Each entry contributes only its first manifest name, so Location yields ACCESS_FINE_LOCATION
     * alone.
     */
    val permissions: Array<String>
        get() = vtPermissions.map { it.permission }.toTypedArray()
}
