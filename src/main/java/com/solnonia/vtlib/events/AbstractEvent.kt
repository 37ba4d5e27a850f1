/*
 * Turns a moment of driving activity into a driver history record and stores it. A subclass names
 * the event type, and its caller runs addEvent, which drops the event by regulation mode and
 * enabled features, then fills a builder through makeBuilder from bus data, the GPS position, the
 * selected vehicle and the session. The built record is then checked for missing data in Canada,
 * stored, used to clear the missing-location diagnostic, run through a compliance test and
 * published. Every dependency, the regulation mode and the odometer source are read once when the
 * object is built. performIntrastateCheck is a separate helper that subclasses can call to offer
 * the intrastate cycle dialog.
 */
package com.solnonia.vtlib.events

import android.content.Context

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.getIntrastateCycle
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_b
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking

/**
 * eventTime is fixed when the object is made and is stamped on the record whenever addEvent runs;
 * the two StateFlows are only read for their current value.
 */
abstract class AbstractEvent(
    protected val userSession: IUserSession,
    protected val applicationScope: CoroutineScope,
    protected val vbusData: VbusData,
    protected val eventTime: RDateTime,
    protected val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    protected val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    companion object {
        /**
         * Written as the VIN when neither the bus nor the equipment record has a valid one, and
         * counted as a missing VIN by validateMissingDataElements.
         */
        const val UNKNOWN_VIN = "unknown_vin"
    }

    protected val accountPropertyUtil: AccountPropertyUtil
    protected val appContext: Context
    protected val appState: ApplicationState
    private val assetStatusDao: AssetStatusDao
    protected val devicePrefs: VtDevicePreferences
    protected val driverHistoryDbHelper: DriverHistoryDbHelper
    private val dvirUtil: DvirUtil
    protected val eldEventActions: EldEventActions
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper
    protected val equipmentUtil: EquipmentUtil
    protected val eventFactory: EventFactory
    protected val integrationPointsPublisher: IntegrationPointsPublisher
    protected val activityInitializerFactory: ActivityInitializerFactory
    protected val stateBoundariesUtil: StateBoundariesUtil
    protected val syncHelper: SyncHelper

    /**
     * Both this mode and useGpsOdometer are snapshots of the selected vehicle at construction, so
     * a vehicle change afterwards does not affect this instance.
     */
    protected val regulationMode: RegulationMode
    private val useGpsOdometer: Boolean
    protected val userUtils: UserUtils
    private val driverStatusSender: DriverStatusSender

    /**
     * The vals declared above have no initializers, so each one must be assigned here from the
     * application component before any method runs.
     */
    init {
        val appComponent = VtApplication.getInstance().getAppComponent()
        accountPropertyUtil = appComponent.accountPropertyUtil
        appContext = appComponent.applicationContext
        appState = appComponent.applicationState
        assetStatusDao = appComponent.assetStatusDao
        devicePrefs = appComponent.devicePrefs
        driverHistoryDbHelper = appComponent.driverHistoryDbHelper
        dvirUtil = appComponent.dvirUtil
        eldEventActions = appComponent.eldEventActions
        eldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
        equipmentUtil = appComponent.equipmentUtil
        eventFactory = appComponent.eventFactory
        integrationPointsPublisher = appComponent.integrationPointsPublisher
        activityInitializerFactory = appComponent.activityInitializerFactory
        stateBoundariesUtil = appComponent.stateBoundariesUtil
        syncHelper = appComponent.syncHelper

        val selectedVehicle = appComponent.applicationState.selectedVehicle
        // With no selected vehicle, the mode falls back to ELD and useGpsOdometer is false, which
        // means the ECU odometer source.
        regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD
        useGpsOdometer = selectedVehicle?.useGpsOdometer == true
        userUtils = appComponent.userUtils
        driverStatusSender = appComponent.driverStatusSender
    }

    /**
     * Rebuilt from the session's co-driver list on every read; it walks the same list as
     * coDriverUsernames, so index i of both refers to the same co-driver.
     */
    private val coDriverUserIds: List<Long>
        get() {
            val coDrivers = userSession.coDrivers
            val coDriver: MutableList<Long> = ArrayList(coDrivers.size)
            for (coDriverSession in coDrivers) {
                coDriver.add(coDriverSession.userPrefs.userServerId)
            }
            return coDriver
        }

    private val coDriverUsernames: List<String>
        get() {
            val coDrivers = userSession.coDrivers
            val coDriverUsernames: MutableList<String> = ArrayList(coDrivers.size)
            for (coDriverSession in coDrivers) {
                coDriverUsernames.add(coDriverSession.username)
            }
            return coDriverUsernames
        }

    /**
     * Read through the session on each access, so it always returns the algorithm the update
     * manager currently holds.
     */
    protected val rHosAlg: RHosAlg<IDriverHistory>
        protected get() = userSession.hosAlgUpdateManager.rHosAlg

    protected val userPrefs: IUserPreferenceUtil
        protected get() = userSession.userPrefs

    /**
     * Drives the filters in addEvent and the warning check in shouldDisplayWarning.
     */
    protected abstract val eventType: REventType

    /**
     * Gathers every field of the record from the current bus values, position, selected vehicle
     * and session; addEvent calls build on the result.
     */
    protected open fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val engineHours: Double = vbusData.engineHours
        val odometerKm: Double = vbusData.odometerKm
        val odometerSource = if (useGpsOdometer) OdometerSource.GPS else OdometerSource.ECU
        // Speed is recorded as 0.0 whenever the bus is not connected, so a last-known bus speed is
        // not written.
        val speedKph =
            if (vbusConnectionChangedEvents.value.connectionStatus.isConnected) {
                vbusData.speedKph
            } else {
                0.0
            }

        val eldPos = appState.eldPos

        // In AOBRD or logbook mode with street addresses enabled, the full reverse-geocoded
        // address is used; this call blocks the calling thread through runBlocking until the
        // lookup returns. Otherwise the location name is used, and the personal conveyance state
        // of the current duty status is passed to it.
        val eldReverseGeocodeAddress: String =
            if ((isAOBRD(regulationMode) || isLOGBOOK(regulationMode))
                && accountPropertyUtil.displayStreetAddress
            ) {
                runBlocking { eldPos.getELDReverseGeocode(userSession).fullAddress }
            } else {
                eldPos.getLocName(
                    devicePrefs,
                    userSession,
                    accountPropertyUtil.useHighResolutionLocations,
                    rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                )
            }

        // Null when the position falls outside every known boundary, and stored as null.
        val state: RStateCountry? = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)

        val selectedVehicleId = appState.selectedVehicleId

        // The equipment lookup only happens when a vehicle is selected; getVin still checks the
        // bus VIN first.
        val vin = getVin(selectedVehicleId?.let { equipmentUtil.getEquipmentById(it) })

        // With no selected vehicle, both the malfunction and diagnostic indicators are false.
        val hasMalfunctions = selectedVehicleId?.let {
            eldMalfunctionDbHelper.hasAnyMalfunctions(it)
        } ?: false

        val hasDiagnostics = selectedVehicleId?.let {
            eldMalfunctionDbHelper.hasAnyDiagnostics(userPrefs.userServerId, it)
        } ?: false

        // With no selected vehicle, the asset id is 0L. Engine hours are converted to whole
        // seconds by truncation, so 1.5 h becomes 5400 s and 0.0001 h becomes 0 s. Each record
        // gets a fresh random UUID.
        val evtBuilder = DriverHistory.Builder()
            .vehicleAssetId(selectedVehicleId ?: 0L)
            .coDriverUserIds(coDriverUserIds)
            .coDriverUsernames(coDriverUsernames)
            .diagnosticIndicator(hasDiagnostics)
            .distanceLastGpsKm(eldPos.distanceKmSinceLastGpsFix)
            .engineHours(RDuration.standardSeconds((engineHours * 3600.0).toLong()))
            .eventType(eventType)
            .eventTime(eventTime)
            .state(state)
            .gpsSource(eldPos.gpsSource)
            .latitude(eldPos.latitude)
            .longitude(eldPos.longitude)
            .location(eldReverseGeocodeAddress)
            .malfunctionIndicator(hasMalfunctions)
            .odometerKm(odometerKm)
            .odometerSource(odometerSource)
            .recordStatus(RecordStatus.Active)
            .regulationMode(regulationMode)
            .speedKph(speedKph)
            .userServerId(userPrefs.userServerId)
            .username(userSession.username)
            .uuid(UUID.randomUUID())
            .vin(vin)

        return evtBuilder
    }

    /**
     * Raises the diagnostic indicator on the record when the data recording test reports true; it
     * never clears the flag.
     */
    protected open fun runComplianceTests(h: IDriverHistory) {
        if (DataRecordingComplianceTest_b(
                activityInitializerFactory,
                applicationScope,
                h,
                userSession,
                eldMalfunctionDbHelper,
                devicePrefs,
                syncHelper,
                vbusConnectionChangedEvents,
                vbusChangedEvents
            ).executeTest()
        ) {
            h.isDiagnosticIndicator = true
        }
    }

    /**
     * Runs only when a real vehicle is selected, the bus is connected and the event type is in the
     * warning list. It gathers the label of each missing element and shows one dialog, so a record
     * with zero odometer and an unknown VIN produces both labels joined by ", ".
     */
    protected open fun validateMissingDataElements(h: IDriverHistory) {
        val isVbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
        val currentVehicle = appState.selectedVehicle

        if (currentVehicle != EquipmentUtil.DUMMY_VEHICLE_NONE
            && isVbusConnected
            && shouldDisplayWarning(eventType)
        ) {
            val missingElements: MutableList<String> = ArrayList()

            // Exact comparisons: only an odometer of exactly 0.0 and engine hours of exactly zero
            // count as missing.
            if (h.odometerKm == 0.0) {
                val missingElement = appContext.getString(R.string.eld_odometer)
                missingElements.add(missingElement)
            }

            if (h.engineHours == RDuration.ZERO) {
                val missingElement = appContext.getString(R.string.eld_engine_hours)
                missingElements.add(missingElement)
            }

            if (h.vin.isEmpty() || h.vin == UNKNOWN_VIN) {
                val missingElement = appContext.getString(R.string.eld_vin_label)
                missingElements.add(missingElement)
            }

            if (h.vehicleAssetId == null) {
                val missingElement = appContext.getString(R.string.eld_vehicle_label)
                missingElements.add(missingElement)
            }

            if (missingElements.isNotEmpty()) {
                showMissingRequiredDataDialog(missingElements)
            }
        }
    }

    /**
     * True for authentication, login/logout, certify and deferral events, and for Canadian
     * additional-hours, power, duty status, north/south zone and cycle types; all other types skip
     * the missing-data warning.
     */
    private fun shouldDisplayWarning(eventType: REventType): Boolean {
        return (eventType is EldAuthentication
                || eventType is EldUnAuthentication
                || eventType is EldLoginLogout
                || eventType is Certify
                || eventType is Deferral
                || eventType.isCanAdlHoursType
                || eventType.isPowerType
                || eventType.isDutyStatus
                || eventType.isCanNorthZone
                || eventType.isCanSouthZone
                || eventType.isCanCycleType)
    }


    /**
     * Returns null when the event is filtered out, and otherwise returns the stored record after
     * it has been published.
     */
    open suspend fun addEvent(): IDriverHistory? {
        // Event type codes that are still recorded in AOBRD and logbook modes
        val regs = hashSetOf(1, 2, 3)

        // This flag is true in AOBRD and logbook modes. In those modes only
        // event type codes 1, 2 and 3 are recorded, and every other type is dropped before a
        // builder is made.
        val isAobrdOrLogbook = isAOBRD(regulationMode) || isLOGBOOK(regulationMode)
        if (isAobrdOrLogbook && !regs.contains(eventType.type)) {
            return null
        }

        // Accounts limited to DVIR record only remarks and missed pre-trip DVIR events; every
        // other type returns null.
        val enabledFeatures = userUtils.getEnabledFeatures(userSession.userServerId)
        val isDvirOnly = enabledFeatures.isDvirOnly()
        if (isDvirOnly && eventType != Remark && eventType != PreTripDvirNotPerformed) {
            return null
        }

        // The record is built only after both filters pass, so a dropped event never triggers a
        // reverse geocode or database lookup.
        val evtBuilder = makeBuilder(eventType)
        val h = evtBuilder.build()

        val operatingZone = userPrefs.operatingZone
        // The missing-data check runs only in ELD-style modes with a Canadian operating zone; it
        // runs before storage, but a missing element does not stop the record from being stored.
        if (!isAobrdOrLogbook && operatingZone.isCanada()) {
            validateMissingDataElements(h)
        }

        // For calculation-type events, the auto-driving end timestamp is moved to this event's
        // time before the history is added.
        if (h.isCalculationType) {
            eldEventActions.updateAutoDrivingEndTimestamp(userSession, h.eventTime)
        }

        eldEventActions.addHistory(userSession, h)

        // A stored record with a non-blank location lets the missing-location diagnostic be
        // cleared, outside AOBRD and logbook modes only.
        if (!isAobrdOrLogbook && h.location.isNotBlank()) {
            eldEventActions.handleClearMissingLocDiagnostic(userSession, "", h)
        }
        runComplianceTests(h)

        // Only duty status types go to the integration publisher, and only cycle changes trigger
        // the driver status update.
        if (h.eventType.isDutyStatusType) {
            integrationPointsPublisher.publishDriverHistoryUpdates(h, userSession)
        }

        if (h.eventType.isCycleChanged) {
            publishDriverStatusUpdate()
        }

        return h
    }

    /**
     * Does nothing unless the integration app type is HOS3; otherwise it sends status updates for
     * all user sessions, not just this one.
     */
    private fun publishDriverStatusUpdate() {
        if (!devicePrefs.getAppTypeIntegration().isHos3()) {
            return
        }

        driverStatusSender.processDriverStatusUpdates(appState.getAllUserSessions(), false)
    }

    /**
     * Priority is the bus VIN, then the selected equipment's VIN, then UNKNOWN_VIN; the non-null
     * assertions rely on isValidVin passing only non-null values.
     */
    private fun getVin(asset: IAsset?): String {
        return when {
            VinUtil.isValidVin(vbusData.vin) -> vbusData.vin!!

            VinUtil.isValidVin(asset?.vin) -> asset!!.vin

            else -> UNKNOWN_VIN
        }
    }

    /**
     * Open so that subclasses can change how missing elements are shown; the labels reach the
     * dialog as one comma-separated string.
     */
    protected open fun showMissingRequiredDataDialog(fieldLabels: List<String>) {
        activityInitializerFactory
            .create(userSession)
            .sendMissElementsDialog(fieldLabels.joinToString(", "))
    }


    /**
     * Offers the intrastate dialog when the current state has intrastate rules, no state border was crossed
     * since the start of the cycle period, the driver is on a US 60/7 or 70/8 cycle and the matching
     * intrastate cycle is available.
     */
    protected fun performIntrastateCheck() {
        // model is the driver's daily record for the current date, and its log date anchors the
        // look-back below.
        val model = userSession.driverDailyCache.getDaily(RDateTime.now())
        val eldPos = appState.eldPos

        // The check stops silently when the position is outside every known state, or when that
        // state has no intrastate rules.
        val currentState = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude) ?: return

        if (!currentState.hasIntrastateRules()) {
            return
        }

        if (userSession.isForeground() && userSession.isBackgroundAccount()) {
            // The look-back starts at the start of the day that lies the cycle's day count before
            // the log date; with an 8-day cycle and a log date of the 10th, that is the start of
            // the 2nd.
            val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
            val cycleOnDays = driveLimits.cycleDays.days
            val intrastateCheckTime = userSession.driverDailyCache.getDaily(
                model.logDate.minusDays(cycleOnDays)
            ).toStartOfDay()

            // True when no border crossing is recorded, or when the last one is at or before the
            // look-back start; a crossing after that time makes it false.
            val notInOurState =
                rHosAlg.lastActiveEvent.lastStateBorderCrossedTimestamp?.let {
                    it > intrastateCheckTime
                } != true

            // When the current duty status event time is EPOCH, only the crossing test applies;
            // otherwise that event's state must also equal the current state.
            val hasNoCrossInOurState = (if (rHosAlg.currentDutyStatusEvent.eventTime == RDateTime.EPOCH) {
                notInOurState
            } else {
                notInOurState && rHosAlg.currentDutyStatusEvent.state == currentState
            })

            // The driver's cycle must be US 60/7 or 70/8, and the intrastate cycle for the current
            // cycle, cargo and state must be among the available cycles.
            val cycle60 = model.getCycle(userPrefs.country) == RCycle.US60hr7days
            val cycle70 = model.getCycle(userPrefs.country) == RCycle.US70hr8days
            val availableCycle =
                userPrefs.availableCycles.contains(
                    RDriveLimits.getIntrastateCycle(userPrefs.cycle, userPrefs.cargo, currentState)
                )

            if (hasNoCrossInOurState
                && (cycle60 || cycle70)
                && availableCycle) {

                // The dialog goes through an activity initializer created for this session, and it
                // receives the current state.
                activityInitializerFactory.create(userSession).sendIntrastateDialog(currentState)
            }
        }
    }
}
