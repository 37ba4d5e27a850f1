/*
 * Looks up users in the local user table and decides what a user may do. Every permission check
 * goes through hasAnyPermission, which reads the permission set once per call: from the logged-in
 * account when there is one, otherwise from the stored user row. canAccessEldFeatures needs both
 * the ELD feature and the driver permission, and it skips the permission lookup when the feature
 * is missing.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEld
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * Reads the users the server sent (names, enabled features) and what each may do.
 */
class UserUtils(private val userDbHelper: UserDbHelper, private val accountGeneral: AccountGeneral) {

    fun getUserByServerId(userServerId: Long): User? = userDbHelper.getByServerId(userServerId)

    /**
     * "First Last" of the user, or an empty text for a user not on this device.
     */
    fun getFullName(userServerId: Long): String = getUserByServerId(userServerId)?.fullName ?: ""

    fun getEnabledFeatures(userServerId: Long): Set<VtFeature> =
        userDbHelper.getEnabledFeaturesByUserServerId(userServerId)

    /**
     * A logged-in user's permissions come from the account, as the last login gave them; any
     * other user's from the user row the server sent.
     */
    private fun getPermissions(userServerId: Long): Set<UserPermission> {
        val account = accountGeneral.getAccountByUserServerId(userServerId)
        if (account != null) return accountGeneral.getUserPermissions(account)
        // A user with neither an account nor a row has no permissions, so every check for that
        // user answers false.
        return getUserByServerId(userServerId)?.permissions?.toSet() ?: emptySet()
    }

    /**
     * True when at least one given permission is held; with no permissions passed, the answer is
     * false.
     */
    fun hasAnyPermission(userServerId: Long, vararg permissions: UserPermission): Boolean {
        val userPermissions = getPermissions(userServerId)
        return permissions.any { it in userPermissions }
    }

    /**
     * Any one of adding a vehicle, editing a vehicle or adding a trailer is enough.
     */
    fun isAuthorizedManageEquipment(userServerId: Long): Boolean = hasAnyPermission(
        userServerId,
        UserPermission.PERM_ADD_VEHICLE,
        UserPermission.PERM_EDIT_VEHICLE,
        UserPermission.PERM_ADD_TRAILER
    )

    /**
     * Picking a device by hand binds a vehicle to it, so it takes the right to edit vehicles.
     */
    fun isAuthorizedManualVbusConnection(userServerId: Long): Boolean = hasAnyPermission(
        userServerId,
        UserPermission.PERM_IS_ACCOUNT_ADMIN,
        UserPermission.PERM_EDIT_VEHICLE
    )

    /**
     * Drivers are told apart only by the driver permission, read the same way as every other
     * permission.
     */
    fun isDriverUser(userPrefs: IUserPreferenceUtil): Boolean =
        hasAnyPermission(userPrefs.userServerId, UserPermission.PERM_IS_DRIVER)

    /**
     * The ELD screens are for drivers whose account has the ELD feature.
     */
    fun canAccessEldFeatures(userPrefs: IUserPreferenceUtil): Boolean =
        getEnabledFeatures(userPrefs.userServerId).isEld() && isDriverUser(userPrefs)
}
