/*
 * Maps every stored logged-in account to a model with its account name and its foreground and
 * background flags. It sends the list as one Gson JSON extra, which is an empty JSON array when no
 * account is stored.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.LoggedInUserModel
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper

/**
 * Answers with every account logged in on this device, and which one is in the foreground and
 * which one holds the vehicle (the background account).
 */
class GetLoggedInUsersReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val gson: Gson,
    private val loggedInUserDbHelper: LoggedInUserDbHelper
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // The session passed in does not filter the rows: every stored account is reported.
        val loggedInUsers = loggedInUserDbHelper.getAll().map { vtAccount ->
            LoggedInUserModel(
                userId = vtAccount.accountName,
                isForeground = vtAccount.isForegroundAccount,
                isBackground = vtAccount.isBackgroundAccount
            )
        }

        sendSuccess(Intent(resultAction).putExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON", gson.toJson(loggedInUsers)))
    }
}
