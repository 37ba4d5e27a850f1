/*
 * Records a CanAdlHoursOption1 event holding a work shift's start and end, and how that span
 * splits into driving, off-duty, on-duty and sleeper time. The constructor rejects any split that
 * does not add up to the shift length. makeBuilder then copies all six values and a description
 * note onto the AbstractCanEvent builder.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.util.description
import com.solnonia.hosrules.model.CanAdlHoursOption1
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

class CanAdlHoursOption1Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val drivingTime: RDuration,
    private val offDutyTime: RDuration,
    private val onDutyTime: RDuration,
    private val sleeperTime: RDuration
) : AbstractCanEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Throws a RuntimeException, so no object is created, unless the four durations sum exactly to
     * the shift. Example: a shift from 06:00 to 20:00 is 14h. 10h driving + 0 off + 2h on + 2h
     * sleeper = 14h, which passes. Cutting sleeper to 1h gives 13h, which throws.
     */
    init {
        val wsd = RDuration(workShiftStart, workShiftEnd)
        val adl = drivingTime + offDutyTime + onDutyTime + sleeperTime

        if (wsd != adl) {
            throw RuntimeException("$TAG workShiftDur: $wsd != adlHours: $adl")
        }
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            canAdlHoursWorkShiftStart(workShiftStart)
            canAdlHoursWorkShiftEnd(workShiftEnd)
            canAdlHoursDriving(drivingTime)
            canAdlHoursOffDuty(offDutyTime)
            canAdlHoursOnDuty(onDutyTime)
            canAdlHoursSleeper(sleeperTime)
            // The builder from AbstractCanEvent already holds a "Switched to" note. This calls
            // note again with the description string resolved from eventType.description.
            note(appContext.getString(eventType.description))
        }
    }

    override val eventType: REventType = CanAdlHoursOption1
}
