/*
 * Handles an ELD logout request. go refuses when the vehicle bus is connected and the current duty
 * status event is driving. Otherwise it snapshots the vbus data and, in the application scope,
 * creates the logout event and then replies.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Logs the driver out of the ELD: the logout event (off duty) is recorded and the answer sent once
 * it exists. A driver who is driving a connected vehicle cannot log out.
 */
class EldLogoutReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // Both conditions must hold to refuse: a driving status with the bus disconnected, or a
        // connected bus in any other status, still logs out.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected && rHosAlg.currentDutyStatusEvent.isCurrentDrivingEvent()) {
            sendFailure(ResultCode.HOS_ERROR_LOGOUT_FAILED, "Logout cannot be completed while in Drive status")
            return
        }

        val appComponent = VtApplication.instance.appComponent
        val vbusData = appComponent.vbusEvents.vbusChangedEvents.value.vbusData
        appComponent.applicationScope.launch {
            appComponent.eventFactory.createDriverEldLogoutEvent(userSession, vbusData, RDateTime.now(), false)
            sendSuccess()
        }
    }
}
