/*
 * Holds one account's login name, fixed when the object is made, together with two flags,
 * foreground and background, that callers set and read. The two flags are kept separately, so
 * setting one leaves the other as it is.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IVtAccount

/**
 * An account logged in on this device, by its login name.
 */
class VtAccount(
    private val accountName: String,
    private var foregroundAccount: Boolean
) : Model(), IVtAccount {

    /**
     * Starts false for every new account, because the constructor takes no value for it; only
     * setBackgroundAccount changes it.
     */
    private var backgroundAccount = false

    override fun getAccountName(): String = accountName

    override fun isForegroundAccount(): Boolean = foregroundAccount

    override fun setForegroundAccount(foregroundAccount: Boolean) {
        this.foregroundAccount = foregroundAccount
    }

    override fun isBackgroundAccount(): Boolean = backgroundAccount

    override fun setBackgroundAccount(backgroundAccount: Boolean) {
        this.backgroundAccount = backgroundAccount
    }

    override fun toString(): String = "VtAccount($accountName, foreground=$foregroundAccount, background=$backgroundAccount)"
}
