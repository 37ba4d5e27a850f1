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

/**
 * Each factory method switches to the io dispatcher before calling DriverEvents, so callers may
 * call it from any coroutine context.
 */
open class EventFactory(
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverEvents: DriverEvents,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * Returns null when no DRIVING record is needed for this timestamp.
     */
    suspend fun createAutoDrivingEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime, co: List<String> = emptyList()): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAutoDrivingEvent(session, this@EventFactory, vbusData, eventTime, co) }

    /**
     * Returns null unless the driver was already DRIVING before eventDate.
     */
    suspend fun createAutoIntermediateEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAutoIntermediateEvent(session, this@EventFactory, vbusData, eventDate) }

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
        when (power) {
            PowerOn, PowerOnRP -> AutoPowerOnEvent(session, applicationScope, vbusData, assetDbHelper, eventDate, vbusConnectionChangedEvents, vbusChangedEvents)
            PowerOff, PowerOffRP -> AutoPowerOffEvent(session, vbusData, assetDbHelper, applicationScope, eventDate, vbusConnectionChangedEvents, vbusChangedEvents)
        }.addEvent()
    }

    suspend fun createDriverEldLogoutEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        addEventForCodrivers: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { EldLogoutEventCoroutine(userSession, this@EventFactory, vbusData, eventTime, addEventForCodrivers)(applicationScope) }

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
        ManualEventCoroutine(
            userSession, this@EventFactory, vbusData, shouldSave, eventType, editReason, latitude, longitude,
            location, note, note2, odometerKm, driveDistance, odometerSource, eventTime
        )(applicationScope)
    }

    suspend fun createDriverOffDutyEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String? = null,
        eventTime: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { OffDutyEventCoroutine(userSession, this@EventFactory, vbusData, note ?: "", eventTime)(applicationScope) }

    suspend fun createDriverOnDutyEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { OnDutyEventCoroutine(userSession, this@EventFactory, vbusData, note, eventTime)(applicationScope) }

    suspend fun createDriverPersonalConveyanceEvent(userSession: IUserSession, vbusData: VbusData, eventTime: RDateTime, location: String, note: String = ""): IDriverHistory? =
        withContext(dispatcherProvider.io) { PersonalConveyanceEventCoroutine(userSession, this@EventFactory, vbusData, eventTime, location, note)(applicationScope) }

    suspend fun createDriverSleeperEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { SleeperEventCoroutine(userSession, this@EventFactory, vbusData, note, eventTime)(applicationScope) }

    suspend fun createDriverYardMovesEvent(userSession: IUserSession, vbusData: VbusData, eventTime: RDateTime, location: String, note: String = ""): IDriverHistory? =
        withContext(dispatcherProvider.io) { YardMovesEventCoroutine(userSession, this@EventFactory, vbusData, eventTime, location, note)(applicationScope) }

    suspend fun createAsphaltBeginBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAsphaltBeginBreakRemarkEvent(session, this@EventFactory, vbusData, eventDate) }

    suspend fun createAsphaltEndBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { createAsphaltEndBreakRemarkEvent(session, this@EventFactory, vbusData, eventDate) }

    suspend fun createAddedExceptionRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        rule: Set<RHosException>,
        reason: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createAddedExceptionRemarkEvent(reason, rule, this@EventFactory, eventDate, session, vbusData) }

    suspend fun createAgriculturalOperationsRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        reason: String,
        createOffDuty: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createAgriculturalOperationsRemarkEvent(createOffDuty, session, this@EventFactory, vbusData, eventDate, reason) }

    suspend fun createRemovedExceptionRemarkEvent(
        userSession: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        rule: Set<RHosException>,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { RemovedExceptionRemarkEvent(userSession, applicationScope, vbusData, eventTime, rule, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    suspend fun createStateOfEmergencyRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        reason: String,
        createOffDuty: Boolean,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createStateOfEmergencyRemarkEvent(createOffDuty, session, vbusData, eventDate, reason) }

    suspend fun createBorderCrossingRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        to: RStateCountry,
        from: RStateCountry,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { BorderCrossingRemarkEvent(session, applicationScope, vbusData, eventDate, to, from, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    suspend fun createEldAuthenticationRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        actionType: EldAuthenticationRemarkEvent.ActionType,
        driverDailyUtil: DriverDailyUtil,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createEldAuthenticationRemarkEvent(actionType, session, vbusData, driverDailyUtil) }

    suspend fun createRemoveRolesAsActiveDriverRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { RemoveRoleAsActiveDriverEvent(session, applicationScope, vbusData, eventDate, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    suspend fun createAssumeRoleAsActiveDriverEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createAssumeRoleAsActiveDriverEvent(session, this@EventFactory, vbusData, eventDate) }

    suspend fun createCoDriverAddedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        remark: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createCoDriverAddedRemarkEvent(session, vbusData, remark, eventDate) }

    suspend fun createCoDriverRemovedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        remark: String,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { createCoDriverRemovedRemarkEvent(session, vbusData, remark, eventDate) }

    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        RemarkEvent(session, applicationScope, vbusData, note = "Sleeper berth pairing enabled", eventTime = eventDate,
            eventType = SleeperBerthPairingEnabled, vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents).addEvent()
    }

    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        RemarkEvent(session, applicationScope, vbusData, note = "Sleeper berth pairing disabled", eventTime = eventDate,
            eventType = SleeperBerthPairingDisabled, vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents).addEvent()
    }

    suspend fun createStartOfDayOdoRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) { StartOfDayOdoRemarkEvent(session, applicationScope, vbusData, eventDate, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    suspend fun createVbusDisconnectedEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { CreateVbusDisconnectedEventLambda(session, this@EventFactory, vbusData, eventTime)() }

    suspend fun createCanCycle1Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { CanCycle1Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

    suspend fun createCanCycle2Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) { CanCycle2Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents).addEvent() }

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
        CanAdlHoursOption1Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents,
            workShiftStart, workShiftEnd, drivingTime, offDutyTime, onDutyTime, sleeperTime).addEvent()
    }

    suspend fun createCanAdlHoursOption2(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        onDutyTime: RDuration,
        offDutyTime: RDuration,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        CanAdlHoursOption2Event(session, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents,
            workShiftStart, workShiftEnd, onDutyTime, offDutyTime).addEvent()
    }

    suspend fun createShippingDocChangedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        daily: IDriverDaily?,
        driverDailyUtil: DriverDailyUtil,
        shippingDocs: List<ShippingDoc>,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
        ShippingDocChangedRemarkEvent(session, applicationScope, vbusData, eventDate,
            daily ?: session.driverDailyCache.getDaily(eventDate), driverDailyUtil, shippingDocs, vbusConnectionChangedEvents, vbusChangedEvents).addEvent()
    }

    suspend fun createStartTimeOfDayRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        startTimeOfDayLocalTime: RLocalTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {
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
        createHosIntegrationEvent(reasonCode, note, eventTime, newEventType, location, session, vbusData)
    }

}
