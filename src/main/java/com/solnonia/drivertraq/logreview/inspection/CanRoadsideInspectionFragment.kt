/*
 * Builds the Canadian roadside inspection screen for one log day. It inflates the shared
 * inspection layout and inserts the Canada-specific header and log sections into it. It then binds
 * this class's views and the inherited ones. On each update it fills six event tables, each from a
 * filtered slice of the inherited drawn history, through buildTable and a dedicated row holder.
 * The header is filled from the HOS algorithm, user and device preferences, vehicle and odometer
 * history, and two database queries for active malfunctions and diagnostics. onCreateView must run
 * before any update, because every view field is lateinit.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Canada subclass of the inspection fragment; it sets the inherited handler, odometer unit and
 * view fields that the base class and the update methods below read.
 */
class CanRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    /** Log specific fields */
    private lateinit var comment: String

    /**
     * Only ever grows: each updateUI adds the current day's vehicles, and the set is passed to
     * every row holder. Set semantics collapse vehicles that are equal under IAsset's equals and
     * hashCode.
     */
    private val cachedVehicleHistory = mutableSetOf<IAsset>()

    /** Log specific views. */
    private lateinit var additionalHoursTl: TableLayout
    /**
     * All table and text views are assigned in onCreateView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authenticationCertificationAndDiagnosticsTl: TableLayout
    private lateinit var commentTv: TextView
    private lateinit var commentRemarkAnnotationTl: TableLayout
    private lateinit var currentLocationTv: TextView
    private lateinit var cycleHoursTv: TextView
    private lateinit var cycleRemainingHoursTv: TextView
    private lateinit var currentEngineHoursTv: TextView
    private lateinit var cycleOperatingZoneDeferralTl: TableLayout
    private lateinit var dateAndTimeTv: TextView
    private lateinit var eldAuthenticationTv: TextView
    private lateinit var eldCertificationTv: TextView
    private lateinit var offDutyDeferralTv: TextView
    private lateinit var operatingZoneTv: TextView
    private lateinit var powerEventTl: TableLayout
    private lateinit var statusChangeTl: TableLayout
    private lateinit var totalDistanceTv: TextView
    private lateinit var principalPlaceOfBusinessTv: TextView
    private lateinit var homeTerminalAddressTv: TextView
    private lateinit var workShiftHoursTv: TextView

    /** Active diagnostics and malfunctions loaded for the header. */
    private lateinit var allDiagnostics: List<EldMalfunction>
    /**
     * Assigned only from the database emissions in updateDailyHeader; setupDailyHeader reads both,
     * so it is only called once isInitialized holds for each.
     */
    private lateinit var allMalfunctions: List<EldMalfunction>

    /**
     * Runs before onCreateView, so the handler and odometer unit are ready before any view or
     * update code uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        // Fixed to kilometres, so odometer ranges and distances formatted with odometerUnit print
        // in km regardless of user settings.
        odometerUnit = OdometerUnits.KILOMETERS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Shared inspection layout; the Canadian header and logs sections are inflated separately
        // and added to its two containers.
        val rootView = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        // Inflating with the container as parent but attachToRoot false gives the header the
        // container's layout params; addView then attaches it exactly once.
        val headerContainer = rootView?.findViewById<LinearLayout>(R.id.inspectionHeaderLayout)
        val headerLayout = inflater.inflate(
            R.layout.roadside_inspection_header_can,
            headerContainer,
            false
        )
        headerContainer?.addView(headerLayout)

        val logsContainer = rootView.findViewById<LinearLayout>(R.id.inspectionLogsLayout)
        val logsLayout = inflater.inflate(
            R.layout.roadside_inspection_logs_can,
            logsContainer,
            false
        )
        logsContainer.addView(logsLayout)

        // Missing argument yields an empty comment; the value is shown unchanged in commentTv at
        // the end of setupDailyHeader.
        comment = requireArguments().getString(ARG_COMMENT, "")

        // Many of these fields belong to the base class; each id must exist in the shared layout
        // or in one of the two inflated Canada sections.
        editLogDateTv = rootView.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = rootView.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = rootView.findViewById(R.id.carrier)
        coDriverIdTv = rootView.findViewById(R.id.coDriverId)
        coDriverNameTv = rootView.findViewById(R.id.coDriverName)
        commentTv = rootView.findViewById(R.id.commentTv)
        currentLocationTv = rootView.findViewById(R.id.currentLocationTv)
        cycleTv = rootView.findViewById(R.id.cycleTv)
        cycleHoursTv = rootView.findViewById(R.id.cycleHoursTv)
        dataDiagnosticIndicatorsTv = rootView.findViewById(R.id.dataDiagnosticIndicators)
        dateAndTimeTv = rootView.findViewById(R.id.dateAndTimeTv)
        driverIdTv = rootView.findViewById(R.id.driverId)
        driverLicenseNumberTv = rootView.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = rootView.findViewById(R.id.driverLicenseState)
        driverNameTv = rootView.findViewById(R.id.driverName)
        eldAuthenticationTv = rootView.findViewById(R.id.eldAuthenticationTv)
        eldCertificationTv = rootView.findViewById(R.id.eldCertificationTv)
        eldIdTv = rootView.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = rootView.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = rootView.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = rootView.findViewById(R.id.exemptDriverStatus)
        homeTerminalAddressTv = rootView.findViewById(R.id.homeTerminalAddressTv)
        principalPlaceOfBusinessTv = rootView.findViewById(R.id.principalPlaceOfBusinessTv)
        distanceToday = rootView.findViewById(R.id.distanceToday)
        offDutyDeferralTv = rootView.findViewById(R.id.offDutyDeferralTv)
        operatingZoneTv = rootView.findViewById(R.id.operatingZoneTv)
        dayStartingTime = rootView.findViewById(R.id.periodStartingTime)
        recordDateTv = rootView.findViewById(R.id.recordDate)
        cycleRemainingHoursTv = rootView.findViewById(R.id.cycleRemainingHoursTv)
        currentEngineHoursTv = rootView.findViewById(R.id.currentEngineHoursTv)
        startEndOdometerTv = rootView.findViewById(R.id.startEndOdometer)
        timeZoneOffsetTv = rootView.findViewById(R.id.timeZoneOffset)
        totalDistanceTv = rootView.findViewById(R.id.totalDistanceTv)
        trailerIdTv = rootView.findViewById(R.id.trailerId)
        truckTractorIdTv = rootView.findViewById(R.id.truckTractorId)
        truckTractorVinTv = rootView.findViewById(R.id.truckTractorVin)
        unidentifiedDriverRecordsTv = rootView.findViewById(R.id.unidentifiedDriverRecords)
        statusGrid = rootView.findViewById(R.id.statusGrid)
        workShiftHoursTv = rootView.findViewById(R.id.workShiftHoursTv)
        puYmLegendTv = rootView.findViewById(R.id.puYmLegendTv)
        statusChangeTl = rootView.findViewById(R.id.statusChangesTl)
        authenticationCertificationAndDiagnosticsTl = rootView.findViewById(R.id.authenticationCertificationAndDiagnosticsTl)
        cycleOperatingZoneDeferralTl = rootView.findViewById(R.id.cycleOperatingZoneDeferralTl)
        commentRemarkAnnotationTl = rootView.findViewById(R.id.commentRemarkAnnotationTl)
        powerEventTl = rootView.findViewById(R.id.powerEventTl)
        additionalHoursTl = rootView.findViewById(R.id.additionalHoursTl)
        exceptionsChipGroup = rootView.findViewById(R.id.chipGroupExceptions)
        exceptionLblTV = rootView.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = rootView.findViewById(R.id.tvException)
        // Both arrows share one listener, which presumably distinguishes them by view.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return rootView
    }

    /**
     * The base update runs first, then the vehicle cache is extended, then every table is rebuilt
     * from the current history lists.
     */
    override fun updateUI() {
        super.updateUI()

        /** Cache the vehicle history across updates. */
        cachedVehicleHistory.addAll(daily.vehicleHistory)

        // Tables are built after the cache update, so the row holders receive a set that already
        // contains this day's vehicles.
        updateStatusChangesTable()
        updateAuthenticationCertificationAndDiagnosticsTable()
        updateCycleChangeOperatingZoneAndDeferralTable()
        updateCommentRemarkAndAnnotationTable()
        updatePowerEventTable()
        updateAdditionalHoursTable()
    }

    override fun updateDailyHeader() {
        /** Load the active malfunctions, then the active diagnostics; the header is refreshed on each emission once both are loaded. */
        val malfunctionsDbHelper = EldMalfunctionDbHelper(appContext)
        // Vehicle ids of the day scope both queries, which are also bounded by the end of the log
        // day.
        val vehicles = daily.vehicleHistory.map { it.id }

        // concat subscribes to the diagnostics query only after the malfunctions query completes.
        // Each emission re-runs setupDailyHeader, which reads both lateinit lists, so an emission
        // that arrives before both lists have been set skips the header refresh.
        Observable.concat(
            malfunctionsDbHelper.getAllActiveMalfunctionsObservable(vehicles, daily.toEndOfDay()).doOnNext { allMalfunctions = it },
            malfunctionsDbHelper.getAllActiveDiagnosticsObservable(userServerId, vehicles, daily.toEndOfDay()).doOnNext { allDiagnostics = it }
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // On a later call both lists are already initialized from the earlier load, so the
                // first malfunction emission refreshes the header with new malfunctions and the
                // previous diagnostics; the diagnostics emission then refreshes it again.
                if (::allMalfunctions.isInitialized && ::allDiagnostics.isInitialized) {
                    setupDailyHeader()
                }
            }
    }

    /**
     * Computes every value first and then writes the views; requires the views to be bound and
     * both malfunction lists loaded.
     */
    private fun setupDailyHeader() {
        val recordDateFormat = getString(R.string.ri_date_format)
        val driverTimeZone = userPrefs.homeTerminalTimeZone
        // A certified day uses its certify timestamp in the home terminal zone, which may be null;
        // an uncertified day uses the current time. The value only feeds the time zone offset
        // text.
        val certificationTimestamp = if (daily.certified) {
            daily.certifyTimestamp?.toRDateTime(driverTimeZone)
        } else {
            RDateTime.now()
        }
        val homeTerminalDriver = appComponent.userUtils.getUserByServerId(userPrefs.userServerId)
        // The day interval spans the algorithm's start and end of the log date and is used only to
        // find a login event within this day.
        val startOfDay = rHosAlg.toStartOfDayDateTime(daily.logDate)
        val endOfDay = rHosAlg.toEndOfDayDateTime(daily.logDate)
        val currentDayInterval = RInterval(startOfDay, endOfDay)
        val connectionStatus =
            vbusConnectionChangedEvents.value.connectionStatus
        val loginEvent = rHosAlg.hosList.find {
            it.eventType == Login && currentDayInterval.contains(it.eventTime)
        }
        // True when the driver logged in during the day or the vehicle bus is connected now; when
        // false, odometer, distance total, engine hours, tractor, VIN and trailer fields are
        // blanked.
        val vehicleLoggedIn = loginEvent != null || connectionStatus.isConnected
        val vehicleHolder = getFormattedVehicleHolder(daily.vehicleHistory, drawHistoryList)
        val truckList = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily,
            rHosAlg.hosList,
            regulationMode
        )
        // Falls back to the previous day's odometer formatting only when this day's formatting is
        // empty and the log day is the current day; otherwise the possibly empty string is kept.
        val startEndOdometerFmt = vehicleHolder.formatBeginEndOdometer(truckList, odometerUnit).let {
            if (it.isEmpty() && daily.isCurrentDay()) {
                vehicleHolder.formatStartEndOdometerFromPreviousDay(
                        daily,
                        rHosAlg,
                    userSession,
                    regulationMode
                )
            } else {
                it
            }
        }
        // Both clocks are evaluated at the inherited endTime; the shift clock pairs sleeper
        // periods according to the user preference.
        val shiftElapsedMinutes = rHosAlg.calcShiftElapsedRClock(
            endTime,
            userPrefs.willPairOffSbPeriods
        )
        val cycleElapsedMinutes = rHosAlg.calcCycleDutyClock(endTime)
        // Used only for the off-duty deferral text; both hours and minutes are configured with
        // zeros always printed and at least two digits, separated by a colon suffix.
        val durationFormatter = PeriodFormatterBuilder()
            .printZeroAlways().minimumPrintedDigits(2).appendHours().appendSuffix(":")
            .printZeroAlways().minimumPrintedDigits(2).appendMinutes()
            .toFormatter()

        // The US symbols force a dot as decimal separator on any device locale, and
        // RoundingMode.DOWN truncates: 545 minutes is 9.0833 hours and prints "9.08", and 59
        // minutes prints "0.98" rather than "0.99".
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).apply {
            roundingMode = RoundingMode.DOWN
        }

        val eldProvider = acctPropUtils.eldProvider

        // Location text is the location name, then latitude, then longitude, joined by ", "; the
        // name lookup is told whether the current duty status is personal conveyance.
        val eldPos = appState.eldPos
        val locationText = "${
            eldPos.getLocName(
                devicePrefs,
                userSession,
                acctPropUtils.useHighResolutionLocations,
                rHosAlg.currentDutyStatusEvent.isPersonalConveyance
            )
        }, ${
            HosDataFormatter.formatLatLonValue(
                eldPos.latitude,
            )
        }, ${
            HosDataFormatter.formatLatLonValue(
                eldPos.longitude,
            )
        }"

        val hasUnidentifiedDriverDiagnosticRecord =
            driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        // End odometer in km of the last vehicle in the list; null when the list is empty, which
        // blanks the odometer and total distance fields.
        val currentOdometer = truckList.lastOrNull()?.endOdometerKm
        // Takes the last drawn event with positive engine hours in the half-open range from
        // beginTime up to but not including endTime; no such event blanks the field.
        val currentEngineHours = drawHistoryList.findLast {
            it.engineHours > RDuration.ZERO &&
                    beginTime <= it.eventTime &&
                    it.eventTime < endTime
        }?.engineHours

        // Fixed two-digit-year pattern with seconds; the locale comes from the roadside screen
        // language setting.
        val now = DateTimeUtil.format("MM-dd-yy HH:mm:ss", RDateTime.now(), devicePrefs.getRoadsideScreenVtLanguage().locale)

        // Clamps an overrun cycle to zero, so remaining hours print "0.00" instead of a negative
        // value.
        val cycleTimeLeft =
            if (cycleElapsedMinutes.left > RDuration.ZERO) cycleElapsedMinutes.left else RDuration.ZERO

        val cycle = daily.getCycle(RCountry.Canada)

        recordDateTv.text = daily.logDate.toString(recordDateFormat)
        dayStartingTime.text = daily.startTimeOfDay.toString("HH:mm:ss")
        // Null when the day is certified without a certify timestamp, leaving the offset text
        // empty.
        timeZoneOffsetTv.text = certificationTimestamp?.toString("XXX")
        startEndOdometerTv.text =
            if (currentOdometer == null || !vehicleLoggedIn) "" else startEndOdometerFmt

        carrierTv.text = daily.carrier
        homeTerminalAddressTv.text = daily.homeTerminalAddress
        principalPlaceOfBusinessTv.text = daily.mainOfficeAddress

        // Throws IllegalStateException when no user matches the stored server id.
        with(checkNotNull(homeTerminalDriver)) {
            driverNameTv.text = String.format("%s, %s", lastName, firstName)
        }

        driverIdTv.text = daily.username
        driverLicenseStateTv.text = userPrefs.cdlIssuingState.name
        driverLicenseNumberTv.text = userPrefs.cdlNumber

        // Each co-driver is written as "Last, First", and multiple co-drivers are joined by "; ".
        val coDriverNames = daily.coDriverHistory.joinToString("; ", transform = { "${it.lastName}, ${it.firstName}" })
        coDriverNameTv.text = coDriverNames

        val coDriverIds = getCoDriverHistoryIds(daily)
        coDriverIdTv.text = coDriverIds

        // Cycle 1 and cycle 2 are shown by their day counts; any other cycle falls back to its
        // label.
        cycleTv.text = when {
            cycle.isCycle1 -> "7"
            cycle.isCycle2 -> "14"
            else -> cycle.label
        }

        operatingZoneTv.text = daily.operatingZone.code.toString()

        // Used shift minutes converted to hours and truncated by df, e.g. 545 minutes becomes
        // "9.08".
        workShiftHoursTv.text = df.format(shiftElapsedMinutes.used.standardMinutes.toDouble() / 60.0)

        // Same truncating conversion for used cycle minutes and, on the next line, for the clamped
        // remaining cycle time.
        cycleHoursTv.text = df.format(cycleElapsedMinutes.used.standardMinutes.div(60.0))
        cycleRemainingHoursTv.text = df.format((cycleTimeLeft).standardMinutes.div(60.0))

        // Per-vehicle distance for the day in the Canadian format; it is not blanked when no
        // vehicle is logged in, unlike the total below.
        distanceToday.text = vehicleHolder.getFormattedDistancePerVehicle(
            truckList,
            rHosAlg.hosList,
            daily,
            vbusChangedEvents,
            RCountry.Canada
        )
        totalDistanceTv.text =
            if (currentOdometer == null || !vehicleLoggedIn) "" else HosDataFormatter.formatTotalWholeVehicleKm(
                currentOdometer,
                false
            )
        currentEngineHoursTv.text =
            if (currentEngineHours == null || !vehicleLoggedIn) "" else
                HosDataFormatter.formatTotalEngineHours(currentEngineHours, false)
        eldManufacturerTv.text = eldProvider
        // Uses the last ELD identifier in the HOS list; without a daily vehicle it passes the
        // device of EquipmentUtil.DUMMY_VEHICLE_NONE.
        eldIdTv.text = rHosAlg.hosList.getLastELDIdentifier(
            acctPropUtils,
            (daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE).eldDevice,
            devicePrefs.getAppTypeIntegration()
        )

        // ELD authentication and certification values are left blank
        eldAuthenticationTv.text = ""
        eldCertificationTv.text = ""

        truckTractorIdTv.text =
            if (vehicleLoggedIn) vehicleHolder.getFormattedVehicleNames() else ""
        truckTractorVinTv.text =
            if (vehicleLoggedIn) vehicleHolder.getFormattedTruckVins() else ""
        // Listed trailer names come first, then unlisted ones; the country only changes how
        // formatNames renders them.
        val trailerNames = daily.trailerHistory.map { it.name }.plus(
            daily.unlistedTrailerHistory.map { it.name }
        )
        val country = userPrefs.country
        trailerIdTv.text = if (vehicleLoggedIn) UnlistedTrailerUtil.formatNames(trailerNames, country) else ""
        currentLocationTv.text = locationText
        // Only a 0 or 1 flag is shown, not a record count; the exempt field likewise shows "E" or
        // "0".
        unidentifiedDriverRecordsTv.text = if (hasUnidentifiedDriverDiagnosticRecord) "1" else "0"
        exemptDriverStatusTv.text = if (userPrefs.isExemptDriver) "E" else "0"

        // Requires the algorithm to be RHosAlgCan; any other implementation makes this cast throw
        // ClassCastException.
        val offDutyMins = (rHosAlg as RHosAlgCan).canOffDutyDeferralList.getCanOffDutyTimeDeferred(
            daily,
            userSession.driverDailyCache
        )
        // None shows "0"; Day1 and Day2 show the day number, a space, and the deferred off-duty
        // time in hours:minutes.
        offDutyDeferralTv.text = when (daily.canOffDutyDeferDay) {
            CanOffDutyDeferDay.None -> "0"
            CanOffDutyDeferDay.Day1 -> "1 ${durationFormatter.print(offDutyMins.toPeriod())}"
            CanOffDutyDeferDay.Day2 -> "2 ${durationFormatter.print(offDutyMins.toPeriod())}"
        }

        // Both indicator lists come from the last completed database emissions, not from the daily
        // record.
        eldMalfunctionIndicatorsTv.text = allMalfunctions.getFormattedCodes()
        dataDiagnosticIndicatorsTv.text = allDiagnostics.getFormattedCodes()

        dateAndTimeTv.text = now
        commentTv.text = comment
    }

    /**
     * Driver's records of duty status changes table.
     */
    private fun updateStatusChangesTable() {
        // Duty status, intermediate and personal conveyance or yard move events, with origin
        // labels shown.
        buildTable(drawHistoryList
            .filter { it.eventType.isDutyStatus || it.eventType.isInterType || it.eventType.isPcOrYmType },
            statusChangeTl,
            displayOriginLabel = true
        ) { rowView, history ->
            CanStatusHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Authentication, certification and diagnostics table.
     */
    private fun updateAuthenticationCertificationAndDiagnosticsTable() {
        /** Certification events of the log day plus all other drawn events, sorted by time. */
        val eventsToShow = rHosAlg.hosList.getCertificationEventForLogDay(daily.logDate)
            .apply {
                // Drawn certification events are excluded so that certification rows come only
                // from the log-day lookup and are not listed twice; this relies on the lookup
                // returning a mutable list.
                addAll(drawHistoryList.filter { !it.eventType.isCertificationType })
                // Sorting is skipped for zero or one element, where the order cannot change.
                if (size > 1) {
                    sortBy { it.eventTime }
                }
            }

        // Keeps only login and logout, certification, and diagnostic or malfunction set and clear
        // events from the merged list.
        buildTable(eventsToShow.filter { it.eventType.isLoginOrLogout || it.eventType.isCertificationType || it.eventType.isDiagnostic || it.eventType.isDiagnosticClear || it.eventType.isMalfunction || it.eventType.isMalfunctionClear },
            authenticationCertificationAndDiagnosticsTl,
            displayOriginLabel = true
        ) { rowView, history ->
            CanAuthCertDiagHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Driver / co-driver cycle change, operating zone and deferral table.
     */
    private fun updateCycleChangeOperatingZoneAndDeferralTable() {
        // Canadian cycle, operating zone and off-duty deferral events, plus generic cycle change
        // events.
        val eventsToShow = drawHistoryList.filter {
            it.eventType.isCanCycleType
                    || it.eventType.isOperatingZoneType
                    || it.eventType.isCanOffDutyDeferType
                    || it.eventType == CycleChanged
        }

        buildTable(eventsToShow,
            cycleOperatingZoneDeferralTl,
            displayOriginLabel = true
        ) { rowView, history ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Driver / co-driver comment, remark and annotation table.
     */
    private fun updateCommentRemarkAndAnnotationTable() {

        // Drawn and unidentified events are merged. An event is kept when its type is one of the
        // listed kinds and not certification or PC/YM clear. An automatic record must be Active or
        // InactiveChangeRejected. It also needs a meaningful note, an edit reason, or a
        // manual-entry marker in latitude or longitude.
        val eventsToShow = (drawHistoryList + unidentifiedHistoryList).filter {
            // The note counts only if text remains after removing "Automatic Transition" and
            // trimming, so a note of just "Automatic Transition" is ignored.
            val hasMeaningfulNote = it.note.replace("Automatic Transition", "").trim().isNotBlank()

            // Remarks qualify only when they were not recorded automatically.
            var canAddFromRemark = false
            if ((
                        it.eventType == Remark
                                && it.recordOrigin != RecordOrigin.Auto
                        )
            ) {
                canAddFromRemark = true
            }

            (
                        it.eventType.isDutyStatus
                                || it.eventType.isAgriculturalOperations
                                || it.eventType.isStateOfEmergency
                                || it.eventType.isInterType
                                || it.eventType.isPcOrYmType
                                || it.eventType == AddedException
                                || it.eventType == RemovedException
                                || it.eventType is AssumeRoleAsActiveDriver
                                || it.eventType is RemoveRoleAsActiveDriver
                                || canAddFromRemark
                    ) &&
                    !it.eventType.isCertificationType &&
                    !it.eventType.isClearPC &&
                    !it.eventType.isClearYM &&
                    (it.recordOrigin != RecordOrigin.Auto
                            || it.recordStatus == RecordStatus.InactiveChangeRejected
                            || it.recordStatus == RecordStatus.Active) &&
                    (hasMeaningfulNote
                            || it.editReason.isNotBlank()
                            || it.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                            || it.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
        }.mapNotNull { event ->
            if (event.eventType == AgriculturalOperations
                || event.eventType == Remark
                || event.eventType == StateOfEmergency
                || event.eventType == AddedException
                || event.eventType == RemovedException
                || event.eventType is AssumeRoleAsActiveDriver
                || event.eventType is RemoveRoleAsActiveDriver
            ) {
                // These events take the sequence identifier of the latest duty status event at or before them;
                // without such an event they are dropped.
                drawHistoryList.findLast {
                    it.eventType.isDutyStatus && it.eventTime <= event.eventTime
                }?.let {
                    // Mutates the event object itself, so the list it came from sees the new
                    // identifier; e.g. a remark at 10:15 after a duty status at 09:00 with
                    // identifier 42 gets 42.
                    event.eventSequenceIdentifier = it.eventSequenceIdentifier
                    event
                }
            } else {
                // Duty status and other event types keep their own sequence identifiers; the sort
                // below restores time order across the two merged lists.
                event
            }
        }
            .sortedBy { it.eventTime }

        // This is the only table built without origin labels.
        buildTable(eventsToShow, commentRemarkAnnotationTl, displayOriginLabel = false) { rowView, history ->
            CanCommentRemarkAnnotationHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
    }


    /**
     * Power event table.
     */
    private fun updatePowerEventTable() {
        // Only power-type events, with origin labels.
        buildTable(
            drawHistoryList.filter { it.eventType.isPowerType },
            powerEventTl,
            displayOriginLabel = true
        ) { rowView, history ->
            CanPowerEventHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Additional hours table.
     */
    private fun updateAdditionalHoursTable() {

        // Type check on the class, so every CanAdlHoursOption2 event qualifies whatever its
        // values.
        val eventsToShow = drawHistoryList.filter {
            it.eventType is CanAdlHoursOption2
        }

        // Leaves displayOriginLabel at buildTable's default.
        buildTable(eventsToShow, additionalHoursTl
        ) { rowView, history ->
            CanAdditionalHoursRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
    }
}
