/*
 * Records an automatic remark when HOS exceptions are added. The note is "Added " followed by the
 * exceptions joined with ", ", with the reason appended directly and no separator; two exceptions
 * give "Added <first>, <second><reason>". makeBuilder stamps the modification time, marks the
 * origin Auto and attaches JSON work time extension data. That data is chosen from the user's
 * preferred exceptions, not from the exceptions passed in.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class AddedExceptionRemarkEvent(
    addedExceptions: Set<RHosException>,
    applicationScope: CoroutineScope,
    eventTime: RDateTime,
    reason: String,
    userSession: IUserSession,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession, applicationScope, vbusData,
    note = addedExceptions.joinToString(
        separator = ", ",
        prefix = "Added ",
        postfix = reason
    ),
    null,
    eventTime,
    null,
    null,
    AddedException,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    companion object {
        /**
         * These are the only exceptions that produce extension data. Both adverse driving variants
         * map to the same data.
         */
        private val xrsExceptions = setOf(
            RHosException.AdverseDrivingConditions,
            RHosException.CanAdverseDrivingConditions,
            RHosException.DrivingWindow16Hour
        )
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // intersect keeps this set's iteration order, so firstOrNull picks by the order listed
        // above. A user with both an adverse driving exception and DrivingWindow16Hour therefore
        // gets the AdverseDrivingConditions data.
        val e = xrsExceptions.intersect(userPrefs.hosExceptions).firstOrNull()
        val data = when (e) {
            RHosException.AdverseDrivingConditions,
            RHosException.CanAdverseDrivingConditions -> AddedExceptionEventTypeSpecificData(
                workTimeExtensionType = "AdverseDrivingConditions",
                workTimeExtensionSubType = "Other"
            )
            RHosException.DrivingWindow16Hour ->
                AddedExceptionEventTypeSpecificData(workTimeExtensionType = "BigDay", workTimeExtensionSubType = "Other")
            else -> null
        }
        return super.makeBuilder(eventType).apply {
            modifiedAt(RDateTime.now())
            recordOrigin(RecordOrigin.Auto)
            // When no listed exception is enabled, data is null, and the nullable value is
            // serialized as the JSON text null rather than being omitted.
            eventTypeSpecificData(Json.encodeToString(data))
        }
    }

    /**
     * Serialized with the property names as keys, for example
     * {"workTimeExtensionType":"BigDay","workTimeExtensionSubType":"Other"}.
     */
    @Serializable
    data class AddedExceptionEventTypeSpecificData(
        val workTimeExtensionType: String,
        val workTimeExtensionSubType: String
    )
}
