/*
 * Records a CanAdlHoursOption2 event, which splits a work shift into on-duty and off-duty time
 * only. The constructor requires the two durations to sum to the shift length. makeBuilder stores
 * them on the AbstractCanEvent builder, with driving and sleeper fixed at zero.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.util.description
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Unlike CanAdlHoursOption1Event, this constructor takes onDutyTime before offDutyTime. Callers
 * passing arguments by position must keep that order.
 */
class CanAdlHoursOption2Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val onDutyTime: RDuration,
    private val offDutyTime: RDuration
) : AbstractCanEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Example: a 10h shift with 6h on duty and 4h off passes. With 6h on and 3h off the sum is 9h,
     * and construction throws a RuntimeException.
     */
    init {
        val wsd = RDuration(workShiftStart, workShiftEnd)
        val adl = offDutyTime + onDutyTime

        if (wsd != adl) {
            throw RuntimeException("$TAG workShiftDur: $wsd != adlHours: $adl")
        }
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            canAdlHoursWorkShiftStart(workShiftStart)
            canAdlHoursWorkShiftEnd(workShiftEnd)
            // Driving and sleeper are written as RDuration.ZERO. All four hour fields are then set
            // and still sum to the checked shift length.
            canAdlHoursDriving(RDuration.ZERO)
            canAdlHoursOffDuty(offDutyTime)
            canAdlHoursOnDuty(onDutyTime)
            canAdlHoursSleeper(RDuration.ZERO)
            note(appContext.getString(eventType.description))
        }
    }

    override val eventType: REventType = CanAdlHoursOption2
}
