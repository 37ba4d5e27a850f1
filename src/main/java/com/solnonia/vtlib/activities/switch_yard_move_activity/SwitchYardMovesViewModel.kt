/*
 * Creates the driver yard-moves event once the user confirms. It takes the latest vehicle bus
 * data, a location name from applicationState.eldPos and the current time, and passes them to the
 * event factory. The factory call runs in the application-wide coroutine scope, not
 * viewModelScope, so clearing this view model does not cancel it.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity

import androidx.lifecycle.ViewModel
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

/**
 * View model for activity asking for confirmation to use Yard Moves
 */
class SwitchYardMovesViewModel(
    private val appComp: ApplicationComponent,
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) : ViewModel() {

    fun startTransition(userSession: IUserSession) {
        // Reading value returns the latest emission without suspending, so the event carries the
        // bus data current at the tap.
        val vbusData = vbusChangedEvents.value.vbusData
        val eldPos = applicationState.eldPos
        val devicePrefs = appComp.devicePrefs
        // The location text depends on the account's high-resolution setting and on whether the
        // current duty status is personal conveyance.
        val location = eldPos.getLocName(
            devicePrefs,
            userSession,
            appComp.accountPropertyUtil.useHighResolutionLocations,
            userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance,
            )
        // The time is taken here, before the launch, so a late-starting coroutine does not shift
        // the timestamp.
        val time = RDateTime.now()
        publishYardMoveEvent(vbusData, location, time, userSession)
    }

    private fun publishYardMoveEvent(
        data: VbusData,
        location: String,
        time: RDateTime,
        session: IUserSession
    ) {
        // launch returns at once, so startTransition does not wait for the event to be created.
        // Any exception from the factory goes to this scope's handling, not to the caller.
        applicationScope.launch {
            eventFactory.createDriverYardMovesEvent(session, data, time, location)
        }
    }
}
