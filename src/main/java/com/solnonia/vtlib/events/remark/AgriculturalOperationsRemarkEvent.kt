/*
 * Records an agricultural operations remark whose note is "Added Agricultural " followed by the
 * reason, so a reason of "harvest" gives "Added Agricultural harvest". No location is given, and
 * the two arguments after the event time are passed as null. The builder override stamps the
 * modification time and marks the record as automatically created.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AgriculturalOperationsRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    reason: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
     note =  "Added Agricultural $reason",
    location = null,
    eventTime,
    null,
    null,
    AgriculturalOperations,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .recordOrigin(RecordOrigin.Auto)
    }
}
