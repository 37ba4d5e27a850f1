/*
 * Turns streams from a telematics service into hours-of-service records, both for the vehicle's
 * drivers and for unassigned driving. The init block subscribes to six observables of the
 * TelematicsServiceManager: vehicle data samples, motion state, unassigned motion events,
 * unassigned intermediate records, engine state and diagnostic or malfunction events. Each
 * subscription adds its Disposable to one CompositeDisposable, which dispose() releases. The
 * mutable vbusData field holds the latest sample, and the other handlers read it when they build
 * events. powerDiagStart holds an open power diagnostic until its clear event arrives. Most
 * records are written in coroutines launched on the IO dispatcher of applicationScope, so handlers
 * return before the records exist. Top-level extensions map engine and diagnostic events to the
 * hosrules model and find the intermediate record nearest a given time.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.dorderix.ultra.telematics.common.getLOG_TAG
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.UnassignedEventStatus
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.getName
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.getConstituentEvents
import com.solnonia.vtlib.util.extensions.getEventsToCreate
import com.solnonia.vtlib.util.extensions.getSlidingPairIterator
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.extensions.getUvaInterTimestampsToCreate
import com.solnonia.vtlib.util.extensions.toVbusData
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.managers.TelematicsServiceManager
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.services.service_position.GpsFix
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.DATA_RECORDING_COMPLIANCE
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.ENGINE_SYNC
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.POWER_DATA
import com.dorderix.ultra.telematics.common.event.EngineState
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.vtlib.model.impl.UnassignedInterEvent

/**
 * Most dependencies go straight to AbstractVbusProcessing; only the driver history helper, vehicle
 * events and the intermediate event DAO are kept as fields of this class.
 */
class VbusTelematicsServiceProcessing(
    assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
    connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    eldEventActions: EldEventActions,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    syncHelper: SyncHelper,
    private val unassignedInterEventDao: UnassignedInterEventDao,
    userSession: IUserSession,
    vbusVehicle: VbusVehicle,
    vbusEvents: VbusEvents,
    vbusDataDbHelper: VbusDataDbHelper,
    vbusManager: IVbusManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper,
) : AbstractVbusProcessing(
    assetDbHelper,
    applicationScope,
    connStatusDbHelper,
    devicePrefs,
    dispatcherProvider,
    eldEventActions,
    eldMalfunctionDbHelper,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    syncHelper,
    userSession,
    vbusVehicle,
    vbusDataDbHelper,
    vbusManager,
    vbusProcessingDvirHelper,
    vbusEvents
) {

    /**
     * The cast runs on every access, so vbusManager must be a TelematicsServiceManager; otherwise
     * each call here throws ClassCastException, including the calls made from init.
     */
    private val telematicsManager: TelematicsServiceManager
        get() = vbusManager as TelematicsServiceManager

    /**
     * Declared before init so it exists when the subscriptions in init add to it; Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by createUltraDiagMalf from an active POWER_DATA event and reset to null by
     * createUltraPowerDiag once the clear arrives; a second start before any clear overwrites the
     * first.
     */
    private var powerDiagStart: DiagnosticMalfunctionEvent? = null


    /**
     * Seeded from the current value of vbusChangedEvents and declared ahead of init, so handlers
     * that read it have a sample before the first live one arrives.
     */
    var vbusData: VbusData =
        (vbusEvents.vbusChangedEvents.value as VbusChangedEvent).vbusData

    /**
     * The subscriptions are made once per instance, and dispose() releases all six together.
     */
    init {
        startVbusDataSubscription()
        setupEldMotionStateStreamSub()
        setupUvaEventStreamSub()
        setupUvaInterEventStreamSub()
        setupEngineStateStreamSub()
        setupDiagMalfStreamSub()
    }

    /**
     * True only when the duty record in effect at time is Driving and was created automatically; a
     * manually entered Driving record returns false, so handleEldMotionStateEvent still adds an
     * automatic one.
     */
    private fun isUserAutoDrivingAtTime(time: RDateTime): Boolean {
        val dutyForTimestamp = getDutyForTimestamp(time)
        return (dutyForTimestamp.eventType == Driving && dutyForTimestamp.recordOrigin == RecordOrigin.Auto)
    }

    /**
     * Each sample passes through two doOnNext stages in order: the first publishes and stores it
     * and applies the speed rules, the second calls the timer helpers.
     */
    fun startVbusDataSubscription() {
        val disposable = telematicsManager.observable
            .doOnNext {
                vbusEvents.publishVbusChangedEvent(it)
                // Stored before the steps below, so anything reading the field while this sample
                // is handled sees the new value.
                vbusData = it

                // Runs for every sample and uses the current wall time, not a time taken from the
                // sample.
                terminateSyncFailureMonitoringEventAndClearDiags(RDateTime.now(), it)

                // Runs once per instance: it announces the connection, checks the stationary time
                // and clears engine sync diagnostics, then sets the flag so later samples skip the
                // block.
                if (!isFirstDataReceived) {
                    vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
                    vbusManager.onDeviceConnected(
                        appContext.getString(R.string.notification_connected_to_vbus)
                            .format(vbusManager.managerName)
                    )
                    checkElapsedVehicleStationaryTime(it.speedKph)
                    clearAllDiagMalfs(DiagSync, it)
                    isFirstDataReceived = true
                }

                val currSpeed = it.speedKph
                Log.i(getTAG(), "Checking Vbus Data" + RDateTime.now().toString("hh:mm:ss"))
                handleDismissPcAndYmDialogs(currSpeed)
                dismissExportedActivity(currSpeed)

                // Speeds above the threshold count as movement and exactly 0.0 counts as a stop.
                // If the threshold were 8 kph, a 3 kph sample would do neither, so the on-duty
                // countdown would keep whatever state it had.
                if (currSpeed > speedThresholdKph) {
                    setUserAutoDriving(RDateTime.now(), it)
                    checkYmThresholdExceeded(it)
                    vbusProcessingInterHelper.checkIntermediateThreshold()
                    vehicleEvents.publishVehicleMovementEvent(true)
                    // Movement cancels any pending switch to on duty, which the 0.0 branch starts.
                    stopSwitchToOnDutyInFiveMinutesSubscription()

                } else if (currSpeed == 0.0) {
                    startSwitchToOnDutyInFiveMinutesSubscription()
                    vehicleEvents.publishVehicleMovementEvent(false)
                }
            }
            .doOnNext {
                startInvalidateCachedVbusDataTimer()
                startTwoMinutePcYmVbusInterruptionSub()
            }
            .subscribe()
        disposables.add(disposable)
    }

    private fun setupEldMotionStateStreamSub() {
        val disposable = telematicsManager.getEldMotionObservable()
            .doOnNext { event ->
                handleEldMotionStateEvent(event)
            }
            .subscribe()
        disposables.add(disposable)
    }

    /**
     * The event's GPS time is read as milliseconds in UTC.
     */
    private fun handleEldMotionStateEvent(event: EldMotionStateEvent) {
        val eventUtcDateTime = RDateTime(event.gpsDatetime, RTimeZone.UTC.id)
        // On DRIVING the pending on-duty switch is cancelled, and automatic driving is added only
        // if the duty at the event time is not already automatic Driving, so repeated driving
        // events add no duplicate. STOPPED starts the countdown, and any other state does nothing.
        if (event.currentHosState == HosState.DRIVING) {
            stopSwitchToOnDutyInFiveMinutesSubscription()
            if (!isUserAutoDrivingAtTime(eventUtcDateTime)) {
                setUserAutoDriving(eventUtcDateTime, vbusData)
            }
        } else if (event.currentHosState == HosState.STOPPED) {
            startSwitchToOnDutyInFiveMinutesSubscription()
        }
    }

    /**
     * For each batch of unassigned motion events the steps are: replay the events tied to the
     * driver, reject old ones, find events with no driver history yet, reject leading ones, create
     * duty records for the rest and then build intermediate records.
     */
    private fun setupUvaEventStreamSub() {
        val disposable = telematicsManager.getUvaObservable()
            .doOnNext { list ->
                val outsideDriverSessionUvaList = mutableListOf<UnassignedEldMotionStateEvent>()

                list.forEach { event ->
                    if (event.uvaInfo.driverAssociated == true) {
                        val eventDateTimeUtc = RDateTime(
                            event.eldMotionStateEvent.gpsDatetime,
                            RTimeZone.UTC.id
                        )
                        // With no active driver the start time falls back to EPOCH, so every
                        // associated event with a later GPS time is taken.
                        val driverActiveStartTime = userSession.activeDriverStartTime
                            ?: RDateTime.EPOCH

                        if (eventDateTimeUtc > driverActiveStartTime) {
                            outsideDriverSessionUvaList.add(event)
                        }
                    }
                }

                // These events go through the same path as live motion events, so they can set the
                // active driver to automatic driving or start the on-duty countdown.
                outsideDriverSessionUvaList.forEach { event ->
                    handleEldMotionStateEvent(event.eldMotionStateEvent)
                }

                // Works on the full batch, including the events taken above.
                processHistoricalUva(list)

                val unackedUvaList = mutableListOf<UnassignedEldMotionStateEvent>()

                // Each remaining event is looked up in stored driver history for this vehicle
                // asset, one query per event on the thread that delivers the batch; events already
                // recorded are skipped.
                list.forEach { event ->
                    if (!outsideDriverSessionUvaList.contains(event) &&
                        driverHistoryDbHelper.getUvaByUltraEvent(
                            vehicleAssetId,
                            event
                        ) == null
                    ) {
                        unackedUvaList.add(event)
                    }
                }

                // Sorted by GPS time because eventsToCreate holds indices into this list, and
                // record creation walks those indices in time order.
                val sortedUnackedUvaList =
                    unackedUvaList.sortedBy { it.eldMotionStateEvent.gpsDatetime }

                // Without an unidentified driver session the rest of the batch is dropped; the
                // rejection of historical events has already been launched by then.
                val unidentifiedUserSession = appState.unidentifiedDriverSession ?: return@doOnNext

                val eventsToCreate = sortedUnackedUvaList.getEventsToCreate(devicePrefs)

                // The first index marks where records begin, and the events before it are
                // acknowledged as REJECTED because the subList end is exclusive. For example, if
                // eventsToCreate starts with 2, events 0 and 1 are rejected.
                if (eventsToCreate[0] > 0) {
                    applicationScope.launch(dispatcherProvider.io) {
                        Log.e(getLOG_TAG(), "acking initial stopped UVA events")
                        VehicleInterfaceFactory.getInstance()
                            .acknowledgeUnassociatedUnassignedEvents(
                                AcknowledgedUnassignedEventList(
                                    sortedUnackedUvaList.subList(
                                        0,
                                        eventsToCreate[0]
                                    ).map {
                                        AcknowledgedUnassignedEvent(
                                            it.eventNumber,
                                            UnassignedEventStatus.REJECTED
                                        )
                                    }))
                    }
                }

                // Each consecutive pair of indices (start, end) becomes one record, typed by the
                // start event's HOS state: DRIVING gives an automatic driving record at that
                // event's GPS time, and any other state gives an automatic on-duty record. The
                // event numbers returned by getConstituentEvents for the pair are attached as
                // strings.
                applicationScope.launch(dispatcherProvider.io) {
                    val driverHistoryHolderList = mutableListOf<DriverHistoryHolder>()
                    eventsToCreate.getSlidingPairIterator().forEach { (start, end) ->
                        val eventStart = sortedUnackedUvaList[start]

                        val constituentEvents =
                            sortedUnackedUvaList.getConstituentEvents(start, end).map {
                                it.eventNumber.toString()
                            }.toMutableList()

                        if (eventStart.eldMotionStateEvent.currentHosState == HosState.DRIVING) {
                            val uvaStartTime = RDateTime(
                                eventStart.eldMotionStateEvent.gpsDatetime,
                                RTimeZone.UTC.id
                            )

                            // The vehicle data comes from the start event, built on a builder
                            // copied from the current vbusData.
                            val uvaDriverHistory = eventFactory.createAutoDrivingEvent(
                                unidentifiedUserSession,
                                eventStart.eldMotionStateEvent.toVbusData(
                                    vbusData.copyAsBuilder(),
                                    devicePrefs
                                ),
                                uvaStartTime,
                                constituentEvents
                            )

                            uvaDriverHistory?.let {
                                driverHistoryHolderList.add(DriverHistoryHolder(uvaDriverHistory))
                            }

                        } else {
                            val uvaDriverHistory = eventFactory.createAutoOnDutyEvent(
                                unidentifiedUserSession,
                                eventStart.eldMotionStateEvent.toVbusData(
                                    vbusData.copyAsBuilder(),
                                    devicePrefs
                                ),
                                RDateTime(
                                    eventStart.eldMotionStateEvent.gpsDatetime,
                                    RTimeZone.UTC.id
                                ),
                                constituentEvents
                            )
                            uvaDriverHistory?.let {
                                driverHistoryHolderList.add(DriverHistoryHolder(uvaDriverHistory))
                            }
                        }
                    }
                    // The holders are only written to the debug file; for each record, toString
                    // gives the time, the event type name and note2.
                    CrashUtils.logToDebugFile(getTAG(), (driverHistoryHolderList.toString()))
                }

                // Keeps, in time order, only the events at the indices in eventsToCreate and
                // passes them to generateUvaInterEvents; this does not wait for the coroutine
                // above.
                val newUvaList =
                    sortedUnackedUvaList.filterIndexed { idx, _ -> eventsToCreate.contains(idx) }

                val newUvaMotionEvents = newUvaList.map { it.eldMotionStateEvent }

                generateUvaInterEvents(newUvaMotionEvents)
            }
            .subscribe()
        disposables.add(disposable)
    }

    private fun processHistoricalUva(list: List<UnassignedEldMotionStateEvent>) {
        // The cycle length comes from the drive limits for the user's cargo and cycle settings.
        val cycle =
            RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
        // Despite its name this is a millisecond cutoff: the start of today minus the cycle
        // length. The comparison below is strict, so an event stamped exactly at the cutoff is
        // kept.
        val cycleDays =
            RDateTime.now().withTimeAtStartOfDay().minusDays(cycle.days).millis

        // Events older than the current cycle window are rejected
        val eventsToAck = list.filter {
            (it.eldMotionStateEvent.gpsDatetime < cycleDays)
        }

        applicationScope.launch(dispatcherProvider.io) {
            telematicsManager.ackHistoricalUva(
                eventsToAck,
                UnassignedEventStatus.REJECTED
            )
        }
    }

    /**
     * Each intermediate record is stored in its own IO coroutine, so inserts may finish out of
     * order; generateUvaInterEvents sorts them after reading.
     */
    private fun setupUvaInterEventStreamSub() {
        val disposable = telematicsManager.getUvaInterObservable()
            .doOnNext { event ->
                applicationScope.launch(dispatcherProvider.io) {
                    processUvaInterEvent(event)
                }
            }
            .subscribe()
        disposables.add(disposable)
    }

    /**
     * Keeps the telematics service's intermediate record, odometer in miles as the service sends
     * it, so generateUvaInterEvents can take the record nearest to each hour of unassigned
     * driving.
     */
    private suspend fun processUvaInterEvent(event: UnassignedIntermediateEvent) {
        unassignedInterEventDao.insert(
            UnassignedInterEvent(
                event.totalEngineHours,
                RDateTime(event.gpsDatetime, RTimeZone.UTC.id),
                event.latitude,
                event.longitude,
                event.totalVehicleDistance
            )
        )
    }

    /**
     * For each timestamp derived from the new motion events and the log days to recreate, writes a
     * historical intermediate record for the unidentified session. It uses the stored record
     * nearest that time when one lies within 30 minutes.
     */
    private fun generateUvaInterEvents(eventList: List<EldMotionStateEvent>) {
        val unidentifiedUserSession = appState.unidentifiedDriverSession ?: return

        applicationScope.launch(dispatcherProvider.io) {
            // Sorted ascending because closestValue relies on a binary search.
            val interEvents = unassignedInterEventDao.getAll(-1L).sortedBy { it.gpsDateTime }
            val driverDaily =
                userSession.driverDailyCache.getDaily(RDateTime.now())
            val logDaysToRecreate = DriverDailyUtil.calcLogDays(
                driverDaily,
                userSession.userPrefs.country
            )

            val timestampsToCreate = eventList.getUvaInterTimestampsToCreate(
                logDaysToRecreate
            )

            Log.e(getTAG(), "Creating ${timestampsToCreate.size} UVA inter events")
            CrashUtils.logToDebugFile(
                getTAG(),
                "Creating ${timestampsToCreate.size} UVA inter events"
            )

            timestampsToCreate.forEach { timestamp ->
                val closestInterEvent = interEvents.closestValue(timestamp.millis)

                // This is the signed gap in milliseconds between the nearest record and the
                // timestamp, or Long.MAX_VALUE when there is no record, which fails the test
                // below. Example: for a timestamp at 10:00, a record at 10:20 is 20 minutes away
                // and is used; a record at 10:45 is too far, so the initial data is used instead.
                val minutesFromTimestamp = closestInterEvent?.gpsDateTime
                    ?.minus(timestamp.millis)?.millis ?: Long.MAX_VALUE

                // Use the recorded inter event data when one lies within 30 minutes of the timestamp
                if (closestInterEvent != null &&
                    abs(minutesFromTimestamp) <= getMinutes(30).millis
                ) {
                    // When toVbusData returns null, no record is created for this timestamp.
                    val interVbusData = closestInterEvent.toVbusData(devicePrefs)

                    interVbusData?.let {
                        applicationScope.launch(dispatcherProvider.io) {

                            // The default position is used unless both coordinates are present.
                            val eldPos = if (interVbusData.latitude != null && interVbusData.longitude != null)
                                EldPos(GpsFix.fromVbusData(interVbusData), 0.0, false, null, dispatcherProvider)
                            else
                                EldPos.getDefaultEldPos(dispatcherProvider)

                            eventFactory.createHistoricalIntermediateEvent(
                                unidentifiedUserSession,
                                interVbusData,
                                timestamp,
                                eldPos
                            )
                        }
                    }
                } else {
                    // With no record near the timestamp, the intermediate record is still created,
                    // using the initial data and the default position.
                    applicationScope.launch(dispatcherProvider.io) {
                        eventFactory.createHistoricalIntermediateEvent(
                            unidentifiedUserSession,
                            VbusData.INITAL_VBUS_DATA,
                            timestamp,
                            EldPos.getDefaultEldPos(dispatcherProvider)
                        )
                    }
                }
            }
        }
    }

    private fun setupEngineStateStreamSub() {

        val disposable = telematicsManager.getEngineStateObservable()
            .doOnNext { event ->
                handleEngineStateEvent(event)
            }
            .subscribe()
        disposables.add(disposable)
    }

    /**
     * Records a power on or off at the event's GPS time for whoever held the vehicle then. That is
     * the active driver when their session started before the event, otherwise the unidentified
     * driver session; when neither applies, nothing is recorded.
     */
    private fun handleEngineStateEvent(event: EngineStateEvent) {
        val eventUtcDateTime = RDateTime(event.gpsDatetime, RTimeZone.UTC.id)

        val powerEvent = if (event.isPowerOn()) PowerOn else PowerOff
        Log.i(getTAG(), powerEvent.toString() + ": " + eventUtcDateTime.toString("hh:mm:ss"))
        // False when no driver is active.
        val driverStartedBefore = userSession.activeDriverStartTime?.isBefore(eventUtcDateTime) ?: false
        if (driverStartedBefore) {
            // With team driving, each session gets its own power event, stamped with the event's
            // GPS time.
            if (acctPropUtil.isTeamDrivingSupported()) {
                // Inside this loop, userSession is the lambda parameter and shadows the class
                // property.
                appState.allUserSessions.forEach { userSession ->
                    applicationScope.launch(dispatcherProvider.io) {
                        val createdEvent = eventFactory.createAutoPowerEvent(
                            userSession,
                            powerEvent,
                            vbusData,
                            assetDbHelper,
                            eventUtcDateTime
                        )
                        Log.e(getTAG(), createdEvent.toString())
                    }
                }
            } else {
                applicationScope.launch(dispatcherProvider.io) {
                    eventFactory.createAutoPowerEvent(
                        userSession,
                        powerEvent,
                        vbusData,
                        assetDbHelper,
                        eventUtcDateTime
                    )
                }
            }
            Log.d(getTAG(), "${powerEvent.toString()} Event from: $event")
            CrashUtils.logToDebugFile("$powerEvent Event from: ", "$event")
        } else {
            // Holds the unidentified driver session; when there is none, no record is created and
            // nothing is logged.
            val unassignedIntermediateEvent = appState.unidentifiedDriverSession
            if (unassignedIntermediateEvent != null) {
                applicationScope.launch(dispatcherProvider.io) {
                    eventFactory.createAutoPowerEvent(
                        unassignedIntermediateEvent,
                        powerEvent,
                        vbusData,
                        assetDbHelper,
                        eventUtcDateTime
                    )
                }
                Log.d(getTAG(), "${powerEvent.toString()} UVA Event from: $event")
                CrashUtils.logToDebugFile(
                    powerEvent.toString() + " UVA Event from: ",
                    "$event"
                )
            }
        }
    }

    private fun setupDiagMalfStreamSub() {
        val disposable = telematicsManager.getDiagMalfObservable()
            .doOnNext { event ->
                handleDiagMalfEvent(event)
            }
            .subscribe()
        disposables.add(disposable)
    }

    /**
     * DiagOther codes are ignored. Start events become records or tracked state. Power clears
     * close the stored power diagnostic, and sync clears end sync monitoring at the current time.
     * Other clears call clearAllDiagMalfs with the type taken from the code alone.
     */
    private fun handleDiagMalfEvent(event: DiagnosticMalfunctionEvent) {
        if (event.getHosEventType() == DiagOther) {
            return
        }
        val eventUtcDateTime = RDateTime(event.gpsDatetime, RTimeZone.UTC.id)

        val belongsToUserSession =
            userSession.activeDriverStartTime?.isBefore(eventUtcDateTime) ?: false

        // Falls back to the active session when there is no unidentified one, even for events
        // timed before that driver started.
        val userSessionToUse = if (belongsToUserSession) {
            userSession
        } else {
            appState.unidentifiedDriverSession ?: userSession
        }

        if (event.getHosEventType() is Malfunction || event.getHosEventType() is Diagnostic) {
            createUltraDiagMalf(event, userSessionToUse, eventUtcDateTime)
        } else if (event.getHosEventType() is DiagPowerClear) {
            createUltraPowerDiag(event)
        } else if (event.getHosEventType() is DiagSyncClear) {
            terminateSyncFailureMonitoringEventAndClearDiags(RDateTime.now(), vbusData)
        } else if (event.getHosEventType() is MalfunctionClear || event.getHosEventType() is DiagnosticClear) {
            clearAllDiagMalfs(event.getDiagMalfType(), vbusData)
        }
    }

    /**
     * Power starts are held in the powerDiagStart property for a later clear, which is why it is
     * written through this: the parameter shadows it. Sync starts open sync-failure monitoring at
     * the event time. Any other start becomes a record in the chosen session, with the note
     * "Missing Required Data Elements" only for MalRecord.
     */
    private fun createUltraDiagMalf(
        powerDiagStart: DiagnosticMalfunctionEvent,
        userSessionToUse: IUserSession,
        eventUtcDateTime: RDateTime
    ) {

        if (powerDiagStart.getHosEventType() == DiagPower) {
            this.powerDiagStart = powerDiagStart
            return
        } else if (powerDiagStart.getHosEventType() == DiagSync) {
            insertSyncFailureMonitoringEvent(
                userPrefs.userServerId,
                eventUtcDateTime,
                vbusData
            )
            return
        } else {
            val code = if (powerDiagStart.getHosEventType() == MalRecord) {
                "Missing Required Data Elements"
            } else ""

            applicationScope.launch(dispatcherProvider.io) {
                eventFactory.createDiagMalfunctionEvent(
                    userSessionToUse,
                    vbusData,
                    powerDiagStart.getHosEventType(),
                    code,
                    eventUtcDateTime
                )
            }
        }
    }

    /**
     * A power clear with no stored start only resets the field; when a start is stored, the start
     * and the clear go to initiatePowerComplianceCheck together.
     */
    private fun createUltraPowerDiag(event: DiagnosticMalfunctionEvent) {
        (powerDiagStart)?.let {
            initiatePowerComplianceCheck(it, event, vbusData)
        }
        powerDiagStart = null
    }

    /**
     * Base cleanup runs first, then the subscriptions are released. The stored intermediate
     * records are wiped in a coroutine, so the wipe can finish after dispose returns.
     */
    override fun dispose() {
        super.dispose()
        disposables.dispose()

        applicationScope.launch(dispatcherProvider.io) {
            unassignedInterEventDao.wipeTable()
        }

        stopTwoMinutePcYmVbusInterruptionSub()
    }

    /**
     * Wraps a created record for the debug log; equality and hash code delegate to the wrapped
     * history.
     */
    class DriverHistoryHolder(private val history: IDriverHistory) {
        override fun toString(): String {
            return history.eventTime.toString() + ", " + history.eventType.getName() + ", " + history.note2
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is DriverHistoryHolder) {
                return false
            }
            val history1 = other.history
            if (history != history1) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return history.hashCode()
        }
    }
}

/**
 * The when is an expression over a nullable enum, so it must cover every constant and null; a new
 * EngineState constant stops this from compiling until it gets a branch.
 */
fun EngineStateEvent.isPowerOn(): Boolean {
    return when (this.engineState) {
        EngineState.RUNNING -> true
        null, EngineState.UNKNOWN, EngineState.OFF -> false
    }
}

/**
 * Combines the active flag with the code: active events map to start types, inactive ones to clear
 * types, and any other code to DiagOther whatever its flag. For example, an inactive ENGINE_SYNC
 * event gives DiagSyncClear.
 */
fun DiagnosticMalfunctionEvent.getHosEventType(): MalDiag = when {
    isActive && dmCode == POWER_DATA -> DiagPower
    isActive && dmCode == ENGINE_SYNC -> DiagSync
    isActive && dmCode == DATA_RECORDING_COMPLIANCE -> MalRecord
    !this.isActive && dmCode == POWER_DATA -> DiagPowerClear
    !this.isActive && dmCode == ENGINE_SYNC -> DiagSyncClear
    !this.isActive && dmCode == DATA_RECORDING_COMPLIANCE -> MalRecordClear
    else -> DiagOther
}

/**
 * Ignores isActive, so a clear event gives the same type as its start; handleDiagMalfEvent uses
 * this to name what to clear.
 */
fun DiagnosticMalfunctionEvent.getDiagMalfType(): MalDiag = when (dmCode) {
    POWER_DATA -> DiagPower
    ENGINE_SYNC -> DiagSync
    DATA_RECORDING_COMPLIANCE -> MalRecord
    else -> DiagOther
}

/**
 * Assumes the list is sorted by gpsDateTime ascending, or binarySearch gives no defined result.
 * Returns the exact match or whichever neighbouring entry is nearer to timestamp.
 */
fun List<UnassignedInterEvent>.closestValue(timestamp: Long): UnassignedInterEvent? {
    if (isEmpty()) return null
    // Example with times 100, 200 and 400 and timestamp 250: binarySearch returns -3, which gives
    // insertion point 2, and since 250 - 200 is less than 400 - 250, the entry at 200 is returned.
    var idx = binarySearch { it.gpsDateTime.millis.compareTo(timestamp) }
    // A negative result encodes the insertion point
    if (idx < 0) {
        // Undoes the encoding of -(insertion point) - 1. For timestamp 500 the insertion point is
        // 3, past the end, so last() is returned.
        idx = idx * -1 - 1
    }
    // A timestamp below the first time gives idx 0 and returns the first entry. On an exact tie
    // the later entry wins because the comparison is strict: for 300 between 200 and 400, the
    // entry at 400 is returned.
    return if (idx > size - 1) {
        last()
    } else if (idx > 0 &&
        timestamp - get(idx - 1).gpsDateTime.millis < get(idx).gpsDateTime.millis - timestamp
    ) {
        get(idx - 1)
    } else {
        get(idx)
    }
}
