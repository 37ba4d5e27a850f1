/*
 * Creates an automatic intermediate event unless the driver's state rules it out. addEvent returns
 * null for a state of emergency exception or for Canadian Personal Conveyance; otherwise it hands
 * off to the parent's addEvent. The overridden eventType picks InterRP or Inter from the current
 * duty status and country, and makeBuilder adds the shipment manifest to the automatic fields.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoIntermediateEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(
    userSession,
    vbusData,
    eventTime,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    // While in Personal Conveyance outside Canada the intermediate event is RP based.
    override val eventType: REventType
        get() = if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance
            && !userPrefs.country.isCanada
        ) {
            // Example: Personal Conveyance with a non-Canadian country gives InterRP, while the
            // Canadian case never reaches the parent's addEvent through this class.
            InterRP
        } else {
            Inter
        }

    override fun makeBuilder(eventType: REventType) = super.makeBuilder(eventType).apply {
        shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
    }

    /**
     * Automatic duty status transitions are disabled when:
     *  * whenever the driver is on state of emergency
     *  * while in Personal Conveyance in Canada
     */
    override suspend fun addEvent(): IDriverHistory? {
        val currentDuty = rHosAlg.currentDutyStatusEvent
        return when {
            // The emergency check comes first, so an emergency blocks the event in any country and
            // duty status.
            userPrefs.hosExceptions.isStateOfEmergency() || (currentDuty.isPersonalConveyance && userPrefs.country.isCanada) -> null
            else -> super.addEvent()
        }
    }

}
