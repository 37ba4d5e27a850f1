/*
 * Stores an SSO JWT as the "Full access" auth token of the account named by the passed user id and
 * turns on SSO auth for that account. It then replies with an intent whose action is the request
 * action plus "_RESULT".
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserSession

class SSOJwtTokenReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent : ApplicationComponent
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val jwtToken = requestIntent.getStringExtra("HOS_EXTRA_SSO_JWT_TOKEN")
        val userId = requestIntent.getStringExtra("HOS_EXTRA_SSO_USER_ID")

        val accountGeneral = appComponent.getAccountGeneral()
        val account = accountGeneral.getAccountByName(userId)

        var userIdFound = false

        // This needs both an existing account and a non-empty token. Otherwise no account is
        // changed and userIdFound stays false.
        if (account != null && !jwtToken.isNullOrEmpty()) {
            userIdFound = true

            accountGeneral.accountManager.setAuthToken(account, "Full access", jwtToken)
            accountGeneral.enableSSOAuth(account)
        }

        val resultIntent = Intent(requestIntent.action + "_RESULT")
        if (userIdFound) {
            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        } else {
            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_NO_AUTHENTICATED_USER)
        }

        // The caller's REQUEST_CODE is echoed back, or -1 if it was absent.
        resultIntent.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE",-1))
        resultIntent.putExtra("HOS_EXTRA_IS_USER_ID_FOUND", userIdFound)

        // The reply always goes through sendSuccess, so the outcome is carried only in RESULT_CODE
        // and HOS_EXTRA_IS_USER_ID_FOUND.
        sendSuccess(resultIntent)
    }
}
