/*
 * The five subjects are created once per manager and handed to every data reader that connect
 * builds, so a subscriber to the get...Observable methods keeps receiving events across reconnects
 * without subscribing again. Only the reader pushes service events into them; this class never
 * emits on them itself. onVbusManagerStarted starts the two collectors that turn the driver's
 * accept and reject answers into acknowledgements, and dispose cancels them before the base class
 * tears down. ackHistoricalUva lets a caller acknowledge events directly, without a driver record.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.UnassignedEventStatus
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Manager of the vehicles whose ELD is the on-board telematics service (AMGC, IVGB, XRS Relay):
 * each connect asks the service for its vehicle interface and reads it; the service's motion,
 * unassigned, engine state and diagnostic events are passed on through the observables here.
 * When no telematics service is found the connection is reset, which tries again later. The
 * driver's answers to the records made from unassigned events go back to the service.
 */
class TelematicsServiceManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    private val unidentifiedDriverEvents: UnidentifiedDriverEvents,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {
    /**
     * PublishSubject replays nothing: a subscriber sees only events emitted after it subscribed,
     * so it must subscribe before connect to miss none.
     */
    private val eldMotionSubject = PublishSubject.create<EldMotionStateEvent>()
    private val uvaSubject = PublishSubject.create<List<UnassignedEldMotionStateEvent>>()
    private val uvaInterSubject = PublishSubject.create<UnassignedIntermediateEvent>()
    private val engineStateSubject = PublishSubject.create<EngineStateEvent>()
    private val diagMalfSubject = PublishSubject.create<DiagnosticMalfunctionEvent>()

    /**
     * Parent of both collectors, so cancelling it cancels the two child launches with it. It stays
     * null until onVbusManagerStarted runs, which the safe call in dispose allows for.
     */
    private var uvaAnswersJob: Job? = null

    fun getEldMotionObservable(): Observable<EldMotionStateEvent> = eldMotionSubject

    fun getUvaObservable(): Observable<List<UnassignedEldMotionStateEvent>> = uvaSubject

    fun getUvaInterObservable(): Observable<UnassignedIntermediateEvent> = uvaInterSubject

    fun getEngineStateObservable(): Observable<EngineStateEvent> = engineStateSubject

    fun getDiagMalfObservable(): Observable<DiagnosticMalfunctionEvent> = diagMalfSubject

    /**
     * Each collect suspends for as long as its flow keeps going, so each gets its own child
     * launch; in one shared coroutine the reject collector would start only after the accept flow
     * ended.
     */
    override fun onVbusManagerStarted() {
        uvaAnswersJob = applicationScope.launch {
            launch { unidentifiedDriverEvents.acceptUvaEvents.collect { ackUvaHistory(it, UnassignedEventStatus.ACCEPTED) } }
            launch { unidentifiedDriverEvents.rejectUvaEvents.collect { ackUvaHistory(it, UnassignedEventStatus.REJECTED) } }
        }
    }

    override fun connect() {
        super.connect()

        val vehicleInterface = VehicleInterfaceFactory.getInstance().getVehicleInterface()
        // Without a vehicle interface no reader can be built. reconnect is false, so unlike with
        // true the driver is not told of the reset, and the return keeps setAndStartDataReader
        // from running with nothing to read.
        if (vehicleInterface == null) {
            resetConnection(String.format("No telematics service found. %s connection will be reset.", managerName), false)
            return
        }

        // A fresh reader on every connect, fed the same subjects as every reader before it.
        setAndStartDataReader(
            dataReaderFactory.createTelematicsServiceDataReader(
                applicationScope,
                vehicleInterface,
                eldMotionSubject,
                uvaSubject,
                uvaInterSubject,
                engineStateSubject,
                diagMalfSubject
            )
        )
    }

    /**
     * Tells the telematics service what became of these unassigned events, so it stops reporting
     * them.
     */
    fun ackHistoricalUva(events: List<UnassignedEldMotionStateEvent>, status: UnassignedEventStatus) {
        // An empty list returns before any call to the service, so the service never receives an
        // empty acknowledgement list from here.
        if (events.isEmpty()) {
            return
        }
        VehicleInterfaceFactory.getInstance().acknowledgeUnassociatedUnassignedEvents(
            AcknowledgedUnassignedEventList(events.map { AcknowledgedUnassignedEvent(it.eventNumber, status) })
        )
    }

    /**
     * A record made from unassigned events lists their numbers in note2; the service is told the
     * driver's answer for each of them.
     */
    private fun ackUvaHistory(history: IDriverHistory, status: UnassignedEventStatus) {
        // Entries that are not whole numbers are dropped: note2 ["17", "x", "42"] gives
        // acknowledgements for events 17 and 42 with the same status, and a record with no numeric
        // entry sends nothing.
        val acknowledgements = history.note2.mapNotNull { it.toLongOrNull() }.map { AcknowledgedUnassignedEvent(it, status) }
        if (acknowledgements.isNotEmpty()) {
            VehicleInterfaceFactory.getInstance().acknowledgeUnassociatedUnassignedEvents(
                AcknowledgedUnassignedEventList(acknowledgements)
            )
        }
    }

    /**
     * The collectors stop first, so no driver answer reaches the service while or after the base
     * class tears the connection down.
     */
    override fun dispose() {
        uvaAnswersJob?.cancel()
        super.dispose()
    }
}
