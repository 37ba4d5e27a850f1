/*
 * Records an ELD malfunction or diagnostic for the selected vehicle. addEvent builds and inserts
 * an EldMalfunction, then runs the follow-up work: clearing, syncing, notifications, dialogs,
 * alert flags and publishing. Only after that does it hand over to AbstractEvent.addEvent.
 * makeBuilder copies values from that stored malfunction, so it depends on addEvent having set it
 * first.
 */
package com.solnonia.vtlib.events.malfunction

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.compliance_tests.MalfunctionUtil
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.TAG

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AddMalfunctionEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    override val eventType: MalDiag,
    private val note: String,
    eventTime: RDateTime,
    private val endTime: RDateTime?,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Assigned only in addEvent. Reading it before that, as makeBuilder does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eldMalfunction: EldMalfunction
    /**
     * Builds a warning dialog whose title and message come from string resources and sends it
     * through an initializer created for this session. addEvent posts it for malfunctions only.
     */
    private val deviceOutOfServiceWarningRunnable: () -> Unit = {
        val dialogArgs = Bundle().apply {
            putString("TITLE", appContext.getString(R.string.warning))
            putString("MESSAGE", appContext.getString(R.string.device_out_of_service_message))
        }
        activityInitializerFactory.create(userSession).sendDeviceServiceDialog(dialogArgs)
    }

    /**
     * Acts only on DiagPower histories. The test is launched in applicationScope, so this method
     * returns before the test finishes, and the test's exceptions never reach this caller.
     */
    override fun runComplianceTests(h: IDriverHistory) {
        if (h.eventType == DiagPower) {
            applicationScope.launch {
                PowerComplianceTest_b(
                    applicationScope,
                    userSession,
                    null,
                    eldMalfunctionDbHelper,
                    driverHistoryDbHelper,
                    devicePrefs,
                    syncHelper,
                    vbusConnectionChangedEvents,
                    vbusChangedEvents
                ).executeTest()
            }
        }
    }

    /**
     * Replaces the parent's vehicle, event time and UUID with the stored malfunction's values.
     * This gives the history record the same UUID as the malfunction and sets its origin to Auto.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.vehicleAssetId(eldMalfunction.vehicleAssetId)
        builder.eventTime(eldMalfunction.beginTimestamp)
        builder.uuid(eldMalfunction.driverHistoryUUID)
        builder.note(note)
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }

    /**
     * The malfunction is built and inserted before any other step. If no vehicle is selected, the
     * builder throws and nothing is stored or published.
     */
    override suspend fun addEvent(): IDriverHistory? {
        eldMalfunction = makeMalfunctionBuilder(eventType).build()
        eldMalfunctionDbHelper.insert(eldMalfunction)
        // Only power diagnostics get a clear-malfunction event, created in its own coroutine so
        // addEvent does not wait for it.
        if (eldMalfunction.eventType == DiagPower) {
            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(
                    userSession,
                    vbusData,
                    eldMalfunction
                )
            }
        }
        syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Both kinds get the notification. Malfunctions also get the popup, the out-of-service
        // warning and the unread malfunction flag, while diagnostics only set the unread
        // diagnostics flag.
        val isMalfunction = eventType.isMalfunction()
        val malfunctionUtil = MalfunctionUtil()
        malfunctionUtil.showMalfunctionNotification(
            eldMalfunction.vehicleAssetId,
            appContext.getString(eventType.getDescription()),
            isMalfunction
        )

        if (isMalfunction) {
            malfunctionUtil.showMalfunctionPopupDialog(
                userSession,
                eventType,
                activityInitializerFactory
            )

            // Posting to the main looper runs the warning on the main thread, whatever thread this
            // suspend function is on.
            val handler = Handler(Looper.getMainLooper())
            handler.post { deviceOutOfServiceWarningRunnable() }

            devicePrefs.setHasUnreadMalfunctionAlert(userSession, true)
        } else {
            devicePrefs.setHasUnreadDiagnosticsAlert(userSession, true)
        }

        // For position malfunctions and missing-data diagnostics, the driver is asked for a
        // location only when the current duty status event has a blank one.
        if (eventType == MalPos || eventType == DiagMissing) {
            if (rHosAlg.currentDutyStatusEvent.location.isBlank()) {
                malfunctionUtil.showMissingLocationDialog(userSession, activityInitializerFactory)
            }
        }

        // Publishing follows the alert flags, and the parent's addEvent runs last.
        driverEvents.publishMalfunctionEvent(eventType)
        integrationPointsPublisher.publishEldMalfunctionUpdates(eldMalfunction, userSession)

        return super.addEvent()
    }

    /**
     * Begin time is the event time, the end time may be null, the description is the note, and a
     * new record starts DIRTY.
     */
    private fun makeMalfunctionBuilder(type: REventType): EldMalfunction.Builder {
        val vehicleAssetId = appState.selectedVehicleId ?: throw ObjectNotFoundException("$TAG vehicleAssetId")

        val builder = EldMalfunction.Builder()

        builder.beginTimestamp(eventTime)
        builder.endTimestamp(endTime)
        builder.description(note)
        // A fresh random UUID for each malfunction, which makeBuilder later reuses for the history
        // record.
        builder.driverHistoryUuid(UUID.randomUUID())
        builder.eventType(type)
        builder.userServerId(userPrefs.userServerId)
        builder.vehicleAssetId(vehicleAssetId)
        builder.restState(RestState.DIRTY)

        return builder
    }
}
