/*
 * Creates the remark event logged when the start time of day changes. The new time is formatted as
 * hours and minutes into the note, and the event uses the StartTimeOfDay type. The record it
 * builds is flagged as automatically originated.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The note is fixed at construction with the 24-hour HH:mm pattern, so a start time of 6:30 gives
 * "Start Time Of Day changed to: 06:30".
 */
class StartTimeOfDayRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    startTimeOfDay: RLocalTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    String.format("Start Time Of Day changed to: %s", startTimeOfDay.toString("HH:mm")),
    null,
    eventTime,
    null,
    null,
    StartTimeOfDay,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // This is applied after the base builder has run, so Auto replaces any origin set earlier.
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }
}
