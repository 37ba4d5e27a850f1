/*
 * Creates the SwitchTrailer remark event for attaching or detaching trailers. Unlike the other
 * remark events, it passes no note to RemarkEvent. Instead, makeBuilder writes the note from the
 * kept trailer list and the attach flag. It then stores each trailer's name and licence plate as
 * JSON event-specific data and marks the record as driver originated.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The trailers and the attach flag are kept as properties because the note is only written later,
 * in makeBuilder.
 */
class SwitchTrailerRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val trailers: List<IAsset>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    null,
    null,
    eventTime,
    null,
    null,
    SwitchTrailer,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // Attaching with an empty list falls back to the placeholder trailer's name. Detaching
        // with an empty list leaves the note as "Detached Trailer(s) " with nothing after it.
        if (isAttachTrailer) {
            if (trailers.isNotEmpty()) {
                builder.note("Attached Trailer(s) ${
                    trailers.joinToString(separator = ", ") { it.name }
                }")
            } else {
                builder.note("Attached Trailer(s) ${EquipmentUtil.DUMMY_TRAILER_NONE.name}")
            }
        } else {
            builder.note(
                "Detached Trailer(s) ${
                    trailers.joinToString(separator = ", ") { it.name }
                }"
            )
        }

        // A null plate becomes an empty string. For example, a trailer named T1 with no plate
        // encodes as [{"name":"T1","license":""}], and an empty list encodes as [].
        builder.eventTypeSpecificData(
            Json.encodeToString(
                trailers.map { SwitchTrailerEventTypeSpecificData(it.name, it.licensePlate ?: "") }
            )
        )
        // Driver origin is used here, whereas the other remark events in this document set Auto.
        builder.recordOrigin(RecordOrigin.Driver)
        return builder
    }

    /**
     * kotlinx.serialization includes private constructor properties, so both fields appear in the
     * JSON.
     */
    @Serializable
    data class SwitchTrailerEventTypeSpecificData(
        private val name: String,
        private val license: String
    )
}
