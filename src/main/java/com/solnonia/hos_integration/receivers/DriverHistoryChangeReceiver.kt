/*
 * Handles a request intent that asks to change the driver's duty status. It reads the event type,
 * time, location, note and reason code from the intent extras, then checks them against regulation
 * mode, ECU connection, the current status and whether driving is allowed. Vehicle-bus data and
 * connection status come from the current values of the two StateFlows. Accepted changes are
 * written as events in a coroutine on the application scope, and the success reply is sent without
 * waiting for them.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateParser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * When changeStatusConfirmIntent is given, the success reply is sent through it instead of a
 * message reply.
 */
class DriverHistoryChangeReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val applicationScope: CoroutineScope,
    private val appComp: ApplicationComponent,
    val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val changeStatusConfirmIntent: Intent? = null
) : AbstractReceiver(context, intent, userSession) {

    private val devicePrefs: VtDevicePreferences = appComp.getDevicePrefs()
    private val appState = appComp.getApplicationState()

    override fun go() {
        val eventTypeStr = requestIntent.getStringExtra("HOS_EVENT_TYPE")
        val eventTimeStr = requestIntent.getStringExtra("HOS_EVENT_TIME")
        val location = requestIntent.getStringExtra("HOS_EVENT_LOCATION") ?: ""
        val note = requestIntent.getStringExtra("HOS_EVENT_NOTE") ?: ""
        val reasonCode = requestIntent.getStringExtra("HOS_EVENT_REASON_CODE") ?: ""

        try {
            // A missing or unrecognised type string throws here, and the catch at the end turns
            // that into the generic failure reply.
            val eventType = eventTypeStr.toREventType() ?: throw IllegalArgumentException("Unable to parse EventType")
            val currentEventType = userSession.rHosAlg.currentDutyStatusEvent.eventType
            // A missing time falls back to the current time.
            val eventTime = eventTimeStr?.let { DateParser.parseRDateTime(it) } ?: RDateTime.now()

            val vbusData = vbusChangedEvents.value.vbusData;
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus;

            // Regulation mode picked from app, Logic changes with debug mode
            val regulationMode = if (devicePrefs.isDebugModeInternal ||
                appState.selectedVehicle?.regulationMode == RegulationMode.ELD) {
                true
            } else {
                false
            }

            // The ECU counts as connected only in ELD or internal debug mode, and then only if the
            // link is up or connectionLostPcYm allows it. For example, in ELD mode with the link
            // down, the result depends entirely on that preference.
            val isECUConnected = (regulationMode && (connectionStatus.isConnected ||
                    devicePrefs.connectionLostPcYm(userSession)))

            /* Rejected outside ELD mode, and per CCMTA 4.3.2.2.2(g) in Canada:
            do not allow driver to enter or end YM or PC without ECU connection */
            if (!regulationMode || (userSession.userPrefs.operatingZone.isCanada() && (!isECUConnected)
                && (eventType is PC || eventType is YM))
            ) {
                // This reply goes out for every event type whenever regulation mode is false. In
                // Canada it also goes out for PC or YM types when there is no ECU connection.
                sendFailure(
                    ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                    "CCMTA: 4.3.2.2.2(g) Not Allow driver to enter or end YM or PC without ECU connection"
                )
                return
            }
            // Requesting the current type again is rejected unless the current event is flagged as
            // personal conveyance or yard moves.
            if (currentEventType == eventType && ((!rHosAlg.currentDutyStatusEvent.isPersonalConveyance && !rHosAlg.currentDutyStatusEvent.isYardMoves))
            ) {
                sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "Already in $eventType")
                return
            }

            // A driving request passes only for a background account with a live connection. It
            // fails if either of those is missing.
            if ((eventType.isDriving && !userSession.isBackgroundAccount) || (eventType.isDriving && !connectionStatus.isConnected)) {
                sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "This Driver cant change to $eventType")
                return
            }

            // The reply below is sent before these events are created, so it does not reflect how
            // event creation turns out.
            applicationScope.launch {
                when {
                    eventType == ClearYM -> {
                        eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, eventTime)
                    }
                    eventType == ClearPC -> {
                        eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, eventTime)
                    }
                    eventType == PersonalConveyance -> {
                        if (!currentEventType.isOffDuty) {
                            // The base status is written one millisecond earlier so it sorts
                            // before the PC event. For example, PC at 10:00:00.000 from On Duty
                            // writes Off Duty at 09:59:59.999, then PC.
                            eventFactory.createDriverOffDutyEvent(userSession, vbusData, note, eventTime.minusMillis(1))
                        }
                        eventFactory.createDriverPersonalConveyanceEvent(userSession, vbusData, eventTime, location)
                    }
                    eventType == YardMoves -> {
                        if (!currentEventType.isOnDuty) {
                            // Same one-millisecond lead as above, here putting On Duty just before
                            // the yard-moves event.
                            eventFactory.createDriverOnDutyEvent(userSession, vbusData, note, eventTime.minusMillis(1))
                        }
                        eventFactory.createDriverYardMovesEvent(userSession, vbusData, eventTime, location)
                    }
                    else -> {
                        // Any active PC or YM is cleared before the new status event is created.
                        clearPCYM(vbusData, eventTime, eventType)
                        eventFactory.createHosIntegrationEvent(userSession, vbusData, eventType, eventTime, note, reasonCode, location)
                    }
                }
            }
            if (changeStatusConfirmIntent != null) {
                // The counter is copied from the confirm intent onto the request intent before
                // replying. It is 0 when the extra is absent.
                val counter = changeStatusConfirmIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0L)
                requestIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
                sendSuccess(changeStatusConfirmIntent)
            } else {
                var successMsg = ""
                // In Canada, a disconnected link still gives success, but with a warning message.
                // Otherwise the message is empty.
                if (!connectionStatus.isConnected && userPrefs.country.isCanada) {
                    successMsg = context.getString(R.string.eld_unable_to_establish_link_warning_message)
                }
                sendSuccess(successMsg)
            }
        } catch (e: Exception) {
            // Any exception thrown in the synchronous part ends here, and its own message is
            // dropped.
            sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "Driver History Change Failure")
        }
    }

    /**
     * Clears the PC and/or YM flag of the current event. The final argument is false only when the
     * new status is the one each mode rests on: Off Duty for PC, On Duty for YM. If both flags are
     * set, both clear events are created.
     */
    private suspend fun clearPCYM(vbusData: VbusData, eventTime: RDateTime, eventType: REventType) {
        if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession,
                vbusData, eventTime, "",
                eventType != OffDuty
            )
        }
        if (rHosAlg.currentDutyStatusEvent.isYardMoves) {
            eventFactory.createDriverClearYardMovesEvent(
                userSession,
                vbusData, eventTime, "",
                eventType != OnDuty
            )
        }
    }

}
