package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchYardMovesReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Both fields are initialised when the receiver is constructed, so the vbus data is the
     * StateFlow value at that moment, not when go runs.
     */
    val eventFactory: EventFactory = appComponent.eventFactory
    val vbusData: VbusData = vbusChangedEvents.value.vbusData

    override fun go() {
        // Any other value, including a missing extra (null never equals the string), cancels with
        // HOS_CANCELED.
        if (requestIntent.getStringExtra("DRIVER_ALERT_BUTTON_ACTION") != "DRIVER_ALERT_POSITIVE_ACTION") {
            //Driver did not change Op Zone
            sendFailure(ResultCode.HOS_CANCELED, "User didnt change OP Zone")
            return
        }

        val eldPos = appState.eldPos
        val devicePrefs = appComponent.devicePrefs
        // The location name is computed synchronously before the launch, using the
        // personal-conveyance flag of the current duty status event.
        val locName = eldPos.getLocName(
            devicePrefs,
            userSession,
            appComponent.accountPropertyUtil.useHighResolutionLocations,
            rHosAlg.currentDutyStatusEvent.isPersonalConveyance
        )

        // Event creation runs asynchronously, so success below is sent without waiting for it, and
        // a failure inside the coroutine does not change the result.
        applicationScope.launch {
            val time = RDateTime.now()
            eventFactory.createDriverYardMovesEvent(userSession, vbusData, time, locName)
        }

        // The username is added to the request intent before sendSuccess.
        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }

}
