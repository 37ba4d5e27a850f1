/*
 * Answers an account settings request for the user named in the request, who may have a different
 * session from the one the receiver was built with. It looks that user's session up in the
 * application state. It replies with JSON holding that user's personal conveyance and yard move
 * preferences plus the account's team driving support.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil

class AccountSettingsReceiver(
    context: Context,
    intent: Intent,
    private val appState: ApplicationState,
    userSession: IUserSession,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val userId = requestIntent.getStringExtra("HOS_USER_ID")
        // A missing or blank user id and an unknown account both fail with HOS_CANCELED and the
        // same description.
        if (userId.isNullOrBlank()) {
            sendFailure(
                context,
                requestCode,
                requestIntent.action.toString(),
                ResultCode.HOS_CANCELED,
                requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1),
                "User Id Invalid"
            )
            return
        }

        val session = appState.getUserSessionByAccountName(userId)

        if (session == null) {
            sendFailure(
                context,
                requestCode,
                requestIntent.action.toString(),
                ResultCode.HOS_CANCELED,
                requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1),
                "User Id Invalid"
            )
            return
        }

        val intent = Intent(resultAction)

        // Team driving comes from the account property util, not from the session that was looked
        // up.
        val util = AccountSettingsUtil(
            session.userPrefs.showPersonalConveyance,
            session.userPrefs.showYardMoves,
            accountPropertyUtil.isTeamDrivingSupported
        )
        // With Gson's default settings the JSON keys are the data class property names, so
        // renaming a property changes the reply format.
        intent.putExtra("HOS_EXTRA_ACCOUNT_SETTINGS_JSON", gson.toJson(util))
        sendSuccess(intent)
    }

    data class AccountSettingsUtil(
        val personalConveyanceAllowed: Boolean,
        val yardMovesAllowed: Boolean,
        val isTeamDrivingSupported: Boolean
    )
}
