/*
 * Builds one remark event of type VbusDisconnected from the captured session, bus data and time,
 * and adds it when the instance is invoked. The coroutine scope and both bus state flows come from
 * the EventFactory rather than from the caller.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Records an automatic "VBUS Disconnected" remark event.
 */
internal class CreateVbusDisconnectedEventLambda(
    private val userSession: IUserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) {

    /**
     * Suspends until the remark event's addEvent finishes and passes its nullable history result
     * straight back.
     */
    suspend operator fun invoke(): IDriverHistory? {
        return RemarkEvent(
            userSession = userSession,
            applicationScope = factory.applicationScope,
            vbusData = vbusData,
            note = "VBUS Disconnected",
            eventTime = eventTime,
            recordOrigin = RecordOrigin.Auto,
            eventType = VbusDisconnected,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents
        ).addEvent()
    }

}
