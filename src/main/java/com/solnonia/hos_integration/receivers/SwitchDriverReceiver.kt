/*
 * Handles a request to make another logged-in account the foreground driver, where the account is
 * named in the request intent either by email or by client id. go picks the lookup, and
 * forwardToSwitchDriver rejects a session that could not be resolved, otherwise switching and
 * reporting success. switchDriver changes the foreground account and, unless HOS_SD_MAKE_DRIVER is
 * false, also the background account. In that case it then records co-driver switch remarks
 * through a ManageCoDriversPresenter built from the latest vbus data.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SwitchDriverReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // Email takes priority: if both extras are present, the client id is never read.
        val driverEmail = requestIntent.getStringExtra("HOS_SD_DRIVER_EMAIL")

        if (driverEmail != null) {
            val session = appState.getUserSessionByAccountName(driverEmail)
            forwardToSwitchDriver(session)
        } else if (requestIntent.hasExtra("HOS_SD_DRIVER_CLIENT_ID")) {
            // The -1 default is only returned if the extra holds a non-Long value, because
            // presence was already checked with hasExtra.
            val id = requestIntent.getLongExtra("HOS_SD_DRIVER_CLIENT_ID", -1)
            // On duplicate ids the first matching session wins, and no match yields null, which
            // forwardToSwitchDriver turns into an unknown-driver failure.
            val session = appState.allUserSessions.firstOrNull { it.vtAccount.id == id }
            forwardToSwitchDriver(session)
        } else {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "No driver to switch")
        }
    }

    private fun forwardToSwitchDriver(session: IUserSession?) {
        if (session == null) {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "Unknown driver to switch")
            return
        }

        val fgSession = appState.foregroundSession
        switchDriver(fgSession, session)
        // Success is sent even when switchDriver returned early because the target is already the
        // foreground user.
        sendSuccess()
    }

    private fun switchDriver(current: IUserSession, new: IUserSession) {
        // The username comparison ignores case, so "Driver" and "driver" count as the same account
        // and nothing is switched.
        if (new.username.equals(current.username, ignoreCase = true)) return

        appState.switchForegroundVtAccount(new)

        // The extra defaults to true, so a request without it also moves the background account
        // and writes remarks.
        if (requestIntent.getBooleanExtra("HOS_SD_MAKE_DRIVER", true)) {
            appState.switchBackgroundVtAccount(new)
            createRemarksForCodriverSwitch(current, new)
        }
    }

    private fun createRemarksForCodriverSwitch(currentSession: IUserSession, newSession: IUserSession) {
        val vbusData = vbusChangedEvents.value.vbusData
        val eventFactory = VtApplication.getInstance().appComponent.eventFactory
        val manageCoDriversPresenter = ManageCoDriversPresenter(eventFactory, applicationScope, vbusData)
        // The presenter takes the new session first and the previous foreground session second.
        manageCoDriversPresenter.createRemarksForCodriverSwitch(newSession, currentSession)
    }
}
