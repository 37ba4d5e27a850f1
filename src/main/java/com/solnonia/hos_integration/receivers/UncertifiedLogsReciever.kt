/*
 * Replies with the number of uncertified daily logs, counted up to today's local date, as JSON.
 * The JSON is carried in a new intent whose action is the request action plus "_RESULT".
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DriverDailyUtil

class UncertifiedLogsReciever(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val gson: Gson,
    private val appType: AppType
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val today = userSession.rHosAlg.toRLocalDate(RDateTime.now())
        // If the request action is null, Kotlin's nullable string concatenation gives
        // "null_RESULT".
        val responseIntent = Intent(requestIntent.action + "_RESULT")
        responseIntent.putExtra(
            "HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON",
            gson.toJson(
                UncertifiedLogsJSON(
                    DriverDailyUtil.numberOfDaysUncertified(userSession, today, appType == AppType.NONE)
                )
            )
        )
        sendSuccess(responseIntent)
    }

    /**
     * Gson serialises by field name, so three uncertified days give {"numUncertifiedlogs":3}.
     */
    data class UncertifiedLogsJSON(private val numUncertifiedlogs: Int)
}
