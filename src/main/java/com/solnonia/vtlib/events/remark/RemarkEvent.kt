/*
 * Base for remark events. makeBuilder adds a note, and optionally a location, regulation mode and
 * record origin, to AbstractDriverEvent's builder; subclasses call super and then add fields of
 * their own. runComplianceTests is empty, so storing a remark skips the checks the parent may run.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The optional values default to an empty note and location and to a null mode and origin, and
 * each means the parent builder's value is kept.
 */
open class RemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val note: String? = "",
    private val location: String? = "",
    eventTime: RDateTime,
    private val regMode: RegulationMode? = null,
    private val recordOrigin: RecordOrigin? = null,
    override val eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractDriverEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            // The note is always set, even when null or empty, so it overwrites any note from the
            // parent builder.
            note(note)
            // A missing or blank location leaves the parent builder's location untouched.
            if (!location.isNullOrBlank())
                location(location)
            // A null mode or origin leaves the value the parent builder chose.
            if (regMode != null)
                regulationMode(regMode)
            if (recordOrigin != null)
                recordOrigin(recordOrigin)
        }
    }

    // Remarks run no compliance tests
    override fun runComplianceTests(h: IDriverHistory) {
    }
}
