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
        withContext(dispatcherProvider.io) {

            // vTrackTeam orgs label automatic records "Vehicle Movement"; all others use "Work
            // Zone". The same choice is repeated in several methods below.
            val cityStateOdo= if(session.orgSettings.vTrackTeam){
                "Vehicle Movement"
            }else{
                "Work Zone"
            }

            // A new DriverDailyUtil is built on every call, so the last status is read fresh each
            // time rather than cached.
            val lastDriverStatus = DriverDailyUtil(applicationScope, dispatcherProvider, session, vbusData).driverDaily?.getLastStatusRecord()
            // A new DRIVING record is made only when the last status is strictly older than
            // eventTime and is not already DRIVING; an equal or later last record, or a missing
            // daily, yields null.
            if (lastDriverStatus != null &&
                lastDriverStatus.eventDate < eventTime &&
                lastDriverStatus.status?.eventType != Driving) {
                Timber.d("Creating Driving event when previous status was not DRIVING.")
                driverEvents.createDrivingEvent(true, false, eventTime, vbusData, cityStateOdo, oc = co)
            } else if (lastDriverStatus?.status?.eventType == Driving
                && lastDriverStatus.eventDate == eventTime
                && lastDriverStatus.oc != co) {
                Timber.d("Creating Driving event with updated oc.")
                driverEvents.createDrivingEvent(true, false, eventTime, vbusData, cityStateOdo, oc = co)
            } else null
        }

    /**
     * Returns null unless the driver was already DRIVING before eventDate.
     */
    suspend fun createAutoIntermediateEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory? =
        withContext(dispatcherProvider.io) {
            val cityStateOdo= if(session.orgSettings.vTrackTeam){
                "Vehicle Movement"
            }else{
                "Work Zone"
            }
            val lastDriverStatus = DriverDailyUtil(applicationScope, dispatcherProvider, session, vbusData).driverDaily?.getLastStatusRecord()
            // An intermediate event needs a DRIVING status strictly before eventDate; with no
            // daily, a non-driving status or an equal time the result is null.
            if (lastDriverStatus != null && lastDriverStatus.eventDate < eventDate
                && lastDriverStatus.status?.eventType == Driving
            ) {
                Timber.d("Creating change of duty event.")
                driverEvents.createChangeOfDutyEvent(true, eventDate, cityStateOdo, vbusData)
            } else null
        }

    suspend fun createHistoricalIntermediateEvent(
        userSession: IUserSession,
        vbusData: VbusData?,
        eventDate: RDateTime,
        eldPos: EldPos,
    ): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.createWithDatePos(
                userSession,
                vbusData,
                eventDate,
                eldPos,
                Inter
            )
        }
    }

    /**
     * Returns null when the last status is already one of the four duty statuses.
     */
    suspend fun createAutoOnDutyEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime, co: List<String> = emptyList()): IDriverHistory? =
        withContext(dispatcherProvider.io){

            Timber.d("Create AutoOnDuty event with postal code: $co")
            val driverStatusVal = DriverDailyUtil(applicationScope, dispatcherProvider, session, vbusData).driverDaily?.getLastStatusRecord()?.status?.eventType
            // A null status (no daily or no record) passes all four checks, so a driver with no
            // prior status gets the auto on-duty event.
            if (
                driverStatusVal != OnDuty &&
                driverStatusVal != OffDuty &&
                driverStatusVal != Sleeper &&
                driverStatusVal != Driving) {

                driverEvents.createOnDutyPersonalEvent(
                    session,
                    autoGenerated = true,
                    location = "Starting Vehicle Movement",
                    postalCode = co
                )
            } else null
        }

    /**
     * @param power Must be the expected power. Do not use the power state in vbusData.vesPower!
     */
    suspend fun createAutoPowerEvent(
        session: IUserSession,
        power: Power,
        vbusData: VbusData,
        eventDiagnostic: AssetDbHelper,
        eventDate: RDateTime,
    ): IDriverHistory? = withContext(dispatcherProvider.io) {

        val lastPower = eventDiagnostic.getLastPowerChange()
        // A missing last power change, or one with no date, always allows the event; otherwise
        // eventDate must be strictly later, so a duplicate timestamp returns null.
        if (lastPower?.eventDate == null || (eventDate > lastPower.eventDate)) {
            // The type comes from the power argument, never from vbusData, as the KDoc above
            // requires.
            val type = when (power) {
                PowerOff, PowerOffRP -> PowerOff
                PowerOn, PowerOnRP -> PowerOn
            }
            driverEvents.createDiagnosticEvent(type, eventDate, vbusData, "Auto")
        } else null
    }

    suspend fun createExcludeDriveTimeEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        location: String,
        remark: String,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createOnDutyEvent(true, eventDate, location, remark, true, vbusData)
    }

    suspend fun createDriverCertifyEvent(
        session: IUserSession,
        vbusData: VbusData,
        logicalDay: RLocalDate,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {

        // The certification remark text comes from the resource bundle, not from a caller.
        val remarkStr = RBundleReader.getString("hos.did_certify")

        val driverStatusVal = DriverDailyUtil(applicationScope, dispatcherProvider, session, vbusData)
            .getEventForLogicalDay(logicalDay)
            ?.status
            ?.eventType

        // A data download (eRODS file transfer) marks a day being authenticated rather than edited.
        val isUnauthenticatedDay = driverStatusVal == ErodsFileTransfer

        // Only a day whose status is a data download gets -1; every other day
        // passes 0, which is treated as a modified record.
        val preModifiedSequenceId = if (isUnauthenticatedDay) {
            // Set the pre-modified sequence ID to -1 so that it will not be set to 0.
            // The user has not modified this record; they have simply authenticated it.
            -1
        } else {
            0
        }

        val event: IDriverHistory = driverEvents.createRemarkEvent(
            session,
            eventTime = eventDate,
            remark = remarkStr,
            data = vbusData,
            preModifiedSequenceId = preModifiedSequenceId
        )

        // Set the org date of the event to the provided logical day.
        event.orgDifferentiator = session.orgDifferentiator
        // The stored org time is the start of the certified logical day, not the moment of
        // certifying, so the certification is filed against that day even when signed on a later
        // date.
        event.orgEventTime = logicalDay.toRDateTime()

        event
    }

    suspend fun createDriverClearPersonalConveyanceEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime, location: String = "", autoGenerated: Boolean = true): IDriverHistory = withContext(dispatcherProvider.io) {
        val cityStateOdo= if(session.orgSettings.vTrackTeam){
            "Vehicle Movement"
        }else{
            "Work Zone"
        }

        driverEvents.createClearPersonalConveyanceEvent(autoGenerated, eventTime = eventDate, remark = cityStateOdo, vbusData = vbusData)
    }

    suspend fun createDriverClearYardMovesEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime, location: String = "", autoGenerated: Boolean = true): IDriverHistory = withContext(dispatcherProvider.io) {
        val cityStateOdo= if(session.orgSettings.vTrackTeam){
            "Vehicle Movement"
        }else{
            "Work Zone"
        }

        driverEvents.createClearDriverYardMovesEvent(autoGenerated, eventTime = eventDate, vbusData = vbusData, remark = cityStateOdo)
    }


    suspend fun createDriverEldLoginEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        autoGenerated: Boolean,
    ): IDriverHistory = withContext(dispatcherProvider.io) {

        val currentUser = session.user
        val location = vbusData.getCityNameOdometer() ?: ""
        // Only one trailing "@" is removed; a location string without it is left unchanged.
        val locationNoTrailing = location.removeSuffix("@")
        // The [user], [eld] and [location] placeholders in the resource text are each replaced
        // with their session or vbus value.
        val remark = RBundleReader.getString("hos.login.remark.v2")
            .replace("[user]", currentUser.username)
            .replace("[eld]", session.eld.edvi)
            .replace("[location]", locationNoTrailing)

        driverEvents.createOnDutyEldEvent(
            userSession = session,
            eventTime = eventDate,
            remark = remark,
            vbusData = vbusData,
        )
    }

    suspend fun createDriverEldLogoutEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        autoGenerated: Boolean,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createOffDutyEvent(
            session,
            remark = RBundleReader.getString("hos.logout.remark")
                .replace("[user]",session.user.username)
                .replace("[eld]", session.eld.edvi),
            eventTime = eventDate,
            vbusData = vbusData,
            autoGenerated = autoGenerated
        )
    }

    suspend fun createDriverManualEvent(
        session: IUserSession,
        vbusData: VbusData,
        active: Boolean,

        newEventType: REventType,
        remark: String = "",
        latitude: Double,
        longitude: Double,
        cityStateOdo: String,
        postalCode: String,
        co: List<String>,
        oc: OdometerSource,
        eventTime: RDateTime,
        odometerStart: Double = 0.0,
        odometerEnd: Double = 0.0,

        ): IDriverHistory = withContext(dispatcherProvider.io) {
        val asset = session.selectedVehicle
        val task = session.selectedTaskByVehicle(asset)
        // Team driving needs a selected task with more than one principal; no vehicle task means
        // false.
        val isTeamDriving = task != null && session.areMultiplePrincipals(task)

        // The odometer source is always passed as MAN and the regulation mode as NONE here,
        // whatever oc is.
        driverEvents.createManualEvent(
            active,
            isTeamDriving,
            newEventType,
            remark,
            latitude,
            longitude,
            cityStateOdo,
            postalCode,
            co,
            oc,
            eventTime,
            session.driverTime,
            vbusData,
            odometerStart,
            odometerEnd,
            OdometerSource.MAN,
            RegulationMode.NONE
        )
    }

    suspend fun createDriverOffDutyEvent(
        session: IUserSession,
        vbusData: VbusData,
        remark: String = "",
        eventTime: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createOffDutyEvent(true, eventTime, vbusData, remark)
    }

    suspend fun createDriverOnDutyEvent(
        session: IUserSession,
        vbusData: VbusData,
        remark: String,
        eventTime: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        // The first flag is false here while the yard move call below passes true.
        driverEvents.createOnDutyEvent(false, eventTime, remark, "", true, vbusData)
    }

    suspend fun createDriverPersonalConveyanceEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime, location: String, remark: String = ""): IDriverHistory = withContext(dispatcherProvider.io) {

        val cityStateOdo= if(session.orgSettings.vTrackTeam){
            "Vehicle Movement"
        }else{
            "Work Zone"
        }
        // Postal codes are always empty for personal conveyance created here.
        driverEvents.createPersonalConveyanceEvent(true, eventDate, true, vbusData, cityStateOdo, remark,  co = emptyList())
    }

    suspend fun createDriverSleeperEvent(
        session: IUserSession,
        vbusData: VbusData,
        remark: String,
        eventTime: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createSleeperEvent(true, eventTime, vbusData, remark)
    }

    suspend fun createDriverYardMovesEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime, location: String, remark: String = ""): IDriverHistory = withContext(dispatcherProvider.io) {

        val cityStateOdo= if(session.orgSettings.vTrackTeam){
            "Vehicle Movement"
        }else{
            "Work Zone"
        }

        driverEvents.createOnDutyEvent(true, eventDate, cityStateOdo, remark, true, vbusData)
    }

    suspend fun createEldIdentifierRemarkEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime, autoGenerated: Boolean): IDriverHistory = withContext(dispatcherProvider.io) {
        // Negative ids are dropped. Each kept identifier renders as "${ID<id>}: <value>", so ids 3
        // and 7 give "${ID3}: a, ${ID7}: b".
        var remark = session.orgSettings.eldIdentifiers.mapNotNull { ei ->
            if (ei.id >= 0) {
                "$" + "{ID" + ei.id + "}: " + session.getEldIdentifierValue(ei.id, vbusData)
            } else {
                null
            }
        }.joinToString(separator = ", ")
        // With no identifiers kept, the resource text is used so the remark is never empty.
        if (remark.isEmpty()) {
            remark = RBundleReader.getString("hos.eld_identifier_remark")
        }

        driverEvents.createRemarkEvent(session, eventTime, remark = remark, data = vbusData)
    }

    suspend fun createDiagMalfunctionEvent(
        session: IUserSession,
        vbusData: VbusData,
        status: MalDiag,
        remark: String = "",
        eventDate: RDateTime,
        endEventTime: RDateTime? = null,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        // Engine hours come from vbusData.vcpPhysicalEngineHours at the time of the call.
        driverEvents.createDiagMalfunctionEvent(
            session,
            status,
            remark,
            eventDate,
            endEventTime,
            vbusData.vcpPhysicalEngineHours,
        )
    }

    suspend fun createClearMalfunctionEvent(
        session: IUserSession,
        data: VbusData,
        malfunction: EldMalfunction,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        // Only the malfunction is forwarded; data is not used.
        driverEvents.createClearDiagMalfunctionEvent(session, malfunction, null)
    }

    suspend fun createAsphaltBeginBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createAsphaltBeginBreakEvent(session, eventDate, vbusData)
    }

    suspend fun createAsphaltEndBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createAsphaltEndBreakEvent(session, eventDate, vbusData)
    }

    suspend fun createAddedExceptionRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        rule: Set<RHosException>,
        autoGenerated: String,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createExceptionAddedEvent(session, rule, eventDate, vbusData)
    }

    suspend fun createAgriculturalOperationsRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        autoGenerated: String,
        autoDriving: Boolean,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createAgriculturalOperationsBeginEvent(session, eventDate, vbusData, autoDriving)
    }

    suspend fun createCargoSecurementRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        remark: String,
        odometer: Double,
        oc: OdometerSource,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createCargoSecurementEvent(session, eventDate, vbusData, odometer, oc, remark)
    }

    suspend fun createRemovedExceptionRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        rule: Set<RHosException>,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createExceptionRemovedEvent(session, rule, eventDate, vbusData)
    }

    suspend fun createStateOfEmergencyRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        autoGenerated: String,
        autoDriving: Boolean,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createStateOfEmergencyBeginEvent(session, eventDate, vbusData, autoDriving)
    }

    suspend fun createBorderCrossingRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        from: RStateCountry,
        to: RStateCountry,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createBorderCrossingEvent(session, eventDate, from, to, vbusData)
    }

    suspend fun createCarrierInformationChangedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createCarrierInformationChangedEvent(session, eventDate, vbusData)
    }

    suspend fun createCycleChangedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        previousRCycle: RCycle,
        newRCycle: RCycle,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createCycleChangedEvent(session, eventDate, vbusData, newRCycle, previousRCycle)
    }

    suspend fun createEldAuthenticationRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        actionType: EldAuthenticationRemarkEvent.ActionType,
        driverDailyUtil: DriverDailyUtil,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createEldAuthenticationEvent(actionType, session, vbusData, driverDailyUtil)
    }

    suspend fun createRemoveRolesAsActiveDriverRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createRemoveRolesAsActiveDriverEvent(session, eventDate, vbusData)
    }

    suspend fun createAssumeRoleAsActiveDriverEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createAssumeRoleAsActiveDriverEvent(session, eventDate, vbusData)
    }

    suspend fun createCoDriverAddedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        remark: String,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createCoDriverAddedEvent(session, eventDate, vbusData, remark)
    }

    suspend fun createCoDriverRemovedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        remark: String,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createCoDriverRemovedEvent(session, eventDate, vbusData, remark)
    }

    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createSleeperBerthRemarkEvent(session, eventDate, enabled = true, vbusData)
    }

    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createSleeperBerthRemarkEvent(session, eventDate, enabled = false, vbusData)
    }

    suspend fun createHazMatBeginBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createHazMatBeginBreakEvent(session, eventDate, vbusData)
    }

    suspend fun createHazMatEndBreakRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createHazMatEndBreakEvent(session, eventDate, vbusData)
    }


    suspend fun createOffRoadRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createOffRoadEvent(session, eventDate, vbusData)
    }

    suspend fun createOnRoadRemarkEvent(
        session: IUserSession,
        vbusData: VbusData?,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createOnRoadEvent(session, eventDate, vbusData)
    }

    suspend fun createPreTripDvirNotPerformedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        remark: String,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createDVIRPreTripEvent(session, vbusData, remark, eventDate)
    }

    suspend fun createRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        remark: String = "",
        tag: String = "",
        eventDate: RDateTime,
        mode: RegulationMode? = null,
        recordOrigin: RecordOrigin? = null,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        // The event is created first and then given mode and origin, so null arguments overwrite
        // those fields with null.
        val event = driverEvents.createRemarkEvent(session, eventDate, remark = remark, tag = tag, data = vbusData)
        // Set the regulation mode and record origin.
        event.regulationMode = mode
        event.recordOrigin = recordOrigin
        event
    }

    suspend fun createStartOfDayOdoRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createOdometerStartOfDayEvent(session, eventDate, vbusData)
    }

    suspend fun createSwitchVehicleRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        previousIAsset: IAsset,
        newIAsset: IAsset,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        // The switch time is the session's driver event time, not a value from the caller.
        driverEvents.createVehicleSwitchedEvent(session, previousIAsset, newIAsset, session.getDriverEventTime(), vbusData)
    }

    suspend fun createSwitchTrailerRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        newIAsset: List<IAsset>,
        autoGenerated: Boolean,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        // The trailer switch also uses the session's driver event time.
        driverEvents.createTrailerSwitchedEvent(session, session.getDriverEventTime(), newIAsset, vbusData)
    }

    suspend fun createSwitchUnlistedTrailerRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        unListedTrailerType: List<UnlistedTrailer>,
        autoGenerated: Boolean,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createTrailerSwitchedUnlisted(session, unListedTrailerType, eventDate, vbusData)
    }

    suspend fun createTollRoadBeginRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createTollRoadBeginEvent(session, eventDate, vbusData)
    }

    suspend fun createTollRoadEndRemarkEvent(session: IUserSession, vbusData: VbusData, eventDate: RDateTime): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createTollRoadEndEvent(session, eventDate, vbusData)
    }

    suspend fun createVbusConnectedEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory =
        withContext(dispatcherProvider.io) {
            val event = driverEvents.createVbusConnectionEvent(true, eventTime, vbusData)
            event
        }

    suspend fun createVbusDisconnectedEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory =
        withContext(dispatcherProvider.io) {
            val event = driverEvents.createVbusConnectionEvent(false, eventTime, vbusData)
            event
        }

    suspend fun createOperatingZoneUSAEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.createOperatingZoneUSAEvent(session, eventTime, vbusData)
        }
    }

    suspend fun createOperatingZoneCanNorthEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.createOperatingZoneCanNorthEvent(session, eventTime, vbusData)
        }
    }

    suspend fun createOperatingZoneCanSouthEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.createOperatingZoneCanSouthEvent(session, eventTime, vbusData)
        }
    }

    suspend fun createOperatingZoneMexEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.createOperatingZoneMexEvent(session, eventTime, vbusData)
        }
    }

    suspend fun createCanOffDutyDeferNoneEvent(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.canOffDutyDeferNoneEvent(session, eventTime, vbusData)
        }
    }

    suspend fun createCanOffDutyDeferDay1Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime, offDutyTime: RDuration): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.canOffDutyDeferDay1Event(session, eventTime, vbusData, offDutyTime)
        }
    }

    suspend fun createCanOffDutyDeferDay2Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime, offDutyTime: RDuration): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.canOffDutyDeferDay2Event(session, eventTime, vbusData, offDutyTime)
        }
    }

    suspend fun createCanCycle1Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.canCycle1Event(session, eventTime, vbusData)
        }
    }

    suspend fun createCanCycle2Event(session: IUserSession, vbusData: VbusData, eventTime: RDateTime): IDriverHistory {
        return withContext(dispatcherProvider.io) {
            driverEvents.canCycle2Event(session, eventTime, vbusData)
        }
    }

    suspend fun createCanAdlHoursOption1(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        adlStartTime: RDateTime,
        adlEndTime: RDateTime,
        adlOnDutyHours: RDuration,
        adlDrivingHours: RDuration,
        adl16HourWindow: RDuration,
        oilFiedDayDuration: RDuration,
    ): IDriverHistory {

        return withContext(dispatcherProvider.io) {
            driverEvents.canAdlOption1Event(
                session = session,
                eventTime = eventTime,
                vbusData = vbusData,
                adlStartTime = adlStartTime,
                adlEndTime = adlEndTime,
                adlOnDutyHours = adlOnDutyHours,
                adlDrivingHours = adlDrivingHours,
                adl16HourWindow = adl16HourWindow,
                oilFiedDayDuration = oilFiedDayDuration,
            )
        }
    }

    suspend fun createCanAdlHoursOption2(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        adlStartTime: RDateTime,
        adlEndTime: RDateTime,
        adlOnDutyHours: RDuration,
        adlDrivingHours: RDuration,
    ): IDriverHistory {

        return withContext(dispatcherProvider.io) {
            driverEvents.canAdlOption2Event(
                session = session,
                eventTime = eventTime,
                vbusData = vbusData,
                adlStartTime = adlStartTime,
                adlEndTime = adlEndTime,
                adlOnDutyHours = adlOnDutyHours,
                adlDrivingHours = adlDrivingHours,
            )
        }
    }

    suspend fun createShippingDocChangedRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventDate: RDateTime,
        daily: IDriverDaily?,
        driverDailyUtil: DriverDailyUtil,
        origShippingDocsForDay: List<ShippingDoc>,
    ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.createShippingDocChangedEvent(
            session,
            eventDate,
            daily,
            driverDailyUtil,
            vbusData,
            origShippingDocsForDay,
        )
    }

    suspend fun createStartTimeOfDayRemarkEvent(
        session: IUserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        startTimeOfDayLocalTime: RLocalTime,
    ): IDriverHistory {

        return withContext(dispatcherProvider.io) {
            driverEvents.createStartOfDayOdoRemarkEvent(
                session = session,
                eventTime = eventTime,
                vbusData = vbusData,
                startTimeOfDayLocalTime = startTimeOfDayLocalTime
            )
        }
    }

    suspend fun createHosIntegrationEvent(
        session: IUserSession,
        vbusData: VbusData,
        newEventType: REventType,
        eventTime: RDateTime,
        cityStateOdo: String,
        latitude: String,
        longitude: String,
        ): IDriverHistory = withContext(dispatcherProvider.io) {
        driverEvents.hosIntegrationEvent(
            session,
            newEventType,
            eventTime,
            vbusData,
            cityStateOdo,
            latitude,
            longitude
        )
    }

}
