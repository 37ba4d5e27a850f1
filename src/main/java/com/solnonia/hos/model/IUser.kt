/*
 * Describes a user's name parts, login fields and permission set on top of the stored-record
 * fields and the rules library's user type; fullName and name are derived and store nothing.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RUser

/**
 * A user of the account (a driver, a co-driver, an administrator). [alias] is the user's login id
 * when set, else the email is.
 */
interface IUser : IModel, RUser {
    var firstName: String
    var lastName: String
    var email: String
    var alias: String
    var suffix: String
    /**
     * Exposed read-only; the interface offers only the two add functions to grow it.
     */
    val permissions: Set<UserPermission>

    fun addPermission(permission: UserPermission)

    fun addAllPermission(permissions: Set<UserPermission>)

    /**
     * "First Last", e.g. "Ann Lee".
     */
    val fullName: String
        get() = "$firstName $lastName".trim()

    /**
     * Same text as fullName, so the suffix is left out and an empty last name gives just the
     * first, e.g. "Ann".
     */
    val name: String
        get() = fullName
}
