/*
 * Writes a driver remark when unlisted trailers are attached or detached, extending the history
 * record that RemarkEvent builds. makeBuilder starts from the base builder and adds three things:
 * a readable note naming the trailers, a JSON array of each trailer's name and licence plate as
 * event-specific data, and the driver as the record origin.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchUnlistedTrailer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SwitchUnlistedTrailerRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val trailers: List<UnlistedTrailer>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime = eventTime,
    eventType = SwitchUnlistedTrailer,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // Names are joined with ", ". For example, trailers T1 and T2 give "T1, T2", and an empty
        // list gives an empty string, leaving the note ending after "Trailer(s) ".
        val trailerText: String = trailers.joinToString(", ") { it.name }

        // isAttachTrailer only picks the note's verb; the same trailer data is encoded in both
        // cases.
        if (isAttachTrailer) {
            builder.note("Attached Trailer(s) $trailerText")
        } else {
            builder.note("Detached Trailer(s) $trailerText")
        }

        // For example, one trailer T1 with plate X encodes as [{"name":"T1","license":"X"}], with
        // licensePlate stored under the key "license".
        builder.eventTypeSpecificData(
            Json.encodeToString(
                trailers.map { trailer ->
                    SwitchUnlistedTrailerEventTypeSpecificData(
                        name = trailer.name,
                        license = trailer.licensePlate
                    )
                }
            )
        )

        builder.recordOrigin(RecordOrigin.Driver)

        return builder
    }

    /**
     * The property names become the JSON keys, so renaming them changes the format of stored event
     * data.
     */
    @Serializable
    data class SwitchUnlistedTrailerEventTypeSpecificData(
        val name: String,
        val license: String
    )
}
