/*
 * Maps the app's permission categories to Android manifest permission names, in both directions.
 * Each constant holds one or more names. The first name is the one requested and checked, while
 * lookup by name matches any of them.
 */
package com.solnonia.vtlib.permission

import android.Manifest
import android.content.Context
import com.solnonia.vtlib.R

enum class VtPermission(private val manifestPermissions: Array<String>) {
    Camera(
        arrayOf(Manifest.permission.CAMERA)
    ),
    Contact(
        arrayOf(Manifest.permission.GET_ACCOUNTS)
    ),
    Location(
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    ),
    LocationBackground(
        arrayOf(
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    ),
    Microphone(
        arrayOf(Manifest.permission.RECORD_AUDIO)
    ),
    Phone(
        arrayOf(Manifest.permission.READ_PHONE_STATE)
    ),
    Storage(
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    );

    val permission: String
        get() = manifestPermissions[0]

    /**
     * Matches any name in the array, so both fine and coarse location belong to Location.
     */
    operator fun contains(permission: String): Boolean {
        return manifestPermissions.contains(permission)
    }

    /**
     * The enum constant name, such as Camera, fills the format argument of the warning string.
     */
    fun getRationaleMessage(context: Context): String {
        return String.format(
            context.getString(R.string.warning_permission_grant_required),
            name
        )
    }

    companion object {
        fun getByPermission(permission: String): VtPermission? {
            // Returns the first constant holding the name, or null for names no constant lists;
            // for example, ACCESS_COARSE_LOCATION yields Location.
            return values().find { permission in it }
        }
    }
}
