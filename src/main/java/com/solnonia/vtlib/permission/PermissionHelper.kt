/*
 * Requests Android runtime permissions for VtPermission values and reports the outcome to a
 * PermissionListener. requestPermissions drops what is already granted and may first show an
 * explanatory dialog for location. It then records a PermissionRequest under its request code in a
 * process-wide registry before asking the platform. The activity must pass its permission result
 * callback to onRequestPermissionsResult, which looks the entry up by code, calls the listener and
 * removes the entry; until then, further requests with that code are ignored. The companion offers
 * static checks and builds the location permission list, which depends on the platform version.
 */
package com.solnonia.vtlib.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solnonia.vtlib.R

class PermissionHelper(private val activity: Activity) {

    /**
     * Shared by every PermissionHelper, so a pending request stays visible to whichever helper
     * handles the result for its code.
     */
    private val permissionRequests = PermissionRequests.getInstance()

    fun requestPermissions(
        permissions: Array<VtPermission>,
        requestCode: Int,
        permissionListener: PermissionListener
    ) {
        // Entries are cleared only in onRequestPermissionsResult, so a code whose result never
        // arrives keeps blocking new requests, and the listener is not called for the dropped
        // request.
        if (permissionRequests[requestCode] != null) {
            return  // A request with this code is already pending
        }

        // Holds only the entries whose first manifest name is not yet granted.
        val permissionsNotGranted = filterPermissionsNotGranted(permissions)

        // When everything is already granted, nothing is requested and the listener is told
        // the permissions are allowed.
        if (permissionsNotGranted.isNotEmpty()) {
            // The test uses the full requested list, not the filtered one. Asking for Camera while
            // Location is already granted still shows this dialog on Android 10 or below, and only
            // Camera is then requested.
            if (isLocationPermissionRequested(permissions) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                val holisticLocationPermissionMessage =
                    activity.applicationContext.getString(R.string.location_permission_message)
                val msg = String.format(
                    holisticLocationPermissionMessage,
                    activity.applicationContext.getString(R.string.app_name)
                )
                val builder = AlertDialog.Builder(activity).apply {
                    setTitle(R.string.background_location_permission_title)
                    setMessage(msg)
                    setPositiveButton(R.string.accept) { _, _ ->
                        performPermissionsRequest(permissionsNotGranted, requestCode, permissionListener)
                    }
                    // With cancelling off and a single button, the dialog can only be left through
                    // accept, which starts the request.
                    setCancelable(false)
                }
                builder.create().show()
            } else {
                performPermissionsRequest(permissionsNotGranted, requestCode, permissionListener)
            }
        } else {
            // The listener receives the whole original list on this same call, with no platform
            // request and no stored entry.
            permissionListener.permissionAllowed(requestCode, permissions.toList())
        }
    }

    private fun isLocationPermissionRequested(permissions: Array<VtPermission>): Boolean {
        return permissions.any {
            it == VtPermission.Location || it == VtPermission.LocationBackground
        }
    }

    private fun performPermissionsRequest(
        permissions: Array<VtPermission>,
        requestCode: Int,
        permissionListener: PermissionListener
    ) {
        val permissionRequest = PermissionRequest(permissions, requestCode, permissionListener)
        // Stored before asking the platform, so the result callback can find the listener by its
        // code.
        permissionRequests.put(requestCode, permissionRequest)
        ActivityCompat.requestPermissions(activity, permissionRequest.permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val permissionRequest = permissionRequests[requestCode]

        if (permissionRequest != null) {
            // Maps every returned name to its entry, whether granted or not, and drops names no
            // entry knows. In the denied branch this list therefore still holds the refused
            // permissions.
            val grantedPermissions = permissions.mapNotNull {
                VtPermission.getByPermission(it)
            }

            // All or nothing: a single refused result in the batch sends the whole batch to
            // permissionDenied.
            if (verifyPermissions(grantResults)) {
                // At Android 11 or above the background location permission is requested
                // separately, after the foreground location permission has been granted.
                val isLocationGranted = grantedPermissions.contains(VtPermission.Location)
                // Location counts here only when it was among the returned names and every result
                // in the batch was granted.
                if (isLocationGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val backgroundLocationPermissionMessage =
                        activity.applicationContext.getString(R.string.location_permission_message)
                    val backgroundLocationFullMsg = String.format(
                        backgroundLocationPermissionMessage,
                        activity.applicationContext.getString(R.string.app_name)
                    ) +
                            "\n\n" +
                            activity.applicationContext.getString(R.string.background_location_permission_message)

                    val builder = AlertDialog.Builder(activity).apply {
                        setTitle(R.string.background_location_permission_title)
                        setMessage(backgroundLocationFullMsg)
                        // The button runs after this method has returned, when the entry for
                        // requestCode has already been removed below, so the follow-up request can
                        // reuse the code. Its listener does nothing. When that result comes back,
                        // the list holds LocationBackground but not Location, so no further dialog
                        // appears.
                        setPositiveButton(R.string.accept) { _, _ ->
                            performPermissionsRequest(
                                arrayOf(VtPermission.LocationBackground),
                                requestCode,
                                object : PermissionListener {}
                            )
                        }
                        setCancelable(false)
                    }
                    builder.create().show()
                }
                // Called at once, before the user answers the background dialog, so this listener
                // never learns the background outcome.
                permissionRequest.permissionListener.permissionAllowed(requestCode, grantedPermissions)
            } else {
                permissionRequest.permissionListener.permissionDenied(requestCode, grantedPermissions)
            }
            // Removal happens on both branches, which frees the code for a new request.
            permissionRequests.remove(requestCode)
        }
    }

    private fun filterPermissionsNotGranted(permissions: Array<VtPermission>): Array<VtPermission> {
        val filtered = mutableListOf<VtPermission>()
        for (permission in permissions) {
            // Uses the application context, and checks only each entry's first manifest name.
            if (!isPermissionGranted(activity.applicationContext, permission)) {
                filtered.add(permission)
            }
        }
        return filtered.toTypedArray()
    }

    /**
     * An empty grantResults, as when the request is interrupted, counts as not granted here.
     */
    private fun verifyPermissions(grantResults: IntArray): Boolean {
        if (grantResults.isEmpty()) {
            return false
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    /**
     * Keeps pending requests keyed by request code, widened to Long for LongSparseArray. One
     * instance is created lazily on first use and reused for the life of the process.
     */
    private class PermissionRequests private constructor() {
        private val permissionRequests = LongSparseArray<PermissionRequest>()

        fun put(requestCode: Int, permissionRequest: PermissionRequest) {
            permissionRequests.put(requestCode.toLong(), permissionRequest)
        }

        operator fun get(requestCode: Int): PermissionRequest? {
            return permissionRequests[requestCode.toLong()]
        }

        fun remove(requestCode: Int) {
            permissionRequests.remove(requestCode.toLong())
        }

        companion object {
            private var theInstance: PermissionRequests? = null

            fun getInstance(): PermissionRequests {
                if (theInstance == null) {
                    theInstance = PermissionRequests()
                }
                return theInstance!!
            }
        }
    }

    companion object {

        fun checkPermission(context: Context, vtPermission: VtPermission): Boolean {
            return isPermissionGranted(context, vtPermission)
        }

        /**
         * Check if location permissions have been granted.
         *
         * @param context The context to use.
         * @return true if location permissions are granted. False if not.
         */
        fun checkForLocationPermission(context: Context): Boolean {
            // On Android 10 and above this value is overwritten by the background check, so only
            // ACCESS_BACKGROUND_LOCATION decides the result there; below that,
            // ACCESS_FINE_LOCATION decides it.
            var granted = isPermissionGranted(context, VtPermission.Location)

            // On Android 10 (or Q), specific permission exists for background location
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                granted = isPermissionGranted(context, VtPermission.LocationBackground)
            }
            return granted
        }

        /**
         * Returns all permission required to perform location tracking
         */
        fun getLocationPermissions(): Array<VtPermission> {
            val permissionList = mutableListOf(VtPermission.Location)
            // On Android 10 (or Q), specific permission exists for background location
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissionList += VtPermission.LocationBackground
            }
            return permissionList.toTypedArray()
        }

        fun appendPermissionsToLocationPermission(vararg permission: VtPermission): Array<VtPermission> {
            // The given permissions come first, then the location ones. On Android 10 or above,
            // appending Camera gives Camera, Location, LocationBackground.
            return permission.toList().plus(getLocationPermissions()).toTypedArray()
        }

        private fun isPermissionGranted(context: Context, permission: VtPermission): Boolean {
            // Only the first manifest name of an entry is checked, so Location reports the fine
            // location grant.
            return ContextCompat.checkSelfPermission(context, permission.permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}
