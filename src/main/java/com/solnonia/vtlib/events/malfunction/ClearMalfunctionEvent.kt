/*
 * Records the clearing of an ELD malfunction or diagnostic as an automatic driver history event.
 * At construction, the stored malfunction's type is mapped to its matching clear type, and some
 * mappings update session flags along the way. When addEvent runs, a malfunction that is still
 * open is closed and saved. The clear type is then published to driver events and the malfunction
 * to integration points, and the base class finishes the add.
 */
package com.solnonia.vtlib.events.malfunction

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagMissingClear
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagOtherClear
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagTransferClear
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.DiagUnidentifiedClear
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalOtherClear
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPosClear
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalPowerClear
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalSyncClear
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTimeClear
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.MalTransferClear
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class ClearMalfunctionEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private var eldMalfunction: EldMalfunction,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime = RDateTime.now(),
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {

    /**
     * The mapping runs in the property initializer, so its session updates happen as soon as the
     * event is constructed, even if addEvent is never called. Malfunction types reset the power
     * and transfer cleared flags to false, while their diagnostic counterparts set them to true.
     * Any type not listed throws at construction.
     */
    override val eventType: MalDiag = when (eldMalfunction.eventType) {
        MalOther -> MalOtherClear
        MalPos -> MalPosClear
        MalPower -> {
            userSession.setHasClearedPowerComplianceDiagnostic(false)
            MalPowerClear
        }
        MalRecord -> MalRecordClear
        MalSync -> {
            // Resets the session's last sync diagnostic time to RDateTime.EPOCH.
            userSession.lastSyncDiagnostic = RDateTime.EPOCH
            MalSyncClear
        }
        MalTime -> MalTimeClear
        MalTransfer -> {
            userSession.setHasClearedDataTransferDiagnostic(false)
            MalTransferClear
        }
        DiagMissing -> DiagMissingClear
        DiagOther -> DiagOtherClear
        DiagPower -> {
            userSession.setHasClearedPowerComplianceDiagnostic(true)
            DiagPowerClear
        }
        DiagSync -> DiagSyncClear
        DiagTransfer -> {
            userSession.setHasClearedDataTransferDiagnostic(true)
            DiagTransferClear
        }
        DiagUnidentified -> {
            userSession.setHasClearedUnidentifiedDiagnostic(true)
            DiagUnidentifiedClear
        }
        else -> throw Exception("Not Reached")
    }

    /**
     * The history time depends on the clear type. A DiagPowerClear is placed one second after the
     * malfunction began, so a begin of 10:00:00 gives 10:00:01. Every other type uses the
     * malfunction's end timestamp, or the current time if it has none.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Auto)

        if (eventType == DiagPowerClear) {
            builder.eventTime(eldMalfunction.beginTimestamp.plusSeconds(1))
        } else {
            builder.eventTime(eldMalfunction.endTimestamp ?: RDateTime.now())
        }

        return builder
    }

    override fun runComplianceTests(h: IDriverHistory) {
        // Nothing to do
    }

    override suspend fun addEvent(): IDriverHistory? {

        // Only an open malfunction, one whose end timestamp is null, is closed and persisted here.
        // The field is reassigned before the publish calls, so they and any later reads of
        // eldMalfunction see the closed copy rather than the open one.
        if (eldMalfunction.endTimestamp == null) {
            eldMalfunction = setMalfunctionEndTimestamp()
            eldMalfunctionDbHelper.update(eldMalfunction)
        }

        driverEvents.publishMalfunctionEvent(eventType)
        integrationPointsPublisher.publishEldMalfunctionUpdates(eldMalfunction, userSession)
        return super.addEvent()
    }

    /**
     * Builds an EldMalfunction from the current one, ending now and with a DIRTY rest state. It
     * does not touch the field itself, so the caller must assign the result.
     */
    private fun setMalfunctionEndTimestamp(): EldMalfunction {
        return EldMalfunction.Builder(eldMalfunction).let { b ->
            b.endTimestamp(RDateTime.now())
            b.restState(RestState.DIRTY)
            b.build()
        }
    }
}
