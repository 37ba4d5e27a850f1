/*
 * Creates and records driver history entries (duty statuses, remarks, automatic vehicle events,
 * malfunctions, Canadian cycle and deferral choices, operating zones) for a user session,
 * returning the stored IDriverHistory or null. Each public method builds one event object from the
 * session, the VbusData snapshot and an event time, then calls its addEvent(); a few instead call
 * a helper function or a callable event class that receives the factory itself. Most event
 * constructors also receive the shared applicationScope and the two vbus StateFlows held by the
 * factory, and a few receive driverEvents. Every method up to createHosIntegrationEvent wraps its
 * work in withContext(dispatcherProvider.io); the methods after it run on whatever dispatcher the
 * caller uses. Some methods chain a second event after the first or repeat it for co-drivers, and
 * these differ in which history they return.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ErodsFileTransfer
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.util.RBundleReader
import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.vtlib.events.auto.AutoOnDutyEvent
import com.solnonia.vtlib.events.auto.AutoPowerOffEvent
import com.solnonia.vtlib.events.auto.AutoPowerOnEvent
import com.solnonia.vtlib.events.canada.CanAdlHoursOption1Event
import com.solnonia.vtlib.events.canada.CanAdlHoursOption2Event
import com.solnonia.vtlib.events.canada.CanCycle1Event
import com.solnonia.vtlib.events.canada.CanCycle2Event
import com.solnonia.vtlib.events.remark.BorderCrossingRemarkEvent
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.events.remark.RemoveRoleAsActiveDriverEvent
import com.solnonia.vtlib.events.remark.RemovedExceptionRemarkEvent
import com.solnonia.vtlib.events.remark.ShippingDocChangedRemarkEvent
import com.solnonia.vtlib.events.remark.StartOfDayOdoRemarkEvent
import com.solnonia.vtlib.events.remark.StartTimeOfDayRemarkEvent
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.vtlib.events.auto.HistoricalIntermediateEvent
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay1Event
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay2Event
import com.solnonia.vtlib.events.canada.CanOffDutyDeferNoneEvent
import com.solnonia.vtlib.events.driver.DriverCertifyEvent
import com.solnonia.vtlib.events.driver.DriverClearPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverClearYardMovesEvent
import com.solnonia.vtlib.events.driver.DriverEldLoginEvent
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.events.driver.ExcludeDriveTimeEvent
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.events.malfunction.ClearMalfunctionEvent
import com.solnonia.vtlib.events.remark.CargoSecurementRemarkEvent
import com.solnonia.vtlib.events.remark.CycleChangedRemarkEvent
import com.solnonia.vtlib.events.remark.EldIdentifierRemarkEvent
import com.solnonia.vtlib.events.remark.PreTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.events.remark.SwitchTrailerRemarkEvent
import com.solnonia.vtlib.events.remark.SwitchUnlistedTrailerRemarkEvent
import com.solnonia.vtlib.events.remark.SwitchVehicleRemarkEvent
import com.solnonia.vtlib.events.zone.ROperatingZoneCanNorthEvent
import com.solnonia.vtlib.events.zone.ROperatingZoneCanSouthEvent
import com.solnonia.vtlib.events.zone.ROperatingZoneMexEvent
import com.solnonia.vtlib.events.zone.ROperatingZoneUSAEvent

/**
 * Holds the dependencies shared by every event it creates and exposes one suspend method per event
 * kind; it is open, so subclasses may add or override creators. applicationScope is handed to each
 * event constructor and to the callable event classes when they are invoked, dispatcherProvider.io
 * is the dispatcher for the wrapped methods, and driverEvents goes only to the event kinds that
 * take it (cargo securement, malfunction add and clear, ELD login). The two StateFlows carry the
 * latest vbus connection state and vbus change, and are passed on so that each event can read
 * them.
 */
open class EventFactory(
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverEvents: DriverEvents,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * The inner call passes the factory as its second argument, which this method's own parameter
     * list cannot accept, so it resolves to a separate function rather than recursing; co defaults
     * to an empty list.
     */
    suspend fun createAutoDrivingEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime, co: List<String> = emptyList()): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAutoDrivingEvent(session, this@EventFactory, vbusData, eventTime, co) }

    /**
     * Delegates to the same-named helper that takes the factory, run on the io dispatcher.
     */
    suspend fun createAutoIntermediateEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAutoIntermediateEvent(session, this@EventFactory, vbusData, eventDate) }

    /**
     * Unlike the driving and intermediate creators above, builds AutoOnDutyEvent directly and
     * forwards co unchanged (empty when the caller omits it).
     */
    suspend fun createAutoOnDutyEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime, co: List<String> = emptyList()): IDriverHistory? =
        withContext(dispatcherProvider.io) { AutoOnDutyEvent(session, applicationScope, vbusData, eventDate, co, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    /**
     * @param power Must be the expected power. Do not use the power state in vbusData.vesPower!
     */
    suspend fun createAutoPowerEvent(
        session: IUserSession,
        power: Power,
        vbusData: VbusData,
        assetDbHelper: AssetDbHelper,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // The when is used as an expression and has no else branch, so it must cover every Power
        // case; both PowerOn and PowerOnRP produce AutoPowerOnEvent, and both PowerOff and
        // PowerOffRP produce AutoPowerOffEvent, so the RP variant does not change which class is
        // built here.
        when (power) {
            PowerOn, PowerOnRP -> AutoPowerOnEvent(session, applicationScope, vbusData, assetDbHelper, eventDate, vbusConnectionChangedEvents, vbusChangedEvents)
            // AutoPowerOffEvent takes assetDbHelper before applicationScope, the reverse of
            // AutoPowerOnEvent's order in the line above, so keep the positions when editing
            // either call.
            PowerOff, PowerOffRP -> AutoPowerOffEvent(session, vbusData, assetDbHelper, applicationScope, eventDate, vbusConnectionChangedEvents, vbusChangedEvents)
        }.addEvent()
    }

    /**
     * Builds EldLogoutEventCoroutine with the factory and then invokes it with applicationScope;
     * addEventForCodrivers is passed through, and any co-driver handling happens inside that
     * class.
     */
    suspend fun createDriverEldLogoutEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        addEventForCodrivers: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { EldLogoutEventCoroutine(userSession, this@EventFactory, vbusData, eventTime, addEventForCodrivers)(applicationScope) }

    /**
     * driveDistance and odometerKm default to 0.0 when the caller omits them; latitude, longitude,
     * location and both notes go through unchanged.
     */
    suspend fun createDriverManualEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        shouldSave: Boolean,
        eventType: REventType,
        editReason: String,
        latitude: Double,
        longitude: Double,
        location: String,
        note: String,
        note2: List<String>,
        odometerSource: OdometerSource,
        eventTime: RDateTime,
        driveDistance: Double = 0.0,
        odometerKm: Double = 0.0,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // The constructor receives odometerKm before driveDistance, the reverse of this method's
        // parameter order, so the two Doubles must not be swapped when the argument list is
        // edited; the built object is then invoked with applicationScope.
        ManualEventCoroutine(
            userSession, this@EventFactory, vbusData, shouldSave, eventType, editReason, latitude, longitude,
            location, note, note2, odometerKm, driveDistance, odometerSource, eventTime
        )(applicationScope)
    }

    /**
     * A null note becomes an empty string before it reaches OffDutyEventCoroutine, so that class
     * always receives a non-null note.
     */
    suspend fun createDriverOffDutyEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String? = null,
        eventTime: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { OffDutyEventCoroutine(userSession, this@EventFactory, vbusData, note ?: "", eventTime)(applicationScope) }

    /**
     * Same pattern as off duty, but note is non-null here and is passed as given.
     */
    suspend fun createDriverOnDutyEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { OnDutyEventCoroutine(userSession, this@EventFactory, vbusData, note, eventTime)(applicationScope) }

    /**
     * location is required and note defaults to an empty string; the callable class is invoked
     * with applicationScope, like the other duty-status creators.
     */
    suspend fun createDriverPersonalConveyanceEvent(userSession: IUserSession, vbusData: VbusData, eventTime: RDateTime, location: String, note: String = ""): IDriverHistory? =
        withContext(dispatcherProvider.io) { PersonalConveyanceEventCoroutine(userSession, this@EventFactory, vbusData, eventTime, location, note)(applicationScope) }

    /**
     * Sleeper follows the on-duty shape: the note is required and passed as given.
     */
    suspend fun createDriverSleeperEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { SleeperEventCoroutine(userSession, this@EventFactory, vbusData, note, eventTime)(applicationScope) }

    /**
     * Same parameter shape as personal conveyance; YardMovesEventCoroutine is built with the
     * factory and invoked with applicationScope.
     */
    suspend fun createDriverYardMovesEvent(userSession: IUserSession, vbusData: VbusData, eventTime: RDateTime, location: String, note: String = ""): IDriverHistory? =
        withContext(dispatcherProvider.io) { YardMovesEventCoroutine(userSession, this@EventFactory, vbusData, eventTime, location, note)(applicationScope) }

    /**
     * Delegates to the same-named helper, which receives the factory and so reaches its scope and
     * flows.
     */
    suspend fun createAsphaltBeginBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAsphaltBeginBreakRemarkEvent(session, this@EventFactory, vbusData, eventDate) }

    /**
     * Counterpart of the begin-break creator, delegating the same way.
     */
    suspend fun createAsphaltEndBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAsphaltEndBreakRemarkEvent(session, this@EventFactory, vbusData, eventDate) }

    /**
     * The helper takes its arguments in a different order (reason, rule, factory, eventDate,
     * session, vbusData), so a reorder here must follow that signature; rule is a set of
     * exceptions, so one call can record several.
     */
    suspend fun createAddedExceptionRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        rule: Set<RHosException>,
        reason: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createAddedExceptionRemarkEvent(reason, rule, this@EventFactory, eventDate, session, vbusData) }

    /**
     * createOffDuty comes first in the helper's argument list; the helper decides what that flag
     * adds alongside the remark.
     */
    suspend fun createAgriculturalOperationsRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        reason: String,
        createOffDuty: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createAgriculturalOperationsRemarkEvent(createOffDuty, session, this@EventFactory, vbusData, eventDate, reason) }

    /**
     * Builds RemovedExceptionRemarkEvent directly with the removed rule set rather than going
     * through a helper.
     */
    suspend fun createRemovedExceptionRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        rule: Set<RHosException>,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { RemovedExceptionRemarkEvent(userSession, applicationScope, vbusData, eventTime, rule, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    /**
     * Unlike the agricultural variant, the helper here is not given the factory, and the arguments
     * are passed as createOffDuty, session, vbusData, eventDate, reason.
     */
    suspend fun createStateOfEmergencyRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        reason: String,
        createOffDuty: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createStateOfEmergencyRemarkEvent(createOffDuty, session, vbusData, eventDate, reason) }

    /**
     * Destination and origin are passed in the order to, from, the same order as this method's
     * parameters.
     */
    suspend fun createBorderCrossingRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        to: RStateCountry,
        from: RStateCountry,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { BorderCrossingRemarkEvent(session, applicationScope, vbusData, eventDate, to, from, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    /**
     * No event time is taken here; the helper receives the action type first, then the session,
     * vbusData and driverDailyUtil.
     */
    suspend fun createEldAuthenticationRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        actionType: EldAuthenticationRemarkEvent.ActionType,
        driverDailyUtil: DriverDailyUtil,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createEldAuthenticationRemarkEvent(actionType, session, vbusData, driverDailyUtil) }

    /**
     * Builds RemoveRoleAsActiveDriverEvent directly; the assume-role counterpart below goes
     * through a helper instead.
     */
    suspend fun createRemoveRolesAsActiveDriverRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { RemoveRoleAsActiveDriverEvent(session, applicationScope, vbusData, eventDate, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    /**
     * Delegates to a helper that receives the factory.
     */
    suspend fun createAssumeRoleAsActiveDriverEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createAssumeRoleAsActiveDriverEvent(session, this@EventFactory, vbusData, eventDate) }

    /**
     * The helper takes remark before eventDate, the reverse of this method's parameters, and is
     * not given the factory.
     */
    suspend fun createCoDriverAddedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        remark: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createCoDriverAddedRemarkEvent(session, vbusData, remark, eventDate) }

    /**
     * Mirrors the co-driver-added call with the same argument order.
     */
    suspend fun createCoDriverRemovedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        remark: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createCoDriverRemovedRemarkEvent(session, vbusData, remark, eventDate) }

    /**
     * The note text is fixed here, so callers cannot supply their own.
     */
    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // Named arguments are used from note onward, so parameters that RemarkEvent leaves at
        // their defaults (location, regMode, recordOrigin) keep those defaults.
        RemarkEvent(session, applicationScope, vbusData, note = "Sleeper berth pairing enabled", eventTime = eventDate,
            eventType = SleeperBerthPairingEnabled, vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents).addEvent()
    }

    /**
     * Counterpart of the enabled remark, with its own fixed note and event type.
     */
    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // Same construction as the enabled case, differing only in note and eventType.
        RemarkEvent(session, applicationScope, vbusData, note = "Sleeper berth pairing disabled", eventTime = eventDate,
            eventType = SleeperBerthPairingDisabled, vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents).addEvent()
    }

    /**
     * Builds StartOfDayOdoRemarkEvent from the session, vbusData and eventDate only; no odometer
     * value is passed separately.
     */
    suspend fun createStartOfDayOdoRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { StartOfDayOdoRemarkEvent(session, applicationScope, vbusData, eventDate, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    /**
     * CreateVbusDisconnectedEventLambda is invoked with no arguments, unlike the coroutine classes
     * above that are invoked with applicationScope.
     */
    suspend fun createVbusDisconnectedEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { CreateVbusDisconnectedEventLambda(session, this@EventFactory, vbusData, eventTime)() }

    /**
     * Builds CanCycle1Event directly with the usual scope and flows.
     */
    suspend fun createCanCycle1Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { CanCycle1Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    /**
     * Same as cycle 1, building CanCycle2Event.
     */
    suspend fun createCanCycle2Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { CanCycle2Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    /**
     * The shift bounds and the four durations are appended after the two flows, in the order
     * driving, off duty, on duty, sleeper.
     */
    suspend fun createCanAdlHoursOption1(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        drivingTime: RDuration,
        offDutyTime: RDuration,
        onDutyTime: RDuration,
        sleeperTime: RDuration,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // Argument order must match the constructor exactly, since all four durations share the
        // RDuration type and a swap would still compile.
        CanAdlHoursOption1Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents,
            workShiftStart, workShiftEnd, drivingTime, offDutyTime, onDutyTime, sleeperTime).addEvent()
    }

    /**
     * Option 2 carries only two durations, and takes on duty before off duty, the reverse of
     * option 1's order.
     */
    suspend fun createCanAdlHoursOption2(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        onDutyTime: RDuration,
        offDutyTime: RDuration,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // onDutyTime and offDutyTime are both RDuration, so their positions here are not checked
        // by the compiler.
        CanAdlHoursOption2Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents,
            workShiftStart, workShiftEnd, onDutyTime, offDutyTime).addEvent()
    }

    /**
     * daily may be null; driverDailyUtil and the list of shipping documents go through unchanged.
     */
    suspend fun createShippingDocChangedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        daily: IDriverDaily?,
        driverDailyUtil: DriverDailyUtil,
        shippingDocs: List<ShippingDoc>,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // When daily is null, the daily for eventDate is read from the session's driverDailyCache,
        // so the event receives the caller's daily if given and otherwise the cached one.
        ShippingDocChangedRemarkEvent(session, applicationScope, vbusData, eventDate,
            daily ?: session.driverDailyCache.getDaily(eventDate), driverDailyUtil, shippingDocs, vbusConnectionChangedEvents, vbusChangedEvents).addEvent()
    }

    /**
     * startTimeOfDayLocalTime is passed on as the remark's value, next to eventTime.
     */
    suspend fun createStartTimeOfDayRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        startTimeOfDayLocalTime: RLocalTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // Builds StartTimeOfDayRemarkEvent directly, on the io dispatcher like the methods above.
        StartTimeOfDayRemarkEvent(session, applicationScope, vbusData, eventTime, startTimeOfDayLocalTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent()
    }

    /**
     * The callers give the note, the reason code and the location, in that order.
     */
    suspend fun createHosIntegrationEvent(
        session: IUserSession,
        vbusData: VbusData,
        newEventType: REventType,
        eventTime: RDateTime,
        note: String,
        reasonCode: String,
        location: String,
        ): IDriverHistory? = withContext(dispatcherProvider.io) {
        // The helper takes reasonCode before note, then eventTime, newEventType, location, session
        // and vbusData; since note, reasonCode and location are all Strings, a reordering would
        // compile silently.
        createHosIntegrationEvent(reasonCode, note, eventTime, newEventType, location, session, vbusData)
    }

    /**
     * This method and every creator after it calls addEvent without withContext, so the work runs
     * on the caller's dispatcher.
     */
    suspend fun createHazMatEndBreakRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // The remark text is fixed; the matching begin-break creator further down uses its own
        // fixed text.
        val text = "Ending HazMat 30 Minute In-attendance Break"
        // The first four arguments are positional, so text lands in RemarkEvent's fourth
        // parameter; the rest are named.
        val eventBuilder = RemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            text,
            eventTime = eventTime,
            eventType = HazMatEndBreak,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns whatever addEvent yields, which may be null.
        return eventBuilder.addEvent()
    }

    /**
     * The deferred duration is passed last, after the two flows.
     */
    suspend fun createCanOffDutyDeferDay1Event(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        canOffDutyTimeDeferred: RDuration
    ): IDriverHistory? {
        // Constructor arguments are positional; canOffDutyTimeDeferred must stay in the last
        // position.
        val event = CanOffDutyDeferDay1Event(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            canOffDutyTimeDeferred
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * Same construction as the toll road begin remark, with a different note and event type.
     */
    suspend fun createTollRoadEndRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {

        // All arguments are named, so their order here does not matter.
        return RemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            note = "End Toll Road",
            eventTime = eventTime,
            eventType = TollRoadEnd,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent()
    }

    /**
     * Builds the Canada south zone event with named arguments and no extra data beyond the time.
     */
    suspend fun createOperatingZoneCanSouthEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // The zone creators for Canada north, Mexico and the USA build their events the same way.
        val event = ROperatingZoneCanSouthEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * Clears yard moves and, unless the caller passes false, follows it with the on-duty status that
     * yard moves count as, at the same eventTime.
     */
    suspend fun createDriverClearYardMovesEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        note: String = "",
        shouldAddOnDutyStatus: Boolean = true
    ): IDriverHistory? {
        // apply is called on a nullable receiver, so the on-duty step runs even when clearing yard
        // moves returned null, and the method returns the clear event's history, not the on-duty
        // one; createDriverClearPersonalConveyanceEvent below returns the second event instead.
        return DriverClearYardMovesEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents,
            note = note
        ).addEvent().apply {
            // The on-duty event uses the same eventTime as the clear, and its result is discarded.
            if (shouldAddOnDutyStatus) {
                // DriverOnDutyEvent is given no note, so it uses the constructor's default rather
                // than the note given for the clear.
                DriverOnDutyEvent(
                    userSession = userSession,
                    applicationScope = applicationScope,
                    vbusData = vbusData,
                    eventTime = eventTime,
                    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                    vbusChangedEvents = vbusChangedEvents
                ).addEvent()
            }
        }
    }

    /**
     * Day 2 counterpart of the day 1 deferral, with the same argument order.
     */
    suspend fun createCanOffDutyDeferDay2Event(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        canOffDutyTimeDeferred: RDuration
    ): IDriverHistory? {
        // Constructor arguments are positional; the deferred duration is last.
        val event = CanOffDutyDeferDay2Event(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            canOffDutyTimeDeferred
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * No event time is taken; the time is read from the clock when the event is built.
     */
    suspend fun createSwitchVehicleRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        previousVehicle: IAsset?,
        newVehicle: IAsset
    ): IDriverHistory? {

        // previousVehicle may be null and newVehicle may not; both are passed as given.
        return SwitchVehicleRemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = RDateTime.now(),
            previousVehicle = previousVehicle,
            newVehicle = newVehicle,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent()
    }

    /**
     * Expression body with no withContext; certificationDate names the day being certified, apart
     * from the event's own eventTime.
     */
    suspend fun createDriverCertifyEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        certificationDate: RLocalDate,
        eventTime: RDateTime,
    ): IDriverHistory? = DriverCertifyEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        certificationDate = certificationDate,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()

    /**
     * odometerKm and odometerSource are passed under the constructor's names odometer and
     * odometerSrc, and this is one of the few events that receives driverEvents.
     */
    suspend fun createCargoSecurementRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        location: String,
        odometerKm: Double,
        odometerSource: OdometerSource
    ): IDriverHistory? {
        // All arguments are named, so the differing parameter names are matched explicitly.
        val event = CargoSecurementRemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            location = location,
            odometer = odometerKm,
            odometerSrc = odometerSource,
            driverEvents = driverEvents,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * The note is required and passed as given.
     */
    suspend fun createPreTripDvirNotPerformedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime
    ): IDriverHistory? {
        // Built with named arguments, the usual scope and the two flows.
        val event = PreTripDvirNotPerformedRemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            note = note,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * isAttachTrailer tells the event whether the listed unlisted trailers are being attached or
     * detached.
     */
    suspend fun createSwitchUnlistedTrailerRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        trailers: List<UnlistedTrailer>,
        isAttachTrailer: Boolean
    ): IDriverHistory? {

        // Arguments are positional: trailers and isAttachTrailer come before the two flows.
        return SwitchUnlistedTrailerRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            trailers,
            isAttachTrailer,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        ).addEvent()
    }

    /**
     * vbusData is nullable here, unlike most creators.
     */
    suspend fun createOnRoadRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        eventTime: RDateTime
    ): IDriverHistory? {
        // A null vbusData is replaced with VbusData.INITAL_VBUS_DATA, so the remark is always
        // built with some vbus snapshot.
        val event = RemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData ?: VbusData.INITAL_VBUS_DATA,
            note = "On Road",
            eventTime = eventTime,
            eventType = OnRoad,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )

        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * Records the choice of no deferral and takes no duration, unlike the day 1 and day 2
     * variants.
     */
    suspend fun createCanOffDutyDeferNoneEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // Positional arguments ending with the two flows.
        val event = CanOffDutyDeferNoneEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * Builds the Mexico zone event in the same way as the other zone creators.
     */
    suspend fun createOperatingZoneMexEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // Named arguments, the usual scope and flows.
        val event = ROperatingZoneMexEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * Marks the vbus connection as an automatic record.
     */
    suspend fun createVbusConnectedEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // recordOrigin is set to RecordOrigin.Auto here, while the other fixed remarks leave it at
        // RemarkEvent's default.
        return RemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            note = "VBUS Connected",
            eventTime = eventTime,
            recordOrigin = RecordOrigin.Auto,
            eventType = VbusConnected,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent()
    }

    /**
     * Expression body; oldCycle and newCycle are passed as given, so the event records both sides
     * of the change.
     */
    suspend fun createCycleChangedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        oldCycle: RCycle,
        newCycle: RCycle
    ): IDriverHistory? = CycleChangedRemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        oldCycle = oldCycle,
        newCycle = newCycle,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()

    /**
     * Counterpart of createOnRoadRemarkEvent, with the same null fallback for vbusData.
     */
    suspend fun createOffRoadRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        eventTime: RDateTime
    ): IDriverHistory? {
        // A null vbusData becomes VbusData.INITAL_VBUS_DATA before the remark is built.
        val event = RemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData ?: VbusData.INITAL_VBUS_DATA,
            note = "Off Road",
            eventTime = eventTime,
            eventType = OffRoad,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )

        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * Adds a malfunction or diagnostic event spanning time to diagEndTime (open when none); unlike the remark
     * factories it also receives the driver event flow.
     */
    suspend fun createDiagMalfunctionEvent(
        eventSession: IUserSession,
        vbusData: VbusData,
        eventType: MalDiag,
        text: String?,
        time: RDateTime,
        diagEndTime: RDateTime? = null
    ): IDriverHistory? = AddMalfunctionEvent(
        userSession = eventSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventType = eventType,
        note = text ?: "",
        eventTime = time,
        endTime = diagEndTime,
        driverEvents = driverEvents,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()

    /**
     * Pairs with createTollRoadEndRemarkEvent, which uses a different fixed note and event type.
     */
    suspend fun createTollRoadBeginRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {

        // All arguments are named; location, regMode and recordOrigin keep RemarkEvent's defaults.
        return RemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            note = "Start Toll Road",
            eventTime = eventTime,
            eventType = TollRoadBegin,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent()
    }

    /**
     * Pairs with createHazMatEndBreakRemarkEvent and uses the same construction.
     */
    suspend fun createHazMatBeginBreakRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // Fixed text; the event type HazMatBeginBreak is what tells this remark apart from the
        // end-break remark.
        val text = "Beginning HazMat 30 Minute In-attendance Break"
        // The first four arguments are positional, the same as in the end-break creator.
        val eventBuilder = RemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            text,
            eventTime = eventTime,
            eventType = HazMatBeginBreak,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return eventBuilder.addEvent()
    }

    /**
     * editReason and note are both Strings and are passed positionally after the flows, so their
     * order must match the constructor.
     */
    suspend fun createExcludeDriveTimeEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        editReason: String,
        note: String
    ): IDriverHistory? {
        // Positional constructor call; editReason precedes note.
        val excludeDriveTimeEvent = ExcludeDriveTimeEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            editReason,
            note
        )
        // Returns the recorded history or null.
        return excludeDriveTimeEvent.addEvent()
    }

    /**
     * Builds the USA zone event in the same way as the other zone creators.
     */
    suspend fun createOperatingZoneUSAEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // Named arguments, the usual scope and flows.
        val event = ROperatingZoneUSAEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * Fixed note with the CarrierInformationChanged event type; no carrier details are passed in.
     */
    suspend fun createCarrierInformationChangedRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // The note is positional and the remaining arguments are named.
        val event = RemarkEvent(
            userSession, applicationScope, vbusData, "Carrier Information Changed",
            eventTime = eventTime, eventType = CarrierInformationChanged,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * With addEventForCodrivers set, the same identifier remark is recorded once for each
     * co-driver session as well as for the primary.
     */
    suspend fun createEldIdentifierRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        addEventForCodrivers: Boolean
    ) : IDriverHistory? {
        // The primary driver's event is added first, and its history is the value returned.
        var eventAdded = EldIdentifierRemarkEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent()
        // When the flag is false, only the primary driver's remark is recorded.
        if (addEventForCodrivers){
            // Each co-driver gets its own event built from its own session with the same vbusData
            // and eventTime; the results of these calls are discarded.
            for (coDriver in userSession.coDrivers){
                EldIdentifierRemarkEvent(coDriver, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent()
            }
        }
        // The return value reflects only the primary driver's event, so a failed co-driver entry
        // does not show up here.
        return eventAdded
    }

    /**
     * eldPos supplies the position for a past intermediate record; vbusData may be null.
     */
    suspend fun createHistoricalIntermediateEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        eventTime: RDateTime,
        eldPos: EldPos
    ): IDriverHistory? {
        // A null vbusData becomes VbusData.INITAL_VBUS_DATA, as in the on-road and off-road
        // remarks.
        return HistoricalIntermediateEvent(
            userSession,
            applicationScope,
            vbusData ?: VbusData.INITAL_VBUS_DATA,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            eldPos
        ).addEvent()
    }

    /**
     * Clears personal conveyance and, unless the caller passes false, follows it with the off-duty
     * status that personal conveyance counts as, at the same eventTime.
     */
    suspend fun createDriverClearPersonalConveyanceEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        note: String = "",
        shouldAddOffDutyStatus: Boolean = true
    ): IDriverHistory? {
        // The clear event is added first; its history is kept only for the case where no off-duty
        // status follows.
        val history = DriverClearPersonalConveyanceEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents,
            note = note
        ).addEvent()

        // When the caller opts out, the clear event's history is returned.
        if (!shouldAddOffDutyStatus) return history

        // Otherwise the off-duty event's history is returned and the clear event's result is
        // dropped, which is the opposite of the yard-moves creator, where the clear event's result
        // is returned.
        return DriverOffDutyEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent()
    }

    /**
     * Like the identifier remark, it can repeat the login for each co-driver session.
     */
    suspend fun createDriverEldLoginEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        addEventForCodrivers: Boolean
    ): IDriverHistory? {
        // The primary login is added first, and also keeps its result as the return value,
        // whatever the co-driver loop does.
        return DriverEldLoginEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            driverEvents = driverEvents,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent().also {
            // The co-driver loop runs only when the flag is set, after the primary event has been
            // added.
            if (addEventForCodrivers) {
                // The co-driver sessions are fetched once, before the loop.
                val codriverSessions = userSession.getCoDrivers()

                for (session in codriverSessions) {
                    // Record the same login for each co-driver; the primary driver's history is returned
                    DriverEldLoginEvent(
                        userSession = session,
                        applicationScope = applicationScope,
                        vbusData = vbusData,
                        eventTime = eventTime,
                        driverEvents = driverEvents,
                        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                        vbusChangedEvents = vbusChangedEvents
                    ).addEvent()
                }
            }
        }
    }

    /**
     * The event time comes from the clock rather than from the caller, as in
     * createSwitchVehicleRemarkEvent.
     */
    suspend fun createSwitchTrailerRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        trailers: List<IAsset>,
        isAttachTrailer: Boolean
    ): IDriverHistory? {
        // trailers is a list of known assets; unlisted trailers go through
        // createSwitchUnlistedTrailerRemarkEvent instead.
        return SwitchTrailerRemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = RDateTime.now(),
            trailers = trailers,
            isAttachTrailer = isAttachTrailer,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        ).addEvent()
    }

    /**
     * Builds the Canada north zone event in the same way as the other zone creators.
     */
    suspend fun createOperatingZoneCanNorthEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime
    ): IDriverHistory? {
        // Named arguments, the usual scope and flows.
        val event = ROperatingZoneCanNorthEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * A general remark with caller text and location; regulationMode and recordOrigin default to
     * null.
     */
    suspend fun createRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String,
        location: String,
        eventTime: RDateTime,
        regulationMode: RegulationMode? = null,
        recordOrigin: RecordOrigin? = null
    ): IDriverHistory? {
        // regulationMode is passed as regMode, and null values go through unchanged, so the
        // handling of null is up to RemarkEvent.
        val event = RemarkEvent(
            userSession = userSession,
            applicationScope = applicationScope,
            vbusData = vbusData,
            note = note,
            location = location,
            eventTime = eventTime,
            regMode = regulationMode,
            recordOrigin = recordOrigin,
            eventType = Remark,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }

    /**
     * No event time is taken here; the malfunction being cleared comes in as eldMalfunction.
     */
    suspend fun createClearMalfunctionEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eldMalfunction: EldMalfunction
    ): IDriverHistory? {
        // Positional arguments: eldMalfunction comes before driverEvents and the two flows.
        val event = ClearMalfunctionEvent(
            userSession, applicationScope, vbusData, eldMalfunction,
            driverEvents, vbusConnectionChangedEvents, vbusChangedEvents
        )
        // Returns the recorded history or null.
        return event.addEvent()
    }
}
