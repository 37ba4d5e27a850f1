/*
 * Turns hours-of-service events into Android broadcast intents so other apps on the device can
 * follow a driver's state. Each publish method receives domain objects from its caller, flattens
 * them into primitive, string, list or JSON extras under fixed keys, and hands the intent to one
 * private sendBroadcast helper that sends it through the application context. Times and durations
 * usually travel twice, once as text and once as epoch or length in milliseconds, so a receiver
 * can use either form. The companion object holds every action string and extra key, and together
 * these form the contract that receivers depend on. The methods keep no state between calls, so
 * they can be called in any order.
 */
package com.solnonia.hos_integration.util

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.description
import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hos.util.label
import com.solnonia.hos.util.name
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.EquipmentUtil
import java.util.ArrayList
import java.util.SortedSet

/**
 * Gets vehicle records from equipmentUtil and the integration app type from devicePrefs;
 * everything else comes in through each method's arguments.
 */
class IntegrationPointsPublisher(
    context: Context,
    private val equipmentUtil: EquipmentUtil,
    private val devicePrefs: VtDevicePreferences
) {

    /**
     * Holds the application context rather than the one passed in, so the publisher does not keep
     * a shorter-lived context alive; it is used both for string resources and for sending.
     */
    private val appContext = context.applicationContext

    /**
     * Sends the air-mile distance for a driving exception together with the point where the
     * exception began and the configured limit in miles.
     */
    fun publishDriverAirMilesUpdate(
        airMiles: Double,
        drivingLimit: Double,
        exceptionLatitudeStart: Double,
        exceptionLongitudeStart: Double,
        drivingExceptionType: DrivingExceptionType,
        userSession: IUserSession
    ) {
        // The kilometre value is derived here, and both units go into the intent; for example, 100
        // miles is sent as 100.0 in the miles extra and 100 × MILES_TO_KM in the kilometre extra.
        val airMilesInKilometer = airMiles * HosGlobals.MILES_TO_KM
        val intent = Intent(DRIVER_AIR_MILE_UPDATE).apply {
            putExtra(EXTRA_EXCEPTION_LONGITUDE_START, exceptionLongitudeStart)
            putExtra(EXTRA_EXCEPTION_LATITUDE_START, exceptionLatitudeStart)
            // Here the exception type goes as a single string, while publishDriverStatusUpdates
            // uses the same key for a string list, so receivers must read it by action.
            putExtra(EXTRA_DRIVING_EXCEPTION_TYPE, drivingExceptionType.toString())
            putExtra(
                EXTRA_DISTANCE_MILES, airMiles
            )
            putExtra(
                EXTRA_DISTANCE_KM, airMilesInKilometer
            )
            putExtra(EXTRA_AIR_MILES_LIMIT, drivingLimit)
            putExtra(EXTRA_HOS_USERNAME, userSession.username)
        }

        sendBroadcast(intent, userSession)
    }

    /**
     * Publishes a dialog-style alert whose buttons and follow-up action are sent as JSON, so
     * receivers must parse them with a matching structure.
     */
    fun publishDriverAlertUpdates(
        title: String,
        message: String,
        priority: Priority,
        positiveButton: HosButton?,
        negativeButton: HosButton?,
        session: IUserSession?,
        showCheckInspectionCell: Boolean = false,
        hosDialogAction: HosDialogAction
    ) {
        val gson = Gson()

        // Drops absent buttons; with only a negative button the JSON array has one element, and
        // with neither it is an empty array.
        val buttonsList = listOfNotNull(positiveButton, negativeButton)
        val intent = Intent(DRIVER_ALERTS_UPDATE).apply {
            putExtra(EXTRA_DA_TITLE, title)
            putExtra(EXTRA_DA_MESSAGE, message)
            putExtra(EXTRA_DA_PRIORITY, priority.name)
            putExtra(EXTRA_DA_REQUIRE_INPUT, showCheckInspectionCell)
            putExtra(EXTRA_HOS_BUTTONS, gson.toJson(buttonsList))
            // A null session still produces a broadcast, carrying an empty username.
            putExtra(EXTRA_HOS_USERNAME, session?.username ?: "")
            putExtra(EXTRA_HOS_ACTION, gson.toJson(hosDialogAction))
        }

        sendBroadcast(intent, session)
    }

    /**
     * Sends only the username and a JSON-encoded dialog action, with no title or message, for UI
     * changes that need no text.
     */
    fun publishDriverUiUpdates(
        session: IUserSession?,
        hosDialogAction: HosDialogAction
    ) {
        val gson = Gson()

        val intent = Intent(DRIVER_UI_UPDATE).apply {
            putExtra(EXTRA_HOS_USERNAME, session?.username ?: "")
            putExtra(EXTRA_HOS_ACTION, gson.toJson(hosDialogAction))
        }

        sendBroadcast(intent, session)
    }

    /**
     * Builds a warning about pending log edits for the named driver, with a single OK button and
     * the edits model serialized to JSON.
     */
    fun publishPendingEditsUpdates(
        primaryDriverEdits: PendingEditsUtil.PendingRequestsModel,
        driverName: String
    ) {

        val gson = Gson()
        // The button's second argument is the fixed action string "DRIVER_ALERT_POSITIVE_ACTION",
        // which receivers can match when the user taps OK.
        val positiveButton =
            HosButton(
                appContext.getString(R.string.ok),
                "DRIVER_ALERT_POSITIVE_ACTION"
            )

        // The driver name is substituted into the placeholder of the localized pending-edits
        // template through String.format.
        val message =
            appContext.getString(R.string.pending_edits_message).format(driverName)

        val intent = Intent(HOS_PENDING_HISTORY_UPDATES).apply {
            putExtra(
                EXTRA_DA_TITLE, appContext.getString(R.string.warning)
            )
            putExtra(
                EXTRA_DA_MESSAGE, message
            )
            putExtra(EXTRA_PE_PRIMARY_DRIVER_EDITS, gson.toJson(primaryDriverEdits))
            putExtra(
                EXTRA_HOS_BUTTONS, gson.toJson(listOf(positiveButton))
            )
        }

        // No session is passed, so this intent carries no username extra.
        sendBroadcast(intent, null)
    }


    /**
     * Publishes one driver history record, including distance, engine hours, odometer, VIN and
     * note.
     */
    fun publishDriverHistoryUpdates(driverHistory: IDriverHistory, userSession: IUserSession) {
        // The subtype stays empty unless the record is yard moves or personal conveyance; yard
        // moves is tested first, so a record flagged as both is reported as YardMoves.
        var eventSubType: String = ""
        when {
            driverHistory.isYardMoves -> eventSubType = YardMoves.name
            driverHistory.isPersonalConveyance -> eventSubType = PersonalConveyance.name
        }

        val intent = Intent(DRIVER_HISTORY_UPDATE).apply {
            putExtra(EXTRA_DH_DISTANCE_LAST_GPS, driverHistory.distanceLastGpsKm)
            // Engine hours go as a serialized duration string and as milliseconds, the same
            // pairing used for event time below.
            putExtra(EXTRA_DH_ENGINE_HOURS, driverHistory.engineHours.serialize())
            putExtra(EXTRA_DH_ENGINE_HOURS_MILLIS, driverHistory.engineHours.millis)
            putExtra(EXTRA_DH_EVENT_TYPE, driverHistory.eventType.name)
            putExtra(EXTRA_DS_EVENT_SUBTYPE, eventSubType)
            putExtra(EXTRA_DH_EVENT_TIME, driverHistory.eventTime.toString())
            putExtra(EXTRA_DH_EVENT_TIME_MILLIS, driverHistory.eventTime.millis)
            putExtra(EXTRA_DH_NOTES, driverHistory.note)
            putExtra(EXTRA_DH_ODOMETER, driverHistory.odometerKm)
            putExtra(EXTRA_DH_USERNAME, driverHistory.username)
            putExtra(EXTRA_DH_VIN, driverHistory.vin)
        }

        sendBroadcast(intent, userSession)
    }

    /**
     * Publishes the driver's remaining drive, shift, cycle and break time plus the next time gain;
     * which optional groups appear depends on the rules that apply to the current daily log.
     */
    fun publishDriverStatusUpdates(
        currentCycleTime: RDuration?,
        availableDrive: RDuration,
        availableShift: RDuration,
        nextSleeperPeriodTime: RDuration?,
        driveLimit: RDuration,
        shiftLimit: RDuration,
        daily: IDriverDaily,
        gta: RGainTimeAt.GainTime,
        instant: RDateTime,
        lastHistoryDuty: IDriverHistory,
        userSession: IUserSession,
        yardMoves: Boolean
    ) {
        val rHosAlg = userSession.rHosAlg
        // Rule checks run against the daily log and the country taken from the algorithm's
        // operating zone, so the same log can yield different extras in different zones.
        val driverRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        // The list may be empty; when filled, it is always in the order short haul, Minnesota
        // construction, yard moves.
        val drivingExceptionsType =
            ArrayList<String>().apply {
                if (driverRuleUtil.isShortHaulOperation()) {
                    add(DrivingExceptionType.SHORT_HAUL.toString())
                }
                if (driverRuleUtil.isMinnesotaConstruction()) {
                    add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString())
                }
                if (yardMoves) {
                    add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString())
                }
            }

        val intent = Intent(DRIVER_STATUS_UPDATE).apply {
            putExtra(EXTRA_DS_USERNAME, userSession.username)
            putExtra(EXTRA_DS_EVENT_TIME, lastHistoryDuty.eventTime.toString())
            putExtra(EXTRA_DS_EVENT_TIME_MILLIS, lastHistoryDuty.eventTime.millis)
            // Yard moves is reported as OnDuty and personal conveyance as OffDuty, and the special
            // mode is sent separately as the subtype further down.
            putExtra(EXTRA_DS_EVENT_TYPE,if (lastHistoryDuty.isYardMoves){
                    OnDuty.name
                }
                else if (lastHistoryDuty.isPersonalConveyance){
                    OffDuty.name
                }
                else lastHistoryDuty.eventType.name)
            putStringArrayListExtra(EXTRA_DRIVING_EXCEPTION_TYPE, drivingExceptionsType)
            // The cycle name comes from the user's preferences, not from the rules algorithm.
            putExtra(EXTRA_DS_CURRENT_CYCLE, userSession.userPrefs.cycle.toString())
            putExtra(EXTRA_DS_AVAILABLE_SHIFT, availableShift.serialize())
            putExtra(EXTRA_DS_AVAILABLE_SHIFT_MILLIS, availableShift.millis)
            putExtra(EXTRA_DS_AVAILABLE_DRIVE, availableDrive.serialize())
            putExtra(EXTRA_DS_AVAILABLE_DRIVE_MILLIS, availableDrive.millis)
            putExtra(EXTRA_DS_DRIVE_LIMIT, driveLimit.serialize())
            putExtra(EXTRA_DS_DRIVE_LIMIT_MILLIS, driveLimit.millis)
            putExtra(EXTRA_DS_SHIFT_LIMIT, shiftLimit.serialize())
            putExtra(EXTRA_DS_SHIFT_LIMIT_MILLIS, shiftLimit.millis)

            // The subtype extra is added only for yard moves or personal conveyance; otherwise the
            // key is absent instead of empty, unlike the history broadcast.
            when {
                lastHistoryDuty.isYardMoves -> putExtra(EXTRA_DS_EVENT_SUBTYPE, YardMoves.name)
                lastHistoryDuty.isPersonalConveyance -> putExtra(EXTRA_DS_EVENT_SUBTYPE, PersonalConveyance.name)
            }

            // Cycle extras appear only when a cycle reset is required or the 34-hour restart
            // preference is on, and null durations are sent as zero.
            if (driverRuleUtil.isCycleResetRequired() || userSession.userPrefs.use34HourRestart) {
                putExtra(EXTRA_DS_AVAILABLE_CYCLE, (currentCycleTime ?: RDuration.ZERO).serialize())
                putExtra(
                    EXTRA_DS_AVAILABLE_CYCLE_MILLIS, (currentCycleTime ?: RDuration.ZERO).millis
                )
                putExtra(EXTRA_DS_CYCLE_LIMIT, (nextSleeperPeriodTime ?: RDuration.ZERO).serialize())
                putExtra(
                    EXTRA_DS_CYCLE_LIMIT_MILLIS, (nextSleeperPeriodTime ?: RDuration.ZERO).millis
                )
            }

            // The break extras appear only when the USA 30-minute break rule applies to the
            // current log.
            if (driverRuleUtil.isUsa30MinBreakRequired()) {
                val breakClock = usaBreakDriveHours(rHosAlg, instant)
                // A negative remaining time is clamped, so a clock 15 minutes past its limit
                // reports zero rather than minus 15 minutes.
                val availableDriveUntilBreak = maxOf(breakClock.left, RDuration.ZERO)

                putExtra(EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK, availableDriveUntilBreak.serialize())
                putExtra(EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS, availableDriveUntilBreak.millis)
                putExtra(EXTRA_DS_BREAK_LIMIT, breakClock.limit.serialize())
                putExtra(EXTRA_DS_BREAK_LIMIT_MILLIS, breakClock.limit.millis)
            }

            // The gain-time point (when more time becomes available and how much) is always sent,
            // both as text and as milliseconds.
            putExtra(EXTRA_DS_GAIN_TIME_WHEN, gta.`when`.toString())
            putExtra(EXTRA_DS_GAIN_TIME_WHEN_MILLIS, gta.`when`.millis)
            putExtra(EXTRA_DS_GAIN_TIME_HOW_MUCH, gta.howMuch.toString())
            putExtra(EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS, gta.howMuch.millis)
        }

        sendBroadcast(intent, userSession)
    }

    fun publishLoginDetails(userSession: IUserSession) {
        val intent = Intent(LOGIN_DETAILS).apply {
            putExtra(EXTRA_LD_USERNAME, userSession.username)
            // The primary flag is taken from isBackgroundAccount.
            putExtra(EXTRA_LD_IS_PRIMARY, userSession.isBackgroundAccount)
            // The app type comes from device preferences, so login and logout broadcasts carry the
            // same type for the whole device.
            putExtra(EXTRA_HOS_APP_TYPE, devicePrefs.getAppTypeIntegration().name)
        }
        sendBroadcast(intent, userSession)
    }

    /**
     * Carries the same three extras as the login broadcast and differs only in its action.
     */
    fun publishLogoutDetails(userSession: IUserSession) {
        val intent = Intent(LOGOUT_DETAILS).apply {
            putExtra(EXTRA_LD_USERNAME, userSession.username)
            putExtra(EXTRA_LD_IS_PRIMARY, userSession.isBackgroundAccount)
            putExtra(EXTRA_HOS_APP_TYPE, devicePrefs.getAppTypeIntegration().name)
        }

        sendBroadcast(intent, userSession)
    }

    /**
     * Publishes one malfunction or diagnostic event with its code, type, kind, description and
     * start time.
     */
    fun publishEldMalfunctionUpdates(eldMalfunction: EldMalfunction, userSession: IUserSession) {

        // The event type must be a MalDiag; any other type throws a ClassCastException here,
        // before anything is sent.
        val eventCode = (eldMalfunction.eventType as MalDiag).malDiagCode
        // A DiagMissing event uses the text stored on the malfunction, while every other type
        // looks up its localized description resource.
        val description = if (eldMalfunction.eventType == DiagMissing) {
            eldMalfunction.description
        } else {
            appContext.getString(eldMalfunction.eventType.description)
        }

        val intent = Intent(ELD_MALFUNCTION_UPDATE).apply {
            putExtra(EXTRA_EM_EVENT_CODE, eventCode.toString())
            putExtra(EXTRA_EM_EVENT_TYPE, eldMalfunction.eventType.name)
            putExtra(EXTRA_EM_IS_MALFUNCTION, eldMalfunction.eventType.isMalfunction)
            putExtra(EXTRA_EM_EVENT_DESCRIPTION, description)
            putExtra(EXTRA_EM_EVENT_TIME, eldMalfunction.beginTimestamp.toString())
            // putExtra returns the same intent, so the nested apply adds the username to that
            // intent and not to a copy.
            putExtra(EXTRA_EM_EVENT_TIME_MILLIS, eldMalfunction.beginTimestamp.millis).apply {
                putExtra(EXTRA_HOS_USERNAME, userSession.username)
            }
        }

        sendBroadcast(intent, userSession)
    }

    /**
     * The co-driver usernames go as a string array, which is empty when the session has no
     * co-drivers.
     */
    fun publishSwitchDriverDetails(userSession: IUserSession) {
        val intent = Intent(SWITCH_DRIVER_DETAILS).apply {
            putExtra(EXTRA_SD_PRIMARY_DRIVER_USERNAME, userSession.username)
            putExtra(
                EXTRA_SD_CO_DRIVERS_USERNAME, userSession.coDrivers.map { coDriver ->
                    coDriver.username
                }
                    .toTypedArray()
            )
        }
        sendBroadcast(intent, userSession)
    }

    /**
     * Only the connection status name is sent, and with no session there is no username extra.
     */
    fun publishVbusConnectionChanged(vbusConnectionStatus: ConnectionStatus) {
        val intent = Intent(VBUS_CONNECTION_CHANGED).apply {
            putExtra(EXTRA_VC_STATUS, vbusConnectionStatus.name)
        }

        sendBroadcast(intent, null)
    }

    /**
     * Publishes live vehicle-bus readings together with the selected vehicle's name and the
     * position the ELD currently uses.
     */
    fun publishVbusDataUpdates(vbusData: VbusData, isMoving: Boolean?, appState: ApplicationState) {
        val intent = Intent(VBUS_DATA_UPDATE)

        // If no equipment matches the selected vehicle id, the vehicle name extra is null.
        val selectedVehicle = equipmentUtil.getEquipmentById(appState.selectedVehicleId)

        val currentEldPos = appState.eldPos

        // When the ELD takes its position from the vehicle-bus device, the bus coordinates are
        // used and missing values become 0.0; any other source uses the stored ELD position as it
        // is.
        val (eldPosLat, eldPosLon) = if (currentEldPos.gpsSource == GpsSource.VBUS_DEVICE) {
            Pair(vbusData.latitude ?: 0.0,vbusData.longitude ?: 0.0)
        } else {
            Pair(currentEldPos.latitude, currentEldPos.longitude)
        }

        intent.apply {
            putExtra(EXTRA_VD_VEHICLE_NAME, selectedVehicle?.name)
            putExtra(EXTRA_VD_ENGINE_HOURS, vbusData.engineHours)
            putExtra(EXTRA_VD_ENGINE_RPM, vbusData.engineRpm)
            putExtra(EXTRA_VD_IS_MOVING, isMoving)
            putExtra(EXTRA_VD_IS_IGNITION, vbusData.ignition)
            putExtra(EXTRA_VD_ODOMETER_KM, vbusData.odometerKm)
            putExtra(EXTRA_VD_SPEED_KPH, vbusData.speedKph)
            putExtra(EXTRA_VD_LATITUDE, eldPosLat)
            putExtra(EXTRA_VD_LONGITUDE, eldPosLon)
        }

        // The background session of the app state is passed along, not a session given by the
        // caller.
        sendBroadcast(intent, appState.backgroundSession)
    }

    /**
     * Publishes new violations as parallel lists, where index i in every list describes the same
     * violation.
     */
    fun publishViolationUpdates(userSession: IUserSession, newViolations: List<RDriverViolation>) {
        val intent = Intent(DRIVER_VIOLATION_UPDATE)
        // The cycle from the algorithm update manager sets the titles, messages and violation
        // codes, so the same rule type can produce different text under different cycles.
        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle

        val drivingRuleTypes = ArrayList<String>()
        val drivingRuleClocks = ArrayList<String>()
        val icons = ArrayList<String>()
        val messages = ArrayList<String>()
        val timestamps = ArrayList<String>()
        val timestampsLong = ArrayList<Long>()
        val titles = ArrayList<String>()
        val violationCodes = ArrayList<Int>()

        // An empty violation list still produces a broadcast whose lists are all empty.
        newViolations.forEach { violation ->
            icons.add(violation.drivingRuleType.getIcon(violation.limit))
            drivingRuleTypes.add(violation.drivingRuleType.label)
            timestamps.add(violation.timestamp.toString())
            timestampsLong.add(violation.timestamp.millis)
            titles.add(violation.drivingRuleType.getTitle(appContext, cycle))
            messages.add(
                violation.drivingRuleType.getMessageViolation(
                    appContext,
                    cycle,
                    violation.timestamp,
                    violation.limit
                )
            )
            violationCodes.add(violation.drivingRuleType.getXrsViolationCode(cycle, violation.limit))
            // Maps rule types onto the driver clock they belong to; for example,
            // CAN13_1_SHIFT_DRIVE_HOURS becomes DRIVE, CAN13_3_SHIFT_ELAPSED_HOURS becomes SHIFT,
            // and an unlisted type becomes NONE.
            val clock = when (violation.drivingRuleType) {
                RDrivingRuleType.SHIFT_DRIVE_HOURS,
                RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS -> DriverClock.DRIVE
                RDrivingRuleType.SHIFT_ELAPSED_HOURS,
                RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> DriverClock.DUTY
                RDrivingRuleType.CYCLE_DUTY_HOURS,
                RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
                RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> DriverClock.CYCLE
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> DriverClock.SHIFT
                else -> DriverClock.NONE
            }
            drivingRuleClocks.add(clock.name)
        }

        intent.apply {
            // The username here is the account name of vtAccount, not the session username used by
            // most other broadcasts.
            putExtra(EXTRA_DV_USER_NAME, userSession.vtAccount.accountName)
            putStringArrayListExtra(EXTRA_DV_DRIVING_RULE_TYPE, drivingRuleTypes)
            putStringArrayListExtra(EXTRA_DV_ICON_LABELS, icons)
            putStringArrayListExtra(EXTRA_DV_VIOLATION_MESSAGES, messages)
            putStringArrayListExtra(EXTRA_DV_VIOLATION_TIMESTAMPS, timestamps)
            putStringArrayListExtra(EXTRA_DV_DRIVER_CLOCK, drivingRuleClocks)
            putIntegerArrayListExtra(EXTRA_DV_VIOLATION_CODES, violationCodes)
            // Intent has no typed putter for lists of Long, so this list goes as a Serializable
            // extra.
            putExtra(EXTRA_DV_VIOLATION_TIMESTAMPS_LONG, timestampsLong)
            putStringArrayListExtra(EXTRA_DV_VIOLATION_TITLES, titles)
        }

        sendBroadcast(intent, userSession)
    }

    /**
     * Publishes new warnings as parallel lists, in the same way as violations but without icons,
     * codes or clocks.
     */
    fun publishWarningUpdates(userSession: IUserSession, newWarnings: SortedSet<DriverWarning>) {
        val intent = Intent(DRIVER_WARNING_UPDATE)
        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle

        // An empty set sends nothing at all, unlike the violation broadcast, which still sends
        // empty lists.
        if (newWarnings.isEmpty()) {
            return
        }

        val drivingRuleTypes = ArrayList<String>()
        val messages = ArrayList<String>()
        val timestamps = ArrayList<String>()
        val timestampsLong = ArrayList<Long>()
        val titles = ArrayList<String>()

        // A SortedSet iterates in comparator order, so every list follows that order and stays
        // aligned by index.
        newWarnings.forEach { warning ->
            drivingRuleTypes.add(warning.drivingRuleType.label)
            timestamps.add(warning.timestamp.toString())
            timestampsLong.add(warning.timestamp.millis)
            titles.add(warning.drivingRuleType.getTitle(appContext, cycle))
            // The message is the text already stored on the warning, not one built from the rule
            // type.
            messages.add(warning.warnMessage)
        }

        intent.apply {
            putExtra(EXTRA_DW_USER_NAME, userSession.vtAccount.accountName)
            putStringArrayListExtra(EXTRA_DW_DRIVING_RULE_TYPE, drivingRuleTypes)
            putStringArrayListExtra(EXTRA_DW_VIOLATION_MESSAGES, messages)
            putStringArrayListExtra(EXTRA_DW_VIOLATION_TIMESTAMPS, timestamps)
            putExtra(EXTRA_DW_VIOLATION_TIMESTAMPS_LONG, timestampsLong)
            putStringArrayListExtra(EXTRA_DW_VIOLATION_TITLES, titles)
        }

        sendBroadcast(intent, userSession)
    }

    /**
     * Announces that a daily log was certified, with the log date and the certification time.
     */
    fun publishLogCertified(daily: IDriverDaily, userSession: IUserSession) {
        val intent = Intent(LOGS_CERTIFIED)

        intent.apply {
            putExtra(EXTRA_LOG_DATE, daily.logDate.toString())
            // The millisecond form of the log date is the start of that day, so receivers get a
            // midnight timestamp instead of a time of day.
            putExtra(EXTRA_LOG_DATE_MILLIS, daily.logDate.toRDateTimeAtStartOfDay().millis)
            // The daily log must already carry a certification timestamp; if it is null this
            // throws before anything is sent.
            putExtra(EXTRA_LOG_CERT_TIME_MILLIS, daily.certifyTimestamp!!.millis)
            putExtra(EXTRA_LOG_CERT_TIME, daily.certifyTimestamp.toString())
            putExtra(EXTRA_HOS_USERNAME, userSession.username)
        }

        sendBroadcast(intent, userSession)
    }

    /**
     * Reports the start of the duty period when the vehicle begins moving, with the next violation
     * time when one exists.
     */
    fun publishVehicleStartedMovingUpdate(
        hosDutyBegin: RDateTime,
        nextViolationTime: RDateTime?
    ) {
        val intent = Intent().apply {
            action = VEHICLE_STARTED_MOVING
            putExtra(HOS_DUTY_BEGIN, hosDutyBegin.toString())
            putExtra(HOS_DUTY_BEGIN_MILLIS, hosDutyBegin.millis)
            // When there is no upcoming violation, both next-violation extras are left out, so
            // receivers must handle their absence.
            nextViolationTime?.let {
                putExtra(NEXT_VIOLATION_TIME, nextViolationTime.toString())
                putExtra(NEXT_VIOLATION_TIME_MILLIS, nextViolationTime.millis)
            }
        }

        // No session is passed, so this broadcast carries no username.
        sendBroadcast(intent, null)
    }


    // The session and flag are accepted but not used; every update is broadcast as is.
    private fun sendBroadcast(intent: Intent, session: IUserSession? = null, send: Boolean = true) {
        appContext.sendBroadcast(intent)
    }

    /**
     * These action strings and extra keys are the contract with receiving apps, so renaming any
     * value breaks receivers that match on the old string.
     */
    companion object {

        // Action
        private const val LOGIN_DETAILS = "com.solnonia.intent.action.HOS_LOGIN_DETAILS"
        private const val LOGOUT_DETAILS = "com.solnonia.intent.action.HOS_LOGOUT_DETAILS"
        private const val SWITCH_DRIVER_DETAILS =
            "com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS"
        private const val DRIVER_HISTORY_UPDATE =
            "com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE"
        private const val DRIVER_STATUS_UPDATE =
            "com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE"
        private const val DRIVER_ALERTS_UPDATE =
            "com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE"
        private const val DRIVER_UI_UPDATE =
            "com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE"

        private const val HOS_PENDING_HISTORY_UPDATES =
            "com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES"
        private const val VBUS_CONNECTION_CHANGED =
            "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT"
        private const val VBUS_DATA_UPDATE = "com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE"
        private const val DRIVER_AIR_MILE_UPDATE =
            "com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE"
        private const val ELD_MALFUNCTION_UPDATE =
            "com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE"
        private const val DRIVER_VIOLATION_UPDATE =
            "com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE"
        private const val DRIVER_WARNING_UPDATE =
            "com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE"
        private const val LOGS_CERTIFIED = "com.solnonia.intent.action.LOGS_CERTIFIED"

        /**
         * This is the only public action, so other code can refer to it directly; its extra keys,
         * unlike the others, have no HOS_EXTRA_ prefix.
         */
        const val VEHICLE_STARTED_MOVING =
            "com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING"
        private const val HOS_DUTY_BEGIN = "HOS_DUTY_BEGIN"
        private const val HOS_DUTY_BEGIN_MILLIS = "HOS_DUTY_BEGIN_MILLIS"
        private const val NEXT_VIOLATION_TIME = "NEXT_VIOLATION_TIME"
        private const val NEXT_VIOLATION_TIME_MILLIS = "NEXT_VIOLATION_TIME_MILLIS"


        /**
         * Shared username key used by the alert, UI, air-mile, malfunction and certification
         * broadcasts.
         */
        private const val EXTRA_HOS_USERNAME = "HOS_USER_ID"
        private const val EXTRA_HOS_APP_TYPE = "HOS_APP_TYPE"

        // Login details
        private const val EXTRA_LD_USERNAME = "HOS_EXTRA_LD_USERNAME"
        private const val EXTRA_LD_IS_PRIMARY = "HOS_EXTRA_LD_IS_PRIMARY"

        // Switch details
        private const val EXTRA_SD_PRIMARY_DRIVER_USERNAME = "HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME"
        private const val EXTRA_SD_CO_DRIVERS_USERNAME = "HOS_EXTRA_SD_CO_DRIVERS_USERNAME"

        // Driver history
        private const val EXTRA_DH_DISTANCE_LAST_GPS = "HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM"
        private const val EXTRA_DH_ENGINE_HOURS = "HOS_EXTRA_DH_ENGINE_HOURS"
        private const val EXTRA_DH_ENGINE_HOURS_MILLIS = "HOS_EXTRA_DH_ENGINE_HOURS_MILLIS"
        private const val EXTRA_DH_EVENT_TYPE = "HOS_EXTRA_DH_EVENT_TYPE"
        private const val EXTRA_DH_EVENT_TIME = "HOS_EXTRA_DH_EVENT_TIME"
        private const val EXTRA_DH_EVENT_TIME_MILLIS = "HOS_EXTRA_DH_EVENT_TIME_MILLIS"
        private const val EXTRA_DH_NOTES = "HOS_EXTRA_DH_NOTES"
        private const val EXTRA_DH_ODOMETER = "HOS_EXTRA_DH_ODOMETER_KM"
        private const val EXTRA_DH_USERNAME = "HOS_EXTRA_DH_USERNAME"
        private const val EXTRA_DH_VIN = "HOS_EXTRA_DH_VIN"

        // Driver status
        private const val EXTRA_DS_USERNAME = "HOS_EXTRA_DS_USERNAME"
        private const val EXTRA_DS_EVENT_TIME = "HOS_EXTRA_DS_EVENT_TIME"
        private const val EXTRA_DS_EVENT_TIME_MILLIS = "HOS_EXTRA_DS_EVENT_TIME_MILLIS"
        private const val EXTRA_DS_EVENT_TYPE = "HOS_EXTRA_DS_EVENT_TYPE"
        private const val EXTRA_DS_EVENT_SUBTYPE = "HOS_EXTRA_DS_EVENT_SUBTYPE"
        private const val EXTRA_DS_CURRENT_CYCLE = "HOS_EXTRA_DS_CURRENT_CYCLE"
        private const val EXTRA_DS_AVAILABLE_SHIFT = "HOS_EXTRA_DS_AVAILABLE_SHIFT"
        private const val EXTRA_DS_AVAILABLE_SHIFT_MILLIS = "HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS"
        private const val EXTRA_DS_AVAILABLE_DRIVE = "HOS_EXTRA_DS_AVAILABLE_DRIVE"
        private const val EXTRA_DS_AVAILABLE_DRIVE_MILLIS = "HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"
        private const val EXTRA_DS_DRIVE_LIMIT = "HOS_EXTRA_DS_DRIVE_LIMIT"
        private const val EXTRA_DS_DRIVE_LIMIT_MILLIS = "HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS"
        private const val EXTRA_DS_SHIFT_LIMIT = "HOS_EXTRA_DS_SHIFT_LIMIT"
        private const val EXTRA_DS_SHIFT_LIMIT_MILLIS = "HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS"
        private const val EXTRA_DS_AVAILABLE_CYCLE = "HOS_EXTRA_DS_AVAILABLE_CYCLE"
        private const val EXTRA_DS_AVAILABLE_CYCLE_MILLIS = "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS"
        private const val EXTRA_DS_CYCLE_LIMIT = "HOS_EXTRA_DS_CYCLE_LIMIT"
        private const val EXTRA_DS_CYCLE_LIMIT_MILLIS = "HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS"
        private const val EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK =
            "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK"
        private const val EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS =
            "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS"
        private const val EXTRA_DS_BREAK_LIMIT = "HOS_EXTRA_DS_BREAK_LIMIT"
        private const val EXTRA_DS_BREAK_LIMIT_MILLIS = "HOS_EXTRA_DS_BREAK_LIMIT_MILLIS"
        private const val EXTRA_DS_GAIN_TIME_WHEN = "HOS_EXTRA_DS_GAIN_TIME_WHEN"
        private const val EXTRA_DS_GAIN_TIME_WHEN_MILLIS = "HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS"
        private const val EXTRA_DS_GAIN_TIME_HOW_MUCH = "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH"
        private const val EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS =
            "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS"

        // Driver Alerts
        private const val EXTRA_DA_TITLE = "HOS_EXTRA_DA_TITLE"
        private const val EXTRA_DA_MESSAGE = "HOS_EXTRA_DA_MESSAGE"
        private const val EXTRA_DA_PRIORITY = "HOS_EXTRA_DA_PRIORITY"
        /**
         * Also used by the pending-edits broadcast, which always sends a one-button list under
         * this key.
         */
        private const val EXTRA_HOS_BUTTONS = "HOS_EXTRA_DA_HOS_BUTTONS"
        private const val EXTRA_DA_REQUIRE_INPUT = "HOS_EXTRA_DA_REQUIRE_INPUT"
        private const val EXTRA_HOS_ACTION = "HOS_EXTRA_DA_ACTION"


        // PendingEdits
        private const val EXTRA_PE_PRIMARY_DRIVER_EDITS = "HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS"

        // Vbus
        private const val EXTRA_VC_STATUS = "HOS_EXTRA_VC_STATUS"

        // Vbus data
        private const val EXTRA_VD_VEHICLE_NAME = "HOS_EXTRA_VD_VEHICLE_NAME"
        private const val EXTRA_VD_ENGINE_HOURS = "HOS_EXTRA_VD_ENGINE_HOURS"
        private const val EXTRA_VD_ENGINE_RPM = "HOS_EXTRA_VD_ENGINE_RPM"
        private const val EXTRA_VD_IS_MOVING = "HOS_EXTRA_VD_IS_MOVING"
        private const val EXTRA_VD_IS_IGNITION = "HOS_EXTRA_VD_IS_IGNITION_ON"
        private const val EXTRA_VD_ODOMETER_KM = "HOS_EXTRA_VD_ODOMETER_KM"
        private const val EXTRA_VD_SPEED_KPH = "HOS_EXTRA_VD_SPEED_KPH"
        private const val EXTRA_VD_LATITUDE = "HOS_EXTRA_VD_LATITUDE"
        private const val EXTRA_VD_LONGITUDE = "HOS_EXTRA_VD_LONGITUDE"

        // DriverAirMiles
        private const val EXTRA_EXCEPTION_LONGITUDE_START = "HOS_EXTRA_EXCEPTION_LONGITUDE_START"
        private const val EXTRA_EXCEPTION_LATITUDE_START = "HOS_EXTRA_EXCEPTION_LATITUDE_START"
        /**
         * Shared key: air-mile updates store one string under it, while status updates store a
         * string list.
         */
        private const val EXTRA_DRIVING_EXCEPTION_TYPE = "HOS_EXTRA_DRIVING_EXCEPTION_TYPE"
        private const val EXTRA_DISTANCE_MILES = "HOS_EXTRA_DISTANCE_MILES"
        private const val EXTRA_DISTANCE_KM = "HOS_EXTRA_DISTANCE_KM"
        /**
         * The limit travels in miles only, with no kilometre counterpart.
         */
        private const val EXTRA_AIR_MILES_LIMIT = "HOS_EXTRA_AIR_MILE_LIMIT_MILES"

        //EldMalfunction
        private const val EXTRA_EM_EVENT_TIME = "HOS_EXTRA_EM_EVENT_TIME"
        private const val EXTRA_EM_EVENT_TIME_MILLIS = "HOS_EXTRA_EM_EVENT_TIME_MILLIS"
        private const val EXTRA_EM_EVENT_TYPE = "HOS_EXTRA_EM_EVENT_TYPE"
        private const val EXTRA_EM_EVENT_CODE = "HOS_EXTRA_EM_EVENT_CODE"
        private const val EXTRA_EM_IS_MALFUNCTION = "HOS_EXTRA_EM_IS_MALFUNCTION"
        private const val EXTRA_EM_EVENT_DESCRIPTION = "HOS_EXTRA_EM_EVENT_DESCRIPTION"

        //Violation Messages
        private const val EXTRA_DV_USER_NAME = "HOS_EXTRA_DV_USER_NAME"
        private const val EXTRA_DV_DRIVING_RULE_TYPE = "HOS_EXTRA_DV_DRIVING_RULE_TYPE"
        /**
         * Holds icon labels from getIcon, aligned by index with the other violation lists.
         */
        private const val EXTRA_DV_ICON_LABELS = "HOS_EXTRA_DV_ICON_LABEL"
        private const val EXTRA_DV_VIOLATION_MESSAGES = "HOS_EXTRA_DV_MESSAGE"
        private const val EXTRA_DV_VIOLATION_TIMESTAMPS = "HOS_EXTRA_DV_TIMESTAMP"
        private const val EXTRA_DV_VIOLATION_TIMESTAMPS_LONG =
            "HOS_EXTRA_DV_TIMESTAMP_MILLIS"
        private const val EXTRA_DV_VIOLATION_TITLES = "HOS_EXTRA_DV_TITLE"
        /**
         * Codes go as an integer list, the only violation list that is not strings or longs.
         */
        private const val EXTRA_DV_VIOLATION_CODES = "HOS_EXTRA_DV_CODES"
        private const val EXTRA_DV_DRIVER_CLOCK = "HOS_EXTRA_DV_CLOCK"

        //Warning Messages
        private const val EXTRA_DW_USER_NAME = "HOS_EXTRA_DW_USER_NAME"
        private const val EXTRA_DW_DRIVING_RULE_TYPE = "HOS_EXTRA_DW_DRIVING_RULE_TYPE"
        private const val EXTRA_DW_VIOLATION_MESSAGES = "HOS_EXTRA_DW_MESSAGE"
        private const val EXTRA_DW_VIOLATION_TIMESTAMPS = "HOS_EXTRA_DW_TIMESTAMP"
        private const val EXTRA_DW_VIOLATION_TIMESTAMPS_LONG =
            "HOS_EXTRA_DW_TIMESTAMP_MILLIS"
        private const val EXTRA_DW_VIOLATION_TITLES = "HOS_EXTRA_DW_TITLE"

        //Logs Certified Messages
        private const val EXTRA_LOG_DATE = "HOS_EXTRA_LOG_DATE"
        /**
         * Start-of-day milliseconds for the certified log date.
         */
        private const val EXTRA_LOG_DATE_MILLIS = "HOS_EXTRA_LOG_DATE_MILLIS"
        private const val EXTRA_LOG_CERT_TIME_MILLIS = "HOS_EXTRA_LOG_CERT_TIME_MILLIS"
        /**
         * Certification time as text, paired with the millisecond key above.
         */
        private const val EXTRA_LOG_CERT_TIME = "HOS_EXTRA_LOG_CERT_TIME"
    }
}
