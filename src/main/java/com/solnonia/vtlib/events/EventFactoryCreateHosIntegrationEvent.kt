/*
 * Extends EventFactory with a suspending builder that turns caller-supplied integration data into
 * a HosIntegrationEvent and returns its addEvent result, which may be null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.events.HosIntegrationEvent
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * The event also gets the factory's own applicationScope and both vbus change streams, so callers
 * supply only the record fields, session and current vbus data.
 */
suspend fun EventFactory.createHosIntegrationEvent(
    reasonCode: String,
    eventNote: String,
    eventTime: RDateTime,
    eventType: REventType,
    location: String,
    userSession: IUserSession,
    vbusData: VbusData
): IDriverHistory? {
    // The reason code becomes the record's edit reason; the named arguments keep that mapping
    // explicit.
    return HosIntegrationEvent(
        editReasonCode = reasonCode,
        note = eventNote,
        eventTime = eventTime,
        eventType = eventType,
        location = location,
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
