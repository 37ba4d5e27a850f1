/*
 * Replies to a driver profile request from the stored user record and the user's settings. go
 * looks the user up by the session's server id and fails with HOS_ERROR_NO_USER_FOUND when none is
 * stored. Otherwise it fills a single result intent and sends it as a success.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

/**
 * Answers with the driver's profile: names and server id, the driver's carrier, the cycle the
 * driver follows and the home terminal's time zone with its offset now.
 */
class DriverProfileReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val accountPropUtil: AccountPropertyUtil,
    private val userUtils: UserUtils
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val user = userUtils.getUserByServerId(userSession.userServerId)
        if (user == null) {
            sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "No user stored for ${userSession.username}")
            return
        }

        // One instant serves both the daily lookup and the time zone offset, so both describe the
        // same moment.
        val now = RDateTime.now()
        // The carrier the driver chose in the settings; without one, the carrier on today's log.
        val carrierInfo = accountPropUtil.carrierInformationList.find { it.id == userPrefs.carrierId }
        // Today's daily is only consulted for carrier fields that the settings lookup leaves null,
        // whether no carrier matched or a matched carrier lacks the field.
        val daily = userSession.driverDailyCache.getDaily(now)
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone

        val resultIntent = Intent(resultAction)
            .putExtra("HOS_EXTRA_DP_USERNAME", userSession.username)
            .putExtra("HOS_EXTRA_DP_FIRST_NAME", user.firstName)
            .putExtra("HOS_EXTRA_DP_LAST_NAME", user.lastName)
            .putExtra("HOS_EXTRA_DP_DRIVER_ID", userSession.userServerId)
            .putExtra("HOS_EXTRA_DP_CARRIER_NAME", carrierInfo?.carrierName ?: daily.carrier)
            .putExtra("HOS_EXTRA_DP_CARRIER_DOT_NUMBER", carrierInfo?.carrierDotNumber ?: daily.carrierDotNumber)
            .putExtra("HOS_EXTRA_DP_DRIVING_RULE", userPrefs.cycle.name)
            .putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE", homeTerminalTimeZone.id)
            .putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET", homeTerminalTimeZone.getOffset(now))

        sendSuccess(resultIntent)
    }
}
