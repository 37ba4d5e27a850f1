/*
 * Stores a remark recording which hours-of-service exceptions were removed, and starts an off-duty
 * event when the removed set includes Agricultural or StateOfEmergency. The note is built from the
 * set before the base class is constructed. makeBuilder marks the record as auto-originated and
 * stamps it with the current clock. addEvent lets the base class store the remark first and only
 * then launches the follow-up event.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

public class RemovedExceptionRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val removedExceptions: Set<RHosException>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = removedExceptions.joinToString(separator = ", ", prefix = "Removed "),
    eventTime = eventTime,
    eventType = RemovedException,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * modifiedAt uses the wall clock at build time, not eventTime, so the two can differ.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            modifiedAt(RDateTime.now())
            recordOrigin(RecordOrigin.Auto)
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        val event = super.addEvent()

        // Dropping one of these exceptions puts the driver back off duty
        if (
            removedExceptions.contains(RHosException.Agricultural) ||
            removedExceptions.contains(RHosException.StateOfEmergency)
        ) {
            // The launch is fire-and-forget in the application scope, so addEvent returns without
            // waiting for it. A failure there never reaches this caller.
            applicationScope.launch {
                // The off-duty event reuses this remark's eventTime, which places it at the same
                // moment in the log.
                eventFactory.createDriverOffDutyEvent(
                    userSession = userSession,
                    vbusData = vbusData,
                    eventTime = eventTime
                )
            }
        }

        return event
    }
}
