/*
 * Counts pending history items for every logged-in user session and returns one username and count
 * pair per session as JSON. Each count adds that user's change requests to any unidentified driver
 * records for the selected vehicle inside the current log window. The window is computed once from
 * the receiver's own session and country and is shared by all sessions.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * Provides information on the number of pending requests for all drivers that
 * are currently logged into the app
 */
internal class PendingHistoryUpdatesReceiver(
    context: Context, intent: Intent,
    userSession: IUserSession,
    val appState: ApplicationState,
    val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {

        // find all running accounts
        val userSessions = appState.allUserSessions
        val userSessionPendingItemCounts = emptyList<PendingEditsUtil.PendingRequestsModel>().toMutableList()
        val vehicleID = appState.selectedVehicleId
        val currentTime = RDateTime.now()
        val day = userSession.driverDailyCache.getDaily(currentTime)
        // Subtracting one makes the window include today. For example, if calcLogDays returns 8,
        // the oldest timestamp is the start of the day seven days before today.
        val logDays = DriverDailyUtil.calcLogDays(day, userPrefs.country) - 1
        val oldestTimestamp = day.toStartOfDay().minusDays(logDays)

        // The lambda parameter shadows the receiver's own userSession, so the calls inside refer
        // to the session being counted.
        userSessions.forEach { userSession ->

            val unidentifiedList = if (null != vehicleID) {
                driverHistoryDbHelper.getUnidentifiedDriverRecords(
                    vehicleID,
                    appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L,
                    userSession.userServerId, oldestTimestamp, null, true
                )
            } else {
                emptyList()
            }

            // Change requests are read without the time window, unlike the unidentified records
            // above.
            val changeRequestCount = driverHistoryDbHelper.getChangeRequests(userSession.userServerId)
            var pendingRequestCount = changeRequestCount.size
            pendingRequestCount += unidentifiedList.size
            userSessionPendingItemCounts.add(
                PendingEditsUtil.PendingRequestsModel(
                    userSession.username,
                    pendingRequestCount
                )
            )
        }

        val resultBundle = Intent(requestIntent.action + "_RESULT").apply {
            putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
            // The list is serialized in the order of appState.allUserSessions.
            putExtra(
                "HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON",
                gson.toJson(userSessionPendingItemCounts)
            )
        }

        sendSuccess(resultBundle)
    }
}
