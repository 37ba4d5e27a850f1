/*
 * Defines the two sides of the login screen as separate interfaces, so the screen and the login
 * logic can each be implemented or replaced without the other.
 */
package com.solnonia.vtlib.authentication

import android.content.Intent

/**
 * The login screen (AuthenticatorFragment) and what decides the outcome of a login
 * (AuthenticatorPresenter).
 */
interface AuthenticatorContract {

    interface View {
        /**
         * The server refused this version of the app; [canLoginWithoutUpdate] offers to go on
         * with the version at hand.
         */
        fun showOutdatedAppMessage(message: String, canLoginWithoutUpdate: Boolean)

        /**
         * The server could not be reached; [errorCode] tells why. The user may go on without
         * syncing when the account is already on this device.
         */
        fun showRequestLoginWithoutSyncDialog(accountName: String, errorCode: Int)

        fun loginWithoutSync(accountName: String)

        fun showErrorMessage(message: String)

        fun showProgressDialog(show: Boolean)

        /**
         * Takes a result code and an Intent, the same pair an Activity result carries.
         */
        fun onLoginComplete(resultCode: Int, intent: Intent)
    }

    interface Presenter {
        /**
         * A suspend function, so it can only be called from a coroutine or from another suspend
         * function.
         */
        suspend fun performLogin(
            accountName: String,
            password: String,
            accountType: String,
            authTokenType: String,
            isLoginWithoutLatestVer: Boolean
        )

        /**
         * Returns nothing, so any outcome has to reach the screen some other way than a return
         * value.
         */
        fun validatePasswordOffline(accountName: String, password: String)
    }
}
