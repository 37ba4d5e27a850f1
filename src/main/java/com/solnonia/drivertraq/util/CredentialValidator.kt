package com.solnonia.drivertraq.util

/**
 * Checks a driver's credentials on this device, e.g. before a co-driver is switched in.
 */
abstract class CredentialValidator {

    /** True when [password] is the password of the account named [accountName]. */
    abstract suspend fun validatePassword(accountName: String, password: String): Boolean

    /** True when [pin] is the PIN that the account named [accountName] set. */
    abstract suspend fun validatePin(accountName: String, pin: String): Boolean
}
