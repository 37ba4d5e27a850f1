/*
 * Checks that the entered durations add up to the work shift and records them as a Canadian
 * additional hours event. publishAdlHoursEvent captures the vehicle bus data and the event time,
 * then dismisses the dialog. It then does the saving in the application scope: first it
 * deactivates the shift's previous record, then it creates the new event for the chosen option.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The view is used only to dismiss the dialog; every other collaborator comes from the caller.
 */
class AdditionalHoursPresenter(
    private val additionalHoursView: AdditionalHoursContract.View,
    private val appContext: Context,
    private val userSession: IUserSession,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val applicationScope: CoroutineScope
) : AdditionalHoursContract.Presenter {

    override fun isValidAdlHours(
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        drivingDuration: RDuration,
        offDutyDuration: RDuration,
        onDutyDuration: RDuration,
        sleeperDuration: RDuration,
        isOptionOne: Boolean
    ): Boolean {
        val workShift = RDuration(workShiftStart, workShiftEnd)
        // Option two records no driving and no sleeper time.
        val adlHours = if (isOptionOne) {
            drivingDuration + offDutyDuration + onDutyDuration + sleeperDuration
        } else {
            // Example: option two with 4 h off duty and 6 h on duty matches a 10 h shift even when
            // driving and sleeper are non-zero, because those two are ignored.
            offDutyDuration + onDutyDuration
        }
        // The events refuse durations that do not add up to the shift, e.g. a 10 h shift needs
        // 10 h in all.
        return workShift > RDuration.ZERO && workShift == adlHours
    }

    override fun publishAdlHoursEvent(
        currentCanAdlHours: IDriverHistory?,
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        drivingDuration: RDuration,
        offDutyDuration: RDuration,
        onDutyDuration: RDuration,
        sleeperDuration: RDuration,
        isOptionOne: Boolean
    ) {
        // Read once, at confirmation, so the event carries the bus data and time of that moment
        // rather than of when the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        val eventTime = RDateTime.now()
        // Dismissed before the launch, so the dialog closes without waiting for the deactivation
        // and event creation.
        additionalHoursView.dismissDialog()

        // applicationScope, not a scope tied to the dialog, so the deactivation and creation
        // continue after the dialog is gone.
        applicationScope.launch {
            // The shift keeps one record: the one entered before is deactivated.
            currentCanAdlHours?.let { eldEventActions.deActivateHistory(userSession, it) }
            if (isOptionOne) {
                eventFactory.createCanAdlHoursOption1(
                    userSession, vbusData, eventTime, workShiftStart, workShiftEnd,
                    drivingDuration, offDutyDuration, onDutyDuration, sleeperDuration
                )
            } else {
                // For option two only the on-duty and off-duty durations are passed; driving and
                // sleeper are dropped.
                eventFactory.createCanAdlHoursOption2(
                    userSession, vbusData, eventTime, workShiftStart, workShiftEnd,
                    onDutyDuration, offDutyDuration
                )
            }
        }
    }
}
